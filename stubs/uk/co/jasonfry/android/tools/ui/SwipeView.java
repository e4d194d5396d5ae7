/*
 * Stand-in for SwipeView (uk.co.jasonfry.android.tools.ui), not served by any registry: a
 * horizontal scroller whose pages are each as wide as the view; a swipe snaps to the next or
 * previous page and tells the OnPageChangedListener. Written from the app's callers.
 */
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SwipeView extends HorizontalScrollView {

	public interface OnPageChangedListener {
		void onPageChanged(int oldPage, int newPage);
	}

	/** Share of a page width that a swipe must travel to move to the next page. */
	private static final float SWIPE_THRESHOLD = 0.25f;

	private final LinearLayout childContainer;
	private OnPageChangedListener onPageChangedListener;
	private int currentPage;
	private int pageWidth;
	/** Set when the page to show was chosen before the view knew its width. */
	private boolean scrollPending;

	public SwipeView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		childContainer = new LinearLayout(context);
		childContainer.setOrientation(LinearLayout.HORIZONTAL);
		super.addView(childContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The layout that holds the pages, in order. */
	public LinearLayout getChildContainer() {
		return childContainer;
	}

	/** Adds a page at index. */
	@Override
	public void addView(View page, int index) {
		int width = pageWidth > 0 ? pageWidth : ViewGroup.LayoutParams.MATCH_PARENT;
		childContainer.addView(page, index, new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		onPageChangedListener = listener;
	}

	/** Scrolls to page; a call from code does not call the OnPageChangedListener. */
	public void smoothScrollToPage(int page) {
		currentPage = page;
		if (pageWidth > 0) {
			smoothScrollTo(page * pageWidth, 0);
		} else {
			scrollPending = true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (width > 0 && width != pageWidth) {
			pageWidth = width;
			for (int i = 0; i < childContainer.getChildCount(); i++) {
				childContainer.getChildAt(i).getLayoutParams().width = width;
			}
			scrollPending = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scrollPending && pageWidth > 0) {
			scrollPending = false;
			scrollTo(currentPage * pageWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pageWidth > 0) {
			snapToPage();
		}
		return handled;
	}

	/** Pages snap instead of flinging freely. */
	@Override
	public void fling(int velocityX) {
	}

	private void snapToPage() {
		int pages = childContainer.getChildCount();
		if (pages == 0) {
			return;
		}
		int moved = getScrollX() - currentPage * pageWidth;
		int target = currentPage;
		if (moved > pageWidth * SWIPE_THRESHOLD) {
			target = currentPage + Math.max(1, Math.round((float) moved / pageWidth));
		} else if (moved < -pageWidth * SWIPE_THRESHOLD) {
			target = currentPage - Math.max(1, Math.round((float) -moved / pageWidth));
		}
		target = Math.max(0, Math.min(pages - 1, target));
		smoothScrollTo(target * pageWidth, 0);
		if (target != currentPage) {
			int old = currentPage;
			currentPage = target;
			if (onPageChangedListener != null) {
				onPageChangedListener.onPageChanged(old, target);
			}
		}
	}
}
