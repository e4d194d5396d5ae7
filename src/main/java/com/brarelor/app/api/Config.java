package com.brarelor.app.api;

import android.provider.Settings;

import com.brarelor.app.BuildConfig;
import com.brarelor.app.MyApplication;
import com.brarelor.app.util.PrefsHelper;

import java.util.Arrays;
import java.util.List;

/**
 * The client's settings. The API base URL and the chat host/port come from the system properties
 * brarelor.api.base, brarelor.chat.host and brarelor.chat.port, which the start and the tests set;
 * the defaults point at this machine.
 */
public class Config {

	public static final String API_BASE = System.getProperty("brarelor.api.base", "http://127.0.0.1:18080/api/");
	public static final String CHAT_HOST = System.getProperty("brarelor.chat.host", "127.0.0.1");
	public static final int CHAT_PORT = Integer.parseInt(System.getProperty("brarelor.chat.port", "15222"));
	/** The XMPP service (domain) name of the chat accounts. */
	public static final String CHAT_SERVICE = "chat.matchsite.example";

	/** The official and service accounts: their messages are never locked and they open no profile. */
	public static final List<String> Aiba_List = Arrays.asList("140164", "8", "9", "18");

	/** How far (in px, upwards negative) a list must be dragged down before its pull view opens. */
	public static final int minY = -30;

	public static String _appversion() {
		return BuildConfig.VERSION_NAME;
	}

	public static String _deviceid() {
		return Settings.Secure.getString(MyApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Start hour of the quiet time for notices (default 23). */
	public static int _from() {
		return hour("notice_from", 23);
	}

	/** End hour of the quiet time for notices (default 8). */
	public static int _to() {
		return hour("notice_to", 8);
	}

	public static void setFrom(int from) {
		PrefsHelper.saveObject("notice_from", from);
	}

	public static void setTo(int to) {
		PrefsHelper.saveObject("notice_to", to);
	}

	private static int hour(String key, int def) {
		Object value = PrefsHelper.objectForKey(key);
		try {
			return Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
