package com.brarelor.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast-shaped: makeText(context, text, duration).show(), centred like MyToast.
 */
public class CustomToast
{
	public static Toast makeText(Context context, CharSequence text, int duration)
	{
		Toast toast = Toast.makeText(context, "" + text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
