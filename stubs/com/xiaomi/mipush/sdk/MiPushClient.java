// Stand-in for the Xiaomi MiPush SDK, not served by any registry: there is no push service here,
// so alias and unregister requests are dropped and no command result comes back.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SET_ALIAS = "set-alias";
	public static final String COMMAND_UNSET_ALIAS = "unset-alias";

	public static void setAlias(Context context, String alias, String category) {
	}

	public static void unsetAlias(Context context, String alias, String category) {
	}

	public static void unregisterPush(Context context) {
	}
}
