package com.brarelor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The enlarged picture of PhotoPage's big photo frame; the page calls no member of its own. */
public class PatImageView extends ImageView {

	public PatImageView(Context context) {
		super(context);
	}

	public PatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
