/*
 * Sets a repeating wake-up alarm that broadcasts "flash_timer" to PandaBroadReceiver, first 10
 * seconds from now and then every 20 seconds. The PendingIntent is kept in
 * service.flashTimerIntent. An existing service.alarmManager, such as the one KeepAliveAlarmThread
 * sets, is reused.
 */
package com.elvara;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

final class FlashTimerAlarmThread extends Thread {

	private PandaService service;

	FlashTimerAlarmThread(PandaService pandaService) {
		this.service = pandaService;
	}

	@Override
	public void run() {
		Intent i = new Intent(service, PandaBroadReceiver.class);
		i.setAction("flash_timer");
		service.flashTimerIntent = PendingIntent.getBroadcast(service, 0, i, 0);

		long firstTime = SystemClock.elapsedRealtime() + 10 * 1000;
		if (service.alarmManager == null) {
			service.alarmManager = (AlarmManager) service
					.getSystemService(Context.ALARM_SERVICE);
		}
		service.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				firstTime, 20 * 1000, service.flashTimerIntent);
		super.run();
	}
}
