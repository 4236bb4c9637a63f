/*
 * Sets a repeating wake-up alarm that broadcasts "Keep" to PandaBroadReceiver at once and then
 * every second. The PendingIntent is stored in service.keepAliveIntent. Unlike
 * FlashTimerAlarmThread, this thread always replaces service.alarmManager rather than reusing it.
 */
package com.elvara;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

final class KeepAliveAlarmThread extends Thread {

	private PandaService service;

	KeepAliveAlarmThread(PandaService pandaService) {
		this.service = pandaService;
	}

	@Override
	public void run() {
		Intent i = new Intent(service, PandaBroadReceiver.class);
		i.setAction("Keep");
		service.keepAliveIntent = PendingIntent.getBroadcast(service, 0, i, 0);

		long firstTime = SystemClock.elapsedRealtime();
		service.alarmManager = (AlarmManager) service
				.getSystemService(Context.ALARM_SERVICE);

		service.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				firstTime, 1 * 1000, service.keepAliveIntent);
		super.run();
	}

}
