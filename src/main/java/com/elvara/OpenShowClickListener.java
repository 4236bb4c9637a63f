/*
 * Opens ShowActivity in "Show" mode for the entry stored under "json0" in the "data" preferences,
 * first copying its title, html, apk and packagename onto the activity. Unlike
 * ListItemClickListener, it never checks whether the package is installed. A missing or malformed
 * entry prints the JSONException and returns before any intent is built. Any fields parsed before
 * the failure stay set on the activity.
 */
package com.elvara;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

import org.json.JSONException;
import org.json.JSONObject;

final class OpenShowClickListener implements OnClickListener {

	private PandaActivity activity;

	OpenShowClickListener(PandaActivity pandaActivity) {
		this.activity = pandaActivity;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences sp = activity
				.getSharedPreferences("data", Context.MODE_PRIVATE);
		String json = sp.getString("json" + 0, "");
		try {
			JSONObject jsonObject = new JSONObject(json);
			activity.title = jsonObject.getString("title");
			activity.html = jsonObject.getString("html");
			activity.apk = jsonObject.getString("apk");
			activity.packageName = jsonObject.getString("packagename");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		Intent intent = new Intent(activity, ShowActivity.class);
		intent.putExtra("activity_mark", "Show");
		intent.putExtra("title", activity.title);
		intent.putExtra("uil", activity.html);
		intent.putExtra("http", activity.apk);
		intent.putExtra("packagename", activity.packageName);
		activity.startActivity(intent);
	}

}
