/*
 * Starts a download of the app shown in ShowActivity. With no usable network it only shows a
 * toast. Otherwise it sends PandaService a "down" intent with the package name, download URL and
 * title, reports operate=2 for that package on a PandaUtil thread, and finishes the activity.
 * WebDownloadListener calls onClick with a null view, and the view is never read.
 */
package com.elvara;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.elvara.util.PandaConfig;
import com.elvara.util.PandaUtil;

import org.json.JSONObject;

final class DownloadClickListener implements OnClickListener {

	private ShowActivity activity;

	DownloadClickListener(ShowActivity showActivity) {
		this.activity = showActivity;

	}

	@Override
	public void onClick(View v) {
		if (!PandaUtil.isOnUsableNetwork(activity)) {
			Toast.makeText(activity, "网络不给力哦……请您连接网络", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(activity, PandaService.class);
		intent.putExtra("service_mark", "down");
		intent.putExtra("packagename", activity.packageName);
		intent.putExtra("Duil", activity.downloadUrl);
		intent.putExtra("Title", activity.title);
		activity.startService(intent);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("para", PandaConfig.stateTwo);
			jsonObject.put("url", "warepck=" + activity.packageName + "&operate=2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		PandaUtil reportThread = new PandaUtil(activity, jsonObject.toString());
		reportThread.start();
		activity.finish();
	}

}
