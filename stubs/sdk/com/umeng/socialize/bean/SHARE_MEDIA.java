// Stand-in for the Umeng social SDK's platform enum (SHARE_MEDIA): the platforms this app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA("sina"),
    QQ("qq"),
    QZONE("qzone"),
    WEIXIN("weixin"),
    WEIXIN_CIRCLE("weixin_circle"),
    SMS("sms"),
    TENCENT("tencent");

    private final String mKey;

    SHARE_MEDIA(String key) {
        mKey = key;
    }

    /** Short lower-case name, used to build the stand-in accounts. */
    public String getKey() {
        return mKey;
    }
}
