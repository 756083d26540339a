/*
 * Shows the gift-order detail page for one order in a WebView and lets page script hand back an
 * order to pay. onCreate builds the URL from the orderId intent extra and the logged-in member id,
 * then registers this activity as the songsong script bridge. giftPay turns the page's JSON into
 * an SsOrderInfo and opens SubmitOrderConfirmActivity. The title's back button and broadcast
 * action 0 close the screen, and onResume and onPause report page time to analytics.
 */
package com.fentevio.songsong.allwebview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.entity.ApplicationData;
import com.fentevio.songsong.entity.SsOrderInfo;
import com.fentevio.songsong.order.SubmitOrderConfirmActivity;
import com.fentevio.songsong.service.ServiceAPI;
import com.fentevio.songsong.utility.ParseJsonToObject;
import com.fentevio.songsong.widget.CommonTitle;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyGiftActivity extends BaseActivity implements CommonTitle.OnTitleClickListener{

	/**
	 * Intent extra key under which callers pass the order id.
	 */
	public final static String ORDER_ID = "orderId";
    private static final String TAG = "WebViewUrl";
    private WebView mWebview;
    private CommonTitle commonTitle;
    private String orderId;
	private final String mPageName = "BuyGiftActivity";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_gift);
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
		// ApplicationData.mSsMemberInfo must already be set, or this line throws. A missing
		// orderId extra is concatenated as the text null.
		String url = ServiceAPI.WEB_API_PAGE + "/member-orderGiftDetail?orderId="+orderId + "&memberId=" + ApplicationData.mSsMemberInfo.getId();
		Log.w(TAG, url);
		mWebview.loadUrl(url);
        mWebview.addJavascriptInterface(this, "songsong");
	}
	@Override
	public void onTitleClick(int type) {
		if(type==0){
			finish();
		}
	}
	
	@Override
    protected void onBroadcastReceive(int action, Intent intent) {
    	super.onBroadcastReceive(action, intent);
    	switch(action){
		// Action 0 closes this screen; other actions get only the base handling.
		case 0:
    		finish();
			break;
		default:
			break;
    	}
    }

	@JavascriptInterface
	public void giftPay(String info){
		SsOrderInfo mSsOrderInfo = null;
		try {
			mSsOrderInfo = ParseJsonToObject.getObject(SsOrderInfo.class, new JSONObject(info));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mSsOrderInfo == null) return;
		Intent mIntent = new Intent(this,SubmitOrderConfirmActivity.class);/*确认支付*/
		mIntent.putExtra("orderInfo", mSsOrderInfo);
		// Buy type 2 sends the total price and any other type sends the unit price. With buyType
		// 2, totalPrice 30 and price 10, totalPrice goes out as 30.0.
		mIntent.putExtra("totalPrice", (double)(mSsOrderInfo.getBuyType()==2 ? mSsOrderInfo.getTotalPrice() : mSsOrderInfo.getPrice()));
		startActivity(mIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket each visible period under the same
		// page name.
		MobclickAgent.onPageStart( mPageName );
		/*友盟*/
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( mPageName );
		/*友盟*/
		MobclickAgent.onPause(this);
	}

}
