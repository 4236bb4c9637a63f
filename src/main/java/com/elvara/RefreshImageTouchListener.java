/*
 * Shows the pressed image from "pandaad/refresh_down.png" on touch down, and the released image
 * from "pandaad/refresh_up.png" on up or cancel. FloatAd.loadBitmap is called again on every such
 * event. Returning false leaves the event to the view's own click handling.
 */
package com.elvara;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.elvara.util.FloatAd;

final class RefreshImageTouchListener implements OnTouchListener {

	private PandaActivity activity;

	RefreshImageTouchListener(PandaActivity pandaActivity) {
		this.activity = pandaActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.refreshImage.setImageBitmap(FloatAd.loadBitmap(
					"pandaad/refresh_down.png", activity));
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			activity.refreshImage.setImageBitmap(FloatAd.loadBitmap(
					"pandaad/refresh_up.png", activity));
		}
		return false;
	}

}
