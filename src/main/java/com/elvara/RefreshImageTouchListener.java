package com.elvara;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import java.io.IOException;
import java.io.InputStream;

final class RefreshImageTouchListener implements OnTouchListener {

	private PandaActivity activity;

	RefreshImageTouchListener(PandaActivity pandaActivity) {
		this.activity = pandaActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				InputStream in = activity.getAssets().open("pandaad/refresh_down.png");
				activity.refreshImage.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			try {
				InputStream in = activity.getAssets().open("pandaad/refresh_up.png");
				activity.refreshImage.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
