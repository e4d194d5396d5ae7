/*
 * Range picker for a numeric condition: pickerOne picks the lower bound and pickerTwo an upper
 * bound at least span above it. Index 0 of each means 不限. On confirm the range goes to iconItem as
 * strings.
 */
package com.brarelor.app.fragment;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brarelor.app.R;

public class XunYuanCondition extends BaseCondition {
	private String title= "";
	private TextView titleView;
	
	/**
	 * Inclusive argument bounds; a stored value of fromValue - 1 stands for no lower limit.
	 */
	int fromValue = 10, toValue=100;
	
	int currentFrom = 10, currentTo = 10;
	
	private String[] firstValues;
	String[] secondValues;
	private String tag = "";
	int span = 5;
	
	private NumberPicker.OnValueChangeListener firstListener;
	private NumberPicker.OnValueChangeListener secondListener;
	
	@Override
	protected final void onPickersReady() {
		super.onPickersReady();
		title = getArguments().getString("title");
		
		titleView = ((TextView)rootView.findViewById(R.id.condition_title));
		titleView.setText("选择" + title);
		
		fromValue = getArguments().getInt("from", 10);
		toValue = getArguments().getInt("to", 100);
		
		currentFrom = getArguments().getInt("currentfrom", fromValue - 1);
		currentTo = getArguments().getInt("currentto", Math.max(currentFrom - 1 + span, toValue));
		tag = getArguments().getString("tag");
		
		if (currentFrom <= 0)
			currentFrom = fromValue - 1;
		if (currentTo <= 0)
			currentTo  = Math.max(currentFrom - 1 + span, fromValue - 1 + span);
		
		if (currentTo > toValue)
			currentTo = toValue;
		
		pickerOne.setDisplayedValues(buildFirstValues());
		pickerOne.setMaxValue(firstValues.length - 1);
		
		pickerTwo.setDisplayedValues(buildSecondValues());
		pickerTwo.setMaxValue(secondValues.length - 1);
		
		firstListener = new XunYuanConditionRangeListener(this);
		
		secondListener = new XunYuanConditionMaxListener(this);
		
		pickerOne.setOnValueChangedListener(firstListener);
		pickerTwo.setOnValueChangedListener(secondListener);
		
		// The lower picker index is the offset from fromValue - 1: with from 18, currentFrom 25
		// selects index 8, which shows "25".
		pickerOne.setValue(currentFrom - (fromValue - 1));
		// diff equals currentTo minus the second list's base. With from 18, currentFrom 25 and
		// span 5 the base is 29, so currentTo 40 selects index 11, which shows "40".
		int diff = currentTo - Math.max(currentFrom, fromValue) + 1- span;
        pickerTwo.setValue(diff);
        pickerOne.getValue();
        pickerTwo.getValue();
	}

	// 初始化第一个数组
	private String[] buildFirstValues() {
		// One entry per value from fromValue to toValue, plus the 不限 slot: 18 to 60 gives 43
		// entries.
		firstValues = new String[toValue - (fromValue - 1)];
		for (int i = 0; i < firstValues.length; i++){
			if (i == 0)
				firstValues[i] = "不限";
			else
				firstValues[i] = (fromValue - 1 + i) + tag;
		}
		return firstValues;
	}
	
	// 初始化第二个数组
	final String[] buildSecondValues() {
		// Entries after 不限 start at base + 1, where base is max(currentFrom, fromValue) - 1 +
		// span. A base at or past toValue leaves only 不限.
		if (Math.max(currentFrom, fromValue) - 1 + span >= toValue)
			secondValues = new String[1];
		else
			secondValues =  new String[toValue - (Math.max(currentFrom, fromValue) - 1 + span)] ;

		for (int i = 0; i < secondValues.length; i++){
			if (i == 0)
				secondValues[i] = "不限";
			else secondValues[i] = (Math.max(currentFrom, fromValue) - 1 + span + i) + tag;
		}

		return secondValues;
	}
	
	@Override
	protected final void onViewClicked(View v) {
		super.onViewClicked(v);
		iconItem.getItem("" + getCFlag(), "" + currentFrom , "" + currentTo);			
	}
}
