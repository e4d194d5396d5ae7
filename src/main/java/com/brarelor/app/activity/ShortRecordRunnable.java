package com.brarelor.app.activity;

import com.brarelor.app.api.AudioRecorder;

/** After a recording too short to send, stops the recorder and lets a new recording start. */
final class ShortRecordRunnable implements Runnable {
	private final PMActivity activity;

	ShortRecordRunnable(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AudioRecorder.getInstance().stopRecordAndFile();
		activity.recording = false;
	}
}
