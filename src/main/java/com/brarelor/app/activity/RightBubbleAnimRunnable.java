package com.brarelor.app.activity;

import android.graphics.drawable.AnimationDrawable;

/** Stops the user's own voice bubble animation when the message has played, back on its first frame. */
final class RightBubbleAnimRunnable implements Runnable {
	private final PMActivity activity;
	private final AnimationDrawable animation;

	RightBubbleAnimRunnable(PMActivity activity, AnimationDrawable animation) {
		this.activity = activity;
		this.animation = animation;
	}

	@Override
	public void run() {
		animation.stop();
		animation.selectDrawable(0);
	}
}
