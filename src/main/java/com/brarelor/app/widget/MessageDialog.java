package com.brarelor.app.widget;

import android.app.Activity;

/**
 * A message with one confirm button: ConfirmDialog under another name (UserInfoFragment).
 */
public class MessageDialog extends ConfirmDialog
{
	public MessageDialog(Activity activity)
	{
		super(activity);
	}
}
