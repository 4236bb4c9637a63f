/*
 * Handles message 1, which ShowWebViewClient sends after each finished page. It sets the
 * ShowActivity title and reports operate=1 for the shown package on a PandaUtil thread, so every
 * page load sends another report. Messages that arrive while the current thread is interrupted are
 * dropped.
 */
package com.elvara;

import android.os.Handler;
import android.os.Message;

import com.elvara.util.PandaConfig;
import com.elvara.util.PandaUtil;

import org.json.JSONObject;

final class ShowHandler extends Handler {
	private ShowActivity activity;

	ShowHandler(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.setTitle("免费经典应用推荐");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("para", PandaConfig.stateTwo);
				jsonObject.put("url", "warepck=" + activity.packageName + "&operate=1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			PandaUtil reportThread = new PandaUtil(activity, jsonObject.toString());
			reportThread.start();
			break;

		default:
			break;
		}
	}

}
