/*
 * Wraps the Baidu push PushManager calls that start, stop and resume the service and check its
 * state, each using the caller's Context. startWork logs in with the api_key found through
 * Utils.getMetaValue. adjustServiceStart does not ask PushManager; it scans the list of running
 * services instead.
 */
package com.fentevio.songsong.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;

import java.util.List;

/**
 * 百度推送工具类
 * 
 */
public class BaiduPushUtil {

	public static void startWork(Context mContext) {
		System.out.println("startWork"+ Utils.getMetaValue(mContext, "api_key"));
			/* 百度推送服务启动，以 api_key 方式登录 */
			PushManager.startWork(mContext.getApplicationContext(),
					0,
					Utils.getMetaValue(mContext, "api_key"));
	}

	/*
	 * 关闭百度推送服务
	 */
	public static void stopBaiduPushService(Context mContext) {

		PushManager.stopWork(mContext);
	}

	/*
	 * 恢复百度推送服务
	 */
	public static void resumeBaiduPushService(Context mContext) {
		PushManager.resumeWork(mContext);

	}

	/*
	 * 判断百度推送服务是否已经启用
	 */
	public static boolean isPushServiceEnabled(Context mContext) {
		return PushManager.isPushEnabled(mContext);
	}

	/*
	 * 判断百度推送服务是否已经启用
	 */
	public static boolean isPushServiceConnected(Context mContext) {
		// Makes the same isPushEnabled call as isPushServiceEnabled, so the two methods always
		// return the same result.
		return PushManager.isPushEnabled(mContext);
	}

	/*
	 * 判断百度推送的 PushService 是否正在运行
	 */
	public static boolean adjustServiceStart(Context mContext) {
		ActivityManager mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services are examined. The loop does not stop at a match, so
		// it logs once for each matching entry.
		List<RunningServiceInfo> mServiceList = mActivityManager
				.getRunningServices(100);
		boolean isStart = false;
		for (int i = 0; i < mServiceList.size(); i++) {
			if (("com.baidu.android.pushservice.PushService")
					.equals(mServiceList.get(i).service.getClassName())) {
				Log.e("PushService", "百度服务已经启动-- PushService");
				isStart = true;
			}
		}
		return isStart;

	}

}
