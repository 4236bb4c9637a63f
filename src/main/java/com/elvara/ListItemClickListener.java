/*
 * Opens the entry behind a tapped row. Row n reads the JSON stored under "json" + (n + 1) in the
 * "data" preferences, so row 0 reads "json1", and "json0" belongs to OpenShowClickListener. The
 * title, html, apk and packagename fields are copied onto the activity. When isAppInstalled
 * returns false, the package goes to launchPackage and the method returns; otherwise ShowActivity
 * opens in "Show" mode. A missing entry or field throws JSONException, which is printed, and
 * nothing opens.
 */
package com.elvara;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.elvara.util.PandaUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class ListItemClickListener implements OnItemClickListener {

	private PandaActivity activity;

	ListItemClickListener(PandaActivity pandaActivity) {
		this.activity = pandaActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SharedPreferences sp = activity
				.getSharedPreferences("data", Context.MODE_PRIVATE);
		String json = sp.getString("json" + (position + 1), "");
		try {
			JSONObject jsonObject = new JSONObject(json);
			activity.title = jsonObject.getString("title");
			activity.html = jsonObject.getString("html");
			activity.apk = jsonObject.getString("apk");
			activity.packageName = jsonObject.getString("packagename");
			if (!PandaUtil.isAppInstalled(activity, activity.packageName)) {
				PandaUtil.launchPackage(activity, activity.packageName);
				return;
			}
			Intent intent = new Intent(activity, ShowActivity.class);
			intent.putExtra("activity_mark", "Show");
			intent.putExtra("title", activity.title);
			intent.putExtra("uil", activity.html);
			intent.putExtra("http", activity.apk);
			intent.putExtra("packagename", activity.packageName);
			activity.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
