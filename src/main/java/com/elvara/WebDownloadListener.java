/*
 * Sends downloads started inside the ShowActivity page through DownloadClickListener, so they get
 * the same network check, service start, report and finish. The user agent, MIME type and length
 * are ignored.
 */
package com.elvara;

import android.webkit.DownloadListener;

final class WebDownloadListener implements DownloadListener {

	private ShowActivity activity;

	WebDownloadListener(ShowActivity showActivity) {
		this.activity = showActivity;
	}

	public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
		// the link's URL is downloaded as the download button would
		activity.downloadUrl = url;
		new DownloadClickListener(activity).onClick(null);
	}
}
