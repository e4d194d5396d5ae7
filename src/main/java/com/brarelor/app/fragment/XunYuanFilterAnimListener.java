/*
 * Runs when the filter panel's animation ends. It marks the filter as hidden, re-enables the
 * filter menu item and hides the soft keyboard. When built with reloadAfter, it copies any typed
 * search text into the shared search condition id, clears the field and reloads. Empty search text
 * sets that id to null. Nothing happens once the fragment has no activity.
 */
package com.brarelor.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brarelor.app.R;
import com.brarelor.app.data.ApiService;

  final class XunYuanFilterAnimListener extends AnimatorListenerAdapter {
  private XunYuanFragment fragment;
  private boolean reloadAfter;

  XunYuanFilterAnimListener(XunYuanFragment fragment, boolean reloadAfter) {
    super();
    this.fragment = fragment;
    this.reloadAfter = reloadAfter;
  }

  @Override  // android.animation.AnimatorListenerAdapter
  public final void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    // Everything below dereferences the activity, so the whole body is skipped when it is null.
    if(this.fragment.getActivity() != null) {
      XunYuanFragment.filterShowing = false;
      this.fragment.filterMenuItem.setEnabled(true);
      this.fragment.filterMenuItem.setIcon(R.drawable.menu_filter_icon);
      // hide the soft keyboard
      BaseFragmentSupport base = this.fragment;
      View decorView = base.getActivity().getWindow().peekDecorView();
      // peekDecorView returns null when the window has no decor yet, and then there is no token to
      // hide the keyboard from.
      if(decorView != null) {
        ((InputMethodManager)base.getActivity().getSystemService("input_method"))
            .hideSoftInputFromWindow(decorView.getWindowToken(), 0);
      }
      if(this.reloadAfter) {
        if(this.fragment.searchEdit.getText().length() > 0) {
          ApiService.searchCondition.id = this.fragment.searchEdit.getText().toString();
          this.fragment.searchEdit.setText("");
        }else {
          ApiService.searchCondition.id = null;
        }

        this.fragment.reload();
      }
    }
  }
}
