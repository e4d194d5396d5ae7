package com.brarelor.app.activity;

import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;

/** Reloads the conversation when a message is stored (received or sent). */
final class ChatObserver extends ContentObserver {
	private final PMActivity activity;

	ChatObserver(PMActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		activity.tasks.add(new LoadMessagesTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1, 0));
	}
}
