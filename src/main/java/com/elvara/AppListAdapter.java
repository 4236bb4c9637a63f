/*
 * Binds each list row to an AddlistView, setting its icon from activity.icons and its label from
 * PandaConfig.titles, or "title" when that entry is null. The icon is tagged with its position so
 * that ListImageLoadThread can find the row later. Every bind of a row with a logo URL starts a
 * new ListImageLoadThread. The row count follows activity.icons, so PandaConfig.titles and logos
 * must be at least as long.
 */
package com.elvara;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvara.util.AddlistView;
import com.elvara.util.PandaConfig;

final class AppListAdapter extends BaseAdapter {

	PandaActivity activity;
	Context context;

	public AppListAdapter(PandaActivity pandaActivity, Context context) {
		this.activity = pandaActivity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.icons.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		if (convertView == null) {
			holder = new ListItemHolder(activity);
			AddlistView addlistView = new AddlistView(context);
			holder.icon = addlistView.icon;
			holder.title = addlistView.label;
			convertView = addlistView;
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}

		// Once row 0 is marked loaded in loadedFlags, the view is returned without a rebind and no
		// further image thread starts for it.
		if (position == 0 && activity.loadedFlags[0] == 1) {
			return convertView;
		}

		holder.icon.setImageDrawable(activity.icons[position]);
		if (PandaConfig.titles[position] != null) {
			holder.title.setText(PandaConfig.titles[position]);
		} else {
			holder.title.setText("title");
		}
		holder.icon.setTag(position);

		if (PandaConfig.logos[position] == null) {
			return convertView;
		}

		final String imageUrl = PandaConfig.logos[position];

		new ListImageLoadThread(this, position, imageUrl)
				.start();

		return convertView;
	}

}
