/*
 * As a View.OnKeyListener, it lets BuyDiamondFragment close itself through the host activity's
 * framework fragment manager. Any key other than Back returns false, so the view still handles it.
 */
package com.brarelor.app.fragment;

import android.view.KeyEvent;
import android.view.View;

/** Back closes the diamond shop (removes BuyDiamondFragment) and consumes the key. */
final class ShopKeyListener implements View.OnKeyListener {
  private BuyDiamondFragment fragment;

  ShopKeyListener(BuyDiamondFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event) {
    if(keyCode == KeyEvent.KEYCODE_BACK) {
        this.fragment.getActivity().getFragmentManager().beginTransaction().remove(this.fragment).commit();
        return true;
    }
    return false;
  }
}
