/*
 * Holds the icon and title views of one list row. AppListAdapter creates one per AddlistView and
 * keeps it in the view's tag, and the constructor ignores its activity argument.
 * getForegroundState reads ActivityManager.getRunningTasks, most recent first, and judges each
 * task only by the package of its top activity.
 */
package com.elvara;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ListItemHolder {
	public ImageView icon;
	public TextView title;

	public ListItemHolder(PandaActivity activity) {
	}

	/**
	 * Returns 0 if this app is in the foreground, 1 if the package installer
	 * is on top or this app is in a background task, 2 otherwise.
	 */
	public static int getForegroundState(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskList = am
				.getRunningTasks(Integer.MAX_VALUE);
		if (!taskList.isEmpty()) {
			ComponentName cn = taskList.get(0).topActivity;
			String pName = context.getPackageName();
			if (pName.equals(cn.getPackageName())) {
				return 0;
			} else if ("com.android.packageinstaller".equals(cn
					.getPackageName())) {
				return 1;
			} else {
				boolean inBackgroundTask = false;
				// Starts at 1 because task 0 was checked above. For example, if this app tops the
				// third task, the result is 1.
				for (int i = 1; i < taskList.size(); i++) {
					if (pName.equals(taskList.get(i).topActivity
							.getPackageName())) {
						inBackgroundTask = true;
						break;
					}
				}
				return inBackgroundTask ? 1 : 2;
			}
		} else {
			return 2;
		}
	}

}
