/*
 * Handles the floating view's click message, which has what 0. With a usable network it starts
 * PandaActivity when no instance is recorded and finishes the recorded instance otherwise. Without
 * a usable network it shows a toast.
 */
package com.elvara.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elvara.PandaActivity;

/**
 * 只处理网络检测这一件事
 */
final class NetworkCheckHandler extends Handler {
	private final Context context;

	NetworkCheckHandler(FloatAd floatAd, final Context context) {
		this.context = context;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if (PandaUtil.isOnUsableNetwork(context)) {
				if (PandaActivity.instance == null) {
					final Intent launchIntent = new Intent(context,
							PandaActivity.class);
					context.startActivity(launchIntent);
				} else {
					PandaActivity.instance.finish();
				}
			} else {
				Toast toast = Toast.makeText(context, "您没有正确连接网络！", 2000);
				toast.show();
			}
			break;

		default:
			break;

		}
	}
}
