/*
 * Wraps a framework Toast that is centred when it is made, so show only has to display it.
 */
package com.brarelor.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast-shaped: makeText(context, text, duration).show(), centred like MyToast.
 */
public class CustomToast
{
	private final Toast toast;

	private CustomToast(Toast toast)
	{
		this.toast = toast;
	}

	public static CustomToast makeText(Context context, CharSequence text, int duration)
	{
		// Concatenating with an empty string turns a null text into "null" instead of passing null
		// on.
		Toast toast = Toast.makeText(context, "" + text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return new CustomToast(toast);
	}

	public void show()
	{
		toast.show();
	}
}
