/*
 * Keeps link navigation inside the WebView by returning false. After each finished page it sends
 * message 1 to activity.handler, which sets off the title change and the report.
 */
package com.elvara;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ShowWebViewClient extends WebViewClient {
	private ShowActivity activity;

	ShowWebViewClient(ShowActivity showActivity) {
		this.activity = showActivity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.handler.sendEmptyMessage(1);
		super.onPageFinished(view, url);
	}
}
