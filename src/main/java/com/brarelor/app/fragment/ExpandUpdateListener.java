/*
 * Sizes the fragment's filter view from a ValueAnimator: each frame sets its height to the
 * animated value times filterMaxHeight.
 */
package com.brarelor.app.fragment;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private XunYuanFragment fragment;

    ExpandUpdateListener(XunYuanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        float value = (Float) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams params = fragment.filterView.getLayoutParams();
        // At 0.5 with a maximum of 301, the cast truncates 150.5 to 150.
        params.height = (int) (value * fragment.filterMaxHeight);
        fragment.filterView.setLayoutParams(params);
    }
}
