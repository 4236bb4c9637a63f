/*
 * The floating ball handles its own touches and moves its window through FloatAd's static
 * windowManager and layoutParams. A gesture that never passes the touch slop is a tap and sends 0
 * to clickHandler. Once past the slop, the window follows the finger and moveHandler gets 4 on
 * each move. On release the ball snaps to the nearest screen corner, and moveHandler gets that
 * corner's number. Both handlers, and FloatAd.layoutParams, must be set before the first touch
 * arrives.
 */
package com.elvara.util;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 悬浮球：轻点打开列表，拖动时窗口跟随手指，松开后停到最近的角
 */
public final class PandaFloatView extends LinearLayout {
	public ImageView floatIcon;
	public FloatAd floatHelper;
	// 轻点
	public Handler clickHandler;
	// 换状态图：0到3为四个角，4为拖动
	public Handler moveHandler;
	private float downX;
	private float downY;
	private int startX;
	private int startY;
	private boolean moved;

	public PandaFloatView(Context context) {
		super(context);
		floatIcon = new ImageView(context);
		addView(floatIcon);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			// The start position is saved so that each move is an offset from where the finger
			// went down, not a sum of steps between events.
			startX = FloatAd.layoutParams.x;
			startY = FloatAd.layoutParams.y;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Once moved is set it stays set, so small motions later in the same drag keep moving
			// the window.
			if (moved || Math.abs(event.getRawX() - downX) > slop
					|| Math.abs(event.getRawY() - downY) > slop) {
				moved = true;
				// For example, a window that started at x=100, with the finger now 30 px right of
				// where it went down, moves to x=130.
				FloatAd.layoutParams.x = startX + (int) (event.getRawX() - downX);
				FloatAd.layoutParams.y = startY + (int) (event.getRawY() - downY);
				FloatAd.windowManager.updateViewLayout(this, FloatAd.layoutParams);
				moveHandler.sendEmptyMessage(4);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				clickHandler.sendEmptyMessage(0);
				break;
			}
			// 停到最近的角，位置与FloatAd.show一致
			@SuppressWarnings("deprecation")
			int width = FloatAd.windowManager.getDefaultDisplay().getWidth();
			@SuppressWarnings("deprecation")
			int height = FloatAd.windowManager.getDefaultDisplay().getHeight();
			boolean right = FloatAd.layoutParams.x > width / 2;
			boolean down = FloatAd.layoutParams.y > height / 2;
			FloatAd.layoutParams.x = right ? width : 0;
			FloatAd.layoutParams.y = down ? height : 0;
			FloatAd.windowManager.updateViewLayout(this, FloatAd.layoutParams);
			moveHandler.sendEmptyMessage((down ? 2 : 0) + (right ? 1 : 0));
			break;
		default:
			break;
		}
		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view.
		return true;
	}
}
