/*
 * Handles three alarm broadcasts by their action. "sparkle" sends 1 and 2 to sparkleHandler in
 * turn. The other actions are ignored until FloatAd.floatView exists. "flash_timer" replays the
 * ball's animation for the corner it sits at. "Keep" shows the ball only when getForegroundState
 * returns 0 and otherwise hides it with GONE.
 */
package com.elvara;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.elvara.util.FloatAd;

/**
 * 接收定时广播：闪烁(sparkle)，定时重放动画(flash_timer)，前台时才显示悬浮球(Keep)
 */
public final class PandaBroadReceiver extends BroadcastReceiver {
	// 悬浮球的状态图切换，由FloatAd.show设置
	public static Handler sparkleHandler;
	// 下一次闪烁显示的状态图：1或2
	private static int sparkleState = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A sparkle that arrives with no handler set falls through to the branches below, matches
		// neither action and does nothing.
		if ("sparkle".equals(action) && sparkleHandler != null) {
			sparkleHandler.sendEmptyMessage(sparkleState);
			sparkleState = sparkleState == 1 ? 2 : 1;
		} else if (FloatAd.floatView == null) {
			return;
		} else if ("flash_timer".equals(action)) {
			// 0 LEFT_UP, 1 RIGHT_UP, 2 LEFT_DOWN, 3 RIGHT_DOWN
			int corner = (FloatAd.layoutParams.y > 0 ? 2 : 0)
					+ (FloatAd.layoutParams.x > 0 ? 1 : 0);
			FloatAd.floatView.floatHelper.playAnimation(context, corner);
		} else if ("Keep".equals(action)) {
			FloatAd.floatView.setVisibility(ListItemHolder
					.getForegroundState(context) == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
