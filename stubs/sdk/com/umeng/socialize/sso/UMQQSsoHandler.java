// Stand-in for the Umeng social SDK's QQ SSO handler (QQ sign-in and QQ friend share).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

    protected final Activity mActivity;
    protected final String mAppId;
    protected final String mAppKey;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        mActivity = activity;
        mAppId = appId;
        mAppKey = appKey;
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QQ;
    }
}
