/*
 * Holds string constants for a custom broadcast action and a type key, six int type codes from 0
 * to 5, and a helper that passes an intent to Context.sendBroadcast.
 */
package com.fentevio.songsong.broadcast;

import android.content.Context;
import android.content.Intent;

public class CommonBroadcast {
    
    public static final String CUSTOM_BROADCAST_ACTION = "Broadcast_SongSong";
    public static final String CUSTOM_BROADCAST_ACTION_TYPE = "Broadcast_SongSong_Type";
    
    public static final int CUSTOM_BROADCAST_ACTION_TYPE_ORDER           = 0x00;
    public static final int CUSTOM_BROADCAST_ACTION_TYPE_ORDER_BACK      = 0x01;
    public static final int CUSTOM_BROADCAST_ACTION_TYPE_HOME_CHOOSE     = 0x02;
    public static final int CUSTOM_BROADCAST_ACTION_TYPE_NEW_MESSAGE     = 0x03;
    public static final int CUSTOM_BROADCAST_ACTION_TYPE_CONTACT_UPDATE = 0x04;
    public static final int CUSTOM_BROADCAST_ACTION_TYPE_CONTACT_LOGOUT = 0x05;
    
    

    /**
     * 发送广播
     * 
     * @param context
     *            发布广播消息的广播者
     * @param intent
     *            intent
     */
    public static void sendBroadcast(Context context, Intent intent) {
        // The intent is sent unchanged, so the caller must set its action and extras before
        // calling.
        context.sendBroadcast(intent);
    }
}
