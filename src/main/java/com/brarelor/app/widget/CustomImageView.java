package com.brarelor.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * An ImageView that loads its picture from a URL through ImageLoader. The default image shows
 * until the picture arrives and stays when it can't be loaded; setImageUrlCorner also rounds the
 * corners.
 */
public class CustomImageView extends CornerImageView {
	private int defaultResId;

	public CustomImageView(Context context) {
		super(context);
		rounded = false;
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rounded = false;
	}

	public void setDefaultAndErrorImageResId(int resId) {
		defaultResId = resId;
		setImageResource(resId);
	}

	public void setImageUrl(String url) {
		rounded = false;
		load(url);
	}

	public void setImageUrlCorner(String url) {
		rounded = true;
		load(url);
	}

	private void load(String url) {
		Drawable placeholder = defaultResId != 0 ? getResources().getDrawable(defaultResId) : null;
		ImageLoader.obtain().setUrl(this, url, placeholder);
		invalidate();
	}
}
