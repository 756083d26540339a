/*
 * Opens any URL passed in the url extra in a WebView and shows the title extra in the CommonTitle
 * bar. The title's back button and the device back key follow the same rule: step back in page
 * history while there is any, otherwise finish. Page script reaches this activity as songsong,
 * either to close it or to hand a video address to an external player.
 */
package com.fentevio.songsong.allwebview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseActivity;
import com.fentevio.songsong.widget.CommonTitle;

public class CommonWebActivity extends BaseActivity implements CommonTitle.OnTitleClickListener{

	public static final String TARGET_URL = "url";
    public static final String TARGET_TITLE = "title";
    private static final String TAG = "WebViewUrl";
    private WebView mWebview;
    private CommonTitle commonTitle;
    String mUrl;
    String mTitle;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		mUrl = getIntent().getStringExtra(TARGET_URL);
		mTitle = getIntent().getStringExtra(TARGET_TITLE);
		final ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.songsong_progressbar);
		mWebview = (WebView) findViewById(R.id.songsong_webview);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setSupportZoom(true);
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebview.getSettings().setAllowFileAccess(true);
		mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.setInitialScale(1);
		mWebview.setWebViewClient(new AllWebViewClient());
		mWebview.setWebChromeClient(new AllWebChromeClient(mProgressBar));
		mWebview.setScrollBarStyle(0);
        mWebview.addJavascriptInterface(this, "songsong");
		// An absent or empty title clears the bar text.
		if(!TextUtils.isEmpty(mTitle)){
			commonTitle.setTitleText(mTitle);			
		}else{
			commonTitle.setTitleText("");	
		}
		// With no url extra the WebView stays blank, because nothing else loads a page.
		if(!TextUtils.isEmpty(mUrl)){
			Log.e("mUrl", "mUrl:"+mUrl);
			mWebview.loadUrl(mUrl);
		}
	}
	@Override
	public void onTitleClick(int type) {
		if(type==0){
			if(mWebview.canGoBack()){
				mWebview.goBack();
			}else{
				finish();
			}
		}
	}

	/**
	 * 注入js函数监听
	 */
    @JavascriptInterface
	public void finishActivity(){
    	finish();
    }
    
	/**
	 * 注入js函数监听
	 */
    @JavascriptInterface
	public void playVideo(String v){
		if(!TextUtils.isEmpty(v)){
			Log.e("video", "v:"+v);
        	Intent it = new Intent(Intent.ACTION_VIEW);

    	    String type = "video/*";  
    	    Uri uri = Uri.parse(v);

    	    it.setDataAndType(uri, type );  
    	    startActivity(it);
		}
    }
	
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		// Returning true consumes the back key, so the base class does not also close the activity
  		// after a history step.
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			if(mWebview.canGoBack()){
  				mWebview.goBack();
  			}else{
  				finish();
  			}
  			return true;
  		}
  		return super.onKeyDown(keyCode, event);
  	}
}
