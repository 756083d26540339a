/*
 * Keeps a search history as a JSON array string under one key in its own SharedPreferences file.
 * getmString parses the stored text into a list. setmString reads that list, appends the new entry
 * only if it is not already there, and writes the whole array back with commit. init must be
 * called before either method, since both use the static preferences handle.
 */
package com.fentevio.songsong.provider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.fentevio.songsong.utility.ParseJsonToObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 文件读写类
 * 
 */
public class SearchHistorySharedPreferences {
	
	private static String searchHistoryJson;
	
	private static SharedPreferences mSettingPreferences;
	private static final String AUTO11_SEARCH_HISTORY_PREFERENCES = "auto11_searchhistory_preferences";


	public static void init(Context context) {
		mSettingPreferences = context.getSharedPreferences(AUTO11_SEARCH_HISTORY_PREFERENCES, 0);
	}
	
	public static void relese() {
		mSettingPreferences = null;
	}
	
	public static void clear()
	{
		SharedPreferences.Editor editor = mSettingPreferences.edit();
		editor.putString(AUTO11_SEARCH_HISTORY_PREFERENCES, null);
		editor.commit();
	}

	@SuppressLint("NewApi")
	public static List<String> getmString() {
		// A missing key reads as the empty array "[]", so a fresh install parses to an empty list.
		// Malformed text makes the JSONException print, and null is returned.
		searchHistoryJson = mSettingPreferences.getString(AUTO11_SEARCH_HISTORY_PREFERENCES, "[]");
		List<String> getStringList = null;
        JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(searchHistoryJson);
			getStringList = ParseJsonToObject.<String> getObjectList(String.class, jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getStringList;
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setmString(String str) {
		List<String> stringList = getmString();
		boolean isNewUser = true;
    	for (String userId : stringList) {
			// Duplicates are found with exact, case-sensitive equals, so str must not be null.
			// With history [a, b], adding b writes the list back unchanged, while adding c appends
			// it at the end.
			if (str.equals(userId)) {
				isNewUser = false;
				break;
			}
		}
    	if(isNewUser){
    		stringList.add(str);
    	}
    	searchHistoryJson = ParseJsonToObject.getJsonFromObjList(stringList).toString();
		SharedPreferences.Editor editor = mSettingPreferences.edit();
		editor.putString(AUTO11_SEARCH_HISTORY_PREFERENCES, searchHistoryJson);
		editor.commit();
	}
	

}
