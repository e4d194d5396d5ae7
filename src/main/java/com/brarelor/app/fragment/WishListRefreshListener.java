/*
 * Connects swipe-to-refresh to the wish-list fragment: each pull calls reload(false) on it.
 */
package com.brarelor.app.fragment;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

final class WishListRefreshListener implements OnRefreshListener {
  private WishListBaseFragment fragment;

  WishListRefreshListener(WishListBaseFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onRefresh() {
    this.fragment.reload(false);
  }
}
