/*
 * Counts refresh taps under "Refreshsign" in the "data" preferences. When a network is usable, it
 * sends the count as "flush=<n>" on a PandaUtil thread that is given the activity twice and mode
 * 1. Offline it only shows a toast.
 */
package com.elvara;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.elvara.util.PandaConfig;
import com.elvara.util.PandaUtil;

import org.json.JSONObject;

final class RefreshClickListener implements OnClickListener {

	private PandaActivity activity;

	RefreshClickListener(PandaActivity pandaActivity) {
		this.activity = pandaActivity;
	}

	@Override
	public void onClick(View v) {
		int refreshCount = 1;
		SharedPreferences sp = activity.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		int storedCount = sp.getInt("Refreshsign", 50);
		// the refresh counter wraps back to 1 after reaching 50
		if (storedCount == 50) {
			Editor editor = activity.getSharedPreferences("data",
					Context.MODE_PRIVATE).edit();
			refreshCount = 1;
			editor.putInt("Refreshsign", 1);
			editor.commit();
		} else {
			refreshCount = storedCount + 1;
			Editor editor = activity.getSharedPreferences("data",
					Context.MODE_PRIVATE).edit();
			editor.putInt("Refreshsign", refreshCount);
			editor.commit();
		}
		if (PandaUtil.isOnUsableNetwork(activity)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("para", PandaConfig.stateOne);
				jsonObject.put("url", "flush=" + refreshCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
			PandaUtil reportThread = new PandaUtil(activity, activity, jsonObject
					.toString(), 1);
			reportThread.start();
		} else {
			Toast.makeText(activity, "请检查你的网络！", 2000).show();
		}
	}

}
