package com.brarelor.app.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given pixels below every item of a list.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
	private int space;

	public ItemSpaceDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.bottom = space;
	}
}
