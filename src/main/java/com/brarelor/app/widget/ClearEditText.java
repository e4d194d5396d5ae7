package com.brarelor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The login screens' text field (inflated from layouts).
 */
public class ClearEditText extends EditText
{
	public ClearEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
