/*
 * Loads bitmaps from URLs into image views on a pool of worker threads and keeps each decoded
 * bitmap in MyApplication.bitmapCache under its URL. setUrl records the URL last asked for each
 * view, then answers from the cache or starts a download. Every result goes through deliver, which
 * posts it to the main thread. There the result is dropped if the view has since been given
 * another URL, so a reused view is not handed an earlier request's image. With no callback the
 * bitmap is set on the view; with one, the callback is told of success or failure instead.
 */
package com.brarelor.app.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brarelor.app.MyApplication;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into an ImageView off the main thread, through MyApplication.bitmapCache.
 * The placeholder shows until the image arrives; a callback, when given, is told of the result
 * instead of the image being set.
 */
public class ImageLoader
{
	private static ImageLoader instance;
	/**
	 * At most three downloads run at once; further requests wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the last URL requested for each view. Weak keys let views be collected, and the
	 * synchronized wrapper serves both the worker and main threads.
	 */
	private final Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static synchronized ImageLoader obtain()
	{
		if (instance == null) instance = new ImageLoader();
		return instance;
	}

	public void setUrl(ImageView imageView, String url)
	{
		setUrl(imageView, url, null, null);
	}

	public void setUrl(ImageView imageView, String url, Drawable placeholder)
	{
		setUrl(imageView, url, placeholder, null);
	}

	/** MyApplication.drawableManager's form of setUrl. */
	public void loadDrawable(String url, ImageView imageView, Drawable placeholder)
	{
		setUrl(imageView, url, placeholder, null);
	}

	/** As loadDrawable; progressBar hides once the image has come or failed. */
	public void loadDrawable(String url, ImageView imageView, final ProgressBar progressBar, Drawable placeholder)
	{
		// Set here because setUrl skips the placeholder whenever a callback is given.
		if (placeholder != null) imageView.setImageDrawable(placeholder);
		setUrl(imageView, url, placeholder, new BitmapLoadCallBack() {
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				((ImageView) container).setImageBitmap(bitmap);
				progressBar.setVisibility(View.GONE);
			}

			public void onLoadFailed(View container, String uri, Drawable drawable) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	public void setUrl(final ImageView imageView, final String url, final Drawable placeholder, final BitmapLoadCallBack callback)
	{
		// Recorded first, so an earlier request for this view that is still in flight is discarded
		// when it is delivered.
		requests.put(imageView, url);
		if (placeholder != null && callback == null) imageView.setImageDrawable(placeholder);
		Bitmap cached = url == null ? null : (Bitmap) MyApplication.bitmapCache.get(url);
		// Even a cache hit goes through deliver, so the view changes on a later turn of the main
		// loop, not within this call.
		if (cached != null) {
			deliver(imageView, url, cached, placeholder, callback);
			return;
		}
		// A null or empty URL is reported at once as a failure: the placeholder stays, or
		// onLoadFailed runs.
		if (url == null || url.length() == 0) {
			deliver(imageView, url, null, placeholder, callback);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					InputStream in = connection.getInputStream();
					try {
						// decodeStream yields null for data it cannot decode, which is then
						// handled like a network error.
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) MyApplication.bitmapCache.put(url, bitmap);
				deliver(imageView, url, bitmap, placeholder, callback);
			}
		});
	}

	private void deliver(final ImageView imageView, final String url, final Bitmap bitmap, final Drawable placeholder, final BitmapLoadCallBack callback)
	{
		handler.post(new Runnable() {
			public void run() {
				String current = requests.get(imageView);
				// A null-safe comparison, so a null current URL matches only a null request URL.
				if (current == null ? url != null : !current.equals(url)) return;
				if (callback == null) {
					if (bitmap != null) imageView.setImageBitmap(bitmap);
				} else if (bitmap != null) {
					callback.onLoadCompleted(imageView, url, bitmap, null, null);
				} else {
					callback.onLoadFailed(imageView, url, placeholder);
				}
			}
		});
	}
}
