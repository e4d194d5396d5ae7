package com.brarelor.app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height from its current height to the given one: opening the pull view
 * above a list when down is true, closing it when false.
 */
public class ResizeAnimation extends Animation {
	private final View view;
	private final int fromHeight;
	private final int toHeight;

	public ResizeAnimation(View view, int toHeight, boolean down) {
		this.view = view;
		this.fromHeight = view.getHeight();
		this.toHeight = down ? toHeight : 0;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
