/*
 * Holds shared static settings and reads one entry from the app's manifest meta-data.
 */
package com.elvara.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

/**
 * 运行时需要的配置
 */
public final class PandaConfig {

	/**
	 * bitmaps, titles and logos hold six entries each, the same size as the title and logo arrays
	 * that PandaUtil.saveAndParseJson returns.
	 */
	public static Bitmap[] bitmaps = new Bitmap[6];
	// 控件标题
	public static String[] titles = new String[6];
	public static String[] logos = new String[6];
	public static Bitmap topBitmap = null;
	public static Integer stateOne = 1;
	public static Integer stateTwo = 2;
	public static Integer stateThree = 3;

	/**
	 * Converts the meta-data value by string concatenation, so an integer 5 becomes "5" and a
	 * missing key becomes "null". If the lookup throws, for example when the app has no meta-data
	 * bundle, the empty initial value is returned.
	 */
	public static String getMetaData(final Context context,
			final String metaKey) {
		String metaValue = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = appInfo.metaData.get(metaKey);
			metaValue = value + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metaValue;
	}
}
