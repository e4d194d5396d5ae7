package com.brarelor.app.widget;

import android.app.Activity;

/**
 * Another name of ConfirmDialog (XunYuanFragment).
 */
public class CustomDialog extends ConfirmDialog
{
	public CustomDialog(Activity activity)
	{
		super(activity);
	}
}
