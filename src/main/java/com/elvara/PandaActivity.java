/*
 * Builds the recommendation list screen in code: a refresh bar, a banner of fixed height for the
 * top pick, and a list of six rows. Opening the screen clicks refresh itself, and the server reply
 * comes back through onResult. onResult stores titles and logos in PandaConfig's statics, resets
 * the icon caches, reads the banner logo from the stored json0 and starts IconLoadThread. Images
 * reach the UI thread as messages to the two static handlers. topImageHandler fills the banner,
 * and iconHandler caches an icon by row number and updates that row if it is on screen.
 */
package com.elvara;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvara.util.Callback;
import com.elvara.util.FloatAd;
import com.elvara.util.PandaConfig;
import com.elvara.util.PandaUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐应用列表：刷新按钮，置顶推荐(json0)和六个应用
 */
public final class PandaActivity extends Activity implements Callback {
	// 打开着的列表，关闭后为null
	public static PandaActivity instance;
	/**
	 * Static so the handlers, other classes and tests can reach the rows. A row's icon is found by
	 * a tag equal to its row number.
	 */
	static ListView listView;
	// 显示置顶推荐的图片
	static Handler topImageHandler;
	// what为行号，obj为图标
	static Handler iconHandler;
	/**
	 * Indexed by row, 0 to 5. It is replaced with a fresh array on every reply, so icons from an
	 * earlier batch are dropped.
	 */
	Drawable[] icons = new Drawable[6];
	/**
	 * Reset to all zeros with each new reply, together with the icon caches.
	 */
	int[] loadedFlags = new int[6];
	String title;
	String html;
	String apk;
	String packageName;
	View highlightView;
	ImageView refreshImage;
	/**
	 * The banner's image URL, taken from the logo field of json0 in the "data" preferences after
	 * each reply.
	 */
	String topImageUrl;
	private AppListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the refresh at the end of onCreate runs, so anything that reaches the list
		// through instance during that refresh finds it.
		instance = this;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(this);
		refreshImage = new ImageView(this);
		refreshImage.setImageBitmap(FloatAd.loadBitmap("pandaad/refresh_up.png", this));
		refreshImage.setOnTouchListener(new RefreshImageTouchListener(this));
		refreshImage.setOnClickListener(new RefreshClickListener(this));
		bar.addView(refreshImage);
		layout.addView(bar);

		LinearLayout banner = new LinearLayout(this);
		banner.setBackgroundColor(Color.argb(0xff, 0x21, 0x32, 0x36));
		banner.setOnTouchListener(new ButtonColorTouchListener(this));
		banner.setOnClickListener(new OpenShowClickListener(this));
		final ImageView topImage = new ImageView(this);
		// 高度固定：图片到来时列表不改变大小，不重新绑定各行
		banner.addView(topImage, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 64));
		// Tests tap this view and read its child 0 as the banner image.
		highlightView = banner;
		layout.addView(banner);

		listView = new ListView(this);
		adapter = new AppListAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		// A height of 0 with weight 1 gives the list all the height left below the bar and the
		// banner.
		layout.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);

		// Both handlers are created on the main thread, so their messages run there. They must
		// exist before the performClick below, because the refresh reply path posts to them.
		topImageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				topImage.setImageBitmap((Bitmap) msg.obj);
			}
		};
		iconHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what must be a row index from 0 to 5, or the array store throws.
				icons[msg.what] = new BitmapDrawable(getResources(),
						(Bitmap) msg.obj);
				// The Integer is autoboxed, and findViewWithTag matches with equals, so each row's
				// icon must carry an Integer tag equal to its position.
				View icon = listView.findViewWithTag(msg.what);
				// A row that is off screen gives null. Its icon still stays in icons and can be
				// used when the row is bound later.
				if (icon != null) {
					((ImageView) icon).setImageDrawable(icons[msg.what]);
				}
			}
		};
		// 打开时和点刷新一样取列表
		refreshImage.performClick();
	}

	@Override
	public void onResult(Context context, Integer code, Object result) {
		Map<String, String[]> map = PandaUtil.saveAndParseJson(this, (String) result);
		PandaConfig.titles = map.get("title");
		PandaConfig.logos = map.get("logo");
		// 新的一批图标重新加载
		PandaConfig.bitmaps = new Bitmap[6];
		loadedFlags = new int[6];
		icons = new Drawable[6];
		// If json0 is missing, is not JSON or has no logo, the exception skips IconLoadThread. The
		// rows are still rebound below with the new titles.
		try {
			topImageUrl = new JSONObject(getSharedPreferences("data",
					MODE_PRIVATE).getString("json0", "")).getString("logo");
			new IconLoadThread(this).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Cleared so that other code sees the list as closed. listView and the handlers are left
		// as they are.
		instance = null;
		super.onDestroy();
	}
}
