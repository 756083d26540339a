/*
 * Application entry point that runs once per process start. It initialises ServiceAPI with the
 * application context, makes sure the app's storage folders exist, and fills two static fields of
 * ApplicationData (the device's Settings.Secure.ANDROID_ID and a channel value from
 * getBaiduChannel) before other components use them. The memory and terminate callbacks only log
 * and defer to the framework.
 */
package com.fentevio.songsong;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.utility.CommonConstants;

import java.io.File;

public class SongSongApplication extends Application {
	private static final String TAG = "DispatchApplication";
	/**
	 * Gates the StrictMode setup in onCreate; while it is false the policies are never installed.
	 */
	private boolean DEVELOPER_MODE = false;

	@Override
	public void onLowMemory() {
		Log.i(TAG, "++ onLowMemory");
		super.onLowMemory();
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		Log.i(TAG, "++ onTrimMemory, Level = " + level);
		super.onTrimMemory(level);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		Log.i(TAG, "++ onCreate");

		// When enabled, thread violations show a dialog and VM violations kill the process, so
		// this suits only debugging builds.
		if (DEVELOPER_MODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyDialog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyDeath().build());
		}
		// ServiceAPI is initialised first, ahead of the folder and identifier setup.
		ServiceAPI.init(this);
		checkCacheFolder();
		ApplicationData.mClientSID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		ApplicationData.BAIDU_CHANNELID=ApplicationData.getBaiduChannel(this);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		Log.i(TAG, "++ onTerminate");
		super.onTerminate();
	}

	/**
	 * Each folder is checked and created with mkdirs, which also builds any missing parent
	 * folders; the boolean result of mkdirs is not examined, so a folder that cannot be created
	 * leaves no trace here.
	 */
	public void checkCacheFolder() {
		File qhFolder = new File(CommonConstants.SONGSONG);
		if (!qhFolder.exists()) {
			qhFolder.mkdirs();
		}

		File imageFolder = new File(CommonConstants.SONGSONG_IMAGES);
		if (!imageFolder.exists()) {
			imageFolder.mkdirs();
		}

		File tempFolder = new File(CommonConstants.SONGSONG_TEMP);
		if (!tempFolder.exists()) {
			tempFolder.mkdirs();
		}

		File downFolder = new File(CommonConstants.SONGSONG_DOWN);
		if (!downFolder.exists()) {
			downFolder.mkdirs();
		}
		
		File viodeFolder = new File(CommonConstants.SONGSONG_VIDEO);
		if (!viodeFolder.exists()) {
			viodeFolder.mkdirs();
		}
		
		File voiceFolder = new File(CommonConstants.SONGSONG_VOICE);
		if (!voiceFolder.exists()) {
			voiceFolder.mkdirs();
		}
	}
}
