/*
 * Reports whether the device has a connected active network, through the application context's
 * connectivity service.
 */
package com.brarelor.app.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarelor.app.MyApplication;

public class HttpRequest {

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network counts as offline.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
