/*
 * Runs one wish-screen request per execution, selected by the step integer. Step 1 fetches a
 * wish-list page for the shared gender and category filters. Step 2 fetches notice info. Step 3
 * requests the notice list and ignores the result. Background results land in fields that
 * onPostExecute reads on the UI thread. Step 1 sets the fragment's hasMore flag from the page size
 * and then resets or extends the adapter. Step 2 updates the notice badge, count text and list
 * header. A failure in step 1 or 2 ends in a toast of the error message.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;

import com.brarelor.app.MainActivity;
import com.brarelor.app.common.ApiException;
import com.brarelor.app.common.Logger;
import com.brarelor.app.common.NoticeInfo;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.service.BackgroundService;
import com.brarelor.app.widget.AppToast;

import java.util.ArrayList;

final class WishListLoadTask extends AsyncTask {
  private String errorMessage;
  private WishListBaseFragment fragment;
  private NoticeInfo notice;
  // 1 wish list, 2 notice info, 3 notice list
  private int step;
  private ArrayList wishes;

  private WishListLoadTask(WishListBaseFragment fragment) {
    super();
    this.step = 1;
    // Fallback toast text, replaced by the exception message when one is caught.
    this.errorMessage = "操作失败";
    this.fragment = fragment;
  }

  WishListLoadTask(WishListBaseFragment fragment, byte ignored) {
    this(fragment);
  }

  private Boolean runStep(Integer... args) {
    this.step = args[0];
    switch(this.step) {
      case 1: {
        try {
          Logger.e("pm", "gender=>" + WishListBaseFragment.gender);
          this.wishes = ApiService.getWishList(WishListBaseFragment.gender + "", this.fragment.page, WishListBaseFragment.category);
          // A page of 20 or more items means another page may exist. For example, 20 items set
          // hasMore, while 19 items or a null list clear it.
          if(this.wishes != null && this.wishes.size() >= 20) {
            this.fragment.hasMore = true;
          }else {
            this.fragment.hasMore = false;
          }
        }
        catch(Exception ex) {
          this.errorMessage = ex.getMessage();
          ex.printStackTrace();
          return Boolean.valueOf(false);
        }
        break;
      }

      case 2: {
        try {
          this.notice = ApiService.getNoticeInfo();
        }
        catch(Exception ex) {
          this.errorMessage = ex.getMessage();
          ex.printStackTrace();
          return Boolean.valueOf(false);
        }
        break;
      }
      case 3: {
        try {
          // Errors here are only printed. The step still reports success, and onPostExecute takes
          // no action for it.
          ApiService.getNoticeList(null);
        }
        catch(ApiException e) {
          e.printStackTrace();
        }
        break;
      }
    }

    return Boolean.valueOf(true);
  }

  @Override  // android.os.AsyncTask
  protected final Object doInBackground(Object[] args) {
    return this.runStep(((Integer[])args));
  }

  @Override  // android.os.AsyncTask
  protected final void onPostExecute(Object res) {
    Boolean success = (Boolean)res;
    super.onPostExecute(((Boolean)success));
    switch(this.step) {
      case 1: {
        this.fragment.loadingDialog.dismiss();
        this.fragment.getRecyclerView2().hideProgress();
        // The more-progress indicator is hidden only when further pages are expected.
        if(this.fragment.hasMore) {
            this.fragment.getRecyclerView2().hideMoreProgress();
        }

        if(this.fragment.getRecyclerView2().getAdapter() == null) {
          this.fragment.getRecyclerView2().setAdapter(this.fragment.adapter);
        }

        if(success.booleanValue()) {
          // Page 1 means a fresh load, so existing items are replaced instead of appended to.
          if(this.fragment.page == 1) {
            this.fragment.adapter.clear();
          }

          this.fragment.adapter.addAll(this.wishes);
          // Skipped once the fragment is no longer added to its activity.
          if(this.fragment.isAdded()) {
            this.fragment.onWishListLoaded(false);
          }

          return;
        }

        Logger.e("------wish error-------", this.errorMessage);
        break;
      }
      case 2: {
        if(!success.booleanValue() || this.notice == null) {
          break;
        }

        // The shared count is updated even for a detached fragment. Only the UI updates below
        // depend on isAdded.
        BackgroundService.noticeStatus.noticeCount = this.notice.count;
        if(this.fragment.isAdded()) {
          ((MainActivity)this.fragment.getActivity()).setTip(1, this.notice.count);
          this.fragment.noticeText.setText("你有" + this.notice.count + "条新消息");
          this.fragment.getHeaderContainer().removeAllViews();
          // The header is cleared first and re-added only for a positive count, so a count of 0
          // leaves it removed.
          if(this.notice.count > 0) {
            this.fragment.getHeaderContainer().addView(this.fragment.noticeHeader);
            return;
          }
        }

        return;
      }
      default: {
        return;
      }
    }

    // Reached only after a failed step 1 or step 2.
    AppToast.makeText(this.errorMessage);
  }
}
