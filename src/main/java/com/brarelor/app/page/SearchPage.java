/*
 * Builds a search-criteria screen and hands the chosen criteria back to the previous page. The
 * constructor picks a `User` of criteria. It reuses the shared `HttpRequestApi.currSetting` if one
 * exists; otherwise it copies the logged-in user's mate preferences, with the opposite gender and
 * `has_photo` set to "1". It then shows each criterion as a label in a clickable row. `onClick`
 * sends each row either to `showOption`, a single-choice list whose tap is applied by
 * `ChoiceOnClickListener` through the shared `currentView` and `currentTemp`, or to a linked pair
 * of wheels for the age or height range. The confirm buttons and the search icon publish
 * `currSetting` and call `goPrevious(1)`.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Serves as the single click listener for every row and button it wires, and tells them apart by
 * view id.
 */
public class SearchPage extends Page implements android.view.View.OnClickListener {

	/**
	 * Rebuilt on every `showOption` call, so it only ever describes the most recently opened list.
	 */
	AlertDialog.Builder optionDialog;

	int loading = 0;
	/**
	 * One instance is shared by every option dialog. It reads `currentView` and `currentTemp` when
	 * tapped, so `showOption` must set both before the dialog is shown.
	 */
	final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
	/**
	 * The row that opened the latest dialog; the dialog handlers write the chosen label back into
	 * it.
	 */
	View currentView = null;
	/**
	 * Dictionary entries backing the open option list, in display order, so a tapped index maps
	 * back to its key.
	 */
	ArrayList<Map.Entry> currentTemp = new ArrayList<Map.Entry>();
	/**
	 * Kept in fields so each wheel listener can detach and reattach its partner's listener while
	 * moving the partner wheel.
	 */
	OnWheelChangedListener fromChangedListener;
	OnWheelChangedListener toChangedListener;
	OnWheelChangedListener fromHeightChangedListener;
	OnWheelChangedListener toHeightChangedListener;
	/**
	 * Wheel values for height: "0" at index 0 means no limit, then 139 to 196. For example, index
	 * 1 is "139" and index 58 is "196".
	 */
	Vector heightRanges = new Vector();
	/**
	 * Wheel values for age: "0" at index 0 means no limit, then 16 to 120, so index i above 0
	 * holds age 15 + i (index 10 is "25").
	 */
	Vector ageRanges = new Vector();
	private boolean scrolling = false;
	Button confirm_btn1 = null;
	/**
	 * The criteria being edited. When a shared setting exists, this is that same object, so dialog
	 * edits change it at once, even before confirm.
	 */
	User currSetting;
	EditText aiba_id;
	/**
	 * Assigns the parent fields first, because every `findViewById` below goes through
	 * `parentView`. The range lists are also filled here, before any wheel dialog can read them.
	 */
	public SearchPage(MainActivity parentActivity, View parentView,
			ViewFlipper mViewFlipper) {
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		int i;
		// The "0" entry must stay at index 0: both the wheel adapter and the range labels treat
		// "0" as no limit.
		heightRanges.add("0");
		for (i = 139; i <= 196; i++) {
			heightRanges.add(i + "");
		}

		ageRanges.add("0");
		for (i = 16; i <= 120; i++) {
			ageRanges.add(i + "");
		}
		// No criteria have been stored yet, so defaults come from the logged-in user. This needs
		// `HttpRequestApi.user` and its gender to be non-null, or the `equals` call throws.
		if (HttpRequestApi.currSetting == null) {
			currSetting = new User();
			currSetting.has_photo = "1";
			// Picks the opposite gender code: "1" gives "2", and any other value gives "1".
			if (HttpRequestApi.user.gender.equals("1")) {
				currSetting.mate_gender = "2";
			} else {
				currSetting.mate_gender = "1";
			}
			currSetting.mate_minage = HttpRequestApi.user.mate_minage;
			currSetting.mate_maxage = HttpRequestApi.user.mate_maxage;
			currSetting.mate_minheight = HttpRequestApi.user.mate_minheight;
			currSetting.mate_maxheight = HttpRequestApi.user.mate_maxheight;
			currSetting.mate_province = HttpRequestApi.user.mate_province;
			currSetting.mate_level = HttpRequestApi.user.mate_level;
			currSetting.mate_house = HttpRequestApi.user.mate_house;
			currSetting.mate_wedlock = HttpRequestApi.user.mate_wedlock;
			currSetting.mate_edu = HttpRequestApi.user.mate_edu;
			currSetting.mate_salary = HttpRequestApi.user.mate_salary;
			currSetting.mate_native_province = HttpRequestApi.user.mate_native_province;
		} else {
			// Shares the reference rather than copying it, so the back button does not undo edits
			// made in the dialogs.
			currSetting = HttpRequestApi.currSetting;
		}
		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		ImageView searchicon = (ImageView) this.parentView.findViewById(
				R.id.searchicon);
		searchicon.setOnClickListener(this);

		aiba_id = (EditText) this.parentView.findViewById(R.id.aiba_id);
		
		// Clears any stored ID every time the page is built, so the ID field starts empty. With a
		// shared setting, this also clears the shared object's id.
		currSetting.id=null;
		if (currSetting.id != null) {
			aiba_id.setText(currSetting.id);
		}

		// Each row shows its dictionary label only when the stored key is in that map; otherwise
		// the layout's own text is kept.
		view_0 = (TextView) this.parentView.findViewById(R.id.view_0);
		if (AibaDictionary.gender_map.containsKey(currSetting.mate_gender)) {
			view_0.setText(AibaDictionary.gender_map
					.get(currSetting.mate_gender));
		}

		view_1 = (TextView) this.parentView.findViewById(R.id.view_1);
		// A value that is null, "" or "0" counts as unset. Both set gives "min 至 max岁", only min
		// gives "min岁以上", and only max gives "max岁以下". For example, min "20" with max "0" gives
		// "20岁以上". If neither is set, the text is left untouched.
		if ((currSetting.mate_minage != null
				&& !currSetting.mate_minage.equals("") && !currSetting.mate_minage
					.equals("0"))
				|| (currSetting.mate_maxage != null
						&& !currSetting.mate_maxage.equals("") && !currSetting.mate_maxage
							.equals("0"))) {
			if (currSetting.mate_minage != null
					&& !currSetting.mate_minage.equals("")
					&& !currSetting.mate_minage.equals("0")) {
				if (currSetting.mate_maxage != null
						&& !currSetting.mate_maxage.equals("")
						&& !currSetting.mate_maxage.equals("0")) {
					view_1.setText("" + currSetting.mate_minage + " 至 "
							+ currSetting.mate_maxage + "岁");
				} else {
					view_1.setText("" + currSetting.mate_minage + "岁以上");
				}
			} else {
				view_1.setText("" + currSetting.mate_maxage + "岁以下");
			}
		}
		

		view_2 = (TextView) this.parentView
				.findViewById(R.id.view_2);
		// `&&` binds tighter than `||`, so this test groups the same way as the age test above,
		// and the labels follow the same three cases with the centimetre suffix.
		if ((currSetting.mate_minheight != null && !currSetting.mate_minheight
				.equals("")) && !currSetting.mate_minheight.equals("0")
				|| (currSetting.mate_maxheight != null && !currSetting.mate_maxheight
						.equals("")) && !currSetting.mate_maxheight.equals("0")) {
			if (currSetting.mate_minheight != null
					&& !currSetting.mate_minheight.equals("")
					&& !currSetting.mate_minheight.equals("0")) {
				if (currSetting.mate_maxheight != null
						&& !currSetting.mate_maxheight.equals("")
						&& !currSetting.mate_maxheight.equals("0")) {
					view_2.setText("" + currSetting.mate_minheight + " 至 "
							+ currSetting.mate_maxheight + "厘米");
				} else {
					view_2.setText("" + currSetting.mate_minheight + "或厘米以上");
				}
			} else {
				view_2.setText("" + currSetting.mate_maxheight + "或厘米以下");
			}
		}

		view_3 = (TextView) this.parentView
				.findViewById(R.id.view_3);
		if (AibaDictionary.province_map.containsKey(currSetting.mate_province)) {
			view_3.setText(AibaDictionary.province_map.get(
					currSetting.mate_province));
		}

		view_4 = (TextView) this.parentView.findViewById(R.id.view_4);
		// The ID-proof row reads `has_level` through `has_map`, the same dictionary used by the
		// photo row.
		if (AibaDictionary.has_map.containsKey(currSetting.has_level)) {
			view_4.setText(AibaDictionary.has_map.get(
					currSetting.has_level));
		}
		view_5 = (TextView) this.parentView.findViewById(R.id.view_5);
		if (AibaDictionary.house_map.containsKey(currSetting.mate_house)) {
			view_5.setText(AibaDictionary.house_map.get(
					currSetting.mate_house));
		}

		view_6 = (TextView) this.parentView.findViewById(R.id.view_6);
		if (AibaDictionary.mate_wedlock_map.containsKey(currSetting.mate_wedlock)) {
			view_6.setText(AibaDictionary.mate_wedlock_map.get(
					currSetting.mate_wedlock));
		}
		view_7 = (TextView) this.parentView.findViewById(R.id.view_7);
		if (AibaDictionary.education_map.containsKey(currSetting.mate_edu)) {
			view_7.setText(AibaDictionary.education_map.get(
					currSetting.mate_edu));
		}
		view_8 = (TextView) this.parentView.findViewById(R.id.view_8);
		if (AibaDictionary.salary_map.containsKey(
				currSetting.mate_salary)) {
			view_8.setText(AibaDictionary.salary_map.get(
					currSetting.mate_salary));
		}
		view_9 = (TextView) this.parentView.findViewById(R.id.view_9);
		if (AibaDictionary.province_map.containsKey(
				currSetting.mate_native_province)) {
			view_9.setText(AibaDictionary.province_map.get(
					currSetting.mate_native_province));
		}
		view_10 = (TextView) this.parentView.findViewById(R.id.view_10);
		if (AibaDictionary.has_map
				.containsKey(currSetting.has_photo)) {
			view_10.setText(AibaDictionary.has_map
					.get(currSetting.has_photo));
		}

		confirm_btn1 = (Button) this.parentView.findViewById(R.id.confirm_btn1);
		confirm_btn1.setOnClickListener(this);
		// Changes the button colour on press and again on release. It returns false so the event
		// is not consumed and the click still reaches `onClick`.
		confirm_btn1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					confirm_btn1.setBackgroundColor(0xFFBD7521);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					confirm_btn1.setBackgroundColor(0xFFF6A03B);
				}
				return false;
			}
		});

		// A second confirm control that shares the `confirm_btn1` case in `onClick`.
		TextView confirm_btn = (TextView) this.parentView
				.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		view_0.setOnClickListener(this);
		view_1.setOnClickListener(this);
		view_2.setOnClickListener(this);

		view_3.setOnClickListener(this);
		view_4.setOnClickListener(this);
		view_5.setOnClickListener(this);
		view_6.setOnClickListener(this);
		view_7.setOnClickListener(this);
		view_8.setOnClickListener(this);
		view_9.setOnClickListener(this);
		view_10.setOnClickListener(this);
		
		

	}

	private TextView	view_0;
	private TextView view_1;
	private TextView view_2;
	private TextView view_3;
	private TextView view_4;
	private TextView view_5;
	private TextView view_6;
	private TextView view_7;
	private TextView view_8;
	private TextView view_9;
	private TextView view_10;

	@Override
	public void onClick(View v) {
		// Fetched once and used by the row cases to hide the keyboard before a dialog opens.
		InputMethodManager imm = (InputMethodManager)parentActivity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.back_btn:
			// Hides the keyboard from the ID field's window, then returns with the no-argument
			// `goPrevious`. It does not write `currSetting` to `HttpRequestApi`.
			InputMethodManager imm1 = (InputMethodManager) parentActivity
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(
					aiba_id.getWindowToken(), 0);
			parentActivity.goPrevious();
			
			break;
		case R.id.confirm_btn1:
		case R.id.confirm_btn:
			// An empty ID field is stored as null rather than "", so the ID does not restrict the
			// search.
			if (aiba_id.getText().length() > 0) {
				currSetting.id = aiba_id.getText()+"";
			} else {
				currSetting.id = null;
			}
			// Publishing before navigating lets the previous page read the new criteria from
			// `HttpRequestApi.currSetting`.
			HttpRequestApi.currSetting = currSetting;
			imm1 = (InputMethodManager) parentActivity
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(
					aiba_id.getWindowToken(), 0);
			parentActivity.goPrevious(1);
			break;
		case R.id.view_0:
			// The keyboard is hidden only when an input method is active, so the dialog is not
			// covered.
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(view_0
						.getApplicationWindowToken(), 0);
			}
			showOption(v,"性别");
			break;
		case R.id.view_1:
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(view_1
						.getApplicationWindowToken(), 0);
			}
			// Age and height use wheel dialogs instead of `showOption`, because they edit two
			// values at once.
			showAgeDialog(v,"年龄范围");
			break;
		case R.id.view_2:
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(view_2
						.getApplicationWindowToken(), 0);
			}
			showHeightDialog(v,"身高范围");
			break;
		case R.id.view_3:
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(
						view_3.getApplicationWindowToken(), 0);
			}
			showOption(v,"居住地");
			break;
		case R.id.view_4:
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(view_4
						.getApplicationWindowToken(), 0);
			}
			showOption(v,"身份证证明");
			break;
		case R.id.view_5:
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(view_5
						.getApplicationWindowToken(), 0);
			}
			showOption(v,"住房情况");
			break;
		case R.id.view_6:
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(view_6
						.getApplicationWindowToken(), 0);
			}
			showOption(v,"婚姻状况");
			break;
		case R.id.view_7:
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(view_7
						.getApplicationWindowToken(), 0);
			}
			showOption(v,"学历");

			break;
		case R.id.view_8:
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(view_8
						.getApplicationWindowToken(), 0);
			}
			showOption(v,"月收入");
			break;
		case R.id.view_9:
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(view_9
						.getApplicationWindowToken(), 0);
			}
			showOption(v,"籍贯");
			break;
			
		case R.id.view_10:
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(view_10
						.getApplicationWindowToken(), 0);
			}
			showOption(v,"有照片");
			break;
		case R.id.searchicon:
			// the shared setting may not exist yet on the first search
			HttpRequestApi.currSetting = currSetting;
			// Unlike the confirm buttons, this stores the field text even when it is empty, giving
			// "" instead of null.
			HttpRequestApi.currSetting.id = aiba_id.getText() + "";
			imm.hideSoftInputFromWindow(
					aiba_id.getWindowToken(), 0);
			parentActivity.goPrevious(1);
			break;
			
		}
	}

	/**
	 * Lists the dictionary for the clicked row, sorted by numeric key, and preselects the entry
	 * whose key matches the saved value. If no key matches, `init` stays 0 and the first item is
	 * preselected. Every key must parse as an integer, or sorting throws `NumberFormatException`.
	 */
	public void showOption(View v, String title) {
		optionDialog = new AlertDialog.Builder(parentActivity);
		optionDialog.setTitle(title);
		String text;
		int init = 0;
		ArrayList<Map.Entry> temp = new ArrayList();
		ArrayList<String> temp1 = new ArrayList();
		int i = 0;
		// The cast assumes `getText` returns a `String`.
		text = (String) ((TextView) v).getText();
		currentView = v;
		Iterator<Map.Entry<String, String>> entries = null;
		switch (v.getId()) {
		case R.id.view_0:
			entries = AibaDictionary.gender_map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = entries.next();
				// Key "0" is skipped only for gender, so this list cannot select it.
				if (!thisEntry.getKey().equals("0")) {
					temp.add(thisEntry);
					i++;
				}
			}
			// Sorts in ascending numeric order, not string order. For example, keys "10" and "2"
			// sort as 2 then 10.
			Collections.sort(temp, new Comparator<Map.Entry>() {
				public int compare(Map.Entry o1, Map.Entry o2) {
					int a = Integer.parseInt((String) o1.getKey());
					int b = Integer.parseInt((String) o2.getKey());
					return a > b ? 1 : -1;
				}
			});
			// Finds the preselected index in sorted order. For example, with sorted keys 1 and 2
			// and `mate_gender` "2", `init` becomes 1.
			for (int k = 0; k < temp.size(); k++) {
				String key = (String) temp.get(k).getKey();
				if (key.equals(currSetting.mate_gender)) {
					init = k;
				}
				temp1.add((String) temp.get(k).getValue());
			}
			CharSequence[] items = temp1.toArray(new CharSequence[temp1.size()]);
			optionDialog.setSingleChoiceItems(items, init, choiceListener);
			// Must hold exactly the list that was displayed, because `ChoiceOnClickListener`
			// indexes into it with the tapped position.
			currentTemp = temp;
			break;
		// The photo row is keyed on `has_photo` but uses the same `has_map` as the ID-proof row
		// below.
		case R.id.view_10:
			entries = AibaDictionary.has_map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = entries.next();
				temp.add(thisEntry);
				i++;
			}
			Collections.sort(temp, new Comparator<Map.Entry>() {
				public int compare(Map.Entry o1, Map.Entry o2) {
					int a = Integer.parseInt((String) o1.getKey());
					int b = Integer.parseInt((String) o2.getKey());
					return a > b ? 1 : -1;
				}
			});
			for (int k = 0; k < temp.size(); k++) {
				String key = (String) temp.get(k).getKey();
				if (key.equals(currSetting.has_photo)) {
					init = k;
				}
				temp1.add((String) temp.get(k).getValue());
			}
			CharSequence[] items_10 = temp1.toArray(new CharSequence[temp1.size()]);
			optionDialog.setSingleChoiceItems(items_10, init, choiceListener);
			currentTemp = temp;
			break;
		// The residence row and the native-place row (`view_9`) both list `province_map` but save
		// to different fields.
		case R.id.view_3:
			entries = AibaDictionary.province_map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = entries.next();
				temp.add(thisEntry);
				i++;
			}
			Collections.sort(temp, new Comparator<Map.Entry>() {
				public int compare(Map.Entry o1, Map.Entry o2) {
					int a = Integer.parseInt((String) o1.getKey());
					int b = Integer.parseInt((String) o2.getKey());
					return a > b ? 1 : -1;
				}
			});
			for (int k = 0; k < temp.size(); k++) {
				String key = (String) temp.get(k).getKey();
				if (key.equals(currSetting.mate_province)) {
					init = k;
				}
				temp1.add((String) temp.get(k).getValue());
			}
			CharSequence[] items3 = temp1.toArray(new CharSequence[temp1.size()]);
			optionDialog.setSingleChoiceItems(items3, init, choiceListener);
			currentTemp = temp;
			break;
		case R.id.view_4:
			entries = AibaDictionary.has_map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = entries.next();
				temp.add(thisEntry);
				i++;
			}
			Collections.sort(temp, new Comparator<Map.Entry>() {
				public int compare(Map.Entry o1, Map.Entry o2) {
					int a = Integer.parseInt((String) o1.getKey());
					int b = Integer.parseInt((String) o2.getKey());
					return a > b ? 1 : -1;
				}
			});
			for (int k = 0; k < temp.size(); k++) {
				String key = (String) temp.get(k).getKey();
				if (key.equals(currSetting.has_level)) {
					init = k;
				}
				temp1.add((String) temp.get(k).getValue());
			}
			CharSequence[] items4 = temp1.toArray(new CharSequence[temp1.size()]);
			optionDialog.setSingleChoiceItems(items4, init, choiceListener);
			currentTemp = temp;
			break;
		case R.id.view_5:
			entries = AibaDictionary.house_map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = entries.next();
				temp.add(thisEntry);
				i++;
			}
			Collections.sort(temp, new Comparator<Map.Entry>() {
				public int compare(Map.Entry o1, Map.Entry o2) {
					int a = Integer.parseInt((String) o1.getKey());
					int b = Integer.parseInt((String) o2.getKey());
					return a > b ? 1 : -1;
				}
			});
			for (int k = 0; k < temp.size(); k++) {
				String key = (String) temp.get(k).getKey();
				if (key.equals(currSetting.mate_house)) {
					init = k;
				}
				temp1.add((String) temp.get(k).getValue());
			}
			CharSequence[] items5 = temp1.toArray(new CharSequence[temp1.size()]);
			optionDialog.setSingleChoiceItems(items5, init, choiceListener);
			currentTemp = temp;
			break;
		case R.id.view_6:
			entries = AibaDictionary.mate_wedlock_map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = entries.next();
				temp.add(thisEntry);
				i++;
			}
			Collections.sort(temp, new Comparator<Map.Entry>() {
				public int compare(Map.Entry o1, Map.Entry o2) {
					int a = Integer.parseInt((String) o1.getKey());
					int b = Integer.parseInt((String) o2.getKey());
					return a > b ? 1 : -1;
				}
			});
			for (int k = 0; k < temp.size(); k++) {
				String key = (String) temp.get(k).getKey();
				if (key.equals(currSetting.mate_wedlock)) {
					init = k;
				}
				temp1.add((String) temp.get(k).getValue());
			}
			CharSequence[] items6 = temp1.toArray(new CharSequence[temp1.size()]);
			optionDialog.setSingleChoiceItems(items6, init, choiceListener);
			currentTemp = temp;
			break;
		case R.id.view_7:
			entries = AibaDictionary.education_map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = entries.next();
				temp.add(thisEntry);
				i++;
			}
			Collections.sort(temp, new Comparator<Map.Entry>() {
				public int compare(Map.Entry o1, Map.Entry o2) {
					int a = Integer.parseInt((String) o1.getKey());
					int b = Integer.parseInt((String) o2.getKey());
					return a > b ? 1 : -1;
				}
			});
			for (int k = 0; k < temp.size(); k++) {
				String key = (String) temp.get(k).getKey();
				if (key.equals(currSetting.mate_edu)) {
					init = k;
				}
				temp1.add((String) temp.get(k).getValue());
			}
			CharSequence[] items7 = temp1.toArray(new CharSequence[temp1.size()]);
			optionDialog.setSingleChoiceItems(items7, init, choiceListener);
			currentTemp = temp;
			break;
		case R.id.view_8:
			entries = AibaDictionary.salary_map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = entries.next();
				temp.add(thisEntry);
				i++;
			}
			Collections.sort(temp, new Comparator<Map.Entry>() {
				public int compare(Map.Entry o1, Map.Entry o2) {
					int a = Integer.parseInt((String) o1.getKey());
					int b = Integer.parseInt((String) o2.getKey());
					return a > b ? 1 : -1;
				}
			});
			for (int k = 0; k < temp.size(); k++) {
				String key = (String) temp.get(k).getKey();
				if (key.equals(currSetting.mate_salary)) {
					init = k;
				}
				temp1.add((String) temp.get(k).getValue());
			}
			CharSequence[] items8 = temp1.toArray(new CharSequence[temp1.size()]);
			optionDialog.setSingleChoiceItems(items8, init, choiceListener);
			currentTemp = temp;
			break;
		case R.id.view_9:
			entries = AibaDictionary.province_map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = entries.next();
				temp.add(thisEntry);

				i++;
			}
			Collections.sort(temp, new Comparator<Map.Entry>() {
				public int compare(Map.Entry o1, Map.Entry o2) {
					int a = Integer.parseInt((String) o1.getKey());
					int b = Integer.parseInt((String) o2.getKey());
					return a > b ? 1 : -1;
				}
			});
			for (int k = 0; k < temp.size(); k++) {
				String key = (String) temp.get(k).getKey();
				if (key.equals(currSetting.mate_native_province)) {
					init = k;
				}
				temp1.add((String) temp.get(k).getValue());
			}
			CharSequence[] items9 = temp1.toArray(new CharSequence[temp1.size()]);
			optionDialog.setSingleChoiceItems(items9, init, choiceListener);
			currentTemp = temp;
			
			break;
		}
		// Shown only after the items, preselection and `currentTemp` are all set.
		optionDialog.show();
	}

	/**
	 * Commits a tap straight away: it looks up the tapped entry in `currentTemp`, writes the label
	 * into `currentView` and the key into the field for that row, then dismisses the dialog.
	 */
	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		/**
		 * The last tapped index, kept only for `getWhich`.
		 */
		private int which = 0;

		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;

			Log.v("aaa",which+"");
			// `which` is an index into the sorted display list, and the same order is held in
			// `currentTemp`.
			Map.Entry e = currentTemp.get(which);
			((TextView) currentView).setText((String) e.getValue());
			// Selects the `currSetting` field by the id of the row that opened the dialog.
			switch (currentView.getId()) {

			case R.id.view_0:
				currSetting.mate_gender = (String) e.getKey();
				break;
			case R.id.view_10:
				currSetting.has_photo = (String) e.getKey();
				break;
			case R.id.view_3:
				currSetting.mate_province = (String) e.getKey();
				break;
			case R.id.view_4:
				currSetting.has_level = (String) e.getKey();
				break;
			case R.id.view_5:
				currSetting.mate_house = (String) e.getKey();
				break;
			case R.id.view_6:
				currSetting.mate_wedlock = (String) e.getKey();
				break;
			case R.id.view_7:
				currSetting.mate_edu = (String) e.getKey();
				break;
			case R.id.view_8:
				currSetting.mate_salary = (String) e.getKey();
				break;
			case R.id.view_9:
				currSetting.mate_native_province = (String) e.getKey();
				break;
			}
			dialogInterface.dismiss();
		}

		public int getWhich() {
			return which;
		}
	}

	/**
	 * Shows two wheels over `ageRanges`, kept so that the from index never exceeds the to index.
	 * It preselects the saved values, and the OK button writes the chosen strings back and
	 * rebuilds the row label.
	 */
	private void showAgeDialog(View v, String title) {
		LayoutInflater factory = LayoutInflater.from(parentActivity);
		currentView = v;
		final View dialogView = factory.inflate(R.layout.popupagedialog, null);
		final WheelView fromage = (WheelView) dialogView
				.findViewById(R.id.fromage);
		final WheelView toage = (WheelView) dialogView.findViewById(R.id.toage);
		fromage.setVisibleItems(5);
		toage.setVisibleItems(5);
		fromage.setViewAdapter(new AgeAdapter(parentActivity, ageRanges, "岁"));
		toage.setViewAdapter(new AgeAdapter(parentActivity, ageRanges, "岁"));
		// If "from" moves past "to", "to" is moved to match. For example, from moving to index 10
		// (25) while to is at 5 (20) sets to to 10. The partner listener is detached during the
		// move so it does not fire back.
		fromChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					int toValue = toage.getCurrentItem();
					if (toValue < newValue) {
						toage.removeChangingListener(toChangedListener);
						toage.setCurrentItem(newValue);
						toage.addChangingListener(toChangedListener);
					}
				}
			}
		};
		// The mirror case: if "to" moves below "from", "from" is pulled down to the same index.
		toChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					int fromValue = fromage.getCurrentItem();
					if (fromValue > newValue) {
						fromage.removeChangingListener(fromChangedListener);
						fromage.setCurrentItem(newValue);
						fromage.addChangingListener(fromChangedListener);
					}
				}
			}
		};
		// Preselects the saved min and max. A value not found in the list leaves that wheel where
		// it is.
		for (int i = 0; i < ageRanges.size(); i++) {
			String a = "" + ageRanges.get(i);
			if (a.equals(currSetting.mate_minage)) {
				fromage.setCurrentItem(i);
			}
			if (a.equals(currSetting.mate_maxage)) {
				toage.setCurrentItem(i);
			}
		}
		// The listeners are attached only after preselection, so the `setCurrentItem` calls above
		// do not trigger the clamping.
		fromage.addChangingListener(fromChangedListener);
		toage.addChangingListener(toChangedListener);

		AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
		dialog.setTitle(title);
		dialog.setView(dialogView);
		dialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				int fromValue = fromage.getCurrentItem();
				int toValue = toage.getCurrentItem();
				// Stores the raw strings, so the no-limit entry is saved as "0", not null.
				currSetting.mate_minage = "" + ageRanges.get(fromValue);
				currSetting.mate_maxage = "" + ageRanges.get(toValue);
				// Same labelling rules as the constructor, with one addition: when both values are
				// unset, the row shows the no-limit string from resources.
				if ((currSetting.mate_minage != null
						&& !currSetting.mate_minage.equals("") && !currSetting.mate_minage
							.equals("0"))
						|| (currSetting.mate_maxage != null
								&& !currSetting.mate_maxage.equals("") && !currSetting.mate_maxage
									.equals("0"))) {
					if (currSetting.mate_minage != null
							&& !currSetting.mate_minage.equals("")
							&& !currSetting.mate_minage.equals("0")) {
						if (currSetting.mate_maxage != null
								&& !currSetting.mate_maxage.equals("")
								&& !currSetting.mate_maxage.equals("0")) {
							((TextView) currentView).setText(""
									+ currSetting.mate_minage + " 至 "
									+ currSetting.mate_maxage + "岁");
						} else {
							((TextView) currentView)
									.setText("" + currSetting.mate_minage
											+ "岁以上");
						}
					} else {
						((TextView) currentView)
								.setText("" + currSetting.mate_maxage + "岁以下");
					}
				} else {
					((TextView) currentView)
							.setText(parentActivity.getTranslate(R.string.nolimit));
				}
			}
		});
		// The cancel button only dismisses, so `currSetting` keeps its previous range.
		dialog.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Reuses the age dialog layout and its `fromage`/`toage` wheel ids for height, with
	 * `heightRanges` and the centimetre unit.
	 */
	private void showHeightDialog(View v, String title) {
		LayoutInflater factory = LayoutInflater.from(parentActivity);
		currentView = v;
		final View dialogView = factory.inflate(R.layout.popupagedialog, null);
		final WheelView fromheight = (WheelView) dialogView
				.findViewById(R.id.fromage);
		final WheelView toheight = (WheelView) dialogView
				.findViewById(R.id.toage);
		fromheight.setVisibleItems(5);
		toheight.setVisibleItems(5);
		fromheight.setViewAdapter(new AgeAdapter(parentActivity, heightRanges,
				"厘米"));
		toheight
				.setViewAdapter(new AgeAdapter(parentActivity, heightRanges,"厘米"));
		// Same linking as the age wheels: moving one wheel past the other drags the other along,
		// with the partner listener detached meanwhile.
		fromHeightChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					int toValue = toheight.getCurrentItem();
					if (toValue < newValue) {
						toheight.removeChangingListener(toHeightChangedListener);
						toheight.setCurrentItem(newValue);
						toheight.addChangingListener(toHeightChangedListener);
					}
				}
			}
		};
		toHeightChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					int fromValue = fromheight.getCurrentItem();
					if (fromValue > newValue) {
						fromheight
								.removeChangingListener(fromHeightChangedListener);
						fromheight.setCurrentItem(newValue);
						fromheight
								.addChangingListener(fromHeightChangedListener);
					}
				}
			}
		};
		// Preselection runs before the listeners are attached, for the same reason as in the age
		// dialog.
		for (int i = 0; i < heightRanges.size(); i++) {
			String a = "" + heightRanges.get(i);
			if (a.equals(currSetting.mate_minheight)) {
				fromheight.setCurrentItem(i);
			}
			if (a.equals(currSetting.mate_maxheight)) {
				toheight.setCurrentItem(i);
			}
		}
		fromheight.addChangingListener(fromHeightChangedListener);
		toheight.addChangingListener(toHeightChangedListener);

		AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
		dialog.setTitle(title);
		dialog.setView(dialogView);
		dialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				int fromValue = fromheight.getCurrentItem();
				int toValue = toheight.getCurrentItem();
				// Wheel indexes map straight into `heightRanges`. For example, index 2 stores
				// "140" and index 0 stores "0".
				currSetting.mate_minheight = "" + heightRanges.get(fromValue);
				currSetting.mate_maxheight = "" + heightRanges.get(toValue);

				if ((currSetting.mate_minheight != null
						&& !currSetting.mate_minheight.equals("") && !currSetting.mate_minheight
							.equals("0"))
						|| (currSetting.mate_maxheight != null
								&& !currSetting.mate_maxheight.equals("") && !currSetting.mate_maxheight
									.equals("0"))) {
					if (currSetting.mate_minheight != null
							&& !currSetting.mate_minheight.equals("")
							&& !currSetting.mate_minheight.equals("0")) {
						if (currSetting.mate_maxheight != null
								&& !currSetting.mate_maxheight.equals("")
								&& !currSetting.mate_maxheight.equals("0")) {
							((TextView) currentView).setText(""
									+ currSetting.mate_minheight + " 至 "
									+ currSetting.mate_maxheight + "厘米");
						} else {
							((TextView) currentView).setText(""
									+ currSetting.mate_minheight + "或厘米以上");
						}
					} else {
						((TextView) currentView).setText(""
								+ currSetting.mate_maxheight + "或厘米以下");
					}
				} else {					
					((TextView) currentView)
							.setText(parentActivity.getTranslate(R.string.nolimit));
				}
			}
		});
		dialog.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Wheel adapter shared by the age and height dialogs. It renders the list's strings with a
	 * unit suffix, and shows "0" as the no-limit text.
	 */
	private class AgeAdapter extends AbstractWheelTextAdapter {

		private Vector ages = new Vector();
		private String unit;

		protected AgeAdapter(Context context, Vector ages, String unit) {
			// `NO_RESOURCE` is passed for the text field, because `getItem` fills `R.id.name`
			// itself.
			super(context, R.layout.age_layout, NO_RESOURCE);
			this.ages = ages;
			this.unit = unit;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The parent builds or reuses the row view; the tag keeps the raw value apart from the
			// displayed text.
			View view = super.getItem(index, cachedView, parent);
			TextView name = (TextView) view.findViewById(R.id.name);
			String age = "" + ages.get(index);
			name.setTag(age);
			if (age.equals("0")) {
				name.setText(parentActivity.getTranslate(R.string.nolimit));
			} else {
				name.setText(age + unit);
			}
			return view;
		}

		@Override
		public int getItemsCount() {
			// The item count follows the list passed in, so the age wheel has 106 items and the
			// height wheel 59.
			return ages.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "" + ages.get(index);
		}
	}
}
