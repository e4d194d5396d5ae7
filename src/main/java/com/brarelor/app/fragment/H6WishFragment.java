/*
 * Shows a paged list of wishes for one user, or a placeholder when the list is empty, and opens
 * WishDetailActivity when an item is tapped. MyAsyncTask fetches a page for uid and currentPage in
 * the background, and onPostExecute merges it into listData and refreshes the list. A ViewSwitcher
 * footer acts as the "more" button: scrolling to the end or tapping it starts the next page load.
 * currentPage, hasfoot and first are shared between the UI callbacks and the task, and they decide
 * which page loads next and whether the footer is shown.
 */
package com.brarelor.app.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ViewSwitcher;

import com.brarelor.app.R;
import com.brarelor.app.activity.WishDetailActivity;
import com.brarelor.app.adapter.WishAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.model.Wish;
import com.brarelor.app.widget.MyToast;
import com.handmark.pulltorefresh.library.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class H6WishFragment extends Fragment implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private WishAdapter adapter;
    /**
     * The next page to request. It starts at 1, is reset to 1 on refresh and goes up by one after
     * each successful load.
     */
    public int currentPage = 1;
    private View more_btn;
    private View view;
    private ViewSwitcher footerView;
    private MyListView myListView;
    /**
     * True when the last page came back full, meaning more pages may exist and the footer should
     * be attached.
     */
    private boolean hasfoot = false;
    private ArrayList<Wish> listData = new ArrayList<>();
    private View defaultView;
    private String uid;
    /**
     * Stays true until the first successful load while attached, so a recreated view reuses
     * listData instead of fetching again.
     */
    private boolean first = true;
    /**
     * Picks which placeholder view to show when there are no wishes.
     */
    private boolean profile = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without a "uid" argument the list is for the logged-in user.
        uid = bundle.getString("uid", HttpRequestApi.myuid);
        profile = bundle.getBoolean("profile", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mywishlist, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = getView();

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // The pull gesture is disabled here, but the listener below still restarts from page 1
        // whenever a refresh fires.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<MyListView> refreshView) {
                currentPage = 1;
                new MyAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 1);
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads the next page automatically only while the footer is shown and not loading.
                if (hasfoot && footerView.getDisplayedChild() == 0)
                    more_btn.performClick();
            }
        });

        myListView = mPullRefreshListView.getRefreshableView();

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Object obj = arg1.getTag(R.string.temp_tag1);
                if (obj instanceof Wish) {
                    Intent intent = new Intent(getActivity(),
                            WishDetailActivity.class);
                    intent.putExtra("wish", (Wish) obj);
                    startActivity(intent);
                }
            }
        });

        if (profile) {
            defaultView = view.findViewById(R.id.defaultView_2);
        } else {
            defaultView = view.findViewById(R.id.defaultView);
        }
        // listData lives in the fragment, so after the view is recreated the placeholder and list
        // visibility are restored from data already loaded.
        if (listData.size() > 0) {
            defaultView.setVisibility(View.GONE);
            myListView.setVisibility(View.VISIBLE);
        } else {
            myListView.setVisibility(View.GONE);
            defaultView.setVisibility(View.VISIBLE);
        }
        footerView = (ViewSwitcher) getActivity().getLayoutInflater().inflate(
                R.layout.more_list_footer, null, false);
        more_btn = footerView.findViewById(R.id.more_btn);
        more_btn.setOnClickListener(this);
        adapter = new WishAdapter(getActivity(), listData, this,myListView);
        myListView.setAdapter(adapter);
        // Only the first creation triggers a fetch; later creations show the kept listData.
        if (first)
            new MyAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_btn:
                // Switches the footer to its loading state. onPostExecute returns it to the first
                // child.
                footerView.showNext();
                new MyAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 1);
                break;
        }
    }

    private class MyAsyncTask extends AsyncTask<Integer, Void, Boolean> {
        int type = 1;
        ArrayList<Wish> resultList;
        String error = "操作失败";

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            switch (type) {
                case 1:
                    // The isAdded checks stop the task from touching views after the fragment has
                    // detached, since the task can finish late.
                    if (isAdded())
                        footerView.setDisplayedChild(0);
                    if (aBoolean) {
                        // Page 1 replaces the list, and later pages append to it.
                        if (currentPage == 1)
                            listData.clear();
                        listData.addAll(resultList);
                        if (isAdded()) {
                            first = false;
                            // The footer is always removed first, then re-added only if hasfoot is
                            // set, so it appears at most once and disappears after the last page.
                            myListView.removeFooterView(footerView);
                            if (hasfoot)
                                myListView.addFooterView(footerView, null, false);
                            // Setting the adapter again for page 1 resets the list. Later pages
                            // only notify the adapter, so the scroll position is kept.
                            if (currentPage == 1)
                                myListView.setAdapter(adapter);
                            else
                                adapter.notifyDataSetChanged();
                            mPullRefreshListView.onRefreshComplete();
                        }
                        // This runs even when detached. A failed load skips this step, so the next
                        // attempt asks for the same page.
                        currentPage++;
                        if (listData.size() > 0) {
                            defaultView.setVisibility(View.GONE);
                            myListView.setVisibility(View.VISIBLE);
                        } else {
                            myListView.setVisibility(View.GONE);
                            defaultView.setVisibility(View.VISIBLE);
                        }
                    } else MyToast.makeText(error);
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
                        resultList = HttpRequestApi.userWishList(uid, currentPage);
                        // The page size is 20: a page of 20 items keeps the footer in case more
                        // exist, and a shorter page, such as 7 items, or null, is treated as the
                        // last one.
                        if (resultList == null || resultList.size() < 20)
                            hasfoot = false;
                        else
                            hasfoot = true;
                    } catch (ToastException e) {
                        // Server ToastException messages are shown as is. Any other exception
                        // replaces the default message with a generic unknown-error text.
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
