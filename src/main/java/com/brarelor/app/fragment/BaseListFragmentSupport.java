/*
 * Support-library twin of BaseListFragment that also keeps the tip_content layout for subclasses.
 * onCreateView inflates the shared list layout; onActivityCreated binds the list with a vertical
 * LinearLayoutManager and red refresh colours, stores the tip view, then calls onListReady.
 * Subclasses that override onCreateView and leave rootView null skip all of that setup.
 */
package com.brarelor.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarelor.app.R.id;
import com.brarelor.app.R.layout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class BaseListFragmentSupport extends BaseFragmentSupport {

    private SuperRecyclerView recyclerView;
    private LinearLayout tipContent;

    public BaseListFragmentSupport() {
    }

    protected final SuperRecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    protected final LinearLayout getTipContent() {
        return this.tipContent;
    }

    protected void onListReady() {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The old wish lists (MyWishListFragment, WishListFragment) inflate and set up their own.
        if (this.rootView == null) return;
        this.recyclerView = (SuperRecyclerView) this.rootView.findViewById(id.recyle_list_id);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // Fixed size lets the inner RecyclerView skip re-measuring itself when items change.
        this.recyclerView.getRecyclerView().setHasFixedSize(true);
        // -65536 is opaque red, applied to all four refresh spinner colours.
        this.recyclerView.setRefreshingColor(-65536, -65536, -65536, -65536);
        // Exposed through getTipContent, which stays null until this runs.
        this.tipContent = (LinearLayout) this.rootView.findViewById(id.tip_content);
        // Runs after binding, so getRecyclerView and getTipContent are non-null inside the hook.
        this.onListReady();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(layout.base_list_fragment, container, false);
        return this.rootView;
    }
}
