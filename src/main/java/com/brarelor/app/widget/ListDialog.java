/*
 * Builds an alert dialog around one NumberPicker wheel, centered in a RelativeLayout, whose
 * entries are the given strings. create() fills the wheel and starts it at the constructor's
 * index. It also installs a listener that records each new index and retitles the dialog with that
 * entry's text. getSelected() returns the constructor's index until the user turns the wheel, and
 * the latest index after that.
 */
package com.brarelor.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import java.util.Vector;

public class ListDialog
{
	private NumberPicker province;
	private AlertDialog.Builder builder;
	private Activity activity;
	private int selected = 0;
	private Vector<String> ranges = null;
	private AlertDialog alertDialog;
	private String msg = "请选择";

	public ListDialog(Activity activity, int selected, Vector<String> ranges)
	{
		this.activity = activity;
		this.ranges = ranges;
		this.selected = selected;
	}
	
	public int getSelected()
	{
		return selected;
	}

	public AlertDialog create(DialogInterface.OnClickListener listener)
	{
		builder = new AlertDialog.Builder(activity);

		builder.setTitle(msg);

		RelativeLayout layout = new RelativeLayout(activity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		province = new NumberPicker(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		province.setLayoutParams(params);

		province.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// NumberPicker takes an array, so the vector is copied. The labels are set while the
		// maximum is still 0, and the maximum is set afterwards, so the range never outgrows the
		// label array.
		String[] range = new String[ranges.size()];
		for (int i = 0; i < ranges.size(); ++i)
		{
			range[i] = ranges.get(i);
		}
		province.setDisplayedValues(range);
		province.setMaxValue(ranges.size() - 1);
		province.setOnValueChangedListener(fromChangedListener);
		// Entry i of the vector shows at wheel value i, so selected must lie in 0..size-1.
		// setValue does not run the change listener, so the title stays at the prompt until the
		// user scrolls.
		province.setValue(selected);
		
		layout.addView(province);

		builder.setView(layout);
		builder.setPositiveButton("完成", listener);

		alertDialog = builder.create();

		return alertDialog;

	}

	private NumberPicker.OnValueChangeListener fromChangedListener = new NumberPicker.OnValueChangeListener()
	{
		@Override
		public void onValueChange(NumberPicker wheel, int oldValue, int newValue)
		{
			selected = newValue;
			if (alertDialog == null)
			{
				builder.setTitle(ranges.get(newValue));
			}
			else
			{
				alertDialog.setTitle(ranges.get(newValue));
			}			
		}
	};
}
