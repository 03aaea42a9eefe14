// Stands in for xUtils 2 (com.lidroid.xutils.HttpUtils): sends real HTTP with HttpURLConnection on a background
// thread and calls the RequestCallBack on the main thread: onSuccess with the body text (UTF-8), or onFailure on a
// network error or an HTTP status of 300 and above. As in xUtils, successful GET answers are kept in a cache shared
// by all instances, keyed by URL; each entry lives for the expiry the instance had when it sent (60 s unless
// configDefaultHttpCacheExpiry changed the default).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15 * 1000;
	private static final long DEFAULT_EXPIRY = 60 * 1000;

	private static long defaultExpiry = DEFAULT_EXPIRY;
	/**
	 * Unlike xUtils's size-bounded LRU HttpCache, this map has no size limit and keeps an expired
	 * entry until a later successful GET of the same URL overwrites it.
	 */
	private static final Map<String, Object[]> cache = new HashMap<String, Object[]>();// url -> {text, expires at}

	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private int connTimeout;
	private int soTimeout = DEFAULT_TIMEOUT;
	private long currentExpiry;

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
		synchronized (cache) {
			currentExpiry = defaultExpiry;
		}
	}

	public HttpUtils configTimeout(int timeout) {
		this.connTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		this.soTimeout = timeout;
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		synchronized (cache) {
			defaultExpiry = expiry;
		}
		currentExpiry = expiry;
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, unlike xUtils's send, which returns an HttpHandler that can cancel the
	 * request, so a request here cannot be stopped once it is queued.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final String requestUrl = params == null ? url : params.appendQueryString(url);
		final int conn = connTimeout;
		final int so = soTimeout;
		final long expiry = currentExpiry;
		final Handler handler = new Handler(Looper.getMainLooper());
		// Each request ends in exactly one onSuccess or onFailure call; xUtils's onStart and
		// onLoading progress callbacks are never made here.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String text = null;
					boolean fromCache = false;
					if (method == HttpRequest.HttpMethod.GET) {
						synchronized (cache) {
							Object[] entry = cache.get(requestUrl);
							if (entry != null && (Long) entry[1] > System.currentTimeMillis()) {
								text = (String) entry[0];
								fromCache = true;
							}
						}
					}
					int status = 200;
					if (text == null) {
						Object[] res = execute(method, requestUrl, params, conn, so);
						status = (Integer) res[0];
						text = (String) res[1];
						if (status >= 300) {
							final HttpException error = new HttpException(status, (String) res[2]);
							final String msg = (String) res[2];
							handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onFailure(error, msg);
								}
							});
							return;
						}
						if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
							synchronized (cache) {
								cache.put(requestUrl, new Object[] { text, System.currentTimeMillis() + expiry });
							}
						}
					}
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>((T) text, status, fromCache);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		});
	}

	/** The callers put raw text (Chinese, spaces) into their URLs; it is sent percent-encoded in UTF-8. */
	private static String escape(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			if (b < 0 || b == ' ') {
				sb.append('%').append(String.format("%02X", b & 0xff));
			} else {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}

	/** {status, body text, reason phrase} */
	private static Object[] execute(HttpRequest.HttpMethod method, String url, RequestParams params, int connTimeout,
			int soTimeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		try {
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(soTimeout);
			conn.setRequestMethod(method.toString());
			conn.setUseCaches(false);
			HttpEntity entity = params == null ? null : params.getBodyEntity();
			String contentType = params == null ? null : params.getContentType();
			if (contentType == null && entity != null) {
				Header h = entity.getContentType();
				contentType = h == null ? null : h.getValue();
			}
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			if (method == HttpRequest.HttpMethod.POST) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				if (entity != null) {
					entity.writeTo(out);
				}
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[8192];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			return new Object[] { status, buf.toString("UTF-8"), conn.getResponseMessage() };
		} finally {
			conn.disconnect();
		}
	}
}
