/*
 * On click, shares the title, content and url captured at construction through the bridge's
 * androidShare.
 */
package com.jalrovex.finance;

import android.view.View;

final class WebShareClickListener implements View.OnClickListener {
	private final WebActivity.JsBridge webHelper;
	private final String title, content, url;

	WebShareClickListener(WebActivity.JsBridge webHelper, String title, String content,
			String url) {
		this.webHelper = webHelper;
		this.title = title;
		this.content = content;
		this.url = url;
	}

	@Override
	public void onClick(View arg0) {
		webHelper.androidShare(title, content, url);
	}
}
