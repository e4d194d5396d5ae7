/*
 * Resizes the fragment's filter view on every frame of a ValueAnimator, setting its height to the
 * animated fraction of filterMaxHeight.
 */
package com.brarelor.app.fragment;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private XunYuanFragment fragment;

    CollapseUpdateListener(XunYuanFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (Float) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams params = fragment.filterView.getLayoutParams();
        // E.g. value 0.25 with filterMaxHeight 400 gives height 100; the int cast truncates toward
        // zero.
        params.height = (int) (value * fragment.filterMaxHeight);
        fragment.filterView.setLayoutParams(params);
    }

}
