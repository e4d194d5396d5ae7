/*
 * When the list asks for more items, advances the fragment's page and starts WishListLoadTask step
 * 1, which reads that page number to fetch the next batch.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;

import com.malinskiy.superrecyclerview.OnMoreListener;

final class WishListLoadMoreListener implements OnMoreListener {
  private WishListBaseFragment fragment;

  WishListLoadMoreListener(WishListBaseFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
    ++this.fragment.page;
    new WishListLoadTask(this.fragment, ((byte)0)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
  }
}
