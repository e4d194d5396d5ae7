// Stand-in for the Xiaomi MiPush SDK, not served by any registry: the broadcast receiver that
// hands pushes on to the app. A broadcast carrying a MiPushCommandMessage under EXTRA_COMMAND goes
// to onCommandResult, one carrying a MiPushMessage under EXTRA_MESSAGE to onReceiveMessage.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String EXTRA_COMMAND = "mipush_command";
	public static final String EXTRA_MESSAGE = "mipush_message";

	@Override
	public void onReceive(Context context, Intent intent) {
		Serializable command = intent.getSerializableExtra(EXTRA_COMMAND);
		if (command instanceof MiPushCommandMessage) {
			onCommandResult(context, (MiPushCommandMessage) command);
		}
		Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
		if (message instanceof MiPushMessage) {
			onReceiveMessage(context, (MiPushMessage) message);
		}
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}
}
