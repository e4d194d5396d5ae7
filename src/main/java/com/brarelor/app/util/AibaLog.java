package com.brarelor.app.util;

import android.util.Log;

/**
 * The app's one log wrapper over android.util.Log; common.Logger, common.LogUtil, model.Logger
 * and model.LogUtil are the same class under the names their callers use.
 */
public class AibaLog {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
