// Stand-in for the Baidu push SDK's PushManager. No push server here:
//  - startWork(context, LOGIN_TYPE_API_KEY, apiKey) binds at once: the app's PushMessageReceiver
//    gets onBind(errorCode 0, appid, userId, channelId, requestId), the ids made deterministically
//    from the api key and the device's Settings.Secure.ANDROID_ID. An empty api key or another
//    login type gets onBind with PushConstants.ERROR_PARAMS_NOT_VALID and null ids.
//  - stopWork -> onUnbind(0); resumeWork binds again with the saved api key.
//  - Test/run hooks, delivered only while push is enabled (bound and not stopped):
//      PushManager.simulateMessage(context, message, customContent)                 -> onMessage
// Delivery: an explicit broadcast to each PushMessageReceiver subclass of this package that the
// manifest registers for one of PushConstants.ACTION_RECEIVE / ACTION_MESSAGE /
// ACTION_RECEIVER_NOTIFICATION_CLICK (found with PackageManager.queryBroadcastReceivers).
package com.baidu.android.pushservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "baidu_push_standin";
    private static final String KEY_API_KEY = "api_key";
    private static final String KEY_ENABLED = "enabled";

    private static long sRequestSeq;

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        Context app = appContext(context);
        Intent bind = event(PushConstants.EVENT_BIND);
        if (loginType != PushConstants.LOGIN_TYPE_API_KEY || TextUtils.isEmpty(apiKey)) {
            prefs(app).edit().putBoolean(KEY_ENABLED, false).apply();
            bind.putExtra(PushConstants.EXTRA_ERROR_CODE, PushConstants.ERROR_PARAMS_NOT_VALID);
        } else {
            prefs(app).edit().putString(KEY_API_KEY, apiKey).putBoolean(KEY_ENABLED, true).apply();
            // The ids are made locally from a SHA-1 hash of the api key and ANDROID_ID, and onBind
            // is sent at once without contacting any server; in the Baidu SDK, binding goes
            // through its push server, which assigns these ids.
            putIds(app, bind, apiKey);
        }
        deliver(app, bind, PushConstants.ACTION_RECEIVE);
    }

    public static void stopWork(Context context) {
        Context app = appContext(context);
        prefs(app).edit().putBoolean(KEY_ENABLED, false).apply();
        deliver(app, event(PushConstants.EVENT_UNBIND), PushConstants.ACTION_RECEIVE);
    }

    public static void resumeWork(Context context) {
        Context app = appContext(context);
        String apiKey = prefs(app).getString(KEY_API_KEY, null);
        if (TextUtils.isEmpty(apiKey)) {
            Log.e(TAG, "resumeWork: startWork was never called");
            return;
        }
        startWork(app, PushConstants.LOGIN_TYPE_API_KEY, apiKey);
    }

    public static boolean isPushEnabled(Context context) {
        return prefs(appContext(context)).getBoolean(KEY_ENABLED, false);
    }

    /** Test/run hook: a pass-through message from the push server. false if push is not enabled. */
    public static boolean simulateMessage(Context context, String message, String customContent) {
        Intent i = event(PushConstants.EVENT_MESSAGE);
        i.putExtra(PushConstants.EXTRA_MESSAGE, message);
        i.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, customContent);
        return deliverIfEnabled(context, i, PushConstants.ACTION_MESSAGE);
    }

    private static boolean deliverIfEnabled(Context context, Intent extras, String preferredAction) {
        Context app = appContext(context);
        if (!isPushEnabled(app)) {
            Log.e(TAG, "push not enabled, nothing delivered");
            return false;
        }
        return deliver(app, extras, preferredAction) > 0;
    }

    private static Intent event(String event) {
        Intent i = new Intent();
        i.putExtra(PushConstants.EXTRA_EVENT, event);
        i.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        synchronized (PushManager.class) {
            i.putExtra(PushConstants.EXTRA_REQUEST_ID,
                    String.valueOf(System.currentTimeMillis()) + (++sRequestSeq));
        }
        return i;
    }

    private static void putIds(Context context, Intent i, String apiKey) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "0000000000000000";
        }
        i.putExtra(PushConstants.EXTRA_APP_ID, digits("app|" + apiKey, 7));
        i.putExtra(PushConstants.EXTRA_USER_ID, digits("user|" + apiKey + "|" + androidId, 18));
        i.putExtra(PushConstants.EXTRA_CHANNEL_ID, digits("channel|" + apiKey + "|" + androidId, 19));
    }

    /** A decimal string of n digits (first digit not 0) from the SHA-1 of s. */
    private static String digits(String s, int n) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(b & 0xff);
            }
            while (sb.length() < n) {
                sb.append(sb);
            }
            if (sb.charAt(0) == '0') {
                sb.setCharAt(0, '1');
            }
            return sb.substring(0, n);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends extras to each of this package's PushMessageReceivers; returns how many got it. */
    private static int deliver(Context context, Intent extras, String preferredAction) {
        List<String> actions = new ArrayList<String>();
        actions.add(preferredAction);
        for (String a : new String[]{PushConstants.ACTION_RECEIVE, PushConstants.ACTION_MESSAGE,
                PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK}) {
            if (!actions.contains(a)) {
                actions.add(a);
            }
        }
        String pkg = context.getPackageName();
        Set<String> done = new LinkedHashSet<String>();
        for (String action : actions) {
            Intent query = new Intent(action).setPackage(pkg);
            List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(query, 0);
            if (found == null) {
                continue;
            }
            for (ResolveInfo ri : found) {
                if (ri.activityInfo == null || done.contains(ri.activityInfo.name)
                        || !isPushReceiver(context, ri.activityInfo.name)) {
                    continue;
                }
                done.add(ri.activityInfo.name);
                Intent i = new Intent(extras);
                i.setAction(action);
                i.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                if (PushSettings.isDebugMode()) {
                    Log.d(TAG, "deliver " + extras.getStringExtra(PushConstants.EXTRA_EVENT)
                            + " to " + ri.activityInfo.name);
                }
                context.sendBroadcast(i);
            }
        }
        if (done.isEmpty()) {
            Log.e(TAG, "no PushMessageReceiver registered in the manifest of " + pkg);
        }
        return done.size();
    }

    private static boolean isPushReceiver(Context context, String className) {
        try {
            return PushMessageReceiver.class.isAssignableFrom(
                    Class.forName(className, false, context.getClassLoader()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
