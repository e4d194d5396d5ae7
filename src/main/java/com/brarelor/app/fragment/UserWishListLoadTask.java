/*
 * Loads a page of a user's wish list off the main thread and merges it into the owning fragment's
 * adapter. The mode passed to execute chooses the page. Mode 1 fetches page 1 and replaces the
 * adapter content. Mode 2 fetches fragment.page + 1 and appends it. doInBackground stores the mode
 * and the result in fields, and onPostExecute reads both on the UI thread before dropping the
 * list. The fragment's page counter advances only after an appended page arrives non-empty.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;

import com.brarelor.app.common.ApiException;
import com.brarelor.app.common.Logger;
import com.brarelor.app.data.ApiService;

import java.util.ArrayList;

final class UserWishListLoadTask extends AsyncTask {
  private UserStatusFragment fragment;
  private ArrayList wishes;
  // 1 loads the first page, 2 loads the next page
  private int mode = 1;

  private UserWishListLoadTask(UserStatusFragment fragment) {
    super();
    this.fragment = fragment;
  }

  UserWishListLoadTask(UserStatusFragment fragment, byte ignored) {
    this(fragment);
  }

  /**
   * Only the first element of modes is read. A mode other than 1 or 2 fetches nothing and still
   * reports true. Either kind of failure returns false and leaves wishes as it was.
   */
  private Boolean loadPages(Integer... modes) {
    this.mode = modes[0];
    switch(this.mode) {
    case 1: {
      try {
        this.wishes = ApiService.userWishList(this.fragment.userId, 1);
      }
      catch(ApiException e) {
        e.getMessage();
        e.printStackTrace();
        return Boolean.valueOf(false);
      }
      catch(Exception e) {
        e.printStackTrace();
        return Boolean.valueOf(false);
      }
      break;
    }
    case 2: {
      try {
        // Requests the page after the last one shown. For example, with page 3 this asks for page
        // 4, and page becomes 4 only in onPostExecute after a non-empty result.
        this.wishes = ApiService.userWishList(this.fragment.userId, this.fragment.page + 1);
      }
      catch(ApiException e) {
        e.getMessage();
        e.printStackTrace();
        return Boolean.valueOf(false);
      }
      catch(Exception e) {
        e.printStackTrace();
        return Boolean.valueOf(false);
      }
    }
    }

    return Boolean.valueOf(true);
  }

  @Override  // android.os.AsyncTask
  protected final Object doInBackground(Object[] args) {
    return this.loadPages(((Integer[])args));
  }

  @Override  // android.os.AsyncTask
  protected final void onPostExecute(Object res) {
    Boolean b = (Boolean)res;
    super.onPostExecute(((Boolean)b));
    switch(this.mode) {
     case 1: {
        // The adapter is attached and the progress hidden before the result is checked, so every
        // first-page outcome leaves the list out of its loading state.
        this.fragment.getRecyclerView2().setAdapter(this.fragment.adapter);
        this.fragment.getRecyclerView2().hideProgress();
        // A failed or empty first page keeps the previous adapter content and skips
        // onWishListLoaded.
        if(b.booleanValue() && this.wishes != null && this.wishes.size() > 0) {
          this.fragment.adapter.clear();
          this.fragment.adapter.addAll(this.wishes);
          this.fragment.onWishListLoaded(1);
        }

        break;
      }
      case 2: {
        this.fragment.getRecyclerView2().hideMoreProgress();
        if(b.booleanValue() && this.wishes != null && this.wishes.size() > 0) {
          this.fragment.adapter.addAll(this.wishes);
          ++this.fragment.page;
          Logger.e("page",""+this.fragment.page);
        }
      }
    }

    this.wishes = null;
  }

  @Override  // android.os.AsyncTask
  protected final void onPreExecute() {
    super.onPreExecute();
  }
}
