/*
 * Decides where a navigated URL goes: web, about and file URLs stay in the WebView, and all other
 * schemes go to the system as ACTION_VIEW. Page starts and load errors are logged under one tag.
 */
package com.fentevio.songsong.allwebview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 所有网页界面共用的WebViewClient：http/https链接在当前WebView内打开（不跳到浏览器），
 * 其他协议（tel:、sms:、mailto:等）交给系统处理。
 */
public class AllWebViewClient extends WebViewClient {

	private static final String TAG = "WebViewUrl";

	public AllWebViewClient() {
		super();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null) {
			return false;
		}
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")
				|| lower.startsWith("about:") || lower.startsWith("file:")) {
			// 交给当前WebView自己加载
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets the start work even when the WebView's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no app for " + url);
		}
		// True tells the WebView not to load the URL itself, even when no app could open it.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.w(TAG, "start: " + url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.w(TAG, "error " + errorCode + " " + description + ": " + failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
