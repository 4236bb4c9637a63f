/*
 * Sets highlightView to a highlight colour on press and back to a dark colour on release or
 * cancel. Returning false leaves the event unconsumed, so the touched view's own click handling
 * still runs.
 */
package com.elvara;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class ButtonColorTouchListener implements OnTouchListener {

	private PandaActivity activity;

	ButtonColorTouchListener(PandaActivity pandaActivity) {
		this.activity = pandaActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.highlightView.setBackgroundColor(Color.argb(0xff, 0xfe, 0xbc, 0x24));
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			activity.highlightView.setBackgroundColor(Color.argb(0xff, 0x21, 0x32, 0x36));
		}
		return false;
	}

}
