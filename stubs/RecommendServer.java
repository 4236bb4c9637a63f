/*
 * Stand-in for the recommendation server (an ad service that can't be had here). It serves the
 * app lists, logos, detail pages and apk files that the SDK asks for, and keeps the reports.
 * Run: java stubs/RecommendServer.java [http://127.0.0.1:8765/]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class RecommendServer {
	/** The catalogue: title and package name of each app. */
	public static final String[][] APPS = {
			{ "天气通", "com.example.weather" }, { "记账本", "com.example.ledger" },
			{ "手电筒", "com.example.torch" }, { "计算器", "com.example.calc" },
			{ "闹钟", "com.example.alarm" }, { "日历", "com.example.calendar" },
			{ "录音机", "com.example.recorder" }, { "笔记", "com.example.notes" },
			{ "相册", "com.example.gallery" }, { "音乐", "com.example.music" },
			{ "地图", "com.example.maps" }, { "词典", "com.example.dictionary" },
			{ "象棋", "com.example.chess" }, { "扫码", "com.example.scanner" } };
	private static final Pattern PARA = Pattern.compile("\"para\":\"?(\\d+)");
	private static final Pattern URL = Pattern.compile("\"url\":\"([^\"]*)\"");

	/** Every report received (the url of a para-2 request), in order. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;
	private final String base;

	public RecommendServer(String address) throws IOException {
		URI uri = URI.create(address);
		base = "http://" + uri.getHost() + ":" + uri.getPort() + "/";
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if ("POST".equals(exchange.getRequestMethod()) && "/".equals(path)) {
				answerPost(exchange);
			} else if (path.matches("/logo/\\d+\\.png")) {
				send(exchange, "image/png", logo(index(path)));
			} else if (path.matches("/html/\\d+\\.html")) {
				String[] app = APPS[index(path)];
				send(exchange, "text/html; charset=utf-8", ("<html><body><h1>" + app[0]
						+ "</h1><a href=\"" + apkUrl(app) + "\">下载</a></body></html>")
						.getBytes(StandardCharsets.UTF_8));
			} else if (path.matches("/apk/[\\w.]+\\.apk")) {
				send(exchange, "application/vnd.android.package-archive", apk(path));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void answerPost(HttpExchange exchange) throws IOException {
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		Matcher para = PARA.matcher(body);
		Matcher url = URL.matcher(body);
		if (!para.find() || !url.find()) {
			send(exchange, 404, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String query = url.group(1);
		String answer;
		if ("1".equals(para.group(1)) && query.startsWith("flush=")) {
			answer = appList(Integer.parseInt(query.substring("flush=".length())));
		} else if ("2".equals(para.group(1))) {
			System.out.println("report: " + query);
			reports.add(query);
			answer = "ok";
		} else {
			send(exchange, 404, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** Seven apps, "0" to "6", starting at a place in the catalogue that refresh n picks. */
	private String appList(int n) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < 7; i++) {
			int k = (n * 7 + i) % APPS.length;
			String[] app = APPS[k];
			json.append(i == 0 ? "" : ",").append('"').append(i).append("\":{")
					.append("\"title\":\"").append(app[0]).append("\",")
					.append("\"logo\":\"").append(base).append("logo/").append(k).append(".png\",")
					.append("\"html\":\"").append(base).append("html/").append(k).append(".html\",")
					.append("\"apk\":\"").append(apkUrl(app)).append("\",")
					.append("\"packagename\":\"").append(app[1]).append("\"}");
		}
		return json.append('}').toString();
	}

	private String apkUrl(String[] app) {
		return base + "apk/" + app[1] + ".apk";
	}

	/** A 48x48 PNG in a solid colour of the app's own. */
	private static byte[] logo(int k) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(k / (float) APPS.length, 0.7f, 0.9f);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A made-up file of some tens of KB, its bytes drawn from the package name. */
	public static byte[] apk(String path) {
		byte[] name = path.getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[40 * 1024 + name.length];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (name[i % name.length] + i / name.length);
		}
		return data;
	}

	private static int index(String path) {
		return Integer.parseInt(path.replaceAll("\\D", ""));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		send(exchange, 200, type, body);
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		String address = args.length > 0 ? args[0] : "http://127.0.0.1:8765/";
		new RecommendServer(address);
		System.out.println("recommendation server stand-in at " + address);
	}
}
