// Stand-in for the Umeng social SDK's UMSocialService (share and third-party sign-in controller).
// No network and no other app here:
//  - postShare reports the share as done (SnsPostListener.onComplete with 200) when the platform
//    has a handler (setSsoHandler / addToSocialSDK), and adds what was shared to a static list a
//    run can read: UMSocialService.getSharedItems() / clearSharedItems().
//  - doOauthVerify signs in to WEIXIN, QQ or SINA with an account made from the platform and the
//    device's Settings.Secure.ANDROID_ID (uid = "<platform key>_<android id>"); getPlatformInfo then
//    gives that account's profile (nickname and avatar URL derived the same way).
// Listeners get onStart at once and their result posted to the main looper, as the real SDK answers later.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

    private static final String TAG = "UMSocialService";

    /** Result codes: 200 done; the others are this stand-in's own failure codes. */
    public static final int ST_CODE_SUCCESSED = 200;
    public static final int ST_CODE_NO_HANDLER = 40001;
    public static final int ST_CODE_NOT_AUTHORIZED = 40002;

    /** One share the stand-in "sent". */
    public static final class SharedItem {
        public final String descriptor;
        public final SHARE_MEDIA platform;
        public final String text;
        public final String title;
        public final String targetUrl;
        /** Image URL, "res:<id>" for a drawable, or null. */
        public final String image;

        SharedItem(String descriptor, SHARE_MEDIA platform, String text, String title,
                   String targetUrl, String image) {
            this.descriptor = descriptor;
            this.platform = platform;
            this.text = text;
            this.title = title;
            this.targetUrl = targetUrl;
            this.image = image;
        }

        @Override
        public String toString() {
            return platform + ": " + text + " [" + title + "] " + targetUrl + " " + image;
        }
    }

    private static final List<SharedItem> sShared = new ArrayList<SharedItem>();
    private static final Set<SHARE_MEDIA> sAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);

    private final String mDescriptor;
    private final SocializeEntity mEntity;
    private final SocializeConfig mConfig = new SocializeConfig();
    private final List<SocializeListeners.SnsPostListener> mPostListeners =
            new ArrayList<SocializeListeners.SnsPostListener>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mShareContent;
    private UMediaObject mShareMedia;

    UMSocialService(String descriptor) {
        mDescriptor = descriptor;
        mEntity = new SocializeEntity(descriptor);
    }

    /** Everything shared in this process, oldest first. */
    public static List<SharedItem> getSharedItems() {
        synchronized (sShared) {
            return Collections.unmodifiableList(new ArrayList<SharedItem>(sShared));
        }
    }

    public static void clearSharedItems() {
        synchronized (sShared) {
            sShared.clear();
        }
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void setShareMedia(UMediaObject media) {
        mShareMedia = media;
    }

    /** Listener told of every share posted through this service. */
    public void registerListener(SocializeListeners.SnsPostListener listener) {
        synchronized (mPostListeners) {
            if (listener != null && !mPostListeners.contains(listener)) {
                mPostListeners.add(listener);
            }
        }
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        final List<SocializeListeners.SnsPostListener> listeners =
                new ArrayList<SocializeListeners.SnsPostListener>();
        if (listener != null) {
            listeners.add(listener);
        }
        synchronized (mPostListeners) {
            listeners.addAll(mPostListeners);
        }
        for (SocializeListeners.SnsPostListener l : listeners) {
            l.onStart();
        }
        final int code;
        if (mConfig.getHandlerFor(platform) == null) {
            Log.e(TAG, "no handler for " + platform + ", nothing shared");
            code = ST_CODE_NO_HANDLER;
        } else {
            String text = mShareContent;
            String title = null;
            String targetUrl = null;
            UMImage image = null;
            if (mShareMedia instanceof BaseShareContent) {
                BaseShareContent c = (BaseShareContent) mShareMedia;
                if (c.getShareContent() != null) {
                    text = c.getShareContent();
                }
                title = c.getTitle();
                targetUrl = c.getTargetUrl();
                image = c.getShareImage();
            } else if (mShareMedia instanceof UMImage) {
                image = (UMImage) mShareMedia;
            }
            synchronized (sShared) {
                sShared.add(new SharedItem(mDescriptor, platform, text, title, targetUrl,
                        image == null ? null : image.toString()));
            }
            code = ST_CODE_SUCCESSED;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocializeListeners.SnsPostListener l : listeners) {
                    l.onComplete(platform, code, mEntity);
                }
            }
        });
    }

    /** The share board is a UI this stand-in does not have: nothing is picked, nothing shared. */
    public void openShare(Activity activity, boolean forceLogin) {
        StringBuilder sb = new StringBuilder();
        for (SHARE_MEDIA p : mConfig.getBoardPlatforms()) {
            sb.append(p).append(' ');
        }
        for (CustomPlatform p : mConfig.getCustomPlatforms()) {
            sb.append(p.mKeyword).append(' ');
        }
        Log.e(TAG, "share board not shown (stand-in); entries: " + sb);
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        // This stub never calls onCancel; the real SDK calls it when the user backs out of the
        // platform's sign-in screen.
        listener.onStart(platform);
        if (!isSignInPlatform(platform) || mConfig.getHandlerFor(platform) == null) {
            final SocializeException e = new SocializeException(ST_CODE_NO_HANDLER,
                    "sign-in not available for " + platform);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e, platform);
                }
            });
            return;
        }
        String uid = uid(context, platform);
        final Bundle value = new Bundle();
        value.putString("uid", uid);
        value.putString("openid", uid);
        // The token here is a SHA-1 of the uid, so each sign-in for the same device and platform
        // gives the same token; the real SDK passes on a token issued by the platform.
        value.putString("access_token", sha1Hex("token:" + uid));
        // A fixed 7776000 seconds (90 days), where the real SDK reports the lifetime the platform
        // gave the token.
        value.putString("expires_in", "7776000");
        if (platform == SHARE_MEDIA.WEIXIN) {
            value.putString("unionid", uid);
        }
        synchronized (sAuthorized) {
            sAuthorized.add(platform);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        boolean authorized;
        synchronized (sAuthorized) {
            // The sign-in set is static and held in memory only, so a doOauthVerify on any service
            // of this process makes this check pass, and it is lost when the process ends.
            authorized = sAuthorized.contains(platform);
        }
        if (!authorized) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(ST_CODE_NOT_AUTHORIZED, null);
                }
            });
            return;
        }
        String uid = uid(context, platform);
        String id = androidId(context);
        // Nickname, avatar URL and gender are built from the device id and fixed values here,
        // where the real SDK fetches the signed-in account's profile from the platform; for an id
        // "9774d56d682e549c" the WEIXIN nickname is "微信用户549c".
        String nickname = displayName(platform) + "用户" + id.substring(Math.max(0, id.length() - 4));
        // The .invalid domain is reserved and never resolves, so an app that loads this avatar URL
        // gets no image.
        String avatar = "http://avatar.invalid/" + uid + ".png";
        final Map<String, Object> info = new LinkedHashMap<String, Object>();
        if (platform == SHARE_MEDIA.WEIXIN) {
            info.put("openid", uid);
            info.put("unionid", uid);
            info.put("nickname", nickname);
            info.put("headimgurl", avatar);
            info.put("sex", "1");
        } else {
            info.put("uid", uid);
            info.put("screen_name", nickname);
            info.put("profile_image_url", avatar);
            info.put("gender", "男");
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(ST_CODE_SUCCESSED, info);
            }
        });
    }

    private static boolean isSignInPlatform(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.SINA;
    }

    private static String displayName(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case QQ:
                return "QQ";
            case SINA:
                return "微博";
            default:
                return platform.getKey();
        }
    }

    private static String uid(Context context, SHARE_MEDIA platform) {
        return platform.getKey() + "_" + androidId(context);
    }

    private static String androidId(Context context) {
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return (id == null || id.length() == 0) ? "0000000000000000" : id;
    }

    private static String sha1Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
