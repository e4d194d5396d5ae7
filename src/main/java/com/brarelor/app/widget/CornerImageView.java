package com.brarelor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose picture is clipped to a rectangle with rounded corners. */
public class CornerImageView extends ImageView {
	/** Whether the corners are rounded; CustomImageView turns this on only for setImageUrlCorner. */
	protected boolean rounded = true;
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public CornerImageView(Context context) {
		super(context);
	}

	public CornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (rounded && getWidth() > 0 && getHeight() > 0) {
			// The radius is a tenth of the shorter side.
			float radius = Math.min(getWidth(), getHeight()) / 10f;
			bounds.set(0, 0, getWidth(), getHeight());
			clip.reset();
			clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
