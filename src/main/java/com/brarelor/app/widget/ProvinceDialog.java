/*
 * Builds a dialog with a province wheel and a city wheel fed from AibaDictionary. Province keys
 * and names come from province_map, and the cities of the chosen province come from its City entry
 * in city_map. ranges_1 and ranges_2 hold the keys in the same order as the displayed names, so a
 * wheel index maps straight to a key. getProvince and getCity return keys, which default to "0"
 * when the constructor gets null. Changing the province rebuilds the city wheel, and both
 * listeners retitle the dialog with the chosen names.
 */
package com.brarelor.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.brarelor.app.R;
import com.brarelor.app.model.City;
import com.brarelor.app.util.AibaDictionary;

import java.util.Iterator;
import java.util.Vector;

public class ProvinceDialog
{
	private Activity activity;
	private NumberPicker provinceView;
	private NumberPicker cityView;
	private AlertDialog.Builder builder;
	private String province = "0";
	private String city = "0";
	private String provincetxt = "";
	private String citytxt = "";

	private Vector<String> ranges_1 = new Vector<String>();
	private Vector<String> ranges_2 = new Vector<String>();
	private String msg = "请选择省市";

	private AlertDialog alertDialog;

	public String getProvince()
	{
		return province;
	}

	public String getCity()
	{
		return city;
	}

	public ProvinceDialog(Activity activity, String province, String city)
	{
		this.activity = activity;
		if (province != null)
		{
			this.province = province;
		}
		if (city != null)
		{
			this.city = city;
		}

	}

	public AlertDialog create(DialogInterface.OnClickListener listener)
	{
		builder = new AlertDialog.Builder(activity);

		builder.setTitle(msg);

		LayoutInflater factory = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v3 = factory.inflate(R.layout.dialog_province, null, false);

		provinceView = (NumberPicker) v3.findViewById(R.id.province);
		cityView = (NumberPicker) v3.findViewById(R.id.city);

		provinceView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		cityView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		provinceView.setDisplayedValues(setRange1());
		provinceView.setMaxValue(ranges_1.size() - 1);
		// The wheels start at the positions of the constructor's keys. setValue does not fire the
		// listeners, so the title stays at the prompt until a wheel moves.
		provinceView.setValue(ranges_1.indexOf(this.province));

		cityView.setDisplayedValues(setRange2());

		cityView.setMaxValue(ranges_2.size() - 1);
		cityView.setValue(ranges_2.indexOf(this.city));

		provinceView.setOnValueChangedListener(fromChangedListener);
		cityView.setOnValueChangedListener(toChangedListener);

		builder.setView(v3);
		builder.setPositiveButton("完成", listener);

		alertDialog = builder.create();
		
		return alertDialog;

	}

	private NumberPicker.OnValueChangeListener fromChangedListener = new NumberPicker.OnValueChangeListener()
	{

		@Override
		public void onValueChange(NumberPicker numberPicker, int oldValue,
				int newValue)
		{
			province = "" + ranges_1.get(newValue);
			// The maximum drops to 0 before the new names are set, so the old range never exceeds
			// a shorter list.
			cityView.setMaxValue(0);
			cityView.setDisplayedValues(setRange2());
			cityView.setMaxValue(ranges_2.size() - 1);
			// A city key that also exists under the new province keeps its place. Otherwise the
			// city falls back to the first key at index 0, with empty city text.
			if (!ranges_2.contains(city))
			{
				cityView.setValue(0);
				city = "" + ranges_2.get(0);
				citytxt = "";
			}
			else
			{
				cityView.setValue(ranges_2.indexOf(city));
			}

			// Index 0 is treated as no province chosen and is titled with the prompt.
			if(newValue == 0){
				provincetxt = msg;
			}else{
				provincetxt = AibaDictionary.province_map.get(province);			
			}
			if (alertDialog != null)
			{
				alertDialog.setTitle(provincetxt + " " + citytxt);
			}
			else
			{
				builder.setTitle(provincetxt + " " + citytxt);
			}
		}
	};
	private NumberPicker.OnValueChangeListener toChangedListener = new NumberPicker.OnValueChangeListener()
	{
		@Override
		public void onValueChange(NumberPicker wheel, int oldValue, int newValue)
		{
			City cities = AibaDictionary.city_map.get(province);
			city = "" + ranges_2.get(newValue);
			// City names come from the current province's City entry, and index 0 leaves the city
			// text empty. If only the city wheel has moved, provincetxt is still empty.
			if(newValue == 0){
				citytxt = "";
			}else{
				citytxt = cities.citys.get(city);
			}

			
			if (alertDialog != null)
			{
				alertDialog.setTitle(provincetxt + " " + citytxt);
			}
			else
			{
				builder.setTitle(provincetxt + " " + citytxt);
			}
		}
	};

	private String[] setRange1()
	{
		ranges_1.clear();
		String[] result = new String[AibaDictionary.province_map.size()];
		int k = 0;

		// Keys and names are added in one pass over the map, which keeps ranges_1 aligned with the
		// displayed array; the map's key order sets the wheel order.
		for (Iterator<String> it = AibaDictionary.province_map.keySet().iterator(); it
				.hasNext();)
		{
			String key = (String) it.next();
			ranges_1.add(key);
			result[k] = AibaDictionary.province_map.get(key);
			// A "未填" name is shown as "不限".
			if ("未填".equals(result[k]))
				result[k] = "不限";
			k++;
		}

		return result;
	}

	private String[] setRange2()
	{

		ranges_2.clear();
		City cities = AibaDictionary.city_map.get(province);
		String[] result = new String[cities.citys.size()];
		int k = 0;
		for (Iterator<String> it = cities.citys.keySet().iterator(); it.hasNext();)
		{
			String key = (String) it.next();
			ranges_2.add(key);
			result[k] = cities.citys.get(key);
			if ("未填".equals(result[k]))
				result[k] = "不限";
			k++;
		}

		return result;
	}

}
