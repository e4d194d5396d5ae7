/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh), not served by any
 * registry: a vertical layout with a header that a pull-down reveals, and the refreshable view
 * under it. Written from the app's callers.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pulling the refreshable view down from its top past the header's height and letting go calls
 * the OnRefreshListener; the header then shows until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** No pull gesture; the refresh listener is never called. */
		DISABLED,
		/** Pull down from the top of the refreshable view. */
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** Share of the finger's travel that moves the content. */
	private static final float FRICTION = 0.5f;

	private final T refreshableView;
	private final TextView header;
	private final int headerHeight;
	private final int touchSlop;

	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private boolean beingDragged;
	private float initialY;
	private int pullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
				context.getResources().getDisplayMetrics());

		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// The header sits above the top edge; scrolling this layout up by a negative amount shows it.
		headerParams.topMargin = -headerHeight;
		addView(header, headerParams);

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		showPullLabel();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at the top, so a pull can start. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
		if (mode == Mode.DISABLED && !refreshing) {
			reset();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** Hides the header after a refresh that the listener started. */
	public final void onRefreshComplete() {
		refreshing = false;
		reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged && event.getY() - initialY > touchSlop && isReadyForPull()) {
				beingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only reached when no child took the touch, e.g. over an empty list.
			initialY = event.getY();
			beingDragged = isReadyForPull();
			return beingDragged;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				return false;
			}
			pullDistance = Math.max(0, (int) ((event.getY() - initialY) * FRICTION));
			scrollTo(0, -pullDistance);
			if (pullDistance >= headerHeight) {
				header.setText("Release to refresh");
			} else {
				showPullLabel();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!beingDragged) {
				return false;
			}
			beingDragged = false;
			if (pullDistance >= headerHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
				startRefresh();
			} else {
				reset();
			}
			return true;
		}
		return false;
	}

	private void startRefresh() {
		refreshing = true;
		header.setText("Loading…");
		scrollTo(0, -headerHeight);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	private void reset() {
		pullDistance = 0;
		scrollTo(0, 0);
		showPullLabel();
	}

	private void showPullLabel() {
		header.setText("Pull to refresh");
	}
}
