/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh), not served by any
 * registry: the ListView that PullToRefreshListView wraps. Written from the app's callers.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that tells its adapters whether it is measuring: while isOnMeasure() is true, an
 * adapter's getView may skip binding, because the row is only measured and not shown.
 */
public class MyListView extends ListView {

	private boolean onMeasure;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isOnMeasure() {
		return onMeasure;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		onMeasure = true;
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} finally {
			onMeasure = false;
		}
	}
}
