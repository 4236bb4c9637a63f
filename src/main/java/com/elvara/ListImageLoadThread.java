/*
 * Loads one row's logo for AppListAdapter. It waits for the row's tagged icon view, checks that
 * the row still has the same URL, then downloads the bitmap or reuses PandaConfig.bitmaps, and
 * posts it to PandaActivity.iconHandler with what set to the position. A loadedFlags value of 1
 * marks a position as handled, so later binds skip it. Offline, only a cached bitmap is posted.
 * Errors, including an interrupt during the wait, are only printed.
 */
package com.elvara;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.elvara.util.PandaConfig;
import com.elvara.util.PandaUtil;
import com.elvara.util.ServerApi;

final class ListImageLoadThread extends Thread {

	private AppListAdapter adapter;
	private final int position;
	private final String imageUrl;

	ListImageLoadThread(AppListAdapter appListAdapter, int position,
			String imageUrl) {
		this.adapter = appListAdapter;
		this.position = position;
		this.imageUrl = imageUrl;
	}

	@Override
	public void run() {
		try {
			View icon = PandaActivity.listView.findViewWithTag(position);
			// wait until the row for this position has been laid out; a row that is
			// scrolled away or recycled first is given up after five seconds
			for (int i = 0; icon == null && i < 50; i++) {
				Thread.sleep(100);
				icon = PandaActivity.listView.findViewWithTag(position);
			}
			if (icon == null) {
				return;
			}
			// a refresh has given this row another app: its old icon is not wanted
			if (!imageUrl.equals(PandaConfig.logos[position])) {
				return;
			}

			if (PandaUtil.isOnUsableNetwork(adapter.context)) {
				if (adapter.activity.loadedFlags[position] == 0
						&& PandaConfig.bitmaps[position] == null) {
					// The flag is set before the slow download so that binds of the same row in
					// the meantime reach the final else and start no second download.
					adapter.activity.loadedFlags[position] = 1;
					Bitmap bitmap = ServerApi.loadBitmap(imageUrl);
					if (!imageUrl.equals(PandaConfig.logos[position])) {
						return;
					}
					// a failed download is tried again when the row is bound again
					if (bitmap == null) {
						adapter.activity.loadedFlags[position] = 0;
					}
					// A null result is still stored and posted, so iconHandler gets message.obj
					// null for a failed load.
					PandaConfig.bitmaps[position] = bitmap;
					Message message = new Message();
					message.obj = bitmap;
					message.what = position;
					PandaActivity.iconHandler.sendMessage(message);
				} else if (adapter.activity.loadedFlags[position] == 0
						&& PandaConfig.bitmaps[position] != null) {
					Message message = new Message();
					message.obj = PandaConfig.bitmaps[position];
					message.what = position;
					PandaActivity.iconHandler.sendMessage(message);
					adapter.activity.loadedFlags[position] = 1;
				} else {
					return;
				}
			} else {
				if (PandaConfig.bitmaps[position] == null) {
					return;
				} else {
					Message message = new Message();
					message.obj = PandaConfig.bitmaps[position];
					message.what = position;
					PandaActivity.iconHandler.sendMessage(message);
					adapter.activity.loadedFlags[position] = 1;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
