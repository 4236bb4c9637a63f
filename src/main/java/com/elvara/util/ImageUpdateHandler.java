/*
 * Shows one of FloatAd's two state images on the floating icon: what 1 shows the first, what 2 the
 * second, and other values change nothing. FloatAd.show registers it as PandaBroadReceiver's
 * sparkle handler.
 */
package com.elvara.util;

import android.os.Handler;
import android.os.Message;

/**
 * 切换ui线程所用，主要更换图片
 */
final class ImageUpdateHandler extends Handler {
	private FloatAd owner;

	ImageUpdateHandler(final FloatAd owner) {
		super();
		this.owner = owner;

	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (FloatAd.floatView != null && FloatAd.floatView.floatIcon != null) {
				// 显示第一张状态图
				FloatAd.floatView.floatIcon
						.setImageBitmap(owner.stateImages[0]);
			}

			break;
		case 2:
			if (FloatAd.floatView != null && FloatAd.floatView.floatIcon != null) {
				// 显示第二张状态图
				FloatAd.floatView.floatIcon
						.setImageBitmap(owner.stateImages[1]);
			}

			break;
		default:
			break;

		}
		super.handleMessage(message);
	}

}
