// Stand-in for the Sina Weibo Android SDK, not served by any registry: the store of the signed-in
// Weibo token. Weibo sign-in is not available here, so nothing is ever stored: reading gives an
// empty token and clearing has nothing to remove.
package com.weibo.sdk.android.keep;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;

public class AccessTokenKeeper {

	public static Oauth2AccessToken readAccessToken(Context context) {
		return new Oauth2AccessToken();
	}

	public static void clear(Context context) {
	}
}
