/*
 * Downloads the top image from activity.topImageUrl off the main thread. It caches the result in
 * PandaConfig.topBitmap and posts it, possibly null, as message.obj to
 * PandaActivity.topImageHandler.
 */
package com.elvara;

import android.graphics.Bitmap;
import android.os.Message;

import com.elvara.util.PandaConfig;
import com.elvara.util.ServerApi;

final class IconLoadThread extends Thread {

	private PandaActivity activity;

	IconLoadThread(PandaActivity pandaActivity) {
		this.activity = pandaActivity;
	}

	@Override
	public void run() {
		Bitmap bitmap = ServerApi.loadBitmap(activity.topImageUrl);
		PandaConfig.topBitmap = bitmap;
		Message message = new Message();
		message.obj = bitmap;
		PandaActivity.topImageHandler.sendMessage(message);
	}

}
