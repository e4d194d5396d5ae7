package com.brarelor.app.activity;

import android.graphics.drawable.AnimationDrawable;

/** Stops a peer's voice bubble animation when the message has played, back on its first frame. */
final class StopAnimationRunnable implements Runnable {
	private final PMActivity activity;
	private final AnimationDrawable animation;

	StopAnimationRunnable(PMActivity activity, AnimationDrawable animation) {
		this.activity = activity;
		this.animation = animation;
	}

	@Override
	public void run() {
		animation.stop();
		animation.selectDrawable(0);
	}
}
