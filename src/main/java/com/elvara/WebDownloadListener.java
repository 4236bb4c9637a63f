package com.elvara;

import android.webkit.DownloadListener;

final class WebDownloadListener implements DownloadListener {

	WebDownloadListener(ShowActivity showActivity) {
	}

	public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
	}
}
