// Stand-in for the Sina Weibo Android SDK, not served by any registry: receives the outcome of a
// Weibo request.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

	void onComplete(String response);

	void onError(WeiboException e);

	void onIOException(IOException e);
}
