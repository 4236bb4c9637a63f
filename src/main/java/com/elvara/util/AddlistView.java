/*
 * One list row laid out horizontally: a 48×48 pixel icon followed by a label. Both are public, so
 * the code that binds rows, and the tests, can reach them.
 */
package com.elvara.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 应用列表的一行：图标和名称
 */
public final class AddlistView extends LinearLayout {
	public ImageView icon;
	public TextView label;

	public AddlistView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		icon = new ImageView(context);
		addView(icon, new LayoutParams(48, 48));
		label = new TextView(context);
		addView(label);
	}
}
