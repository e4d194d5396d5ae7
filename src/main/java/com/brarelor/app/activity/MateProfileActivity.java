/*
 * A partner-preference screen: it shows the current user's wished-for age and height ranges,
 * location, native place, level, housing, marital status, education and salary, and lets each be
 * edited in a picker activity. All values live as strings on the shared object returned by
 * HttpRequestApi.getUser(), where "0" means the criterion is unrestricted ("不限"). onCreate wires
 * nine rows to this activity's click listener and then calls populateData to fill the labels.
 * onClick opens the picker for a row with request code 0 to 8, passing the current value.
 * onActivityResult writes the picked value back to the shared user, relabels the row and marks
 * this activity's own result RESULT_OK.
 */
package com.brarelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.City;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Utility;

import java.util.ArrayList;

/**
 * Row profile_view_N and its label field are paired by order: 0 age, 1 height, 2 province, 3
 * level, 4 house, 5 wedlock, 6 edu, 7 salary, 8 native province. The request code each row uses is
 * its digit N.
 */
public class MateProfileActivity extends MyBasicActivity implements View.OnTouchListener, View.OnClickListener {
	/**
	 * Label TextViews are assigned only in populateData, so onActivityResult depends on
	 * populateData having run before any picker returns.
	 */
	private View profile_view_0;
	private TextView mate_age;
	private View profile_view_1;
	private TextView mate_height;
	private View profile_view_2;
	private TextView mate_province;
	private View profile_view_3;
	private TextView mate_level;
	private View profile_view_4;
	private TextView mate_house;
	private View profile_view_5;
	private TextView mate_wedlock;
	private View profile_view_6;
	private TextView mate_edu;
	private View profile_view_7;
	private TextView mate_salary;
	private View profile_view_8;
	private TextView mate_native_province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mateprofile);
		actionBar.setTitle("择偶条件");
		// profile_view_0
		profile_view_0 = this.findViewById(R.id.profile_view_0);
		// The row also gets a touch listener, but onTouch returns false, so the touch is not
		// consumed and the click listener still fires.
		profile_view_0.setOnClickListener(this);
		profile_view_0.setOnTouchListener(this);
		// profile_view_1
		profile_view_1 = this.findViewById(R.id.profile_view_1);
		profile_view_1.setOnClickListener(this);
		profile_view_1.setOnTouchListener(this);
		// profile_view_2
		profile_view_2 = this.findViewById(R.id.profile_view_2);
		profile_view_2.setOnClickListener(this);
		profile_view_2.setOnTouchListener(this);
		// profile_view_3
		profile_view_3 = this.findViewById(R.id.profile_view_3);
		profile_view_3.setOnClickListener(this);
		profile_view_3.setOnTouchListener(this);
		// profile_view_4
		profile_view_4 = this.findViewById(R.id.profile_view_4);
		profile_view_4.setOnClickListener(this);
		profile_view_4.setOnTouchListener(this);
		// profile_view_5
		profile_view_5 = this.findViewById(R.id.profile_view_5);
		profile_view_5.setOnClickListener(this);
		profile_view_5.setOnTouchListener(this);
		// profile_view_6
		profile_view_6 = this.findViewById(R.id.profile_view_6);
		profile_view_6.setOnClickListener(this);
		profile_view_6.setOnTouchListener(this);
		// profile_view_7
		profile_view_7 = this.findViewById(R.id.profile_view_7);
		profile_view_7.setOnClickListener(this);
		profile_view_7.setOnTouchListener(this);
		// profile_view_8
		profile_view_8 = this.findViewById(R.id.profile_view_8);
		profile_view_8.setOnClickListener(this);
		profile_view_8.setOnTouchListener(this);

		// Must follow setContentView, because populateData looks up the label views in the
		// inflated layout.
		this.populateData();
	}

	/**
	 * Re-reads every preference from the shared user on each call, so it also refreshes the screen
	 * if that object was changed elsewhere. It can modify the user: an unknown province code is
	 * reset to "0".
	 */
	public void populateData() {
		// mate_age
		mate_age = (TextView) this.findViewById(R.id.mate_age);
		// Only null and "0" count as unset here. Both bounds set gives "min - max岁"; only min
		// gives "min岁以上"; only max gives "max岁以下"; neither gives "不限". For example, min "25" and
		// max "0" yields "25岁以上". onActivityResult joins two bounds with " 至 " instead of " - ".
		if ((HttpRequestApi.getUser().mate_minage != null && !HttpRequestApi.getUser().mate_minage.equals("0"))
				|| (HttpRequestApi.getUser().mate_maxage != null && !HttpRequestApi.getUser().mate_maxage.equals("0"))) {
			if ((HttpRequestApi.getUser().mate_minage != null && !HttpRequestApi.getUser().mate_minage.equals("0"))
					&& (HttpRequestApi.getUser().mate_maxage != null && !HttpRequestApi.getUser().mate_maxage
							.equals("0"))) {
				mate_age.setText(HttpRequestApi.getUser().mate_minage + " - " + HttpRequestApi.getUser().mate_maxage
						+ "岁");
			} else {
				if ((HttpRequestApi.getUser().mate_minage != null && !HttpRequestApi.getUser().mate_minage.equals("0"))
						&& (HttpRequestApi.getUser().mate_maxage == null || HttpRequestApi.getUser().mate_maxage
								.equals("0"))) {
					mate_age.setText(HttpRequestApi.getUser().mate_minage + "岁以上");
				} else if ((HttpRequestApi.getUser().mate_minage == null || HttpRequestApi.getUser().mate_minage
						.equals("0"))
						&& (HttpRequestApi.getUser().mate_maxage != null && !HttpRequestApi.getUser().mate_maxage
								.equals("0"))) {
					mate_age.setText(HttpRequestApi.getUser().mate_maxage + "岁以下");
				}
			}
		} else {
			mate_age.setText("不限");
		}
		// mate_height
		mate_height = (TextView) this.findViewById(R.id.mate_height);
		// Same four-way rule as age, with 厘米 as the unit. For example, min "0" and max "180"
		// yields "180厘米以下".
		if ((HttpRequestApi.getUser().mate_minheight != null && !HttpRequestApi.getUser().mate_minheight.equals("0"))
				|| (HttpRequestApi.getUser().mate_maxheight != null && !HttpRequestApi.getUser().mate_maxheight
						.equals("0"))) {
			if ((HttpRequestApi.getUser().mate_minheight != null && !HttpRequestApi.getUser().mate_minheight
					.equals("0"))
					&& (HttpRequestApi.getUser().mate_maxheight != null && !HttpRequestApi.getUser().mate_maxheight
							.equals("0"))) {
				mate_height.setText(HttpRequestApi.getUser().mate_minheight + " - "
						+ HttpRequestApi.getUser().mate_maxheight + "厘米");
			} else {
				if ((HttpRequestApi.getUser().mate_minheight != null && !HttpRequestApi.getUser().mate_minheight
						.equals("0"))
						&& (HttpRequestApi.getUser().mate_maxheight == null || HttpRequestApi.getUser().mate_maxheight
								.equals("0"))) {
					mate_height.setText(HttpRequestApi.getUser().mate_minheight + "厘米以上");
				} else if ((HttpRequestApi.getUser().mate_minheight == null || HttpRequestApi.getUser().mate_minheight
						.equals("0"))
						&& (HttpRequestApi.getUser().mate_maxheight != null && !HttpRequestApi.getUser().mate_maxheight
								.equals("0"))) {
					mate_height.setText(HttpRequestApi.getUser().mate_maxheight + "厘米以下");
				}
			}
		} else {
			mate_height.setText("不限");
		}
		// mate_province
		mate_province = (TextView) this.findViewById(R.id.mate_province);
		// "0", "" and null all mean unrestricted. Comparing with the literal first keeps the
		// equals calls from failing on null.
		if ("0".equals(HttpRequestApi.getUser().mate_province) || "".equals(HttpRequestApi.getUser().mate_province)
				|| HttpRequestApi.getUser().mate_province == null) {
			mate_province.setText("不限");
		} else if (!"0".equals(HttpRequestApi.getUser().mate_city) && !"".equals(HttpRequestApi.getUser().mate_city)
				&& HttpRequestApi.getUser().mate_city != null) {
			City cities = AibaDictionary.city_map.get(HttpRequestApi.getUser().mate_province);
			// With no city table for the stored province, both codes are reset to "0" on the
			// shared user. This makes the stored value match the "不限" label.
			if (cities == null) {
				HttpRequestApi.getUser().mate_province = "0";
				HttpRequestApi.getUser().mate_city = "0";
				mate_province.setText("不限");
			} else {
				// Province and city names are concatenated without a space here, while
				// onActivityResult inserts one.
				mate_province.setText(AibaDictionary.province_map.get(HttpRequestApi.getUser().mate_province)
						+ cities.citys.get(HttpRequestApi.getUser().mate_city));
			}
		} else {
			mate_province.setText(AibaDictionary.province_map.get(HttpRequestApi.getUser().mate_province));
		}
		// mate_native_province
		mate_native_province = (TextView) this.findViewById(R.id.mate_native_province);
		// Native place follows the same rules as the current province above, using the native_*
		// fields and the same dictionaries.
		if ("0".equals(HttpRequestApi.getUser().mate_native_province)
				|| "".equals(HttpRequestApi.getUser().mate_native_province)
				|| HttpRequestApi.getUser().mate_native_province == null) {
			mate_native_province.setText("不限");
		} else if (!"0".equals(HttpRequestApi.getUser().mate_native_city)
				&& !"".equals(HttpRequestApi.getUser().mate_native_city)
				&& HttpRequestApi.getUser().mate_native_city != null) {
			City ncities = AibaDictionary.city_map.get(HttpRequestApi.getUser().mate_native_province);
			if (ncities == null) {
				HttpRequestApi.getUser().mate_native_province = "0";
				HttpRequestApi.getUser().mate_native_city = "0";
				mate_native_province.setText("不限");
			} else {
				mate_native_province.setText(AibaDictionary.province_map.get(HttpRequestApi.getUser().mate_native_province)
						+ ncities.citys.get(HttpRequestApi.getUser().mate_native_city));
			}
		} else {
			mate_native_province.setText(AibaDictionary.province_map.get(HttpRequestApi.getUser().mate_native_province));
		}
		// mate_level
		mate_level = (TextView) this.findViewById(R.id.mate_level);
		// Only the exact string "1" shows 有; null, "0" or any other value shows 不限.
		if ("1".equals(HttpRequestApi.getUser().mate_level)) {
			mate_level.setText("有");
		} else {
		    mate_level.setText("不限");
		}
		// mate_house
		mate_house = (TextView) this.findViewById(R.id.mate_house);
		// The remaining four labels are plain dictionary lookups keyed by the stored code string,
		// with no fallback text for a missing key.
		mate_house.setText(AibaDictionary.mate_house_map.get(HttpRequestApi.getUser().mate_house));
		// mate_wedlock
		mate_wedlock = (TextView) this.findViewById(R.id.mate_wedlock);
		mate_wedlock.setText(AibaDictionary.mate_wedlock_map.get(HttpRequestApi.getUser().mate_wedlock));
		// mate_edu
		mate_edu = (TextView) this.findViewById(R.id.mate_edu);
		mate_edu.setText(AibaDictionary.mate_education_map.get(HttpRequestApi.getUser().mate_edu));
		// mate_salary
		mate_salary = (TextView) this.findViewById(R.id.mate_salary);
		mate_salary.setText(AibaDictionary.mate_salary_map.get(HttpRequestApi.getUser().mate_salary));
	}

	@Override
	public void onClick(View v) {
		// Each case starts a picker with a request code equal to the row number; onActivityResult
		// dispatches on that code.
		switch (v.getId()) {
		case R.id.profile_view_0: {
			// REORDER_TO_FRONT brings an existing picker instance forward instead of stacking a
			// second one.
			Intent intent = new Intent(this, WheelNumActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("title", "年龄范围");
			intent.putExtra("tag", "岁");
			// from and to bound the age wheel to 18 to 80. The current bounds are sent as
			// currentfrom and currentto.
			intent.putExtra("from", 18);
			intent.putExtra("to", 80);
			// Null or blank bounds, where blank includes all-space strings because spaces are
			// stripped first, are rewritten to "0" on the shared user before parsing. For example,
			// a null mate_maxage becomes "0" and is sent as currentto.
			if (HttpRequestApi.getUser().mate_maxage == null || HttpRequestApi.getUser().mate_maxage.replace(" ", "").equals("")) {
				HttpRequestApi.getUser().mate_maxage = "0";
			}
			if (HttpRequestApi.getUser().mate_minage == null || HttpRequestApi.getUser().mate_minage.replace(" ", "").equals("")) {
				HttpRequestApi.getUser().mate_minage = "0";
			}
			intent.putExtra("currentfrom", Utility.parseInt(HttpRequestApi.getUser().mate_minage));
			intent.putExtra("currentto", Utility.parseInt(HttpRequestApi.getUser().mate_maxage));
			this.startActivityForResult(intent, 0);
		}
			break;
		case R.id.profile_view_1: {
			Intent intent = new Intent(this, WheelNumActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("title", "身高范围");
			intent.putExtra("tag", "厘米");
			// The height wheel spans 145 to 200. Blank handling is the same as for age.
			intent.putExtra("from", 145);
			intent.putExtra("to", 200);
			if (HttpRequestApi.getUser().mate_maxheight == null || HttpRequestApi.getUser().mate_maxheight.replace(" ", "").equals("")) {
				HttpRequestApi.getUser().mate_maxheight = "0";
			}
			if (HttpRequestApi.getUser().mate_minheight == null || HttpRequestApi.getUser().mate_minheight.replace(" ", "").equals("")) {
				HttpRequestApi.getUser().mate_minheight = "0";
			}
			intent.putExtra("currentfrom", Utility.parseInt(HttpRequestApi.getUser().mate_minheight));
			intent.putExtra("currentto", Utility.parseInt(HttpRequestApi.getUser().mate_maxheight));
			this.startActivityForResult(intent, 1);
		}
			break;
		case R.id.profile_view_2: {
			Intent intent = new Intent(this, WheelProvinceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Mode 1 is passed to WheelProvinceActivity. The province and city extras are added
			// only when non-null, so the picker receives no value for an unset code.
			intent.putExtra("mode", 1);
			if (HttpRequestApi.getUser().mate_province != null) {
				intent.putExtra("province", HttpRequestApi.getUser().mate_province);
			}
			if (HttpRequestApi.getUser().mate_city != null) {
				intent.putExtra("city", HttpRequestApi.getUser().mate_city);
			}
			this.startActivityForResult(intent, 2);
		}
			break;
		case R.id.profile_view_3: {
			Intent intent = new Intent(this, MyListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
             ArrayList<String> level_list = new ArrayList<String>();
             intent.putExtra("title", "身份证认证");
			// Builds the option list by reading keys "0" through size-1 in order, so a list index
			// equals the dictionary key. This relies on the map's keys being exactly those
			// contiguous numbers.
			for (int i = 0; i < AibaDictionary.has_map.size(); i++) {
				level_list.add(AibaDictionary.has_map.get("" + i));
			}
			intent.putStringArrayListExtra("list", level_list);
			// The stored level code is parsed and sent as the preselected list index, matching the
			// index-to-key rule above.
			intent.putExtra("select", Utility.parseInt(HttpRequestApi.getUser().mate_level));
			this.startActivityForResult(intent, 3);
		}
			break;
		case R.id.profile_view_4: {
			Intent intent = new Intent(this, MyListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ArrayList<String> house_list = new ArrayList<String>();
			intent.putExtra("title", "住房条件");
			// Housing, marital status, education and salary below each build their list and
			// preselection the same way, from their own dictionary and user field.
			for (int i = 0; i < AibaDictionary.mate_house_map.size(); i++) {
				house_list.add(AibaDictionary.mate_house_map.get("" + i));
			}
			intent.putStringArrayListExtra("list", house_list);
			intent.putExtra("select", Utility.parseInt(HttpRequestApi.getUser().mate_house));
			this.startActivityForResult(intent, 4);
		}
			break;
		case R.id.profile_view_5: {
			Intent intent = new Intent(this, MyListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ArrayList<String> wedlock_list = new ArrayList<String>();
			intent.putExtra("title", "婚姻状况");
			for (int i = 0; i < AibaDictionary.mate_wedlock_map.size(); i++) {
				wedlock_list.add(AibaDictionary.mate_wedlock_map.get("" + i));
			}
			intent.putStringArrayListExtra("list", wedlock_list);
			intent.putExtra("select", Utility.parseInt(HttpRequestApi.getUser().mate_wedlock));
			this.startActivityForResult(intent, 5);
		}
			break;
		case R.id.profile_view_6: {
			Intent intent = new Intent(this, MyListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ArrayList<String> edu_list = new ArrayList<String>();
			intent.putExtra("title", "学历");
			for (int i = 0; i < AibaDictionary.mate_education_map.size(); i++) {
				edu_list.add(AibaDictionary.mate_education_map.get("" + i));
			}
			intent.putStringArrayListExtra("list", edu_list);
			intent.putExtra("select", Utility.parseInt(HttpRequestApi.getUser().mate_edu));
			this.startActivityForResult(intent, 6);
		}
			break;
		case R.id.profile_view_7: {
			Intent intent = new Intent(this, MyListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ArrayList<String> salary_list = new ArrayList<String>();
			intent.putExtra("title", "月收入");
			for (int i = 0; i < AibaDictionary.mate_salary_map.size(); i++) {
				salary_list.add(AibaDictionary.mate_salary_map.get("" + i));
			}
			intent.putStringArrayListExtra("list", salary_list);
			intent.putExtra("select", Utility.parseInt(HttpRequestApi.getUser().mate_salary));
			this.startActivityForResult(intent, 7);
		}
			break;
		case R.id.profile_view_8: {
			Intent intent = new Intent(this, WheelProvinceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Native place reuses the province picker in mode 1, but with request code 8 so the
			// result updates the native_* fields.
			intent.putExtra("mode", 1);
			if (HttpRequestApi.getUser().mate_native_province != null) {
				intent.putExtra("province", HttpRequestApi.getUser().mate_native_province);
			}
			if (HttpRequestApi.getUser().mate_native_city != null) {
				intent.putExtra("city", HttpRequestApi.getUser().mate_native_city);
			}
			this.startActivityForResult(intent, 8);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any picker that returns OK sets this activity's result to RESULT_OK, so whatever started
		// this screen is told a preference changed.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			this.setResult(RESULT_OK);
		}
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Missing extras default to 0, which means unrestricted. Storing them as "" + int
			// keeps "0" in the form populateData treats as unset.
			int currentFrom = data.getIntExtra("currentfrom", 0);
			int currentTo = data.getIntExtra("currentto", 0);
			// set field
			HttpRequestApi.getUser().mate_minage = "" + currentFrom;
			HttpRequestApi.getUser().mate_maxage = "" + currentTo;
			// Zero marks an open bound. For example, from 0 and to 30 gives "30岁以下", and from 25
			// and to 40 gives "25 至 40岁".
			if (currentFrom == 0 && currentTo == 0) {
				mate_age.setText("不限");
			} else if (currentFrom == 0) {
				mate_age.setText(currentTo + "岁以下");
			} else if (currentTo == 0) {
				mate_age.setText(currentFrom + "岁以上");
			} else {
				mate_age.setText(currentFrom + " 至 " + currentTo + "岁");
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			int currentFrom = data.getIntExtra("currentfrom", 0);
			int currentTo = data.getIntExtra("currentto", 0);
			// set field
			HttpRequestApi.getUser().mate_minheight = "" + currentFrom;
			HttpRequestApi.getUser().mate_maxheight = "" + currentTo;
			// Same labelling as age, with 厘米. For example, from 160 and to 0 gives "160厘米以上".
			if (currentFrom == 0 && currentTo == 0) {
				mate_height.setText("不限");
			} else if (currentFrom == 0) {
				mate_height.setText(currentTo + "厘米以下");
			} else if (currentTo == 0) {
				mate_height.setText(currentFrom + "厘米以上");
			} else {
				mate_height.setText(currentFrom + " 至 " + currentTo + "厘米");
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// Both codes are stored as returned, then labelled. A province of "0" shows 不限
			// regardless of city, and a city of "0" shows the province name alone.
			String provinceCode = data.getStringExtra("province");
			String cityCode = data.getStringExtra("city");
			// set field
			HttpRequestApi.getUser().mate_province = provinceCode;
			HttpRequestApi.getUser().mate_city = cityCode;
			if (!provinceCode.equals("0")) {
				String province = AibaDictionary.province_map.get(provinceCode);
				City city = AibaDictionary.city_map.get(provinceCode);
				if (!cityCode.equals("0")) {
					// A space separates province and city names here. The city name comes from the
					// province's City table in city_map.
					province += " " + city.citys.get(cityCode);
				}
				mate_province.setText(province);
			} else {
				mate_province.setText("不限");
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			// The picked index is stored as the level code string and used as the has_map key for
			// the label. This matches how onClick built the list from keys "0" upward.
			int select = data.getIntExtra("select", 0);
			HttpRequestApi.getUser().mate_level = "" + select;
            mate_level.setText(AibaDictionary.has_map.get("" + select));
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// The remaining list pickers follow the same pattern: the index becomes the stored
			// code and the dictionary key for the label.
			int select = data.getIntExtra("select", 0);
			HttpRequestApi.getUser().mate_house = "" + select;
			mate_house.setText(AibaDictionary.mate_house_map.get("" + select));
		} else if (requestCode == 5 && resultCode == RESULT_OK) {
			int select = data.getIntExtra("select", 0);
			HttpRequestApi.getUser().mate_wedlock = "" + select;
			mate_wedlock.setText(AibaDictionary.mate_wedlock_map.get("" + select));
		} else if (requestCode == 6 && resultCode == RESULT_OK) {
			int select = data.getIntExtra("select", 0);
			HttpRequestApi.getUser().mate_edu = "" + select;
			mate_edu.setText(AibaDictionary.mate_education_map.get("" + select));
		} else if (requestCode == 7 && resultCode == RESULT_OK) {
			int select = data.getIntExtra("select", 0);
			HttpRequestApi.getUser().mate_salary = "" + select;
			mate_salary.setText(AibaDictionary.mate_salary_map.get("" + select));
		} else if (requestCode == 8 && resultCode == RESULT_OK) {
			// Same handling as request code 2, applied to the native_* fields and their label.
			String provinceCode = data.getStringExtra("province");
			String cityCode = data.getStringExtra("city");
			// set field
			HttpRequestApi.getUser().mate_native_province = provinceCode;
			HttpRequestApi.getUser().mate_native_city = cityCode;
			if (!provinceCode.equals("0")) {
				String province = AibaDictionary.province_map.get(provinceCode);
				City city = AibaDictionary.city_map.get(provinceCode);
				if (!cityCode.equals("0")) {
					province += " " + city.citys.get(cityCode);
				}
				mate_native_province.setText(province);
			} else {
				mate_native_province.setText("不限");
			}
		}
	}
}
