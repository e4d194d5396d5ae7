package com.brarelor.app.widget;

import android.app.Activity;
import android.content.Context;

/**
 * The sign-up screen's loading dialog: MyProgressDialog with the default text.
 */
public class CustomProgressDialog extends MyProgressDialog
{
	private CustomProgressDialog(Activity activity)
	{
		super(activity, "加载中...");
	}

	public static CustomProgressDialog createDialog(Context context)
	{
		return new CustomProgressDialog((Activity) context);
	}
}
