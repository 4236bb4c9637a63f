/*
 * Turns a message whose what is 1 into a new AlarmThread, which schedules the repeating sparkle
 * broadcast; ImageAnimTask sends that message once its frame sequence ends.
 */
package com.elvara.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 消息处理器：启动定时闪烁
 * 
 * @see AlarmThread
 */
final class AlarmStartHandler extends Handler {
	private FloatAd owner;
	private final Context context;

	AlarmStartHandler(final FloatAd owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// 启动闪烁线程
		case 1:
			AlarmThread alarmThread = new AlarmThread(this.owner, context);
			alarmThread.start();
			break;
		default:
			break;

		}
	}
}
