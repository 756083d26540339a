/*
 * Static slots for process-wide state, plus saving and reading a channel id in a private
 * SharedPreferences file under the key "id". getBaiduChannel returns an empty string when nothing
 * has been saved.
 */
package com.fentevio.songsong.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationData {
	
	public static SsMemberInfo mSsMemberInfo;

	public static String BAIDU_CHANNELID;
	public static String mClientSID;

	public static void saveBaiduChannel(Context context, String id){
		SharedPreferences sp = context.getSharedPreferences("BAIDU_CHANNELID", Context.MODE_PRIVATE);
		sp.edit().putString("id", id).commit();
	}

	public static String getBaiduChannel(Context context){
		SharedPreferences sp = context.getSharedPreferences("BAIDU_CHANNELID", Context.MODE_PRIVATE);
		String bid = sp.getString("id","");
		return bid;
	}
}
