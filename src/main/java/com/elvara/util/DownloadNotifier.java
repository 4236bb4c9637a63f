/*
 * Posts an error notice for a failed download that clears itself when tapped. The tap restarts
 * PandaService in "down" mode with the extras that mode reads, so the download is tried again. The
 * notice id and the PendingIntent request code are both packageName.hashCode(). A newer notice for
 * the same package therefore replaces the older one, and FLAG_CANCEL_CURRENT drops the old intent.
 * A null packageName throws.
 */
package com.elvara.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvara.PandaService;

/**
 * 下载失败的通知，点击后重新下载
 */
public final class DownloadNotifier {

	public static void showFailureNotice(Context context, String title,
			String url, String packageName) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_notify_error;
		notification.tickerText = title + " 下载失败";
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(context, PandaService.class);
		intent.putExtra("service_mark", "down");
		intent.putExtra("packagename", packageName);
		intent.putExtra("Duil", url);
		intent.putExtra("Title", title);
		notification.setLatestEventInfo(context, "下载失败  点击重新下载", title,
				PendingIntent.getService(context, packageName.hashCode(),
						intent, PendingIntent.FLAG_CANCEL_CURRENT));
		// DownloadTest reads this package's progress, success and failure notices under this same
		// id.
		manager.notify(packageName.hashCode(), notification);
	}
}
