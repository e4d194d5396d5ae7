/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh), not served by any
 * registry: pull-to-refresh around a MyListView, with a listener for reaching the last row.
 * Written from the app's callers.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class PullToRefreshListView extends PullToRefreshBase<MyListView> {

	private OnLastItemVisibleListener onLastItemVisibleListener;
	/** Row count when the last row was last reported, so each new end of the list is told once. */
	private int reportedCount = -1;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyListView createRefreshableView(Context context, AttributeSet attrs) {
		MyListView list = new MyListView(context);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				boolean lastVisible = totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount;
				if (!lastVisible) {
					reportedCount = -1;
				} else if (reportedCount != totalItemCount) {
					reportedCount = totalItemCount;
					if (onLastItemVisibleListener != null) {
						onLastItemVisibleListener.onLastItemVisible();
					}
				}
			}
		});
		return list;
	}

	@Override
	protected boolean isReadyForPull() {
		MyListView list = getRefreshableView();
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}
}
