// Stand-in for the Umeng social SDK's UMSsoHandler: the base of the per-platform sign-in/share
// handlers. addToSocialSDK() makes its platform available to every social service; the stand-in
// signs in without starting another app, so authorizeCallBack has nothing pending to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private static final int REQUEST_CODE_BASE = 0x7E00;

    /** The platform this handler serves. */
    public abstract SHARE_MEDIA getPlatform();

    /** The activity request code this handler would answer to. */
    public int getRequestCode() {
        return REQUEST_CODE_BASE + getPlatform().ordinal();
    }

    public void addToSocialSDK() {
        SocializeConfig.addGlobalHandler(this);
    }

    /** No other app was started for the sign-in, so no result is waiting here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode()) {
            return;
        }
        com.umeng.socialize.utils.Log.e("UMSsoHandler", "no pending authorization for " + getPlatform());
    }
}
