/*
 * Drives an optional progress bar from WebView load progress: the bar is shown while loading and
 * hidden at 100.
 */
package com.fentevio.songsong.allwebview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 所有网页界面共用的WebChromeClient：用页面的加载进度驱动进度条，加载完成后隐藏。
 */
public class AllWebChromeClient extends WebChromeClient {

	private final ProgressBar mProgressBar;

	/**
	 * @param progressBar 页面上方的进度条（可为null）
	 */
	public AllWebChromeClient(ProgressBar progressBar) {
		super();
		mProgressBar = progressBar;
		if (mProgressBar != null) {
			mProgressBar.setMax(100);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (mProgressBar != null) {
			// Progress at or above 100 hides the bar; the next value below 100 shows it again.
			if (newProgress >= 100) {
				mProgressBar.setProgress(100);
				mProgressBar.setVisibility(View.GONE);
			} else {
				// The visibility is changed only when needed, so repeated updates mostly just set
				// the progress.
				if (mProgressBar.getVisibility() != View.VISIBLE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
			}
		}
		super.onProgressChanged(view, newProgress);
	}
}
