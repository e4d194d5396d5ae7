package com.brarelor.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * USER_INFO_ACTION (sent when a like went through): the user's counts changed, so the "me" tab
 * loads the user again.
 */
final class UserInfoReceiver extends BroadcastReceiver {
	private UserInfoFragment fragment;

	UserInfoReceiver(UserInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.isAdded())
			new UserInfoLoadTask(fragment).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { 1 });
	}
}
