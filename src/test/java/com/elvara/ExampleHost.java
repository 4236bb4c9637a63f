/*
 * Shows the ball at the chosen corner in a plain Activity and starts PandaService, then reports
 * the results. Under Robolectric, startService only records the intent, so the test passes that
 * intent to buildService itself. The main looper is then run in rounds of idle plus 50 ms. This
 * stops once three alarms are scheduled, or after 100 rounds. The test asserts nothing; it only
 * prints the ball's final position and each scheduled alarm's action and repeat interval.
 */
package com.elvara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elvara.util.FloatAd;
import com.elvara.util.PandaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubs.RecommendServer;

/**
 * The example host app, run by the README's start command (not by the plain test run): it starts
 * the recommendation-server stand-in, shows the floating ball in a plain Activity at the corner
 * named by -Dcorner (RIGHT_DOWN by default), starts PandaService and prints where the ball is and
 * which alarms are scheduled.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RecommendServer server = new RecommendServer(PandaConfig.getMetaData(app, "PANDA_SERVER"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new FloatAd().show(host, System.getProperty("corner", "RIGHT_DOWN"));
		host.startService(new Intent(host, PandaService.class));
		// the device starts the service the host asked for
		Robolectric.buildService(PandaService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// the intro animation plays, then the sparkle alarm is set
		for (int i = 0; i < 100 && shadowOf(alarms).getScheduledAlarms().size() < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("ball at x=" + FloatAd.layoutParams.x + " y=" + FloatAd.layoutParams.y);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// getSavedIntent returns the intent inside the alarm's PendingIntent, and its action
			// is what gets printed.
			System.out.println("alarm " + shadowOf(alarm.operation).getSavedIntent().getAction()
					+ " every " + alarm.getIntervalMs() + " ms");
		}
		server.stop();
	}
}
