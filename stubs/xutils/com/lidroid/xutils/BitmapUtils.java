/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): BitmapUtils, written from its callers. display shows
 * the config's loading drawable, fetches the URL on a background pool, decodes it and sets it on
 * the view on the main thread (an ImageView's image, another view's background); a null or empty
 * URL, a failed fetch or an undecodable reply shows the config's failure drawable. When a view is
 * given another URL before the first arrives (recycled list rows), the older image is dropped.
 * Images are not cached; the disk cache path is accepted and not used.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, task -> {
		Thread thread = new Thread(task, "xutils-bitmap");
		thread.setDaemon(true);
		return thread;
	});

	/** The latest load asked for each view. Main thread only. */
	private static final Map<View, Object> PENDING = new WeakHashMap<>();

	private static final int TIMEOUT = 15 * 1000;

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this(context);
	}

	public void display(View container, String url) {
		display(container, url, null);
	}

	/** Called on the main thread. */
	public void display(View container, String url, BitmapDisplayConfig config) {
		Drawable loading = config == null ? null : config.getLoadingDrawable();
		Drawable failed = config == null ? null : config.getLoadFailedDrawable();
		Object load = new Object();
		PENDING.put(container, load);
		if (url == null || url.isEmpty()) {
			show(container, failed);
			return;
		}
		show(container, loading);
		Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			Bitmap bitmap = fetch(url);
			main.post(() -> {
				if (PENDING.get(container) != load) {
					return;
				}
				PENDING.remove(container);
				show(container, bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : failed);
			});
		});
	}

	private static void show(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}

	/** The decoded image, or null when it cannot be fetched or decoded. */
	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				if (conn.getResponseCode() / 100 != 2) {
					LogUtils.d("image not loaded (HTTP " + conn.getResponseCode() + "): " + url);
					return null;
				}
				byte[] bytes;
				try (InputStream in = conn.getInputStream()) {
					bytes = in.readAllBytes();
				}
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			LogUtils.e("image not loaded: " + url, e);
			return null;
		}
	}
}
