/*
 * Robolectric tests for FloatAd's floating ball and the network and foreground helpers it relies
 * on, run against a plain host activity. Each test first calls show, which creates a FloatAd and
 * records every distinct bitmap it shows until the "sparkle" alarm is set. fire and touch then
 * drive the ball through the shadow AlarmManager and direct touch dispatch, each idling the main
 * looper so that posted work finishes before the assertions. The helpers read FloatAd's static
 * floatView, layoutParams and windowManager, so touch and shown only work after show. startService
 * adds the "Keep" and "flash_timer" alarms that two tests fire.
 */
package com.elvara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elvara.PandaActivity;
import com.elvara.PandaService;
import com.elvara.Wait;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
	/**
	 * Pixel values expected at (32, 32) of the shown bitmap: S1 or S2 while the ball rests and
	 * sparkles, MOVE1 or MOVE2 while it is being dragged.
	 */
	private static final int S1 = 0xffe53935, S2 = 0xfffdd835, MOVE1 = 0xff757575, MOVE2 = 0xff8e24aa;
	private Activity host;
	private FloatAd ball;
	private AlarmManager alarms;
	private int width;
	private int height;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		alarms = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
		// The display size gives the expected corner coordinates: a ball in a right corner has x
		// equal to width, and one in a bottom corner has y equal to height.
		width = host.getWindowManager().getDefaultDisplay().getWidth();
		height = host.getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Matches alarms by the action of the intent saved in each PendingIntent and returns the first
	 * match or null; tests use the null both to wait for an alarm to appear and to see it
	 * cancelled.
	 */
	private ScheduledAlarm alarm(String action) {
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	private void fire(String action) {
		// Call this only for an alarm already set by show or startService, because a missing alarm
		// is passed here as null.
		shadowOf(alarms).fireAlarm(alarm(action));
		// Idling runs the work that the fired alarm posts to the main looper, so the caller can
		// assert straight afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bitmap shown() {
		return ((BitmapDrawable) FloatAd.floatView.floatIcon.getDrawable()).getBitmap();
	}

	private int shownColor() {
		// Samples one fixed pixel for comparison with the colour constants; shown() throws if the
		// icon has no drawable yet.
		return shown().getPixel(32, 32);
	}

	/** Shows the ball and returns the bitmaps it showed until the sparkle alarm was set. */
	private List<Bitmap> show(String corner) throws InterruptedException {
		ball = new FloatAd();
		ball.show(host, corner);
		return playedUntilSparkle();
	}

	private List<Bitmap> playedUntilSparkle() throws InterruptedException {
		List<Bitmap> played = new ArrayList<>();
		Wait.until(() -> {
			// Before the first frame the icon has no drawable, so that poll records nothing.
			Bitmap b = FloatAd.floatView.floatIcon.getDrawable() == null ? null : shown();
			// Bitmaps are compared by reference, so one image seen over many polls is recorded
			// once: polls that see A, A, B, B, C give [A, B, C]. A frame repeated back to back
			// would also collapse into one entry.
			if (b != null && (played.isEmpty() || played.get(played.size() - 1) != b)) {
				played.add(b);
			}
			return alarm("sparkle") != null;
		});
		return played;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Dispatches straight to the view, with down time equal to event time and no meta state;
		// idling then runs anything the handler posts.
		FloatAd.floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PandaService startService() throws InterruptedException {
		host.startService(new Intent(host, PandaService.class));
		// Builds the service from the same intent that startService recorded, then runs onCreate
		// and onStartCommand with flags 0 and start id 1.
		PandaService service = Robolectric.buildService(PandaService.class,
				shadowOf(host.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
		// Both alarms may be set only after startCommand returns, so wait for them before any test
		// fires them.
		Wait.until(() -> alarm("Keep") != null && alarm("flash_timer") != null);
		return service;
	}

	@Test
	public void showPutsTheBallAtItsCornerPlaysTheIntroThenSparkles() throws Exception {
		List<Bitmap> played = show("RIGHT_UP");

		assertEquals(width, FloatAd.layoutParams.x);
		assertEquals(0, FloatAd.layoutParams.y);
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(FloatAd.windowManager)).getViews().contains(FloatAd.floatView));
		// Equality with the whole frame array means every intro frame was shown once, in order,
		// and nothing else was shown before the sparkle alarm.
		assertEquals(Arrays.asList(ball.frames), played);
		// Frame files are numbered from 1, so frames[0] is 1.png from the folder named after the
		// corner.
		assertTrue(ball.frames[0].sameAs(FloatAd.loadBitmap("pandaad/ShowImage_RIGHT_UP/1.png", host)));
		assertEquals(1000, alarm("sparkle").getIntervalMs());
	}

	@Test
	public void sparkleAlarmShowsS1AndS2ByTurns() throws Exception {
		show("LEFT_UP");
		fire("sparkle");
		int first = shownColor();
		fire("sparkle");
		int second = shownColor();
		fire("sparkle");

		// Either image may come first, but a third firing must bring back the first one, so the
		// two images strictly alternate.
		assertTrue(first == S1 && second == S2 || first == S2 && second == S1);
		assertEquals(first, shownColor());
	}

	@Test
	public void dragMovesTheBallWithMoveImagesThenSettlesInTheNearestCorner() throws Exception {
		show("RIGHT_UP");
		touch(MotionEvent.ACTION_DOWN, width - 10, 10);
		touch(MotionEvent.ACTION_MOVE, width - 210, 300);

		// The ball moves by the finger's offset. The move is 200 left and 290 down from the press,
		// and the ball started at (width, 0), which gives (width - 200, 290).
		assertEquals(width - 200, FloatAd.layoutParams.x);
		assertEquals(290, FloatAd.layoutParams.y);
		fire("sparkle");
		// While the ball is being dragged, a sparkle tick shows a move image instead of S1 or S2.
		assertTrue(shownColor() == MOVE1 || shownColor() == MOVE2);

		touch(MotionEvent.ACTION_UP, width - 210, 300);
		// Release snaps the ball to (0, height); stateImages[0] then matching LEFT_DOWN's S1 shows
		// that the state images follow the new corner.
		assertEquals(0, FloatAd.layoutParams.x);
		assertEquals(height, FloatAd.layoutParams.y);
		fire("sparkle");
		assertTrue(shownColor() == S1 || shownColor() == S2);
		assertTrue(ball.stateImages[0].sameAs(FloatAd.loadBitmap("pandaad/ShowImage_LEFT_DOWN/S1.png", host)));
	}

	@Test
	public void tapOpensAndClosesTheListOnlyWithANetwork() throws Exception {
		show("LEFT_UP");
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		// The press and the release differ by one pixel, and this still counts as a tap.
		touch(MotionEvent.ACTION_UP, 21, 21);
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(PandaActivity.class.getName(), opened.getComponent().getClassName());

		// Starting the list activity from the recorded intent makes it live, so the next tap finds
		// it open.
		ActivityController<PandaActivity> list = Robolectric.buildActivity(PandaActivity.class, opened).setup();
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		touch(MotionEvent.ACTION_UP, 20, 20);
		// A tap while the list is open finishes it and starts nothing new.
		assertTrue(list.get().isFinishing());
		assertNull(shadowOf(host).getNextStartedActivity());
		list.destroy();

		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a tap only shows this toast and opens nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		touch(MotionEvent.ACTION_UP, 20, 20);
		assertEquals("您没有正确连接网络！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void onlyAConnectedNetworkIsUsable() {
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		// CONNECTING with the available flag set is still unusable; only the CONNECTED state
		// passes.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTING,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
		assertFalse(PandaUtil.isOnUsableNetwork(host));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(PandaUtil.isOnUsableNetwork(host));
	}

	@Test
	public void flashTimerReplaysTheCornersFramesWithTheSparklePaused() throws Exception {
		show("LEFT_DOWN");
		startService();
		assertEquals(1000, alarm("Keep").getIntervalMs());
		assertEquals(20000, alarm("flash_timer").getIntervalMs());

		fire("flash_timer");
		// The flash timer cancels the sparkle alarm while the frames replay; waiting for the alarm
		// to go first keeps playedUntilSparkle from returning at once on the old alarm.
		Wait.until(() -> alarm("sparkle") == null);
		List<Bitmap> played = playedUntilSparkle();

		// Only the last 23 recorded bitmaps are compared, because any image still showing from
		// before the replay is recorded first.
		assertEquals(Arrays.asList(ball.frames), played.subList(played.size() - 23, played.size()));
		// The replay uses LEFT_DOWN's own frames, not another corner's.
		assertTrue(ball.frames[22].sameAs(FloatAd.loadBitmap("pandaad/ShowImage_LEFT_DOWN/23.png", host)));
		assertFalse(ball.frames[22].sameAs(FloatAd.loadBitmap("pandaad/ShowImage_RIGHT_DOWN/23.png", host)));
	}

	private static RunningTaskInfo task(String packageName) {
		RunningTaskInfo task = new RunningTaskInfo();
		// Only topActivity is filled in, with a component in the given package.
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		return task;
	}

	@Test
	public void keepAlarmShowsTheBallOnlyWhileThisAppIsInFront() throws Exception {
		show("LEFT_UP");
		startService();
		ActivityManager am = (ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE);

		shadowOf(am).setTasks(Arrays.asList(task("com.other")));
		fire("Keep");
		// With another app's task in front, the Keep alarm hides the ball; once this app's task is
		// in front, the next firing shows it again.
		assertEquals(View.GONE, FloatAd.floatView.getVisibility());

		shadowOf(am).setTasks(Arrays.asList(task(host.getPackageName())));
		fire("Keep");
		assertEquals(View.VISIBLE, FloatAd.floatView.getVisibility());
	}

	@Test
	public void foregroundStateTellsFrontInstallerBackgroundAndOther() {
		ActivityManager am = (ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE);
		String self = host.getPackageName();
		// Traced outcomes: installer then self gives 1, another app then self gives 1, self absent
		// gives 2, and an empty task list also gives 2.
		shadowOf(am).setTasks(Arrays.asList(task("com.android.packageinstaller"), task(self)));
		assertEquals(1, com.elvara.ListItemHolder.getForegroundState(host));
		shadowOf(am).setTasks(Arrays.asList(task("com.other"), task(self)));
		assertEquals(1, com.elvara.ListItemHolder.getForegroundState(host));
		shadowOf(am).setTasks(Arrays.asList(task("com.other")));
		assertEquals(2, com.elvara.ListItemHolder.getForegroundState(host));
		shadowOf(am).setTasks(new ArrayList<RunningTaskInfo>());
		assertEquals(2, com.elvara.ListItemHolder.getForegroundState(host));
	}
}
