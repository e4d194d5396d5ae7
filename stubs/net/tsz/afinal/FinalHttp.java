/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal), not served by any registry: downloads a URL to
 * a file over HTTP on a background thread and reports to an AjaxCallBack on the main thread.
 * Written from the app's callers.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private static final int TIMEOUT_MS = 30000;
	/** Least time between two onLoading calls. */
	private static final long PROGRESS_INTERVAL_MS = 200;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Saves url to target; onSuccess gets the file. Called on the main thread. */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		callBack.onStart();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				try {
					save(url, file, callBack);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (final HttpStatusException e) {
					fail(callBack, e, e.status);
				} catch (final IOException e) {
					file.delete();
					fail(callBack, e, 0);
				}
			}
		}, "FinalHttp");
		thread.setDaemon(true);
		thread.start();
	}

	private void save(String url, File file, final AjaxCallBack<File> callBack) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		connection.setInstanceFollowRedirects(true);
		try {
			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				throw new HttpStatusException(status, connection.getResponseMessage());
			}
			final long count = connection.getContentLength();
			File parent = file.getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
				throw new IOException("cannot create " + parent);
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long current = 0;
				long lastReport = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (count > 0 && (now - lastReport >= PROGRESS_INTERVAL_MS || current == count)) {
						lastReport = now;
						final long done = current;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(count, done);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private void fail(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, t.getMessage());
			}
		});
	}

	private static final class HttpStatusException extends IOException {
		final int status;

		HttpStatusException(int status, String message) {
			super("HTTP " + status + (message != null ? " " + message : ""));
			this.status = status;
		}
	}
}
