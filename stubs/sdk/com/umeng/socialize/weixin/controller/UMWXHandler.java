// Stand-in for the Umeng social SDK's WeChat handler (WeChat sign-in, friend share, and moments
// share when setToCircle(true)).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private final Context mContext;
    private final String mAppId;
    private final String mAppSecret;
    private boolean mToCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        mContext = context;
        mAppId = appId;
        mAppSecret = appSecret;
    }

    /** true: this handler shares to WeChat moments instead of a friend chat. */
    public UMWXHandler setToCircle(boolean toCircle) {
        mToCircle = toCircle;
        return this;
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return mToCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }
}
