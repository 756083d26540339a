package com.fentevio.songsong.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信的回调activity，用于第三方接入微信登陆的返回
 */
public class WXEntryActivity extends WXCallbackActivity {
}
