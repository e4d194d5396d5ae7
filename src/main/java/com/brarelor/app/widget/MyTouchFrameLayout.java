/*
 * A FrameLayout that lets an optional GestureDetector watch each touch passing through it. When
 * the detector reports a gesture during dispatch, the event is rewritten to ACTION_CANCEL before
 * the children receive it.
 */
package com.brarelor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MyTouchFrameLayout extends FrameLayout
{

	private GestureDetector d = null;

	public MyTouchFrameLayout(Context context)
	{
		super(context);
	}

	public MyTouchFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Events that reach interception through super.dispatchTouchEvent can be fed to the
		// detector a second time.
		if (d != null)
			d.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (d != null)
		{
			if (d.onTouchEvent(event))
			{
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	public void setOnInterceptTouchListener(GestureDetector l)
	{
		d = l;
	}

}
