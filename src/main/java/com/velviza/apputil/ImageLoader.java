package com.velviza.apputil;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews. The view shows a placeholder drawable at once; the image
 * is downloaded on a background thread and shown when it arrives, unless the view has been given
 * another image since (as happens with recycled list rows). Downloaded images are kept in a memory
 * cache shared by all loaders, so an image already fetched is shown at once.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	private static final int TIMEOUT_MILLIS = 15000;

	private static LruCache<String, Bitmap> memoryCache;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	/** The URL each view is waiting for; a view given a new image no longer wants the old one. */
	private static final Map<ImageView, String> REQUESTED_URLS =
			Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		synchronized (ImageLoader.class) {
			if (memoryCache == null) {
				// An eighth of the memory the app may use, counted in kilobytes.
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				int cacheKb = activityManager.getMemoryClass() * 1024 / 8;
				memoryCache = new LruCache<String, Bitmap>(cacheKb) {
					@Override
					protected int sizeOf(String key, Bitmap bitmap) {
						return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
					}
				};
			}
		}
	}

	/**
	 * Shows the image at the given URL in the view. Until it is loaded, or if the URL is null or
	 * empty or the download fails, the view shows the placeholder.
	 *
	 * @param url              address of the image, may be null
	 * @param imageView        view to show the image in
	 * @param placeholderResId drawable shown until the image is available
	 */
	public void displayImage(final String url, final ImageView imageView, int placeholderResId) {
		if (url == null || url.trim().isEmpty()) {
			REQUESTED_URLS.remove(imageView);
			imageView.setImageResource(placeholderResId);
			return;
		}
		REQUESTED_URLS.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(placeholderResId);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(REQUESTED_URLS.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Empties the memory cache, e.g. when the system is low on memory. */
	public void clearCache() {
		memoryCache.evictAll();
	}

	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream input = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (IOException e) {
			Log.d(TAG, "Could not load " + url + ": " + e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
