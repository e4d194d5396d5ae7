/*
 * Device helpers: telephony ids with a generated fallback, stream and file reading into text,
 * quiet closing, and a screen-state observer. The observer needs the Context from the one-argument
 * constructor; without it, start and shutdown do nothing. Call setmScreenStateListener first, as
 * it builds the receiver, then startObserver, which registers it and reports the current state at
 * once, then shutdownObserver.
 */
package android.support.v7.a;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.brarelor.app.BroadcastReceive.ScreenBroadcastReceiver;
import com.brarelor.app.BroadcastReceive.ScreenStateListener;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class b {

	private ScreenStateListener c_3;

	private ScreenBroadcastReceiver b;

	private Context a_3;

	public b() {
	}

	public b(Context context) {
		this.a_3 = context;
	}

	/**
	 * 由当前时间和两个随机数拼成16字节, 编码后作为备用id
	 */
	private static String a() {
		int seconds = (int) (System.currentTimeMillis() / 1000L);
		int nanos = (int) System.nanoTime();
		int random = new Random().nextInt();
		int random2 = new Random().nextInt();
		byte[] s = com.lidroid.xutils.d.c.a(seconds);
		byte[] n = com.lidroid.xutils.d.c.a(nanos);
		byte[] r = com.lidroid.xutils.d.c.a(random);
		byte[] r2 = com.lidroid.xutils.d.c.a(random2);
		byte[] uid = new byte[16];
		// Bytes 0 to 3 hold the seconds, 4 to 7 the low 32 bits of nanoTime, and 8 to 15 two
		// random ints.
		System.arraycopy(s, 0, uid, 0, 4);
		System.arraycopy(n, 0, uid, 4, 4);
		System.arraycopy(r, 0, uid, 8, 4);
		System.arraycopy(r2, 0, uid, 12, 4);
		return com.d.a.a.a.a.a(uid, 2);
	}

	/**
	 * 获得设备id, 取不到时返回生成的备用id
	 */
	public static String a(Context context) {

		String deviceId = null;
		// Any exception is swallowed, leaving deviceId null for the fallback below.
		try {
			if (context != null) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					deviceId = tm.getDeviceId();
				}
			}
		} catch (Exception e) {

		}
		// The fallback is regenerated on every call, so it differs between calls.
		if (a.a_7(deviceId)) {
			deviceId = (a());
		}
		return deviceId;
	}


	/**
	 * 从InputStream逐行读取为String, 每行后追加换行符.
	 */
	public static String a(InputStream inputStream) throws IOException {
		// Each line, the last included, ends with a newline, so lines a and b separated by CRLF
		// give a, newline, b, newline; an empty stream gives an empty string.
		final BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * 从文件读取为String
	 */
	public static String a(String filepath) throws IOException {
		File file = new File(filepath);

		InputStream inputStream = new FileInputStream(file);

		String data = a(inputStream);

		inputStream.close();

		return data;
	}

	/**
	 * close Closeable 吃掉IOException
	 */
	public static void a(Closeable closeable) {
		// Null is ignored and only IOException is swallowed.
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			// IOException吃掉就好了
		}
	}

	/**
	 * 获得用户识别码(IMSI), 取不到时返回生成的备用id
	 */
	public static String b(Context context) {
		String subscriberId = null;
		try {
			if (context != null) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					subscriberId = tm.getSubscriberId();
				}
			}
		} catch (Exception e) {

		}
		if (a.a_7(subscriberId)) {
			subscriberId = (a());
		}
		return subscriberId;
	}

	/**
	 * 设置监听器
	 */
	public void setmScreenStateListener(ScreenStateListener screenStateListener) {
		this.c_3 = screenStateListener;
		// A new receiver is built on every call, so call this before startObserver.
		b = new ScreenBroadcastReceiver(screenStateListener);
	}

	/**
	 * 解绑屏幕监听器
	 */
	public void shutdownObserver() {
		if (a_3 != null) {
			// Android throws IllegalArgumentException when the receiver is not registered, so call
			// this only after startObserver.
			a_3.unregisterReceiver(b);
		}
	}

	/**
	 * 启动屏幕广播
	 */
	public void startObserver() {
		if (a_3 != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			a_3.registerReceiver(b, filter);
		}
		// 设置初始化手机屏幕状态
		if (a_3 != null) {
			// Broadcasts arrive only on changes, so the current state is reported right away if a
			// listener is set.
			android.os.PowerManager manager = (android.os.PowerManager) a_3
					.getSystemService(Context.POWER_SERVICE);
			if (manager.isScreenOn()) {
				if (c_3 != null) {
					c_3.onScreenOn();
				}
			} else {
				if (c_3 != null) {
					c_3.onScreenOff();
				}
			}
		}
	}

}
