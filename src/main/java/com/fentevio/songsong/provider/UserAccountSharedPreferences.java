/*
 * Stores the login account and password as two strings in one SharedPreferences file, whose file
 * name also serves as the account key. Each setter commits at once, and missing values read back
 * as empty strings. init must run before any other call, because every method goes through the
 * static handle.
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
public class UserAccountSharedPreferences {
	
	private static String account;
	
	private static SharedPreferences mSettingPreferences;
	private static final String ACCOUNT_PREFERENCES = "user_account_preferences";
	private static final String PSW_PREFERENCES = "user_psw_preferences";


	public static void init(Context context) {
		mSettingPreferences = context.getSharedPreferences(ACCOUNT_PREFERENCES, 0);
	}
	
	public static void relese() {
		mSettingPreferences = null;
	}
	
	public static void clear()
	{
		// Both keys are removed in a single commit, so a later getAccount or getPsw returns ""
		// rather than an old value.
		SharedPreferences.Editor editor = mSettingPreferences.edit();
		editor.putString(ACCOUNT_PREFERENCES, null);
		editor.putString(PSW_PREFERENCES, null);
		editor.commit();
	}

	@SuppressLint("NewApi")
	public static String getAccount() {
		account = mSettingPreferences.getString(ACCOUNT_PREFERENCES, "");
		return account;
	}
	
	public static String getPsw() {
		String pass_str = mSettingPreferences.getString(PSW_PREFERENCES, "");
		return pass_str;
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setAccount(String mobile) {
		SharedPreferences.Editor editor = mSettingPreferences.edit();
		editor.putString(ACCOUNT_PREFERENCES, mobile);
		editor.commit();
	}
	
	public static void setPsw(String pass) {
		SharedPreferences.Editor editor = mSettingPreferences.edit();
		editor.putString(PSW_PREFERENCES, pass);
		editor.commit();
	}
	

}
