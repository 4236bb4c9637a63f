/*
 * For each what=1 message it sets the service's progress bar, works out a whole-number percentage
 * and replaces the package's ongoing notification. When progress reaches the bar's max it replaces
 * that notice with one that opens ShowActivity in install mode, reports operate=3, stores "1"
 * under the package name in the "data" preferences and stops the service. Notifications and
 * pending intents are keyed by packageName.hashCode(), so each package has one slot that the
 * finished notice overwrites. Other codes, such as the -1 that FileDownloadTask sends on failure,
 * fall to default and do nothing.
 */
package com.elvara;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;

import com.elvara.util.PandaConfig;
import com.elvara.util.PandaUtil;

import org.json.JSONObject;

final class DownloadProgressHandler extends Handler {
	private PandaService service;

	DownloadProgressHandler(PandaService pandaService) {
		this.service = pandaService;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String title;
			String url;
			String packageName;
			service.progressBar.setProgress(msg.getData().getInt("size"));
			title = msg.getData().getString("title");
			url = msg.getData().getString("mUrl");
			packageName = msg.getData().getString("setpck");
			// The percentage comes from the bar rather than the message, so it depends on the max
			// that FileDownloadTask set. For example, 3,000,000 of 4,000,000 bytes gives 0.75 and
			// the text "下载进度75%".
			final float percent = (float) service.progressBar.getProgress()
					/ service.progressBar.getMax();
			int progress = (int) (percent * 100);

			// ongoing progress notification
			NotificationManager manager = (NotificationManager) service
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.tickerText = title + " 下载中...";
			notification.when = System.currentTimeMillis();
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.setLatestEventInfo(service, title, "下载进度"
					+ progress + "%", PendingIntent.getActivity(service,
					packageName.hashCode(), new Intent(), PendingIntent.FLAG_CANCEL_CURRENT));
			manager.notify(packageName.hashCode(), notification);

			// ProgressBar clamps progress to its max, so a final report at or above the file size
			// ends the download here.
			if (service.progressBar.getProgress() == service.progressBar.getMax()) {
				// download finished: notification that opens the installer screen
				String path = service.downloadDir
						+ url.substring(url.lastIndexOf("/") + 1);
				NotificationManager successManager = (NotificationManager) service
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification successNotification = new Notification();
				successNotification.icon = android.R.drawable.stat_sys_download_done;
				successNotification.tickerText = "软件下载成功";
				successNotification.when = System.currentTimeMillis();
				successNotification.flags |= Notification.FLAG_NO_CLEAR;
				Intent intent = new Intent(service, ShowActivity.class);
				intent.putExtra("activity_mark", "install");
				intent.putExtra("Pash", path);
				intent.putExtra("packagename", packageName);
				intent.putExtra("Title", title);
				intent.putExtra("Biaoshi", "1");
				successNotification.setLatestEventInfo(service, "下载成功  点击安装",
						title, PendingIntent.getActivity(service,
								packageName.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT));
				successManager.notify(packageName.hashCode(), successNotification);

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("para", PandaConfig.stateTwo);
					jsonObject.put("url", "warepck=" + packageName
							+ "&operate=3");
				} catch (Exception e) {
					e.printStackTrace();
				}
				PandaUtil reportThread = new PandaUtil(service.getApplication(),
						jsonObject.toString());
				reportThread.start();
				SharedPreferences sp = service.getSharedPreferences("data",
						Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString(packageName, "1");
				editor.commit();
				service.stopSelf();
			}
			break;
		default:
			break;
		}
	}
}
