/*
 * The service has two start modes, chosen by the service_mark extra. "down" downloads the URL in
 * extra Duil on a new thread. The file goes into pandaad/ on external storage, named after the
 * last segment of the URL. Any other start, including a restart with a null intent, starts the
 * keep-alive and flash-timer alarm threads. The handler, progress bar and download folder are made
 * once in onCreate and are shared by every start.
 */
package com.elvara;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.widget.ProgressBar;

import java.io.File;

/**
 * 宿主启动时安排定时广播；service_mark为"down"时在后台下载应用
 */
public final class PandaService extends Service {
	DownloadProgressHandler handler;
	// 下载进度计数
	ProgressBar progressBar;
	String downloadDir;
	AlarmManager alarmManager;
	PendingIntent keepAliveIntent;
	PendingIntent flashTimerIntent;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new DownloadProgressHandler(this);
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		// The path ends in "/", so file names are added straight onto it.
		downloadDir = Environment.getExternalStorageDirectory().getPath()
				+ "/pandaad/";
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "down".equals(intent.getStringExtra("service_mark"))) {
			String url = intent.getStringExtra("Duil");
			// For example, ".../apk/com.a.apk" gives "com.a.apk". A URL with no "/" is used whole,
			// because lastIndexOf returns -1 and -1 + 1 = 0. A missing Duil extra throws here.
			File target = new File(downloadDir
					+ url.substring(url.lastIndexOf("/") + 1));
			// onStartCommand runs on the main thread, so the network work goes to its own thread.
			// Each "down" start gets its own thread.
			new Thread(new FileDownloadTask(this, url, target,
					intent.getStringExtra("Title"),
					intent.getStringExtra("packagename"))).start();
		} else {
			new KeepAliveAlarmThread(this).start();
			new FlashTimerAlarmThread(this).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
