package com.brarelor.app.activity;

/** Lets the next send through one second after a send started (PMActivity.sending). */
final class ResetSendingRunnable implements Runnable {
	private final PMActivity activity;

	ResetSendingRunnable(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		activity.sending = false;
	}
}
