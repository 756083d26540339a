/*
 * Shows the member's coin cash-out history as a web page loaded from the member-cashoutList path
 * with the current member id. The title bar's back action closes the screen, and resume and pause
 * report the page to Umeng analytics. The activity is registered with the page's scripts as
 * "songsong" but declares no methods for them to call.
 */
package com.fentevio.songsong.allwebview;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

/**
 * 送送币提现记录页面
 */
public class SSCoinWithdrawRecordActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    private CommonTitle commonTitle;

    private WebView mWebview;

    private static final String TAG = "WebViewUrl";

    private final String mPageName = "SSCoinWithdrawRecordActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sscoin_withdraw_record);

        commonTitle = (CommonTitle) findViewById(com.fentevio.songsong.R.id.common_title);
        commonTitle.setOnTitleClickListener(this);

        ProgressBar mProgressBar = (ProgressBar) findViewById(com.fentevio.songsong.R.id.songsong_progressbar);
        mWebview = (WebView) findViewById(R.id.songsong_webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.setInitialScale(1);

        mWebview.setWebViewClient(new AllWebViewClient());
        mWebview.setWebChromeClient(new AllWebChromeClient(mProgressBar));
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // ApplicationData.mSsMemberInfo must already hold the logged-in member here, because its
        // id is read directly to build the URL.
        String loadUrl = ServiceAPI.WEB_API_PAGE + "/member-cashoutList?memberId=" + ApplicationData.mSsMemberInfo.getId();
        Log.w(TAG, loadUrl);
        // The load starts before the script bridge is added, so the bridge is attached right after
        // the request begins rather than before it.
        mWebview.loadUrl(loadUrl);

        // 这里的songsong是JS中指代被注入的当前java对象的名称，可自定义其名称
        // 如果targetSDK version >= 17,让JS可调用到方法必须要加@JavascriptInterface标签
        // 不加也可兼容 targetSDK version < 17 的应用，即兼容低版本SDK，但不能兼容高版上SDK
        mWebview.addJavascriptInterface(this, "songsong");
    }

    /**
     * Only title action 0 (back) is handled; every other action is ignored.
     */
    @Override
    public void onTitleClick(int type) {
        switch (type) {
            case 0:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(SSCoinWithdrawRecordActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(SSCoinWithdrawRecordActivity.this);
    }
}
