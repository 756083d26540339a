/*
 * Shows the gift-exchange page for one order and lets page script open RecieveGiftSecondActivity
 * through the exchange bridge name, either to resend the gift or to sell it. The page URL carries
 * the orderId extra and the logged-in member id. The title's back button closes the screen.
 */
package com.fentevio.songsong.allwebview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.widget.CommonTitle;

public class ExchangeActivity extends BaseActivity implements CommonTitle.OnTitleClickListener{

	/**
	 * Intent extra key for the order whose exchange page is shown.
	 */
	public final static String ORDER_ID = "orderId";
    private static final String TAG = "WebViewUrl";
    private WebView mWebview;
    private CommonTitle commonTitle;
    private String orderId;
    
    
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		orderId = getIntent().getStringExtra(ORDER_ID);
		final ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.songsong_progressbar);
		mWebview = (WebView) findViewById(R.id.songsong_webview);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setSupportZoom(true);
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.setInitialScale(1);
		mWebview.setWebViewClient(new AllWebViewClient());
		mWebview.setWebChromeClient(new AllWebChromeClient(mProgressBar));
		mWebview.setScrollBarStyle(0);
		// ApplicationData.mSsMemberInfo must be set before this activity starts, since its id is
		// read here.
		String url = ServiceAPI.WEB_API_PAGE + "/member-exchangeGift?orderId="+orderId + "&memberId=" + ApplicationData.mSsMemberInfo.getId();
		Log.w(TAG, url);
		mWebview.loadUrl(url);
		// Script calls the handlers below as exchange.goToReSendGift(id) and
		// exchange.goToSale(id).
		mWebview.addJavascriptInterface(this, "exchange");
	}
	@Override
	public void onTitleClick(int type) {
		if(type==0){
			finish();
		}
	}
	
	@JavascriptInterface
	public void goToReSendGift(String orderId){
		Intent mIntent = new Intent(this,RecieveGiftSecondActivity.class);/*重新赠送*/
		mIntent.putExtra("orderId", orderId);
		mIntent.putExtra(RecieveGiftSecondActivity.ORDER_TYPE, 3);
		startActivity(mIntent);
	}
	
	@JavascriptInterface
	public void goToSale(String orderId){
		Intent mIntent = new Intent(this,RecieveGiftSecondActivity.class);/*出售*/
		mIntent.putExtra("orderId", orderId);
		mIntent.putExtra(RecieveGiftSecondActivity.ORDER_TYPE, 1);
		startActivity(mIntent);
	}
}
