/*
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal), not served by any registry: loads an image
 * URL over HTTP on a background thread, decodes it, and sets it on the view on the main thread,
 * with a shared in-memory cache. Written from the app's callers.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads an image URL onto a view, keeping decoded bitmaps in a memory cache that all instances
 * share. load() looks up a key made of the URL plus a circle or corner-flag suffix; on a hit the
 * bitmap is shown at once. On a miss it records that key as the view's pending request, shows the
 * loading image, and fetches, decodes and clips the image on one of three daemon threads. It then
 * posts back to the main thread, where the result is applied only if the view still waits for that
 * key, so a reused view never gets an earlier image. A null or empty URL shows the fail image, or
 * the loading image when no fail image is set.
 */
public class FinalBitmap {

	/** Longest side, in pixels, that a decoded image keeps. */
	private static final int MAX_SIDE = 1280;
	private static final int TIMEOUT_MS = 15000;

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "FinalBitmap");
					t.setDaemon(true);
					return t;
				}
			});
	/** The key each view waits for; a recycled view that was asked for another image ignores the old one. Main thread only. */
	private static final Map<View, String> pending = new WeakHashMap<View, String>();

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Image shown while a load is under way. */
	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/** Image shown when a load fails. */
	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public void display(View view, String uri) {
		load(view, uri, null, false);
	}

	/** Shows the image with rounded corners, on the corners whose flag is true. */
	public void display_corner(View view, String uri, boolean topLeft, boolean topRight,
			boolean bottomLeft, boolean bottomRight) {
		load(view, uri, new boolean[] { topLeft, topRight, bottomLeft, bottomRight }, false);
	}

	/** Shows the image cut to a circle. */
	public void display_circle(View view, String uri) {
		load(view, uri, null, true);
	}

	private void load(final View view, final String uri, final boolean[] corners, final boolean circle) {
		if (view == null) {
			return;
		}
		if (uri == null || uri.length() == 0) {
			pending.remove(view);
			showResource(view, loadfailImage != 0 ? loadfailImage : loadingImage);
			return;
		}
		StringBuilder keyBuilder = new StringBuilder(uri);
		if (circle) {
			keyBuilder.append("|circle");
		} else if (corners != null) {
			keyBuilder.append("|corner");
			for (boolean c : corners) {
				keyBuilder.append(c ? '1' : '0');
			}
		}
		final String key = keyBuilder.toString();
		Bitmap cached = cache.get(key);
		if (cached != null) {
			pending.remove(view);
			showBitmap(view, cached);
			return;
		}
		pending.put(view, key);
		showResource(view, loadingImage);
		final int failImage = loadfailImage;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(fetch(uri));
					if (bitmap != null && circle) {
						bitmap = toCircle(bitmap);
					} else if (bitmap != null && corners != null) {
						bitmap = roundCorners(bitmap, corners);
					}
				} catch (IOException e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				if (result != null) {
					cache.put(key, result);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!key.equals(pending.get(view))) {
							return;
						}
						pending.remove(view);
						if (result != null) {
							showBitmap(view, result);
						} else if (failImage != 0) {
							showResource(view, failImage);
						}
					}
				});
			}
		});
	}

	private void showBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private void showResource(View view, int resId) {
		if (resId == 0) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}

	private static byte[] fetch(String uri) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		connection.setInstanceFollowRedirects(true);
		try {
			if (connection.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static Bitmap decode(byte[] data) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		int sample = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static Bitmap roundCorners(Bitmap source, boolean[] corners) {
		float r = Math.min(source.getWidth(), source.getHeight()) / 10f;
		float topLeft = corners[0] ? r : 0;
		float topRight = corners[1] ? r : 0;
		float bottomLeft = corners[2] ? r : 0;
		float bottomRight = corners[3] ? r : 0;
		// Path radii go clockwise from the top left, an x and a y radius for each corner.
		float[] radii = { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
				bottomLeft, bottomLeft };
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radii, Path.Direction.CW);
		return clip(source, path, source.getWidth(), source.getHeight());
	}

	private static Bitmap toCircle(Bitmap source) {
		int side = Math.min(source.getWidth(), source.getHeight());
		Path path = new Path();
		path.addCircle(source.getWidth() / 2f, source.getHeight() / 2f, side / 2f, Path.Direction.CW);
		return clip(source, path, source.getWidth(), source.getHeight());
	}

	private static Bitmap clip(Bitmap source, Path path, int width, int height) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawPath(path, paint);
		return output;
	}
}
