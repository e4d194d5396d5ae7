// Stand-in for the Sina Weibo Android SDK, not served by any registry: posting a status. Weibo is
// not available here, so every post answers onError to its listener and nothing is sent.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		listener.onError(new WeiboException("Weibo is not available"));
	}
}
