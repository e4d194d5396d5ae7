package com.brarelor.app.widget;

import android.app.Activity;
import android.view.View;

/**
 * The V6 screens' two-button dialog over MyDialog: setMessage is _txt, btnLeft/btnRight are
 * btn_left/btn_right, and btnEnter is the single confirm button.
 */
public class ConfirmDialog extends MyDialog
{
	public ConfirmDialog(Activity activity)
	{
		super(activity);
	}

	public void setMessage(String message)
	{
		_txt(message);
	}

	public void setMessage(int message)
	{
		_txt(message);
	}

	public void btnEnter(String text, View.OnClickListener listener)
	{
		btn_left(text, listener);
	}

	public void btnLeft(String text, View.OnClickListener listener)
	{
		btn_left(text, listener);
	}

	public void btnRight(String text, View.OnClickListener listener)
	{
		btn_right(text, listener);
	}

	public void btnLeft(int text, View.OnClickListener listener)
	{
		btn_left(text, listener);
	}

	public void btnRight(int text, View.OnClickListener listener)
	{
		btn_right(text, listener);
	}
}
