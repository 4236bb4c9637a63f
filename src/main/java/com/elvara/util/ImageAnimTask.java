package com.elvara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * 动画运行器，在后台逐帧切换悬浮球图片
 * 
 */
public final class ImageAnimTask extends AsyncTask {
	private FloatAd owner;
	/**
	 * -1 plays the frames already loaded by show(). 0 to 3 first reload the frames for that
	 * corner.
	 */
	private int corner = -1;
	private Context context;

	public ImageAnimTask(FloatAd floatAd) {
		this.owner = floatAd;
	}

	public ImageAnimTask(FloatAd floatAd, Context context, Integer corner) {
		this.owner = floatAd;
		this.corner = corner;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return animate();

	}

	private Void animate() {
		// Stops the sparkle so the state images do not replace animation frames. It is restarted
		// through FloatAd.handler once the frames finish.
		if (FloatAd.alarmManager != null && FloatAd.alarmIntent != null) {
			FloatAd.alarmManager.cancel(FloatAd.alarmIntent);
		}
		try {
			if (corner == -1) {
				if (owner.frames == null)
					return null;
				// 播放动画的时候，下面施行循环
				for (int i = 0; i < owner.frames.length; i++) {
					// 70 ms per frame, so 23 frames take about 1.6 s.
					Thread.sleep(70);
					publishProgress(i);
				}
			} else if (context != null) {
				String[] locations = new String[] { "LEFT_UP", "RIGHT_UP",
						"LEFT_DOWN", "RIGHT_DOWN" };
				owner.frames = new Bitmap[owner.frameCount];
				for (int j = 1; j <= owner.frames.length; j++) {
					Bitmap bitmap = FloatAd.loadBitmap("pandaad/ShowImage_"
							+ locations[corner] + "/" + j + ".png", context);
					owner.frames[j - 1] = bitmap;
				}
				for (int i = 0; i < owner.frames.length; i++) {
					Thread.sleep(70);
					publishProgress(i);
				}

			}

			// Also reached when corner is set but context is null, so the sparkle restarts without
			// playing. An interrupt skips this restart.
			FloatAd.handler.sendEmptyMessage(1);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		// Runs on the UI thread. The value is the position in owner.frames published by animate().
		Integer index = (Integer) values[0];

		if (FloatAd.floatView != null && FloatAd.floatView.floatIcon != null) {
			FloatAd.floatView.floatIcon.setImageBitmap(owner.frames[index]);
		}

		super.onProgressUpdate(values);
	}

}
