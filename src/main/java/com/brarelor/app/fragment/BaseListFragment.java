/*
 * Shows a SuperRecyclerView list in a platform fragment: onCreateView inflates the shared list
 * layout, then onActivityCreated binds the list, gives it a vertical LinearLayoutManager and red
 * refresh colours, and finally calls onListReady so subclasses can attach adapters and loaders.
 */
package com.brarelor.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarelor.app.R.id;
import com.brarelor.app.R.layout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class BaseListFragment extends BaseFragment
{
    private SuperRecyclerView recyclerView;

    protected final SuperRecyclerView getRecyclerView()
    {
        return this.recyclerView;
    }

    protected void onListReady()
    {
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        this.recyclerView = (SuperRecyclerView)this.rootView.findViewById(id.recyle_list_id);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // Fixed size tells the inner RecyclerView that item changes do not resize it, which saves
        // layout passes.
        this.recyclerView.getRecyclerView().setHasFixedSize(true);
        // -65536 is opaque red (0xFFFF0000), used for all four refresh spinner colours.
        this.recyclerView.setRefreshingColor(-65536, -65536, -65536, -65536);
        this.rootView.findViewById(id.tip_content);
        // Called last so subclasses find the list already configured; getRecyclerView returns null
        // before this point.
        this.onListReady();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(layout.base_list_fragment, container, false);
        return this.rootView;
    }
}
