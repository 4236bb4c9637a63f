/*
 * Downloads one HTTP resource to a file in two steps. The constructor connects and requires status
 * 200. download then streams the body into the target and reports the running byte count after
 * each block it writes.
 */
package com.elvara.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个URL下载到文件
 */
public final class FileDownloader {
	private final HttpURLConnection connection;
	private final File target;
	/**
	 * -1 when the server gives no length.
	 */
	private final int fileSize;

	/**
	 * 打开URL并取得文件长度，打不开时抛出异常
	 */
	public FileDownloader(String url, File target) throws IOException {
		this.target = target;
		connection = (HttpURLConnection) new URL(url).openConnection();
		// Any final status other than 200 becomes an IOException before any file is touched.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(url + " answered " + connection.getResponseCode());
		}
		fileSize = connection.getContentLength();
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 写入目标文件，每写完一块报告已写入的字节数
	 */
	public void download(ProgressListener listener) throws IOException {
		// The target must have a parent path. Missing folders are created.
		target.getParentFile().mkdirs();
		InputStream is = connection.getInputStream();
		// An existing file of the same name is truncated.
		FileOutputStream os = new FileOutputStream(target);
		byte[] buffer = new byte[8192];
		int written = 0;
		try {
			for (int n; (n = is.read(buffer)) != -1;) {
				os.write(buffer, 0, n);
				written += n;
				// The count is cumulative. For a 20000-byte body read in full 8192-byte blocks,
				// the listener sees 8192, 16384 and 20000. Reads may return fewer bytes than that.
				listener.onProgress(written);
			}
		} finally {
			// Both streams are closed even when a write or the listener throws. A partly written
			// file stays on disk.
			os.close();
			is.close();
		}
	}
}
