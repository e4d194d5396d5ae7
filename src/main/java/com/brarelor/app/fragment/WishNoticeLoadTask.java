/*
 * Loads the next batch of notices after the fragment's lastCreateTime and appends it to the list.
 * The fetch runs in the background. onPostExecute attaches the adapter if needed and hides the
 * more-progress indicator. It then appends the batch, or removes the load-more listener when the
 * batch is empty so no further requests start, or toasts the error on failure.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;

import com.brarelor.app.data.ApiService;
import com.brarelor.app.widget.AppToast;

import java.util.ArrayList;

final class WishNoticeLoadTask extends AsyncTask {
  private String errorMessage;
  private WishNoticeFragment fragment;
  private ArrayList notices;

  private WishNoticeLoadTask(WishNoticeFragment fragment) {
    super();
    this.errorMessage = "";
    this.fragment = fragment;
  }

  WishNoticeLoadTask(WishNoticeFragment fragment, byte ignored) {
    this(fragment);
  }

  private Boolean loadNotices() {
    try {
      // lastCreateTime is the paging cursor, and this task does not advance it.
      this.notices = ApiService.getNoticeList(this.fragment.lastCreateTime);
    }catch(Exception e) {
      e.printStackTrace();
      this.errorMessage = e.getMessage();
      return Boolean.valueOf(false);
    }

    return Boolean.valueOf(true);
  }

  @Override  // android.os.AsyncTask
  protected final Object doInBackground(Object[] args) {
    return this.loadNotices();
  }

  @Override  // android.os.AsyncTask
  protected final void onPostExecute(Object res) {
    Boolean b = (Boolean)res;
    super.onPostExecute(((Boolean)b));
    // Attached lazily, so the first finished load can show results even if no adapter was set yet.
    if(this.fragment.getRecyclerView2().getAdapter() == null) {
      this.fragment.getRecyclerView2().setAdapter(this.fragment.adapter);
    }

    this.fragment.getRecyclerView2().hideMoreProgress();
    if(b.booleanValue()) {
      if(this.notices.size() > 0) {
        this.fragment.adapter.addAll(this.notices);
      }else {
        this.fragment.getRecyclerView2().removeMoreListener();
      }
    }else {
      AppToast.makeText(this.errorMessage);
    }
  }
}
