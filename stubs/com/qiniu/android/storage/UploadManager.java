// Stand-in for the Qiniu Android upload SDK, not served by any registry: Qiniu's cloud storage
// can't be reached here, so put() hands the bytes to the app's backend stand-in instead. On a
// worker thread it POSTs the form fields key (empty when the caller gives none: the server then
// names the file) and file (the bytes in Base64) to <API base>uploadFile, where the base is the
// system property brarelor.api.base. The server answers {"return_code":200,"return_data":{"key":..}};
// the handler gets, on the main thread, the stored key, the outcome and return_data.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {

	public void put(final String filePath, final String key, String token,
			final UpCompletionHandler handler, Object options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data;
				try {
					data = readFile(filePath);
				} catch (IOException e) {
					deliver(handler, key, new ResponseInfo(-1, "cannot read " + filePath + ": " + e.getMessage()), null);
					return;
				}
				upload(data, key, handler);
			}
		}).start();
	}

	public void put(final byte[] data, final String key, String token,
			final UpCompletionHandler handler, Object options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(data, key, handler);
			}
		}).start();
	}

	private static void upload(byte[] data, String key, UpCompletionHandler handler) {
		String base = System.getProperty("brarelor.api.base", "http://127.0.0.1:18080/api/");
		HttpURLConnection con = null;
		try {
			String body = "key=" + URLEncoder.encode(key == null ? "" : key, "UTF-8")
					+ "&file=" + URLEncoder.encode(Base64.encodeToString(data, Base64.NO_WRAP), "UTF-8");
			con = (HttpURLConnection) new URL(base + "uploadFile").openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setConnectTimeout(30000);
			con.setReadTimeout(60000);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int httpCode = con.getResponseCode();
			if (httpCode != HttpURLConnection.HTTP_OK) {
				deliver(handler, key, new ResponseInfo(httpCode, "HTTP " + httpCode), null);
				return;
			}
			JSONObject answer = new JSONObject(new String(readAll(con.getInputStream()), "UTF-8"));
			int code = answer.optInt("return_code", -1);
			if (code != 200) {
				deliver(handler, key, new ResponseInfo(code, "return_code " + code + " " + answer.opt("return_data")), null);
				return;
			}
			JSONObject result = answer.optJSONObject("return_data");
			String storedKey = result != null && result.has("key") ? result.getString("key") : key;
			deliver(handler, storedKey, new ResponseInfo(200, null), result);
		} catch (Exception e) {
			deliver(handler, key, new ResponseInfo(-1, String.valueOf(e.getMessage())), null);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private static void deliver(final UpCompletionHandler handler, final String key,
			final ResponseInfo info, final JSONObject response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.complete(key, info, response);
			}
		});
	}

	private static byte[] readFile(String path) throws IOException {
		return readAll(new FileInputStream(path));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
