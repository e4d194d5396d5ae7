/*
 * Stand-in for the Android-wheel widget (kankan.wheel.widget), not served by any registry: a
 * vertical picker that shows a few rows around its current item. Dragging or flinging it turns it
 * row by row, and every change of the current item is told to the changing listeners. Written from
 * the app's callers.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** Rows other than the current one are dimmed to this alpha. */
	private static final float DIMMED_ALPHA = 0.4f;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** Row views taken out by the last rebuild, handed back to the adapter for reuse. */
	private final List<View> recycledRows = new ArrayList<View>();
	/** The blank rows shown before the first or after the last item. */
	private final List<View> blankRows = new ArrayList<View>();
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	/** Pixels dragged that have not yet turned the wheel by a whole row. */
	private float dragRemainder;
	private int lastScrollerY;
	private final Paint linePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				turnBy(distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2,
						Integer.MAX_VALUE / 2);
				postInvalidate();
				return true;
			}
		});
		rebuildRows();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		rebuildRows();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		removeAllViews();
		recycledRows.clear();
		rebuildRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index and tells the changing listeners; an index outside the items is ignored. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()
				|| index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuildRows();
		// A copy, so a listener may remove or add listeners while it runs.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	/** Lays out visibleItems rows of equal height with the current item in the middle. */
	private void rebuildRows() {
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			if (!blankRows.contains(row)) {
				recycledRows.add(row);
			}
		}
		removeAllViews();
		blankRows.clear();
		int first = currentItem - visibleItems / 2;
		for (int index = first; index < first + visibleItems; index++) {
			View row = null;
			if (viewAdapter != null && index >= 0 && index < viewAdapter.getItemsCount()) {
				View cached = recycledRows.isEmpty() ? null : recycledRows.remove(recycledRows.size() - 1);
				row = viewAdapter.getItem(index, cached, this);
			}
			if (row == null) {
				row = new View(getContext());
				blankRows.add(row);
			}
			row.setAlpha(index == currentItem ? 1f : DIMMED_ALPHA);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	private void turnBy(float pixels) {
		int rowHeight = visibleItems > 0 ? getHeight() / visibleItems : 0;
		if (rowHeight <= 0 || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		dragRemainder += pixels;
		int rows = (int) (dragRemainder / rowHeight);
		if (rows == 0) {
			return;
		}
		dragRemainder -= rows * rowHeight;
		int target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + rows));
		if (target == currentItem) {
			// At either end: stop turning.
			dragRemainder = 0;
			scroller.forceFinished(true);
			return;
		}
		setCurrentItem(target);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
			dragRemainder = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			turnBy(y - lastScrollerY);
			lastScrollerY = y;
			postInvalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Lines above and below the current item's row.
		View middle = getChildAt(visibleItems / 2);
		if (middle != null) {
			canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), linePaint);
			canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), linePaint);
		}
	}
}
