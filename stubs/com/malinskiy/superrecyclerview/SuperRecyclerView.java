/*
 * Stand-in for SuperRecyclerView (com.malinskiy.superrecyclerview), not served by any registry:
 * a FrameLayout holding a RecyclerView inside a SwipeRefreshLayout, a progress bar for the first
 * load and one for loading more. Written from the app's callers.
 */
package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SuperRecyclerView extends FrameLayout {

	private final SwipeRefreshLayout swipeToRefresh;
	private final RecyclerView recyclerView;
	private final ProgressBar progress;
	private final ProgressBar moreProgress;

	private OnMoreListener onMoreListener;
	private int itemsLeftToLoadMore;
	/** While true, no more is asked for: a load is under way. */
	private boolean loadingMore;

	public SuperRecyclerView(Context context) {
		this(context, null);
	}

	public SuperRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		swipeToRefresh = new SwipeRefreshLayout(context);
		// Pull-to-refresh is off until a refresh listener is set.
		swipeToRefresh.setEnabled(false);
		recyclerView = new RecyclerView(context);
		swipeToRefresh.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(swipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		progress = new ProgressBar(context);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		moreProgress = new ProgressBar(context);
		moreProgress.setVisibility(View.GONE);
		addView(moreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				// Only a real scroll asks for more, not the (0, 0) report after a layout pass.
				if (dx != 0 || dy != 0) {
					askMoreIfNearEnd();
				}
			}
		});
	}

	private void askMoreIfNearEnd() {
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (onMoreListener == null || loadingMore || manager == null) {
			return;
		}
		int total = manager.getItemCount();
		int lastVisible = -1;
		for (int i = 0; i < manager.getChildCount(); i++) {
			lastVisible = Math.max(lastVisible, manager.getPosition(manager.getChildAt(i)));
		}
		if (total == 0 || lastVisible < 0) {
			return;
		}
		if (total - 1 - lastVisible <= itemsLeftToLoadMore) {
			loadingMore = true;
			moreProgress.setVisibility(View.VISIBLE);
			onMoreListener.onMoreAsked(total, itemsLeftToLoadMore, lastVisible);
		}
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public SwipeRefreshLayout getSwipeToRefresh() {
		return swipeToRefresh;
	}

	public void setLayoutManager(RecyclerView.LayoutManager manager) {
		recyclerView.setLayoutManager(manager);
	}

	public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
		recyclerView.addItemDecoration(decoration);
	}

	public RecyclerView.Adapter getAdapter() {
		return recyclerView.getAdapter();
	}

	/** Shows the list in place of the first-load progress bar. */
	public void setAdapter(RecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
		progress.setVisibility(View.GONE);
	}

	public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		swipeToRefresh.setEnabled(true);
		swipeToRefresh.setOnRefreshListener(listener);
	}

	public void setRefreshingColor(int color1, int color2, int color3, int color4) {
		swipeToRefresh.setColorSchemeColors(color1, color2, color3, color4);
	}

	/**
	 * @param itemsLeft onMoreAsked is called once the last visible item is at most this many items
	 *                  from the end
	 */
	public void setupMoreListener(OnMoreListener listener, int itemsLeft) {
		onMoreListener = listener;
		itemsLeftToLoadMore = itemsLeft;
	}

	public void removeMoreListener() {
		onMoreListener = null;
	}

	/** True marks a load as under way, so no more is asked for until a progress bar is hidden. */
	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	/** Ends the first load: hides its progress bar, and more may be asked for again. */
	public void hideProgress() {
		progress.setVisibility(View.GONE);
		loadingMore = false;
	}

	/** Ends a load of more items: hides the bottom progress bar, and more may be asked for again. */
	public void hideMoreProgress() {
		moreProgress.setVisibility(View.GONE);
		loadingMore = false;
	}
}
