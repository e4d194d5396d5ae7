// Stand-in for the Umeng social SDK, not served by any registry: no share platform (WeChat or
// others) can be reached here, so opening the share panel only tells the user that sharing is not
// available; the content and media set before go nowhere.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private final Config config = new Config();

	public Config getConfig() {
		return config;
	}

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMImage media) {
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Toast.makeText(activity, "Sharing is not available", Toast.LENGTH_SHORT).show();
	}

	/** Which platforms the share panel offers. */
	public static class Config {

		public void supportWXPlatform(Context context, String appId, String contentUrl) {
		}

		public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		}
	}
}
