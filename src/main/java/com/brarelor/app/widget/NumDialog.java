/*
 * Builds a dialog with two NumberPicker wheels that choose a lower and an upper bound. Each entry
 * carries a unit suffix, and each wheel starts with a "不限" entry that stands for no limit. The
 * upper wheel is rebuilt from the lower bound, so its entries begin step above that bound. The
 * listeners keep currentfrom and currentto in line with the wheels and retitle the dialog
 * according to which ends are limited. create() must run before the getters, since they read the
 * wheels.
 */
package com.brarelor.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.brarelor.app.R;

public class NumDialog
{
	private NumberPicker fromview, toview;
	private AlertDialog.Builder builder;
	private Activity activity;
	private int from = 0;
	private int to = 100;
	private int currentfrom = 10;
	private int currentto = 10;
	private int step=5;
	private String tag;

	private AlertDialog alertDialog;

	/**
	 * Index 0 is the unlimited entry and is reported as 0.
	 */
	public int getCurrentfrom() {
		if(fromview.getValue()==0)
			return 0;
		return currentfrom;
	}

	public int getCurrentto() {
		if(toview.getValue()==0)
			return 0;
		return currentto;
	}

	public NumDialog(Activity activity, int from, int to, int currentfrom,
			int currentto, String tag)
	{
		this.activity = activity;
		this.from = from;
		this.to = to;
		this.currentfrom = currentfrom;
		this.currentto = currentto;
		this.tag = tag;
		// A lower bound below the range means unlimited and is stored as from-1, so it lands on
		// lower-wheel index 0.
		if(this.currentfrom<from){
			this.currentfrom=from-1;
		}		
		if(this.currentto==0){
			// A zero upper bound becomes the value at upper-wheel index 0, which is
			// max(currentfrom, from)-1+step.
			this.currentto=Math.max(this.currentfrom+this.step-1, this.from-1+this.step);
		}
		if(this.currentto>to){
			this.currentto=to;
		}
	}

	public AlertDialog create(DialogInterface.OnClickListener listener)
	{
		builder = new AlertDialog.Builder(activity);

		builder.setTitle("请选择");

		LayoutInflater factory = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v3 = factory.inflate(R.layout.dialog_province, null, false);

		fromview = (NumberPicker) v3.findViewById(R.id.province);
		toview = (NumberPicker) v3.findViewById(R.id.city);

		fromview.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		toview.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		fromview.setDisplayedValues(setRange1());

		fromview.setMaxValue(result1.length - 1);
		toview.setDisplayedValues(setRange2());

		toview.setMaxValue(result2.length - 1);

		builder.setView(v3);
		builder.setPositiveButton("完成", listener);

		alertDialog = builder.create();
		
		fromview.setOnValueChangedListener(fromChangedListener);
		toview.setOnValueChangedListener(toChangedListener);
		int t;
		// These are the inverses of the label formulas. Example: from=18, step=5, currentfrom=25,
		// currentto=40 gives lower index 25-17=8 and upper index 40-25+1-5=11, whose label is
		// 25-1+5+11=40.
		fromview.setValue(currentfrom-(from-1));
		
		t =currentto-Math.max(currentfrom, from)+1-step;
		toview.setValue(t);
		return alertDialog;
	}

	NumberPicker.OnValueChangeListener fromChangedListener = new NumberPicker.OnValueChangeListener()
	{
		@Override
		public void onValueChange(NumberPicker wheel, int oldValue, int newValue)
		{
			currentfrom = (from - 1) + newValue;			
			if(toview.getValue()==0){
				currentto=	Math.max(currentto,Math.max(from, currentfrom)-1+step);				
			}
			// Keeps the upper bound at least step-1 above the lower bound before the upper wheel
			// is rebuilt.
			currentto=Math.max(currentto,currentfrom-1+step);
			currentto=Math.max(currentto,from-1+step);
			boolean toposition = false;
			if(toview.getValue()==0){				
				toposition = true;
			}
			// Both branches rebuild the upper wheel, and past the top currentto is pinned to to.
			// The maximum drops to 0 first so the range never outgrows the new labels.
			if (Math.max(currentfrom, from) - 1+step> to){
				toview.setMaxValue(0);
				toview.setDisplayedValues(setRange2());
				toview.setMaxValue(result2.length - 1);
				currentto=to;
			}else{
				toview.setMaxValue(0);
				toview.setDisplayedValues(setRange2());
				toview.setMaxValue(result2.length - 1);
			}
			int p = 0;
			 p= currentto-Math.max(currentfrom, from)+1-step;
			// An upper wheel that was at unlimited stays there, as does any currentto below its
			// first real entry.
			if(p<0||toposition){
				p = 0;
			}
			toview.setValue(p);
			if (newValue == 0&&p==0)
			{
				alertDialog.setTitle("不限");
			}
			else if(newValue==0)
			{
				alertDialog.setTitle(currentto + tag+"以下");
			}
			else if(p==0){
				alertDialog.setTitle(currentfrom + tag+"以上");
			}
			else
			{
				alertDialog.setTitle(currentfrom + "~" + currentto + tag);
			}
			
		}
	};

	NumberPicker.OnValueChangeListener toChangedListener = new NumberPicker.OnValueChangeListener()
	{
		@Override
		public void onValueChange(NumberPicker wheel, int oldValue, int newValue)
		{
			// Index 0 still yields a number, the smallest value step above the lower bound, but it
			// is shown and reported as unlimited.
			currentto = Math.max(currentfrom, from) -1+step + newValue;
			int p = fromview.getValue(); 
			if (p == 0&&newValue==0)
			{
				alertDialog.setTitle("不限");
			}
			else if(newValue==0)
			{
				alertDialog.setTitle(currentfrom + tag+"以上");
			}
			else if(p==0){
				alertDialog.setTitle(currentto + tag+"以下");
			}
			else
			{
				alertDialog.setTitle(currentfrom + "~" + currentto + tag);
			}
		}
	};

	String[] result1;

	private String[] setRange1()
	{	
		// Holds one entry per value from from-1 to to-1, with index 0 being the unlimited label.
		result1 = new String[to-(from-1)];
		for (int i = 0; i < result1.length; ++i)
		{
			if (i == 0)
				result1[i] = "不限";
			else {
				result1[i] = (from - 1 + i) + tag;
			}
						
		}
		return result1;
	}
	
	String[] result2;
	private String[] setRange2()
	{
		// Index i shows max(currentfrom, from)-1+step+i, and the array is sized so the last entry
		// is exactly to. Example: from=18, to=60, step=5, currentfrom=25 gives 60-25+2-5=32
		// entries, with index 1 showing 30 and index 31 showing 60. When the first real value
		// would reach to, only the unlimited entry remains.
		if(Math.max(currentfrom, from) - 1+step>=to){
			result2 = new String[1];
		}
		else
			result2 = new String[to-Math.max(currentfrom, from) + 2-step];
		for (int i = 0; i < result2.length; ++i)
		{
			if (i == 0)
				result2[i] = "不限";
			else
			{
				result2[i] =( Math.max(currentfrom, from)  -1+step + i )+ tag;
				
			}

		}
		return result2;
	}
	

}
