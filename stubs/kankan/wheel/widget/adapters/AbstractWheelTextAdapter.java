/*
 * Stand-in for the Android-wheel widget (kankan.wheel.widget), not served by any registry: the
 * base of the app's wheel adapters; it makes one row view per item. Written from the app's callers.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	/** No layout (a plain TextView is made) or no text view id (the row itself is the text view). */
	public static final int NO_RESOURCE = 0;

	protected final Context context;
	protected final LayoutInflater inflater;
	protected final int itemResourceId;
	protected final int itemTextResourceId;

	/**
	 * @param itemResource     layout of a row, or NO_RESOURCE
	 * @param itemTextResource id of the TextView in that layout that shows getItemText, or
	 *                         NO_RESOURCE
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** The row of item index, reusing cachedView when given. */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView;
		if (view == null) {
			if (itemResourceId == NO_RESOURCE) {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				view = text;
			} else {
				view = inflater.inflate(itemResourceId, parent, false);
			}
		}
		TextView text = null;
		if (itemTextResourceId != NO_RESOURCE) {
			text = (TextView) view.findViewById(itemTextResourceId);
		} else if (view instanceof TextView) {
			text = (TextView) view;
		}
		if (text != null) {
			CharSequence value = getItemText(index);
			text.setText(value == null ? "" : value);
		}
		return view;
	}
}
