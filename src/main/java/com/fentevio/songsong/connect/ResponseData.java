/*
 * Parses a JSON response body into an error message, an error code string, a success flag and a
 * content value read under a key the caller supplies. BaseHttpResponseHandler calls loadFromString
 * once per response, SAError.getServerInfoError reads the flag and messages, and getContent feeds
 * the handler's getResult.
 */
package com.fentevio.songsong.connect;

import com.fentevio.songsong.utility.JsonData;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {
	public static final String PROPERTY_KEY_ERRMSG = "errMsg";
	public static final String PROPERTY_KEY_ERRCODE = "errCode";
	/**
	 * This field is static and overwritten by every loadFromString call, so it holds the key of
	 * the most recent parse in any instance.
	 */
	public static String PROPERTY_KEY_DATA = "";
	public static final String PROPERTY_KEY_ISSUCCESS = "isSuccess";
	private String errMsg;
	private String errCode;
	private int isSuccess;
	private Object content;

	public ResponseData() {
		super();
	}

	public void loadFromString(String response, String dataKey) {
		PROPERTY_KEY_DATA = dataKey;
		try {
			JSONObject jsonResp = new JSONObject(response);
			this.errMsg = JsonData.getString(jsonResp, PROPERTY_KEY_ERRMSG, null);
			this.errCode = JsonData.getString(jsonResp, PROPERTY_KEY_ERRCODE, null);
			// A missing isSuccess becomes -1, which SAError.getServerInfoError treats as a server
			// error.
			this.isSuccess = JsonData.getInt(jsonResp, PROPERTY_KEY_ISSUCCESS,-1);
			// The value is tried as object, array, int and then boolean, and the first one that
			// yields a non-null value wins; absent data stays null.
			try {
				content = JsonData.getJSONObject(jsonResp,dataKey);
			} catch (JSONException e) {
				content = null;
			}
			if (content == null) {
				try {
					content = JsonData.getJSONArray(jsonResp,dataKey);
				} catch (JSONException e) {
					content = null;
				}
			}
			// The int and boolean reads are tried only when the key is present.
			if (content == null && jsonResp.has(dataKey)) {
				try {
					content = JsonData.getInt(jsonResp, dataKey, -1);
				} catch (JSONException e) {
					content = null;
				}
			}
			if (content == null && jsonResp.has(dataKey)) {
				try {
					content = JsonData.getBoolean(jsonResp, dataKey, false);
				} catch (JSONException e) {
					content = null;
				}
			}
		} catch (JSONException e) {
			// If the body is not valid JSON, nothing is set: isSuccess stays 0 and content stays
			// null, so no server error is raised and getResult receives null.
			e.printStackTrace();
		}
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getErrCode() {
		return errCode;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public Object getContent() {
		return this.content;
	}
}
