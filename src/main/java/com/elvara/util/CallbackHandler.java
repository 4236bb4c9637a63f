/*
 * Hands a finished PandaUtil request to its Callback when a message whose what is 0 arrives. The
 * call runs on the thread that built the PandaUtil and passes that request's context, code and
 * reply text.
 */
package com.elvara.util;

import android.os.Handler;
import android.os.Message;

/**
 * 在主线程回调请求结果
 */
final class CallbackHandler extends Handler {
	private PandaUtil owner;

	CallbackHandler(PandaUtil pandaUtil) {
		super();
		this.owner = pandaUtil;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if (Thread.currentThread().isInterrupted()) {
			return;
		}

		switch (message.what) {
		case 0:

			owner.callback.onResult(owner.context, owner.code, owner.text);

			break;
		default:
			break;

		}
	}
}
