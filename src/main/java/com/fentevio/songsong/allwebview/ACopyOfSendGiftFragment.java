/*
 * Hosts a WebView fragment that loads the send-gift search page from ServiceAPI.WEB_API_PAGE,
 * shows load progress through AllWebChromeClient and exposes itself to page script under the name
 * songsong. goBack lets the owning screen step back through the page history.
 */
package com.fentevio.songsong.allwebview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fentevio.songsong.R;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.service.ServiceAPI;

public class ACopyOfSendGiftFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "WebViewUrl";
	private WebView mWebview;


	public ACopyOfSendGiftFragment() {
		super();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_sendgift, container,false);
		final ProgressBar mProgressBar = (ProgressBar) contentView.findViewById(R.id.songsong_progressbar);
		mWebview = (WebView) contentView.findViewById(R.id.songsong_webview);
		// Script must be on for the page to reach the bridge. Wide viewport, overview mode and an
		// initial scale of 1 together make the page open zoomed out to its full width.
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setSupportZoom(true);
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.setInitialScale(1);
		mWebview.setWebViewClient(new AllWebViewClient());
		mWebview.setWebChromeClient(new AllWebChromeClient(mProgressBar));
		mWebview.setScrollBarStyle(0);
		// The page path is appended to the shared web base address, so changing the base moves
		// every web screen at once.
		String url = ServiceAPI.WEB_API_PAGE + "/ss-sendGiftSearch";
		Log.w(TAG, url);
		mWebview.loadUrl(url);
        mWebview.addJavascriptInterface(this, "songsong");
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		default:
			break;
		}
	}

	/**
	 * Returns true only when the WebView had history and stepped back one page; false means
	 * nothing was consumed. onCreateView must have run first, since mWebview is set there.
	 */
	public boolean goBack(){
		boolean res = false;
		if (mWebview.canGoBack()) {
			mWebview.goBack();
			res = true;
		}
		return res;
	}

}
