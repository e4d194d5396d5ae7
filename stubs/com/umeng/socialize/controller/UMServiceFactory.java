// Stand-in for the Umeng social SDK, not served by any registry: hands out the share service
// stand-in.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
