/*
 * Hosts the send-gift web search page in a WebView and exposes this fragment to the page's script
 * under the name "songsong". A scene index chosen through selectScene is kept in mScene. It is
 * applied either at once, if the view exists, or when onCreateView first loads the page. The title
 * search button opens keyword search, and goBack lets the host walk back through the WebView's
 * history.
 */
package com.fentevio.songsong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fentevio.songsong.allwebview.AllWebChromeClient;
import com.fentevio.songsong.allwebview.AllWebViewClient;
import com.fentevio.songsong.allwebview.SearchActivity;
import com.fentevio.songsong.base.BaseFragment;
import com.fentevio.songsong.service.ServiceAPI;

/**
 * 送礼tab：网页送礼搜索页（/ss-sendGiftSearch），可按场景（好友分组对应的面板）打开，
 * 顶部搜索入口打开关键字搜索。网页通过"songsong"调用goToGiftDetail。
 */
public class SendGiftFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "WebViewUrl";
	private WebView mWebview;
	/**
	 * 待打开的场景面板；-1表示默认页面。view建立前收到的selectScene在onCreateView里使用
	 */
	private int mScene = -1;

	public SendGiftFragment() {
		super();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_sendgift, container, false);
		contentView.findViewById(R.id.title_search_btn).setOnClickListener(this);
		final ProgressBar mProgressBar = (ProgressBar) contentView.findViewById(R.id.songsong_progressbar);
		mWebview = (WebView) contentView.findViewById(R.id.songsong_webview);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setSupportZoom(true);
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.setInitialScale(1);
		mWebview.setWebViewClient(new AllWebViewClient());
		mWebview.setWebChromeClient(new AllWebChromeClient(mProgressBar));
		mWebview.setScrollBarStyle(0);
		// Makes this fragment's annotated methods callable from page JavaScript as
		// window.songsong.
		mWebview.addJavascriptInterface(this, "songsong");
		// Uses whatever scene selectScene stored before the view existed; with mScene still -1 the
		// plain page loads.
		loadPage();
		return contentView;
	}

	/**
	 * 打开送礼页的某个场景面板（HomeActivity收到type 2、choose 0的广播时调用）。
	 * scene为sub_choose：0为默认面板，-1（未带sub_choose）保持当前页面。
	 */
	public void selectScene(int scene) {
		// A negative scene means no panel was requested, so the current page and mScene stay
		// untouched.
		if (scene < 0) {
			return;
		}
		mScene = scene;
		// Before onCreateView the WebView is null; the stored scene is then picked up by the first
		// load there.
		if (mWebview != null) {
			loadPage();
		}
	}

	private void loadPage() {
		String url = ServiceAPI.WEB_API_PAGE + "/ss-sendGiftSearch";
		// For example, scene 2 gives WEB_API_PAGE + "/ss-sendGiftSearch?scene=2", and scene 0
		// still appends "?scene=0".
		if (mScene >= 0) {
			url += "?scene=" + mScene;
		}
		Log.w(TAG, url);
		mWebview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_search_btn:
			// 关键字搜索（SearchActivity默认即关键字模式）
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("useKeyword", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when the WebView had history and consumed the back press; false lets the
	 * caller handle back itself.
	 */
	public boolean goBack() {
		boolean res = false;
		if (mWebview != null && mWebview.canGoBack()) {
			mWebview.goBack();
			res = true;
		}
		return res;
	}

}
