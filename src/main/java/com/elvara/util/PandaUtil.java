/*
 * Sends one request to the server on its own thread, and also offers static helpers for installed
 * packages, network state, logging and stored JSON. run posts payload.toString() through
 * ServerApi.postToServer and keeps the reply in text. When both callback and context are set, it
 * asks CallbackHandler to call the callback with context, code and text. That handler is created
 * with the instance, so it posts to the thread that constructed the PandaUtil, and that thread
 * needs a Looper. start, not run, must be called for the request to leave the caller's thread.
 */
package com.elvara.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PandaUtil extends Thread {
	Context context = null;
	// 请求完成后的回调
	Callback callback;
	// 要提交的内容
	private Object payload;
	/**
	 * Returned unchanged to the callback; it is 0 unless the four-argument constructor sets it.
	 */
	Integer code = 0;

	/**
	 * 请求返回的结果
	 */
	String text = "";

	// 新建了一个回调处理类的对象
	private Handler handler = new CallbackHandler(this);

	/**
	 * Without a callback the reply is kept in text, but no message is sent when the request
	 * finishes.
	 */
	public PandaUtil(final Context context, final String payload) {
		this.context = context;
		this.payload = payload;
	}

	public PandaUtil(final Context context,
			final Callback callback, final Object payload) {
		this.context = context;
		this.callback = callback;
		this.payload = payload;
	}

	public PandaUtil(Context context, Callback callback, final Object payload,
			final Integer code) {
		this.context = context;
		this.callback = callback;
		this.payload = payload;
		this.code = code;
	}

	/**
	 * 异步提交
	 */
	@Override
	public final void run() {
		// A null payload throws here before any request is sent.
		text = ServerApi.postToServer(context, payload.toString());

		// text is written on this thread before the message is sent, so the handler reads the
		// finished reply.
		if (callback != null && context != null) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 本机上没有该包名的程序时返回true，已安装时返回false
	 */
	public static boolean isAppInstalled(final Context context,
			final String packageName) {
		// Scans every installed package for an exact name match. A null packageName or a null list
		// never matches, so either gives true.
		final List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				String pn = packages.get(i).packageName;
				if (packageName != null && packageName.equals(pn)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 检查 Wifi 是否连接
	 */
	public static boolean isWifiConnected(final Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();

		// Only the active network counts: no active network, or one of another type, gives false.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * 检查数据连接是否可用
	 */
	public static boolean isOnUsableNetwork(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Without the connectivity service the network counts as unusable.
		if (cm == null) {
			return false;
		}

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A connected Wi-Fi network whose SSID equals one fixed name is reported unusable. Other
		// connected networks are usable, and no active network, or one not in the CONNECTED state,
		// gives false.
		if (networkInfo != null
				&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wfm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				String ssid = wfm.getConnectionInfo().getSSID();
				if (ssid != null && ssid.equals("CMCC")) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 只有设备号在列表中时才输出文本
	 */
	public static void logUnlessWhitelisted(String deviceId, String t) {
		// Prints t to standard output only when deviceId equals one of twelve fixed IDs; a null or
		// unlisted ID prints nothing.
		boolean listed = "351910054930339".equals(deviceId)
				|| "354244052835606".equals(deviceId)
				|| "352265053225283".equals(deviceId)
				|| "354096054813068".equals(deviceId)
				|| "351863041114121".equals(deviceId)
				|| "356812040911685".equals(deviceId)
				|| "867183012859365".equals(deviceId)
				|| "358071043359917".equals(deviceId)
				|| "861189016161670".equals(deviceId)
				|| "352762056233488".equals(deviceId)
				|| "359836046958017".equals(deviceId)
				|| "354316036492611".equals(deviceId);
		if (!listed)
			return;
		else
			System.out.println(t);
	}

	/**
	 * 启动某个package
	 */
	public static void launchPackage(final Context context,
			final String packageName) {
		final Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an activity,
		// such as the application or a service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 把json保存到SharedPreferences，再取出各项的title和logo
	 * 
	 * @return "title"和"logo"对应的字符串数组
	 */
	public static Map<String, String[]> saveAndParseJson(final Context context, String json) {
		// Stores the raw JSON as json_full and the objects under keys "0" to "6" as json0 to
		// json6. It then reads back json1 to json6 only, so array index k holds entry k + 1, and
		// json0 is saved but never parsed.
		Map<String, String[]> map = new HashMap<String, String[]>();
		String title[] = new String[6];
		String logo[] = new String[6];

		try {

			SharedPreferences shared = context.getSharedPreferences(
					"data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();

			JSONObject data = new JSONObject(json);
			editor.putString("json_full", json);

			for (int i = 0; i < 7; i++) {
				JSONObject entry = data.getJSONObject(String.valueOf(i));
				editor.putString("json" + i, entry.toString());
			}

			// If any of the seven keys is missing or the text is not a JSON object, the exception
			// skips this commit. Nothing from this call is then saved, and the reads below see
			// values stored by an earlier call.
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SharedPreferences shared = context.getSharedPreferences(
				"data", Context.MODE_PRIVATE);

		for (int i = 1; i < 7; i++) {
			// 取出来的保存版本
			String stored = shared.getString("json" + i, "");

			try {
				JSONObject entry = new JSONObject(stored);
				// title is set before logo is read, so an entry that lacks only logo keeps its
				// title and leaves a null logo. A stored value that cannot be parsed leaves both
				// slots null.
				title[i - 1] = entry.getString("title");

				logo[i - 1] = entry.getString("logo");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		map.put("title", title);
		map.put("logo", logo);
		return map;
	}
}
