/*
 * Receives progress callbacks from FileDownloader on the download thread and sends each one to the
 * service's handler as a what=1 message, so the bar and the notification are updated on the
 * handler's thread. The bundle keys "size", "title", "mUrl" and "setpck" must match the keys
 * DownloadProgressHandler reads.
 */
package com.elvara;

import android.os.Message;

import com.elvara.download.ProgressListener;

final class DownloadProgressForwarder implements ProgressListener {

	private FileDownloadTask task;
	private final String title;
	private final String url;
	private final String packageName;

	DownloadProgressForwarder(FileDownloadTask task,
			String title, String url, String packageName) {
		this.task = task;
		this.title = title;
		this.url = url;
		this.packageName = packageName;
	}

	@Override
	public void onProgress(int progress) {
		final Message message = new Message();
		message.what = 1;
		message.getData().putInt("size", progress);
		message.getData().putString("title", this.title);
		message.getData().putString("mUrl", this.url);
		message.getData().putString("setpck", this.packageName);
		task.service.handler.sendMessage(message);
	}
}
