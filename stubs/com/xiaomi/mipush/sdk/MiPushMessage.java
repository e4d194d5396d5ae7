// Stand-in for the Xiaomi MiPush SDK, not served by any registry: a pushed message, as
// PushMessageReceiver hands it on.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private final String content;

	public MiPushMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
