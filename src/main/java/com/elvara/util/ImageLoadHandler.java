/*
 * Swaps the two state images that the sparkle shows, loading them from assets on the handler's
 * thread. what values 0 to 3 pick the S1 and S2 images of the LEFT_UP, RIGHT_UP, LEFT_DOWN and
 * RIGHT_DOWN folders, and 4 picks Move1 and Move2. FloatAd.show installs it as the view's
 * moveHandler.
 */
package com.elvara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 按位置更换状态图
 */
final class ImageLoadHandler extends Handler {
	private FloatAd owner;
	private final Context context;

	ImageLoadHandler(final FloatAd owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			Bitmap s1 = FloatAd.loadBitmap("pandaad/ShowImage_LEFT_UP/S1.png",
					context);
			Bitmap s2 = FloatAd.loadBitmap("pandaad/ShowImage_LEFT_UP/S2.png",
					context);

			// A new array replaces the old one, so the next sparkle message shows the new pair;
			// any other what value leaves the current images in place.
			owner.stateImages = new Bitmap[] { s1, s2 };
			break;
		case 1:
			Bitmap s3 = FloatAd.loadBitmap("pandaad/ShowImage_RIGHT_UP/S1.png",
					context);
			Bitmap s4 = FloatAd.loadBitmap("pandaad/ShowImage_RIGHT_UP/S2.png",
					context);
			owner.stateImages = new Bitmap[] { s3, s4 };
			break;
		case 2:
			Bitmap s5 = FloatAd.loadBitmap("pandaad/ShowImage_LEFT_DOWN/S1.png",
					context);
			Bitmap s6 = FloatAd.loadBitmap("pandaad/ShowImage_LEFT_DOWN/S2.png",
					context);
			owner.stateImages = new Bitmap[] { s5, s6 };
			break;
		case 3:
			Bitmap s7 = FloatAd.loadBitmap(
					"pandaad/ShowImage_RIGHT_DOWN/S1.png", context);
			Bitmap s8 = FloatAd.loadBitmap(
					"pandaad/ShowImage_RIGHT_DOWN/S2.png", context);
			owner.stateImages = new Bitmap[] { s7, s8 };
			break;
		case 4:
			Bitmap sb1 = FloatAd.loadBitmap("pandaad/Move1.png", context);
			Bitmap sb2 = FloatAd.loadBitmap("pandaad/Move2.png", context);

			owner.stateImages = new Bitmap[] { sb1, sb2 };
			break;
		default:
			break;

		}
	}

}
