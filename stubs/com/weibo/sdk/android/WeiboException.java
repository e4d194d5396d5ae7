// Stand-in for the Sina Weibo Android SDK, not served by any registry: a failed Weibo request.
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
