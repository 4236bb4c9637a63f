/*
 * Shows an overlay icon in one screen corner and drives its animation. show loads 23 frames and
 * two state images from assets, plays the frames through ImageAnimTask and adds the view through
 * WindowManager. When the frames end, the task messages the AlarmStartHandler kept in the static
 * handler field, and its AlarmThread sets a one-second alarm. show also registers an
 * ImageUpdateHandler as PandaBroadReceiver.sparkleHandler. The static fields share the window,
 * view, handler and alarm among these classes, so show must run before any of them is used.
 */
package com.elvara.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.elvara.PandaBroadReceiver;

import java.io.IOException;
import java.io.InputStream;

/**
 * 悬浮球的显示部分，主要配合
 * 广播接收器(PandaBroadReceiver)和系统的AlarmManager与AlarmThread来完成闪烁任务
 * 
 * @see PandaBroadReceiver
 * @see AlarmThread
 */
public final class FloatAd {
	/**
	 * Static, and replaced on each show call, so only the most recently added view stays
	 * referenced here.
	 */
	public static WindowManager windowManager = null;
	public static WindowManager.LayoutParams layoutParams = null;
	// 动画帧数量
	Integer frameCount = 23;
	// 状态图，共两张
	Bitmap[] stateImages;
	// 动画帧序列，会改变
	Bitmap[] frames;
	// 定时触发
	public static AlarmManager alarmManager;
	/**
	 * AlarmThread sets both alarm fields, and ImageAnimTask cancels through them before each
	 * animation; they stay null until the first alarm is scheduled.
	 */
	public static PendingIntent alarmIntent;
	// 动画结束后启动定时闪烁
	public static Handler handler;
	/**
	 * Replaced on each show; ImageUpdateHandler and ImageAnimTask check this field and its
	 * floatIcon for null before setting a bitmap.
	 */
	public static PandaFloatView floatView;

	/**
	 * 展示悬浮球
	 */
	public final void show(final Context context, String corner) {
		// The display size read through the given context places the icon, while the window
		// manager used for addView comes from the application context.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int height = wm.getDefaultDisplay().getHeight();
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();

		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.RGBA_8888;// 图片质量为8888格式

		floatView = new PandaFloatView(context);

		floatView.floatHelper = this;
		// 只处理网络检测,启动程序
		floatView.clickHandler = new NetworkCheckHandler(this, context);
		// 切换到ui线程执行
		floatView.moveHandler = new ImageLoadHandler(this, context);

		// 从assert中读取图片信息到内存中，方便调用
		// 悬浮球处理
		PandaBroadReceiver.sparkleHandler = new ImageUpdateHandler(this);
		// 初始化动画
		frames = new Bitmap[frameCount];

		// 先读出所有图片
		for (int i = 1; i <= frames.length; i++) {
			Bitmap bitmap = loadBitmap(
					"pandaad/ShowImage_" + corner + "/" + i + ".png", context);
			// Asset files are numbered from 1, so file i lands at index i - 1; with 23 frames the
			// names run from 1.png to 23.png. A file that cannot be opened leaves a null entry,
			// because loadBitmap returns null on IOException.
			frames[i - 1] = bitmap;
		}
		Bitmap s1 = loadBitmap("pandaad/ShowImage_" + corner + "/S1.png", context);
		Bitmap s2 = loadBitmap("pandaad/ShowImage_" + corner + "/S2.png", context);

		stateImages = new Bitmap[] { s1, s2 };
		// 闪烁
		ImageAnimTask sparkle = new ImageAnimTask(this);
		// The task messages handler only after 23 frames at 70 ms each, about 1.6 seconds.
		sparkle.execute();

		// 闪烁触发器
		handler = new AlarmStartHandler(this, context);
		// 设置类型
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// key可失焦
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 设置对齐方式 位置 左上
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// 位置调整
		if (corner.equals("LEFT_UP")) {
			// Any corner other than the four names keeps the default 0,0, the same position as
			// LEFT_UP.
			layoutParams.x = 0;
			layoutParams.y = 0;
		} else if (corner.equals("RIGHT_UP")) {
			// x and y are offsets from the top-left set by gravity, so the right and bottom
			// corners use the full display width or height, for example x = 1080 on a display 1080
			// pixels wide.
			layoutParams.x = width;
			layoutParams.y = 0;
		} else if (corner.equals("LEFT_DOWN")) {
			layoutParams.x = 0;
			layoutParams.y = height;
		} else if (corner.equals("RIGHT_DOWN")) {
			layoutParams.x = width;
			layoutParams.y = height;
		}
		// 无论图片大小都使用自适应
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 将悬浮球加入窗口
		windowManager.addView(floatView, layoutParams);
	}

	/**
	 * 加载指定位置的动画帧并播放
	 */
	public final void playAnimation(final Context context, Integer corner) {
		// corner indexes LEFT_UP, RIGHT_UP, LEFT_DOWN, RIGHT_DOWN (0 to 3); the task reloads the
		// frames from that folder before playing them.
		ImageAnimTask asyncTask = new ImageAnimTask(this, context, corner);
		asyncTask.execute();
	}

	/**
	 * Returns null when the asset cannot be opened; callers store whatever comes back, so arrays
	 * can hold null entries.
	 */
	public static Bitmap loadBitmap(String imageName, Context context) {
		Bitmap bitmap = null;

		AssetManager am = context.getResources().getAssets();
		InputStream is;
		try {
			is = am.open(imageName);

			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
