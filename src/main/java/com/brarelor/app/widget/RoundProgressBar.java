/*
 * Draws a spinning loading ring: a faint full circle with a quarter arc on top. The arc advances
 * 10 degrees each frame and is redrawn every 30 ms while the view is visible, so one full turn
 * takes 36 frames, about 1.1 s.
 */
package com.brarelor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A round loading indicator: an arc that turns around a faint ring while the view is shown. */
public class RoundProgressBar extends View {
	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int angle;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke is 4 dp, for example 8 px at density 2.
		float width = 4 * getResources().getDisplayMetrics().density;
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(width);
		ring.setColor(Color.parseColor("#33FD9095"));
		arc.setStyle(Paint.Style.STROKE);
		arc.setStrokeWidth(width);
		arc.setColor(Color.parseColor("#FD9095"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = ring.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		// A centred square, inset by half the stroke so the stroke is not clipped. A 100×60 view
		// with an 8 px stroke gives 24,4 to 76,56.
		oval.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawOval(oval, ring);
		canvas.drawArc(oval, angle, 90, false, arc);
		if (getVisibility() == VISIBLE) {
			angle = (angle + 10) % 360;
			postInvalidateDelayed(30);
		}
	}
}
