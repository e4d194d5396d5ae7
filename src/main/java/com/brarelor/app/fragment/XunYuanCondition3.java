/*
 * Single-list condition picker: hides the two range pickers and fills pickerThree with the
 * "values" argument array. On confirm it reports the chosen label, then its index as a string, to
 * iconItem.
 */
package com.brarelor.app.fragment;

import android.view.View;
import android.widget.TextView;

import com.brarelor.app.R;

public class XunYuanCondition3 extends BaseCondition {
	private TextView titleView;
	private String[] values;
	
	// 只显示单个选项框
	@Override
	protected final void onPickersReady() {
		super.onPickersReady();
		pickerOne.setVisibility(View.GONE);
		pickerTwo.setVisibility(View.GONE);
		pickerThree.setVisibility(View.VISIBLE);
		
		values = getArguments().getStringArray("values");
		titleView = ((TextView)rootView.findViewById(R.id.condition_title));
		String title = getArguments().getString("title");
		titleView.setText("选择" + title);
		
		pickerThree.setMinValue(0);
		// values must hold at least one entry, since the maximum index is its length minus one.
		pickerThree.setMaxValue(values.length - 1);
		pickerThree.setDisplayedValues(values);
		
	}
	
	@Override
	protected final void onViewClicked(View v) {
		super.onViewClicked(v);
		iconItem.getItem("" + getCFlag(), values[pickerThree.getValue()], ""
				+ pickerThree.getValue());
		
	}
	
}
