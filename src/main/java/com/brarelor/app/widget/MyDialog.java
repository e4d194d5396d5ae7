/*
 * Wraps a traditional-theme AlertDialog around a layout inflated from R.layout.pm_dialog that
 * holds a title, a message and two buttons. Both buttons start hidden. Each btn_left or btn_right
 * call reveals its button, sets its text and wraps the caller's listener so the dialog is
 * dismissed before that listener runs. The text setters work any time after construction. _width
 * and _height only take effect if called before show(), which attaches the layout with those
 * sizes.
 */
package com.brarelor.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarelor.app.R;

public class MyDialog
{
	Activity activity = null;
	LinearLayout table = null;
	AlertDialog dialog = null;
	TextView title = null;
	TextView txt = null;
	TextView tView01;
	TextView tView03;

	/**
	 * Default layout size is full width, with a height that wraps the content.
	 */
	int w = ViewGroup.LayoutParams.MATCH_PARENT;
	int h = ViewGroup.LayoutParams.WRAP_CONTENT;

	public void _title(String str)
	{
		title.setText(str);
	}

	public void _title(int resid)
	{
		title.setText(resid);
	}

	public void _txt(String str)
	{
		txt.setText(str);
	}
	
	public void _txt(int resid)
	{
		txt.setText(resid);
	}

	public void _width(int w)
	{
		this.w = w;
	}

	public void _height(int h)
	{
		this.h = h;
	}

	public MyDialog(Activity activity)
	{
		this.activity = activity;
		dialog = new AlertDialog.Builder(activity,
				AlertDialog.THEME_TRADITIONAL).create();
		table = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.pm_dialog, null);
		title = (TextView) table.findViewById(R.id.title);
		txt = (TextView) table.findViewById(R.id.txt);
		tView01 = (TextView) table.findViewById(R.id.yes);
		tView01.setVisibility(View.GONE);
		tView03 = (TextView) table.findViewById(R.id.no);
		tView03.setVisibility(View.GONE);
	}

	public void btn_left(String str, View.OnClickListener listener)
	{
		tView01.setVisibility(View.VISIBLE);
		tView01.setText(str);
		tView01.setOnClickListener(new MyClickListener(listener));
	}

	public void btn_left(final int resid, View.OnClickListener listener)
	{
		tView01.setVisibility(View.VISIBLE);
		tView01.setText(resid);
		tView01.setOnClickListener(new MyClickListener(listener));
	}

	public void btn_right(final String str, View.OnClickListener listener)
	{
		tView03.setVisibility(View.VISIBLE);
		tView03.setText(str);
		tView03.setOnClickListener(new MyClickListener(listener));
	}

	public void btn_right(final int resid, View.OnClickListener listener)
	{
		tView03.setVisibility(View.VISIBLE);
		tView03.setText(resid);
		tView03.setOnClickListener(new MyClickListener(listener));
	}

	/**
	 * Dismisses the dialog first, then forwards the click; with a null listener the button just
	 * closes the dialog.
	 */
	class MyClickListener implements View.OnClickListener
	{
		View.OnClickListener listener = null;

		public MyClickListener(View.OnClickListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void onClick(View v)
		{
			dismiss();
			if (listener != null)
				listener.onClick(v);
		}

	}

	public void show()
	{
		dialog.show();
		// The layout is set after show() so that it replaces the content the AlertDialog installs
		// when it is first shown.
		dialog.setContentView(table, new ViewGroup.LayoutParams(w, h));
	}

	public void dismiss()
	{
		dialog.dismiss();
	}
}
