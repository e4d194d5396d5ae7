/*
 * Closes the wish detail dialog on the back key by removing it in a platform FragmentManager
 * transaction. Other keys return false, so default handling continues.
 */
package com.brarelor.app.fragment;

import android.view.KeyEvent;
import android.view.View;

final class WishDetailKeyListener implements View.OnKeyListener {
  private WishDetailDialog dialog;

  WishDetailKeyListener(WishDetailDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event) {
    boolean handled = false;
    if(keyCode == KeyEvent.KEYCODE_BACK) {
        this.dialog.getActivity().getFragmentManager().beginTransaction().remove(this.dialog).commit();
        handled = true;
    }

    return handled;
  }
}
