package com.elvara.download;

/**
 * 下载进度的接收者
 */
public interface ProgressListener {
	/**
	 * @param progress 已写入的字节数
	 */
	public void onProgress(int progress);
}
