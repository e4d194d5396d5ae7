/*
 * When the animation it listens to ends, enables the fragment's filter menu item and sets the
 * menu_filter_ok icon. It also copies ApiService.searchCondition.id into searchEdit and sets the
 * static filterShowing flag, which all XunYuanFragment instances share.
 */
package com.brarelor.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.brarelor.app.R;
import com.brarelor.app.data.ApiService;

final class ExpandEndListener extends AnimatorListenerAdapter {

    private XunYuanFragment fragment;

    ExpandEndListener(XunYuanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.filterMenuItem.setEnabled(true);
        fragment.searchEdit.setText(ApiService.searchCondition.id);
        fragment.filterMenuItem.setIcon(R.drawable.menu_filter_ok);
        XunYuanFragment.filterShowing = true;
    }
}
