/*
 * Stand-in for SuperRecyclerView (com.malinskiy.superrecyclerview), not served by any registry:
 * the listener that SuperRecyclerView calls when the list is scrolled near its end.
 */
package com.malinskiy.superrecyclerview;

public interface OnMoreListener {
	/**
	 * @param overallItemsCount      items in the adapter
	 * @param itemsBeforeMore        the threshold given to setupMoreListener
	 * @param maxLastVisiblePosition adapter position of the last visible item
	 */
	void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
