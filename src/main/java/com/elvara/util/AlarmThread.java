/*
 * Schedules a repeating wake-up alarm that broadcasts the "sparkle" action to PandaBroadReceiver
 * once a second, starting now. It stores the alarm manager and pending intent in FloatAd's static
 * fields so that ImageAnimTask can cancel the alarm before it plays frames.
 */
package com.elvara.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.elvara.PandaBroadReceiver;

/**
 * 设置定时器执行闪烁任务
 * 
 */
final class AlarmThread extends Thread {
	private Context context;

	public AlarmThread(FloatAd owner, final Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		// 首先设置一个广播接执行闪烁广播
		Intent intent = new Intent(context, PandaBroadReceiver.class);
		intent.setAction("sparkle");
		// 闪烁广播触发器
		FloatAd.alarmIntent = PendingIntent
				.getBroadcast(context, 0, intent, 0);
		// 从当前时间开始立即触发
		long firstTime = SystemClock.elapsedRealtime();
		// Request code 0 and an equal intent give the same pending intent on each run, so the
		// cancel in ImageAnimTask matches the alarm set here.
		FloatAd.alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// 每秒重复发送闪烁指令
		FloatAd.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				firstTime, 1 * 1000, FloatAd.alarmIntent);
		super.run();
	}

}
