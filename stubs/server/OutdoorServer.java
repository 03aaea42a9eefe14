// Stands in for the app's backend (api/www.outdoor.example, the image and file hosts, the chat server): the replacement server.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the app's backend, which can't be had: the API at api.outdoor.example, the H5 site
 * www.outdoor.example (pingpp/pay.php and the share pages), the image hosts, the update package at
 * files.example and the chat server chat.outdoor.example used by the Easemob replacement.
 * A JDK HttpServer on 127.0.0.1; the app's hosts reach it as an HTTP proxy (http.proxyHost and
 * http.proxyPort), so requests arrive with absolute URIs and are told apart by host and path.
 * State lives in memory, seeded from /server/seed.json (see {@link Backend}).
 */
public class OutdoorServer {

	private static OutdoorServer app;
	private static volatile OutdoorServer current;

	private final HttpServer http;
	private final ExecutorService pool;
	volatile Backend backend;
	public final int port;

	private OutdoorServer(int port) throws IOException {
		backend = new Backend();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "outdoor-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Throwable e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				} finally {
					ex.close();
				}
			}
		});
		this.port = http.getAddress().getPort();
	}

	/**
	 * Starts the server for the app in this JVM once (later calls return the same instance) and
	 * points the JVM's plain-HTTP proxy at it, so every host the app names reaches it.
	 */
	public static synchronized OutdoorServer startForApp() {
		if (app == null) {
			final OutdoorServer[] made = new OutdoorServer[1];
			final IOException[] failed = new IOException[1];
			// started from a daemon thread, so the server's dispatcher thread is a daemon too
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						made[0] = new OutdoorServer(0);
						made[0].http.start();
					} catch (IOException e) {
						failed[0] = e;
					}
				}
			}, "outdoor-server-start");
			t.setDaemon(true);
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (made[0] == null) {
				throw new IllegalStateException("server did not start", failed[0]);
			}
			app = made[0];
			current = app;
			log("listening on 127.0.0.1:" + app.port + " (as the app's HTTP proxy)");
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(app.port));
		return app;
	}

	/** Starts the server on port args[0] (default 8080); use it as an HTTP proxy, e.g. curl -x 127.0.0.1:8080. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		OutdoorServer s = new OutdoorServer(port);
		s.http.start();
		current = s;
		log("listening on 127.0.0.1:" + s.port + " (use it as HTTP proxy for api.outdoor.example and the other hosts)");
	}

	/** The last SMS code "sent" to this phone (also printed to the log), or null. */
	public static String smsCode(String phone) {
		OutdoorServer s = current;
		return s == null ? null : s.backend.smsCode(phone);
	}

	/** The live state (the seed tree plus everything the app posted); read it under a lock on the result. */
	public JSONObject state() {
		return backend.root;
	}

	/** Puts the seed data back, dropping all that was posted since: each test starts from the seed. */
	public void reset() {
		backend = new Backend();
	}

	public void stop() {
		http.stop(0);
		pool.shutdown();
	}

	static void log(String s) {
		System.out.println("[OutdoorServer] " + s);
	}

	// ------------------------------------------------------------------ HTTP

	private void serve(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "";
			}
			int c = host.indexOf(':');
			if (c >= 0) {
				host = host.substring(0, c);
			}
		}
		String path = uri.getPath() == null ? "/" : uri.getPath();
		String method = ex.getRequestMethod();
		byte[] body = readAll(ex.getRequestBody());
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> query = parseQuery(uri.getRawQuery());
		String name = path.substring(path.lastIndexOf('/') + 1);

		if (host.startsWith("chat.")) {
			JSONObject res;
			synchronized (backend.root) {
				res = backend.chat(method, name, query, body);
			}
			sendJson(ex, res);
			return;
		}
		if (path.endsWith("/pingpp/pay.php") || Backend.isApi(name)) {
			JSONObject res;
			synchronized (backend.root) {
				res = backend.api(name, method, query, body, contentType, path.endsWith("/pingpp/pay.php"));
			}
			log(method + " " + host + path + " -> " + res.get("code"));
			sendJson(ex, res);
			return;
		}
		if (path.startsWith("/apk/")) {
			send(ex, 200, "application/vnd.android.package-archive", "PK\u0003\u0004outdoor-update-placeholder".getBytes(StandardCharsets.ISO_8859_1));
			return;
		}
		String p = path.endsWith(".thumb") ? path.substring(0, path.length() - 6) : path;
		if (p.startsWith("/upload/")) {
			byte[] img;
			synchronized (backend.root) {
				img = backend.uploaded(p.substring("/upload/".length()));
			}
			if (img != null) {
				send(ex, 200, "image/png", img);
				return;
			}
		}
		if (name.endsWith(".php")) {
			String html;
			synchronized (backend.root) {
				html = backend.page(name, query);
			}
			if (html == null) {
				sendJson(ex, 404, Backend.err(404, "接口不存在"));
			} else {
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		// every other path is an image: a plain placeholder, one colour per path
		send(ex, 200, "image/png", png(host + p));
	}

	private static void sendJson(HttpExchange ex, JSONObject res) throws IOException {
		sendJson(ex, 200, res);
	}

	private static void sendJson(HttpExchange ex, int status, JSONObject res) throws IOException {
		send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(data);
			os.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			bo.write(b, 0, n);
		}
		return bo.toByteArray();
	}

	static Map<String, String> parseQuery(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return m;
		}
		for (String kv : raw.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int e = kv.indexOf('=');
			String k = e < 0 ? kv : kv.substring(0, e);
			String v = e < 0 ? "" : kv.substring(e + 1);
			m.put(decode(k), decode(v));
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ------------------------------------------------------------------ placeholder images

	/** A 24x24 PNG of one colour chosen from the key. */
	static byte[] png(String key) {
		int h = key.hashCode();
		int r = 64 + ((h >> 16) & 0x7f), g = 64 + ((h >> 8) & 0x7f), b = 64 + (h & 0x7f);
		int w = 24;
		byte[] raw = new byte[w * (1 + w * 3)];
		int i = 0;
		for (int y = 0; y < w; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) r;
				raw[i++] = (byte) g;
				raw[i++] = (byte) b;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[4096];
		int n = d.deflate(buf);
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x89);
		out.write('P');
		out.write('N');
		out.write('G');
		out.write(13);
		out.write(10);
		out.write(26);
		out.write(10);
		byte[] ihdr = new byte[13];
		putInt(ihdr, 0, w);
		putInt(ihdr, 4, w);
		ihdr[8] = 8;
		ihdr[9] = 2;
		chunk(out, "IHDR", ihdr, ihdr.length);
		chunk(out, "IDAT", buf, n);
		chunk(out, "IEND", new byte[0], 0);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		byte[] l = new byte[4];
		putInt(l, 0, len);
		out.write(l, 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, len);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data, 0, len);
		putInt(l, 0, (int) crc.getValue());
		out.write(l, 0, 4);
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}
}
