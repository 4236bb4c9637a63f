/*
 * Robolectric tests of PandaActivity against RecommendServer. The server is started for each test
 * at the PANDA_SERVER meta-data address and stopped with the activity afterwards. Refresh n is
 * expected to show APPS entry (n*7)%14 in the banner and the next six entries in the rows, each
 * told apart by the colour of its logo. Replies and images arrive on background threads, so the
 * tests poll with Wait.until instead of asserting at once.
 */
package com.elvara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvara.util.AddlistView;
import com.elvara.util.PandaConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.RecommendServer;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
	private RecommendServer server;
	private ActivityController<PandaActivity> controller;
	private PandaActivity list;

	@Before
	public void setUp() throws Exception {
		server = new RecommendServer(PandaConfig.getMetaData(RuntimeEnvironment.getApplication(), "PANDA_SERVER"));
	}

	@After
	public void tearDown() {
		// Every test must set controller, or this line throws.
		controller.destroy();
		server.stop();
	}

	/** The colour of app k's logo, as the stand-in draws it. */
	private static int logoColour(int k) {
		// The hue steps by k / APPS.length, so each entry gets its own colour. The alpha is forced
		// opaque to match what getPixel returns.
		return 0xff000000 | java.awt.Color.HSBtoRGB(k / (float) RecommendServer.APPS.length, 0.7f, 0.9f);
	}

	private static int colourOf(Object drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Only the centre pixel is compared.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private AddlistView row(int position) {
		return (AddlistView) PandaActivity.listView.getChildAt(position);
	}

	/** Waits until the rows show refresh n's six apps (entries 1 to 6) with their own icons. */
	private void waitForRows(int n) throws InterruptedException {
		Wait.until(() -> {
			if (PandaActivity.listView.getChildCount() != 6) {
				return false;
			}
			for (int i = 0; i < 6; i++) {
				int k = (n * 7 + i + 1) % 14;
				if (!RecommendServer.APPS[k][0].equals(row(i).label.getText().toString())
						|| row(i).icon.getDrawable() == null || colourOf(row(i).icon.getDrawable()) != logoColour(k)) {
					return false;
				}
			}
			return true;
		});
	}

	/** Opens the list and waits until it shows the first refresh's apps. */
	private void open() throws InterruptedException {
		// setup() runs onCreate, which starts the first refresh by itself.
		controller = Robolectric.buildActivity(PandaActivity.class).setup();
		list = controller.get();
		waitForRows(1);
	}

	private void assertShowOpenedFor(int k) {
		Intent intent = shadowOf(list).getNextStartedActivity();
		String base = PandaConfig.getMetaData(list, "PANDA_SERVER");
		assertEquals(ShowActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Show", intent.getStringExtra("activity_mark"));
		assertEquals(RecommendServer.APPS[k][0], intent.getStringExtra("title"));
		assertEquals(base + "html/" + k + ".html", intent.getStringExtra("uil"));
		assertEquals(base + "apk/" + RecommendServer.APPS[k][1] + ".apk", intent.getStringExtra("http"));
		assertEquals(RecommendServer.APPS[k][1], intent.getStringExtra("packagename"));
	}

	@Test
	public void listOpensWithSixAppsTheirIconsAndTheBanner() throws Exception {
		open();
		ImageView banner = (ImageView) ((LinearLayout) list.highlightView).getChildAt(0);
		Wait.until(() -> banner.getDrawable() != null);
		// Refresh 1's banner is entry (1*7)%14 = 7.
		assertEquals(logoColour(7), colourOf(banner.getDrawable()));
	}

	@Test
	public void refreshStepsTheCounterAndListsOtherApps() throws Exception {
		open();
		list.refreshImage.performClick();
		waitForRows(2);
		// The open counts as refresh 1, and this click makes it 2.
		assertEquals(2, list.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("Refreshsign", 0));

		// With the counter set to 50, the next refresh is expected to store 1 and show refresh 1's
		// apps again.
		list.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("Refreshsign", 50).commit();
		list.refreshImage.performClick();
		waitForRows(1);
		assertEquals(1, list.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("Refreshsign", 0));
	}

	@Test
	public void refreshWithoutNetworkToastsAndAsksNothing() throws Exception {
		open();
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		list.refreshImage.performClick();
		assertEquals("请检查你的网络！", ShadowToast.getTextOfLatestToast());
		// The counter still steps to 2 even though the toast reports no network.
		assertEquals(2, list.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("Refreshsign", 0));
		// a request for flush=2 would list other apps
		Thread.sleep(500);
		waitForRows(1);
	}

	@Test
	public void aFailedRefreshKeepsTheStoredList() throws Exception {
		open();
		// With the server gone, the refresh gets no usable reply.
		server.stop();
		Object before = row(0).icon.getDrawable();
		list.refreshImage.performClick();
		// the empty reply has been handled when the rows are bound again
		Wait.until(() -> row(0).icon.getDrawable() != before);
		for (int i = 0; i < 6; i++) {
			assertEquals(RecommendServer.APPS[(7 + i + 1) % 14][0], row(i).label.getText().toString());
		}
	}

	@Test
	@Config(qualifiers = "h240dp")
	public void anIconLoaderWhoseRowIsNeverShownEnds() throws Exception {
		controller = Robolectric.buildActivity(PandaActivity.class).setup();
		list = controller.get();
		Wait.until(() -> row(0).icon.getDrawable() != null);
		assertTrue(PandaActivity.listView.getLastVisiblePosition() < 5);
		// as in a fling: row 5 is bound, and the list has moved on before laying it out
		PandaActivity.listView.getAdapter().getView(5, null, PandaActivity.listView);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof ListImageLoadThread) {
				thread.join(10000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void bannerTapOpensEntryZerosPage() throws Exception {
		open();
		list.highlightView.performClick();
		// The banner opens entry 7, the same entry whose logo it shows.
		assertShowOpenedFor(7);
	}

	@Test
	public void rowTapLaunchesAnInstalledAppOrOpensItsPage() throws Exception {
		open();
		// Row 2 of refresh 1 is entry (7 + 2 + 1) % 14 = 10, which is not installed, so its page
		// opens.
		PandaActivity.listView.performItemClick(row(2), 2, 2);
		assertShowOpenedFor(10);

		// Row 3's entry, 11, is marked installed and given a launcher activity, so tapping that
		// row must launch the app instead of opening its page.
		String installed = RecommendServer.APPS[11][1];
		PackageInfo info = new PackageInfo();
		info.packageName = installed;
		shadowOf(list.getPackageManager()).installPackage(info);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed);
		ResolveInfo resolved = new ResolveInfo();
		resolved.activityInfo = new ActivityInfo();
		resolved.activityInfo.packageName = installed;
		resolved.activityInfo.name = installed + ".Main";
		shadowOf(list.getPackageManager()).addResolveInfoForIntent(launcher, resolved);

		PandaActivity.listView.performItemClick(row(3), 3, 3);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(new ComponentName(installed, installed + ".Main"), started.getComponent());
	}
}
