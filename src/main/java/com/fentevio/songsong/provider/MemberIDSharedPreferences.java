/*
 * Keeps one member id as a long in a private SharedPreferences file, through static methods that
 * share the mSettingPreferences handle. init must run first, and relese nulls the handle, so every
 * later call throws NullPointerException until init runs again.
 */
package com.fentevio.songsong.provider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * 文件读写类
 * 
 */
public class MemberIDSharedPreferences {
	
	private static long memberId;
	
	private static SharedPreferences mSettingPreferences;
	private static final String QHSTUDENTINFO_ID_PREFERENCES = "qhstudentinfo_id_preferences";


	public static void init(Context context) {
		mSettingPreferences = context.getSharedPreferences(QHSTUDENTINFO_ID_PREFERENCES, 0);
	}
	
	public static void relese() {
		mSettingPreferences = null;
	}
	
	public static void clear()
	{
		SharedPreferences.Editor editor = mSettingPreferences.edit();
		// Putting a null string removes the key. The long is stored under this same key, so
		// getmMemberId then falls back to -1.
		editor.putString(QHSTUDENTINFO_ID_PREFERENCES, null);
		editor.commit();
	}

	@SuppressLint("NewApi")
	public static long getmMemberId() {
		memberId = mSettingPreferences.getLong(QHSTUDENTINFO_ID_PREFERENCES, -1);
		return memberId;
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setmMemberId(long memberId) {
		SharedPreferences.Editor editor = mSettingPreferences.edit();
		editor.putLong(QHSTUDENTINFO_ID_PREFERENCES, memberId);
		editor.commit();
	}
	
	
}
