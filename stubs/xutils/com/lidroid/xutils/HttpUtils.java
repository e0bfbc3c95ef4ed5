/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): HttpUtils, written from its callers. A request runs
 * on a shared background pool over HttpURLConnection and its callbacks reach the main looper:
 * onStart first, then onLoading once the body is read, then onSuccess with the body as a UTF-8
 * String, or onFailure on a reply outside 2xx or an I/O error. GET replies are kept in memory per
 * URL for the client's cache expiry (60 s unless configured; 0 turns the cache off).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, task -> {
		Thread thread = new Thread(task, "xutils-http");
		thread.setDaemon(true);
		return thread;
	});

	/** GET reply bodies by URL, shared by every client since the app makes one client per request. */
	private static final Map<String, CachedReply> CACHE = new ConcurrentHashMap<>();

	private static long defaultCacheExpiry = 60 * 1000;

	private long currentCacheExpiry = defaultCacheExpiry;

	private int timeout = 15 * 1000;

	public HttpUtils() {
	}

	/** Connect and read timeout in milliseconds. */
	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/** How long this client keeps GET replies, in milliseconds; 0 neither reads nor keeps them. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		this.currentCacheExpiry = expiry;
		return this;
	}

	/** The cache expiry of clients created afterwards. */
	public static void configDefaultHttpCacheExpiry(long expiry) {
		defaultCacheExpiry = expiry;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/**
	 * Throws IllegalArgumentException at once for a null or malformed URL; everything else is
	 * reported through the callback. Non-ASCII characters in the URL are sent UTF-8 percent-encoded.
	 */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		if (url == null) {
			throw new IllegalArgumentException("url may not be null");
		}
		URL target;
		try {
			target = new URL(new URI(url).toASCIIString());
		} catch (URISyntaxException | MalformedURLException e) {
			throw new IllegalArgumentException("bad url: " + url, e);
		}
		HttpEntity entity = params == null ? null : params.getEntity();
		int timeout = this.timeout;
		long expiry = currentCacheExpiry;
		Handler main = new Handler(Looper.getMainLooper());
		main.post(callBack::onStart);
		EXECUTOR.execute(() -> run(method, url, target, entity, timeout, expiry, main, callBack));
		return new HttpHandler<T>();
	}

	@SuppressWarnings("unchecked")
	private static <T> void run(HttpRequest.HttpMethod method, String url, URL target, HttpEntity entity,
			int timeout, long expiry, Handler main, RequestCallBack<T> callBack) {
		boolean cached = method == HttpRequest.HttpMethod.GET && expiry > 0;
		String body = cached ? fromCache(url) : null;
		if (body == null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) target.openConnection();
				try {
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod(method.name());
					if (method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT) {
						writeBody(conn, entity);
					}
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						String reason = conn.getResponseMessage();
						fail(main, callBack, new HttpException(code, reason != null ? reason : "HTTP " + code));
						return;
					}
					byte[] bytes;
					try (InputStream in = conn.getInputStream()) {
						bytes = in.readAllBytes();
					}
					body = new String(bytes, StandardCharsets.UTF_8);
					long total = bytes.length;
					main.post(() -> callBack.onLoading(total, total, false));
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				fail(main, callBack, new HttpException(e));
				return;
			}
			if (cached && !body.isEmpty()) {
				CACHE.put(url, new CachedReply(body, System.currentTimeMillis() + expiry));
			}
		}
		ResponseInfo<T> info = new ResponseInfo<T>((T) body);
		main.post(() -> callBack.onSuccess(info));
	}

	/** Writes the params' body entity with its Content-Type; no entity sends an empty body. */
	private static void writeBody(HttpURLConnection conn, HttpEntity entity) throws java.io.IOException {
		conn.setDoOutput(true);
		if (entity == null) {
			conn.setFixedLengthStreamingMode(0);
			conn.getOutputStream().close();
			return;
		}
		Header type = entity.getContentType();
		if (type != null) {
			conn.setRequestProperty("Content-Type", type.getValue());
		}
		if (entity.getContentLength() >= 0) {
			conn.setFixedLengthStreamingMode(entity.getContentLength());
		}
		try (OutputStream out = conn.getOutputStream()) {
			entity.writeTo(out);
		}
	}

	private static <T> void fail(Handler main, RequestCallBack<T> callBack, HttpException error) {
		main.post(() -> callBack.onFailure(error, error.getMessage()));
	}

	private static String fromCache(String url) {
		CachedReply reply = CACHE.get(url);
		if (reply == null) {
			return null;
		}
		if (reply.expiresAt <= System.currentTimeMillis()) {
			CACHE.remove(url, reply);
			return null;
		}
		return reply.body;
	}

	private static final class CachedReply {
		final String body;
		final long expiresAt;

		CachedReply(String body, long expiresAt) {
			this.body = body;
			this.expiresAt = expiresAt;
		}
	}
}
