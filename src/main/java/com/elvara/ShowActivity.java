/*
 * The activity has two modes, chosen by activity_mark. "install" gives the file at extra Pash to
 * the system installer, as an ACTION_VIEW with the APK MIME type, and finishes at once. Any other
 * mark shows the page at extra uil in a WebView above a download button. The title, download URL
 * and package name from the intent are kept in fields. The web client, download listener, button
 * listener and ShowHandler each receive this activity.
 */
package com.elvara;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.webkit.WebView;

import java.io.File;

/**
 * 应用详情页("Show")，或打开下载完成的安装包("install")
 */
public final class ShowActivity extends Activity {
	String packageName;
	String downloadUrl;
	String title;
	ShowHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if ("install".equals(intent.getStringExtra("activity_mark"))) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(
					Uri.fromFile(new File(intent.getStringExtra("Pash"))),
					"application/vnd.android.package-archive");
			// Starts the installer in a task of its own.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
			// Finishing and returning here means the detail-page setup below never runs in install
			// mode.
			finish();
			return;
		}
		// The fields are filled before the handler and listeners that take this activity are
		// created.
		title = intent.getStringExtra("title");
		downloadUrl = intent.getStringExtra("http");
		packageName = intent.getStringExtra("packagename");
		handler = new ShowHandler(this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new ShowWebViewClient(this));
		webView.setDownloadListener(new WebDownloadListener(this));
		// A height of 0 with weight 1 lets the page fill all the space above the button.
		layout.addView(webView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button button = new Button(this);
		button.setText("下载");
		button.setOnClickListener(new DownloadClickListener(this));
		layout.addView(button);
		setContentView(layout);
		// The load starts last, after the client and download listener are set, so page-finished
		// and download events reach them.
		webView.loadUrl(intent.getStringExtra("uil"));
	}
}
