/*
 * Reflects page loading in the web activity. It hides the progress bar once loading is complete
 * and copies each received page title into the header and the activity's title field.
 */
package com.jalrovex.finance;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.eastday.finance.R;

/**
 * @Description: WebChromeClient，进度条显示加载进度
 */
final class WebViewChromeClient extends WebChromeClient {
	private final WebActivity activity;

	WebViewChromeClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Only a value of exactly 100 hides the bar; lower values leave it as it is.
		if (newProgress == 100) {
			activity.progressBar.hide();
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.title = title;// 显示webview中的html标签中的标题
		TextView viewTitle = (TextView) activity.findViewById(R.id.header_title);
		viewTitle.setText(title);
	}
}
