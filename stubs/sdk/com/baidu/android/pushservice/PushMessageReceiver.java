// Stand-in for the Baidu push SDK's PushMessageReceiver: the base of the app's push receiver.
// onReceive turns the push stand-in's broadcasts (see PushManager) into the callbacks below.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Reads only this stub's own extras, and no event here leads to onNotificationClicked or
     * onNotificationArrived, so those two are never called; in the Baidu SDK the receiver is also
     * called when a notification arrives or is clicked.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(PushConstants.EXTRA_EVENT);
        if (event == null) {
            return;
        }
        int errorCode = intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        String requestId = intent.getStringExtra(PushConstants.EXTRA_REQUEST_ID);
        if (PushConstants.EVENT_BIND.equals(event)) {
            onBind(context, errorCode, intent.getStringExtra(PushConstants.EXTRA_APP_ID),
                    intent.getStringExtra(PushConstants.EXTRA_USER_ID),
                    intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID), requestId);
        } else if (PushConstants.EVENT_UNBIND.equals(event)) {
            onUnbind(context, errorCode, requestId);
        } else if (PushConstants.EVENT_SET_TAGS.equals(event)) {
            onSetTags(context, errorCode, tags(intent, PushConstants.EXTRA_TAGS),
                    tags(intent, PushConstants.EXTRA_FAIL_TAGS), requestId);
        } else if (PushConstants.EVENT_DEL_TAGS.equals(event)) {
            onDelTags(context, errorCode, tags(intent, PushConstants.EXTRA_TAGS),
                    tags(intent, PushConstants.EXTRA_FAIL_TAGS), requestId);
        } else if (PushConstants.EVENT_LIST_TAGS.equals(event)) {
            onListTags(context, errorCode, tags(intent, PushConstants.EXTRA_TAGS), requestId);
        } else if (PushConstants.EVENT_MESSAGE.equals(event)) {
            onMessage(context, intent.getStringExtra(PushConstants.EXTRA_MESSAGE),
                    intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
        }
    }

    private static List<String> tags(Intent intent, String key) {
        ArrayList<String> list = intent.getStringArrayListExtra(key);
        return list != null ? list : new ArrayList<String>();
    }

    /** errorCode 0: bound; channelId identifies this device for the app's server. */
    public abstract void onBind(Context context, int errorCode, String appid, String userId,
                                String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
                                   List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
                                   List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    /** A pass-through (non-notification) message. */
    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
                                               String customContentString);
}
