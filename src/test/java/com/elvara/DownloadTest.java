/*
 * Robolectric tests for ShowActivity, PandaService's download mode and DownloadNotifier, with APPS
 * entry 3 as the app. RecommendServer records the reports it receives in reports. The tests wait
 * for "warepck=<package>&operate=N", with N = 1 after the page loads, 2 when a download starts and
 * 3 when it completes. Download tests start the service directly, then check the notice stored
 * under PACKAGE.hashCode(), its texts and its content intent.
 */
package com.elvara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.elvara.util.PandaConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubs.RecommendServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final String PACKAGE = RecommendServer.APPS[3][1];
	private Application app;
	private RecommendServer server;
	private String base;
	private String apkUrl;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		base = PandaConfig.getMetaData(app, "PANDA_SERVER");
		server = new RecommendServer(base);
		apkUrl = base + "apk/" + PACKAGE + ".apk";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Uses the same extra keys and values that AppListTest expects the list to send.
	 */
	private ShowActivity openShow() {
		Intent intent = new Intent(app, ShowActivity.class);
		intent.putExtra("activity_mark", "Show");
		intent.putExtra("title", RecommendServer.APPS[3][0]);
		intent.putExtra("uil", base + "html/3.html");
		intent.putExtra("http", apkUrl);
		intent.putExtra("packagename", PACKAGE);
		return Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
	}

	private static ViewGroup content(ShowActivity show) {
		// Child 0 of the content frame is the layout built in onCreate. Its child 0 is the WebView
		// and child 1 is the button.
		return (ViewGroup) ((ViewGroup) show.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void waitForReport(String report) throws InterruptedException {
		Wait.until(() -> server.reports.contains(report));
	}

	/**
	 * The started service must carry the same extras that DownloadNotifier sends again for a
	 * retry. The activity must then finish.
	 */
	private void assertDownloadStarted(ShowActivity show, String url) throws InterruptedException {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PandaService.class.getName(), started.getComponent().getClassName());
		assertEquals("down", started.getStringExtra("service_mark"));
		assertEquals(url, started.getStringExtra("Duil"));
		assertEquals(RecommendServer.APPS[3][0], started.getStringExtra("Title"));
		assertEquals(PACKAGE, started.getStringExtra("packagename"));
		waitForReport("warepck=" + PACKAGE + "&operate=2");
		assertTrue(show.isFinishing());
	}

	@Test
	public void detailPageLoadsThenRetitlesAndReports() throws Exception {
		ShowActivity show = openShow();
		WebView web = (WebView) content(show).getChildAt(0);
		assertEquals(base + "html/3.html", shadowOf(web).getLastLoadedUrl());

		// the page has loaded
		shadowOf(web).getWebViewClient().onPageFinished(web, base + "html/3.html");
		Wait.until(() -> "免费经典应用推荐".equals(show.getTitle().toString()));
		waitForReport("warepck=" + PACKAGE + "&operate=1");
	}

	@Test
	public void downloadButtonStartsTheServiceOnlyWithANetwork() throws Exception {
		ShowActivity show = openShow();
		Button button = (Button) content(show).getChildAt(1);
		assertEquals("下载", button.getText().toString());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network is kept here so it can be restored below.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		button.performClick();
		assertEquals("网络不给力哦……请您连接网络", ShadowToast.getTextOfLatestToast());
		// While offline, no service starts and the activity stays open.
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(show.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(network);
		button.performClick();
		assertDownloadStarted(show, apkUrl);
	}

	@Test
	public void downloadLinkInThePageDoesWhatTheButtonDoes() throws Exception {
		ShowActivity show = openShow();
		WebView web = (WebView) content(show).getChildAt(0);
		// This link differs from the http extra, so the test proves the listener downloads the URL
		// it was given.
		String link = base + "apk/" + PACKAGE + "-2.apk";
		shadowOf(web).getDownloadListener().onDownloadStart(link, "", "", "application/vnd.android.package-archive", 0);
		assertDownloadStarted(show, link);
	}

	private ServiceController<PandaService> download(String url) {
		Intent intent = new Intent(app, PandaService.class);
		intent.putExtra("service_mark", "down");
		intent.putExtra("packagename", PACKAGE);
		intent.putExtra("Duil", url);
		intent.putExtra("Title", RecommendServer.APPS[3][0]);
		// create() runs onCreate, then startCommand(0, 1) runs onStartCommand with the "down"
		// intent.
		return Robolectric.buildService(PandaService.class, intent).create().startCommand(0, 1);
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(PACKAGE.hashCode());
	}

	@Test
	public void downloadSavesTheFileShowsProgressThenOffersTheInstaller() throws Exception {
		PandaService service = download(apkUrl).get();
		File file = new File(service.downloadDir + PACKAGE + ".apk");
		byte[] served = RecommendServer.apk("/apk/" + PACKAGE + ".apk");
		// the progress messages wait on the main looper until the file is written
		for (int i = 0; i < 500 && file.length() < served.length; i++) {
			Thread.sleep(20);
		}
		// Runs one task at a time, so the first notice seen comes from the first progress message.
		// This loops forever if no notice is ever posted.
		while (notification() == null) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// After the first 8192-byte block the percentage is 8192 * 100 / length. For example, a
		// 20000-byte APK shows "下载进度40%".
		assertEquals("下载进度" + 8192 * 100 / served.length + "%",
				notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		Wait.until(() -> shadowOf(service).isStoppedBySelf());
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
		Notification done = notification();
		assertEquals("下载成功  点击安装", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(ShowActivity.class.getName(), install.getComponent().getClassName());
		assertEquals("install", install.getStringExtra("activity_mark"));
		assertEquals(file.getPath(), install.getStringExtra("Pash"));
		waitForReport("warepck=" + PACKAGE + "&operate=3");
		// A successful download stores "1" under the package name in the "data" preferences.
		assertEquals("1", app.getSharedPreferences("data", Context.MODE_PRIVATE).getString(PACKAGE, null));
	}

	@Test
	public void failedDownloadNotifiesAndItsTapDownloadsAgain() throws Exception {
		// The server has no file at this path, so the download is expected to fail.
		String missing = base + "nothing/" + PACKAGE + ".apk";
		PandaService service = download(missing).get();
		Wait.until(() -> shadowOf(service).isStoppedBySelf());
		Notification failed = notification();
		assertEquals("下载失败  点击重新下载", failed.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// Sending the PendingIntent records a service start that reuses the failed URL.
		failed.contentIntent.send();
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals(PandaService.class.getName(), again.getComponent().getClassName());
		assertEquals("down", again.getStringExtra("service_mark"));
		assertEquals(missing, again.getStringExtra("Duil"));
		assertEquals(PACKAGE, again.getStringExtra("packagename"));
	}

	@Test
	public void installModeOpensTheInstallerForTheFile() {
		Intent intent = new Intent(app, ShowActivity.class);
		intent.putExtra("activity_mark", "install");
		// No file needs to exist at this path. Only the installer intent is checked.
		intent.putExtra("Pash", "/sdcard/pandaad/" + PACKAGE + ".apk");
		ShowActivity show = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();

		Intent installer = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/pandaad/" + PACKAGE + ".apk")), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(show.isFinishing());
	}
}
