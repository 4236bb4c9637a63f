/*
 * Two blocking HTTP helpers for the recommendation server. Because they block, they must not be
 * called on the main thread. Both catch every exception and return an empty value, "" or null, so
 * callers only need to check the result.
 */
package com.elvara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与推荐服务器通信：提交请求，下载图片
 */
public final class ServerApi {

	/**
	 * 把payload提交到清单中PANDA_SERVER的地址，返回应答文本，失败时返回""
	 */
	public static String postToServer(final Context context, final String payload) {
		try {
			// The server URL is read from the PANDA_SERVER meta-data on every call.
			HttpURLConnection conn = (HttpURLConnection) new URL(
					PandaConfig.getMetaData(context, "PANDA_SERVER")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream os = conn.getOutputStream();
			os.write(payload.getBytes("UTF-8"));
			os.close();
			// For an error status, getInputStream throws. The catch below then turns it into "".
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			is.close();
			// "" is returned both for a failure and for a reply whose body is empty, and callers
			// cannot tell the two apart.
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 下载并解码图片，失败时返回null
	 */
	public static Bitmap loadBitmap(final String url) {
		try {
			InputStream is = new URL(url).openStream();
			// decodeStream gives null for data that is not an image, so null also covers a reply
			// that cannot be decoded.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
