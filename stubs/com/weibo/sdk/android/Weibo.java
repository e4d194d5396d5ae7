// Stand-in for the Sina Weibo Android SDK, not served by any registry: the entry point. No Weibo
// sign-in is available here.
package com.weibo.sdk.android;

public class Weibo {

	private static final Weibo INSTANCE = new Weibo();

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return INSTANCE;
	}
}
