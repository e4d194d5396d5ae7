/*
 * Closes the photo action dialog on the back key by removing it through the activity's support
 * FragmentManager. Other keys return false and keep their default handling.
 */
package com.brarelor.app.fragment;

import android.view.KeyEvent;
import android.view.View;

final class WishPhotoKeyListener implements View.OnKeyListener {
  private WishPotoActionDialog dialog;

  WishPhotoKeyListener(WishPotoActionDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event) {
    boolean handled = false;
    if(keyCode == KeyEvent.KEYCODE_BACK) {
    		this.dialog.getActivity().getSupportFragmentManager().beginTransaction().remove(this.dialog).commit();
    		handled = true;
    }

    return handled;
  }
}
