/*
 * Paged wish list with pull-to-refresh and a load-more footer. Each page is fetched by MyAsyncTask
 * on the serial executor, which calls HttpRequestApi.getWishList with currentPage. onPostExecute
 * appends the page to listData, clearing it first for page 1, and advances currentPage only on
 * success. Pulling down resets to page 1, while tapping the footer button or scrolling to the last
 * row loads the next page. The footer stays attached only while the last page fetched was full, as
 * tracked by hasfoot.
 */
package com.brarelor.app.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ViewSwitcher;

import com.brarelor.app.R;
import com.brarelor.app.activity.H6ProfileActivity;
import com.brarelor.app.activity.WishDetailActivity;
import com.brarelor.app.adapter.WishAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.model.Wish;
import com.brarelor.app.util.AibaLog;
import com.brarelor.app.widget.MyToast;
import com.handmark.pulltorefresh.library.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class WishListFragment extends WishListBaseFragment implements View.OnClickListener {
    public int currentPage = 1;
    private PullToRefreshListView mPullRefreshListView;
    private View view;
    private MyListView myListView;
    private ViewSwitcher footerView;
    private View more_btn;
    /**
     * True when the last fetched page held at least 20 items. It is set on the background thread
     * and read on the UI thread to attach the footer and allow auto-loading.
     */
    private boolean hasfoot = false;
    private WishAdapter adapter;
    private ArrayList<Wish> listData = new ArrayList<>();
    private ArrayList<String> cacheList = new ArrayList<String>();
    /**
     * Stays true until a load finishes while the fragment is added. Later onActivityCreated calls
     * then skip the automatic fetch, and the new adapter reuses the items already in listData.
     */
    private boolean first = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wishlist, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = getView();
        //pull til refresh listview
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyListView> refreshView) {
                // Resetting to page 1 makes onPostExecute clear listData before adding the fresh
                // results.
                currentPage = 1;
                cacheList.clear();
                new MyAsyncTask().execute(1);
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Auto-loading goes through the footer button, so the footer view switches exactly
                // as it does for a tap.
                if (hasfoot)
                    more_btn.performClick();
            }
        });
        myListView = mPullRefreshListView.getRefreshableView();
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rows carry their Wish under the temp_tag1 key. Rows without one are ignored.
                Object obj = view.getTag(R.string.temp_tag1);
                if (obj instanceof Wish) {
                    Intent intent = new Intent(getActivity(), WishDetailActivity.class);
                    intent.putExtra("wish", (Wish) obj);
                    startActivity(intent);
                }
            }
        });
        //footer
        footerView = (ViewSwitcher) getActivity().getLayoutInflater().inflate(R.layout.more_list_footer, null, false);
        more_btn = footerView.findViewById(R.id.more_btn);
        more_btn.setOnClickListener(this);
        // This fragment is passed to the adapter, and onClick below handles the avatar and
        // more_btn ids.
        adapter = new WishAdapter(getActivity(), listData, this, myListView);
        myListView.setAdapter(adapter);
        if (first)
            new MyAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 1);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar:
                // The avatar's tag holds a uid. Tapping the current user's own avatar does
                // nothing.
                if (!view.getTag().equals(HttpRequestApi.getUser().uid)) {
                    Intent intent = new Intent(getActivity(), H6ProfileActivity.class);
                    intent.putExtra("uid", view.getTag() + "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                break;
            case R.id.more_btn:
                // The footer switches to its next child while the page loads, and onPostExecute
                // switches it back.
                footerView.showNext();
                new MyAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 1);
                break;
        }
    }

    private class MyAsyncTask extends AsyncTask<Integer, Void, Boolean> {
        int type = 1;
        String error = "操作失败";
        ArrayList<Wish> resultList;

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            switch (type) {
                case 1:
                    // A footer load always runs with currentPage above 1, because the page number
                    // is advanced after every successful page. This undoes the showNext from
                    // more_btn.
                    if (currentPage != 1)
                        footerView.showPrevious();
                    mPullRefreshListView.onRefreshComplete();
                    if (aBoolean) {
                        if (currentPage == 1) {
                            listData.clear();
                        }
                        listData.addAll(resultList);
                        AibaLog.e("resultList", "" + resultList.size());
                        if (isAdded()) {
                            AibaLog.e("resultList", "WishListFragment.this.isAdded()");
                            first = false;
                            // The footer is removed before it may be added again, so it is never
                            // attached twice. It is added as a non-selectable item.
                            myListView.removeFooterView(footerView);
                            if (hasfoot)
                                myListView.addFooterView(footerView, null, false);
                            // Page 1 rebinds the adapter to the list, while later pages only
                            // notify it of the appended items.
                            if (currentPage == 1)
                                myListView.setAdapter(adapter);
                            else
                                adapter.notifyDataSetChanged();
                        }
                        // For example, a successful page 1 moves currentPage to 2. A failure
                        // leaves it unchanged, so the next attempt asks for the same page.
                        currentPage++;
                    } else {
                        MyToast.makeText(error);
                    }
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            type = params[0];
            switch (type) {
                case 1:
                    try {
                        resultList = HttpRequestApi.getWishList(currentPage);
                        // A full page of 20 or more keeps the footer. For example, 15 items or a
                        // null result removes it.
                        if (resultList == null || resultList.size() < 20)
                            hasfoot = false;
                        else
                            hasfoot = true;
                    } catch (ToastException e) {
                        // A ToastException's own message is shown. Any other exception falls back
                        // to a fixed message.
                        error = e.getMessage();
                        e.printStackTrace();
                        return false;
                    } catch (Exception ee) {
                        error = "未知错误";
                        ee.printStackTrace();
                        return false;
                    }
                    break;
            }
            return true;
        }
    }
}
