package com.brarelor.app.fragment;

import android.os.AsyncTask;

import com.malinskiy.superrecyclerview.OnMoreListener;

final class XunYuanLoadMoreListener implements OnMoreListener {
  private XunYuanFragment fragment;

  XunYuanLoadMoreListener(XunYuanFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
    // pageIndex is advanced before step 2 starts; the task steps it back if the load fails.
    ++this.fragment.pageIndex;
    new XunYuanLoadTask(this.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{2});
  }
}
