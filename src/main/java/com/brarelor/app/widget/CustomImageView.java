package com.brarelor.app.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An ImageView that loads its picture from a URL (through ImageLoader), showing the default image
 * until the picture arrives and when it can't be had; the corner form clips it to rounded corners.
 */
public class CustomImageView extends ImageView {

	private int defaultResId = 0;

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultAndErrorImageResId(int resId) {
		defaultResId = resId;
		setImageResource(resId);
	}

	public void setImageUrl(String url) {
		ImageLoader.obtain().setUrl(this, url, defaultResId != 0 ? getResources().getDrawable(defaultResId) : null);
	}

	public void setImageUrlCorner(String url) {
		final float radius = 8 * getResources().getDisplayMetrics().density;
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		setClipToOutline(true);
		setImageUrl(url);
	}
}
