// Stand-in for the Sina Weibo Android SDK, not served by any registry: a sign-in token. Weibo
// sign-in is not available here, so every token is empty.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
}
