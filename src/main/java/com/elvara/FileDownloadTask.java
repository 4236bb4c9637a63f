/*
 * Runs one download off the main thread. It first sets the service's progress bar max from
 * FileDownloader.getFileSize, because DownloadProgressHandler measures every percentage against
 * that max. It then writes into targetFile and forwards progress through a
 * DownloadProgressForwarder. Any exception sends a -1 message, shows a failure notice through
 * DownloadNotifier and stops the service.
 */
package com.elvara;

import com.elvara.download.FileDownloader;
import com.elvara.util.DownloadNotifier;

import java.io.File;

final class FileDownloadTask implements Runnable {
	PandaService service;
	private final File targetFile;
	private final String url;
	private final String packageName;
	private final String title;

	FileDownloadTask(PandaService pandaService, String url, File targetFile,
			String title, String packageName) {
		this.service = pandaService;
		this.url = url;
		this.targetFile = targetFile;
		this.title = title;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try {
			FileDownloader loader = new FileDownloader(url, targetFile);
			service.progressBar.setMax(loader.getFileSize());
			loader.download(new DownloadProgressForwarder(this, title, url,
					packageName));
		} catch (Exception e) {
			service.handler.obtainMessage(-1).sendToTarget();
			DownloadNotifier.showFailureNotice(service, title, url, packageName);
			service.stopSelf();
		}
	}
}
