/*
 * Two-level region picker: pickerOne lists the provinces in RegionTables.provinces and pickerTwo
 * the cities of the selected province. Each picker index maps to a key through provinceKeys or
 * cityKeys. The starting keys come from the "province" and "city" arguments, and on confirm the
 * selected keys, not the names, go to iconItem. With mode 1 the 未填 entry is shown as 不限.
 */
package com.brarelor.app.fragment;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brarelor.app.R;
import com.brarelor.app.api.RegionTables;

import java.util.Set;
import java.util.Vector;

public class XunYuanCondition2 extends BaseCondition {
	private TextView titleView;
	
	private NumberPicker.OnValueChangeListener firstListener;
	private NumberPicker.OnValueChangeListener secondListener;
	
	/**
	 * Region keys, not display names; "0" unless the arguments supply one.
	 */
	String province = "0";
	
	String city = "0";
	
	private int mode = 0;
	
	/**
	 * Filled in map iteration order alongside the names array, so picker index i and key i refer
	 * to the same entry.
	 */
	Vector<String> provinceKeys = new Vector<String>();
	Vector<String> cityKeys = new Vector<String>();
	
	// mode等于1，则显示不限
	private String[] buildProvinceNames(){
		provinceKeys.clear();
		String[] names = new String[RegionTables.provinces.size()];
		int i = 0;
		for(String key: RegionTables.provinces.keySet()){
			provinceKeys.add(key);
			names[i] = RegionTables.provinces.get(key);
			
			if ("未填".equals(names[i]) && mode == 1) {names[i] = "不限";}
			
			i++;
		}
		return names;
	}
	
	final String[] buildCityNames(){
		cityKeys.clear();
		// Cities are read for the current province key, so province must be set before this runs.
		android.support.v7.a.CityTable cityTable = (android.support.v7.a.CityTable) RegionTables.cities.get(province);
		String[] names = new String[cityTable.cities.size()];
		int i = 0;
		for(String key: (Set<String>) cityTable.cities.keySet()){
			cityKeys.add(key);
			names[i] = (String) cityTable.cities.get(key);
			
			if ("未填".equals(names[i]) && mode == 1) {names[i] = "不限";}
			
			i++;
		}
		return names;
	}
	
	@Override
	protected final void onPickersReady() {
		super.onPickersReady();
		
		titleView = ((TextView)rootView.findViewById(R.id.condition_title));
		String title = getArguments().getString("title");
		titleView.setText("选择" + title);
		
		mode = getArguments().getInt("mode", 0);
		
		String temp = getArguments().getString("province");
		if (temp != null) province = temp;
		
		temp = getArguments().getString("city");
		if (temp != null) city = temp;
		
		pickerOne.setDisplayedValues(buildProvinceNames());
		pickerOne.setMaxValue(provinceKeys.size() - 1);
		// indexOf returns -1 when the argument key is not in the table.
		pickerOne.setValue(provinceKeys.indexOf(province));
		
		pickerTwo.setDisplayedValues(buildCityNames());
		pickerTwo.setMaxValue(cityKeys.size() - 1);
		pickerTwo.setValue(cityKeys.indexOf(city));
		
		firstListener = new XunYuanCondition2ListListener(this);
		
		secondListener = new XunYuanCondition2ValueListener(this);
		
		pickerOne.setOnValueChangedListener(firstListener);
		pickerTwo.setOnValueChangedListener(secondListener);
		
		if (mode == 1) {
			province.equals("0");
		}
		RegionTables.cities.get(province);
		if (mode == 1) {
			city.equals("0");
		}
	}
	
	
	@Override
	protected final void onViewClicked(View v) {
		super.onViewClicked(v);
		iconItem.getItem("" + getCFlag(), province, city);			
	}
	
}
