/*
 * Handles Baidu push callbacks. A successful bind stores the channel id in ApplicationData, saves
 * it and reports it through firstPushBind. Every message and every arrived notification sends a
 * new-message broadcast, and a non-empty message also raises its own notification, which opens
 * HomeActivity. changePushBind is the public entry for tying a channel id to a member. The unbind
 * and tag callbacks only log.
 */
package com.fentevio.songsong.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.fentevio.songsong.HomeActivity;
import com.fentevio.songsong.R;
import com.fentevio.songsong.broadcast.CommonBroadcast;
import com.fentevio.songsong.connect.SaDataProccessHandler;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.service.SongSongService;

import java.util.List;

/**
 * 百度推送消息接收：绑定成功后保存并上报 channelId，收到消息时通知栏提示并发送新消息广播
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

	/**
	 * Starts at 1000 and increases with each notification, so each one gets its own notification
	 * id and PendingIntent request code. It is static, so it starts over at 1000 in a new process.
	 */
	private static int sNotifyId = 1000;

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		Log.d(TAG, "onBind errorCode=" + errorCode + " channelId=" + channelId);
		// errorCode 0 表示绑定成功
		if (errorCode == 0 && !TextUtils.isEmpty(channelId)) {
			// The id is kept both in memory and in storage, and only when the bind succeeded and
			// the id is non-empty.
			ApplicationData.BAIDU_CHANNELID = channelId;
			ApplicationData.saveBaiduChannel(context, channelId);
			firstPushBind(channelId);
		}
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		Log.d(TAG, "onMessage " + message + " " + customContentString);
		if (!TextUtils.isEmpty(message)) {
			showNotification(context, context.getString(R.string.app_name), message);
		}
		// Sent even when the message text is empty, so pages still learn that something arrived.
		sendNewMessageBroadcast(context);
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		Log.d(TAG, "onNotificationClicked " + title);
		// A receiver context is not an activity, which is why getHomeIntent adds
		// FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP reuses a HomeActivity that is already on top.
		context.startActivity(getHomeIntent(context));
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		Log.d(TAG, "onNotificationArrived " + title);
		sendNewMessageBroadcast(context);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		Log.d(TAG, "onUnbind errorCode=" + errorCode);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
		Log.d(TAG, "onSetTags errorCode=" + errorCode);
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
		Log.d(TAG, "onDelTags errorCode=" + errorCode);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		Log.d(TAG, "onListTags errorCode=" + errorCode);
	}

	/**
	 * 把推送 channelId 绑定到会员（channelId 为空即解除绑定）
	 */
	public static void changePushBind(String channelId, String memberId) {
		SaDataProccessHandler<Void, Void, Void> handler = new SaDataProccessHandler<Void, Void, Void>() {
			@Override
			public void onSuccess(Void result) {
				Log.d(TAG, "changePushBind ok");
			}
		};
		// The server call and its handler carry the pair. The handler only logs success.
		SongSongService.getInstance().changePushBind(channelId, memberId, handler);
	}

	/**
	 * 首次绑定：只上报 channelId
	 */
	private static void firstPushBind(String channelId) {
		SaDataProccessHandler<Void, Void, Void> handler = new SaDataProccessHandler<Void, Void, Void>() {
			@Override
			public void onSuccess(Void result) {
				Log.d(TAG, "firstPushBind ok");
			}
		};
		SongSongService.getInstance().firstPushBind(channelId, handler);
	}

	private static Intent getHomeIntent(Context context) {
		Intent intent = new Intent(context, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	private static void showNotification(Context context, String title, String content) {
		// Falls back to a system chat icon when the app info reports icon 0.
		int icon = context.getApplicationInfo().icon;
		if (icon == 0) {
			icon = android.R.drawable.stat_notify_chat;
		}
		// Post-increment: the first notification uses 1000 and the next uses 1001. A distinct
		// request code keeps FLAG_UPDATE_CURRENT from merging this PendingIntent with earlier
		// ones.
		int id = sNotifyId++;
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
				getHomeIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
		// Auto-cancel removes the notification when it is tapped. DEFAULT_ALL asks for the default
		// sound, vibration and lights.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(content)
				.setAutoCancel(true)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setContentIntent(pendingIntent);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, builder.build());
	}

	/**
	 * 通知各页面有新消息（类型 3）
	 */
	private static void sendNewMessageBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction(CommonBroadcast.CUSTOM_BROADCAST_ACTION);
		intent.putExtra(CommonBroadcast.CUSTOM_BROADCAST_ACTION_TYPE,
				CommonBroadcast.CUSTOM_BROADCAST_ACTION_TYPE_NEW_MESSAGE);
		// The application context is used so the broadcast does not depend on the receiver's
		// short-lived context.
		CommonBroadcast.sendBroadcast(context.getApplicationContext(), intent);
	}
}
