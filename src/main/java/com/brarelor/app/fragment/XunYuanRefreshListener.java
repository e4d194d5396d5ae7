/*
 * Swipe-to-refresh handler. It calls prepareReload(1) on the fragment, clears the shared search id
 * so the refresh is not limited to an earlier search, and starts XunYuanLoadTask step 1.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import com.brarelor.app.data.ApiService;

final class XunYuanRefreshListener implements OnRefreshListener {
  private XunYuanFragment fragment;

  XunYuanRefreshListener(XunYuanFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onRefresh() {
    this.fragment.prepareReload(1);
    ApiService.searchCondition.id = null;
    new XunYuanLoadTask(this.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
  }
}
