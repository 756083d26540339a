/*
 * Builds a wrapper object holding ApplicationData.mClientSID under clientSID and the given body
 * under Body, then returns the body argument itself. Callers therefore get back exactly the object
 * they passed, null included.
 */
package com.fentevio.songsong.service;

import com.fentevio.songsong.entity.ApplicationData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务请求参数工具类
 * 
 */
public class ServiceParamterUtil {

	/***********************************************************************
	 * 函数说明： 生成请求参数JSONObject 
	 * 输入参数：
	 * 		JSONObject 请求体参数
	 * 返回信息:
	 * 		JSONObject 传入的请求体参数
	 **********************************************************************/
	public static JSONObject genParamterJSONObject(JSONObject Body) {

		JSONObject parameterJSONObject = new JSONObject();

		try {
			parameterJSONObject
					.put("clientSID", ApplicationData.mClientSID);

			parameterJSONObject.put("Body", Body);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 封装后的参数未被使用，直接返回请求体
		return Body;
	}
}
