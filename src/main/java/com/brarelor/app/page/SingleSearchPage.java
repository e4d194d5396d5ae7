/*
 * A search-filter screen that collects gender, age range, height range, current region and native
 * region into one User, friend, and shows three-way check marks for gender and source. The
 * constructor wires every clickable row and fills labels from an optional incoming bundle. onClick
 * either toggles check images in place or opens the shared option wheel page, recording in mode
 * which row is being edited. When that page returns, reload copies back only the fields named by
 * mode, and the confirm buttons send friend to the previous page through goPrevious.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.City;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;

public class SingleSearchPage extends Page implements View.OnClickListener {
	
	TextView text_1, text_2, text_3, text_4;
	ImageView gender_img_1, gender_img_2, gender_img_3;
	ImageView source_img_1, source_img_2, source_img_3;

	int loading = 0;
	AlertDialog.Builder optionDialog;
	View currentView = null;
	Button confirm_btn1 = null;
	
	/**
	 * Holds the chosen filter values as strings; a null field means the row was never set, which
	 * makes onClick send a default instead.
	 */
	User friend;
	
	/**
	 * Set by each row click and read by reload to decide which returned fields to copy, so reload
	 * needs a row click to have set it first.
	 */
	String mode;

	public SingleSearchPage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper, Bundle bundle) {
		
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		friend = new User();

		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		
		
		View view_1 = this.parentView.findViewById(R.id.view_1);
		View view_2 = this.parentView.findViewById(R.id.view_2);
		View view_3 = this.parentView.findViewById(R.id.view_3);
		View view_4 = this.parentView.findViewById(R.id.view_4);
		
		view_1.setOnClickListener(this);
		view_2.setOnClickListener(this);
		view_3.setOnClickListener(this);
		view_4.setOnClickListener(this);
		
		text_1 = (TextView)view_1.findViewById(R.id.text_1);
		text_2 = (TextView)view_2.findViewById(R.id.text_2);
		text_3 = (TextView)view_3.findViewById(R.id.text_3);
		text_4 = (TextView)view_4.findViewById(R.id.text_4);
		
		View gender_1 = this.parentView.findViewById(R.id.gender_1);
		View gender_2 = this.parentView.findViewById(R.id.gender_2);
		View gender_3 = this.parentView.findViewById(R.id.gender_3);
		
		gender_1.setOnClickListener(this);
		gender_2.setOnClickListener(this);
		gender_3.setOnClickListener(this);
		
		gender_img_1 = (ImageView)gender_1.findViewById(R.id.gender_img_1);
		gender_img_2 = (ImageView)gender_2.findViewById(R.id.gender_img_2);
		gender_img_3 = (ImageView)gender_3.findViewById(R.id.gender_img_3);
		
		// The first check image is the "any" choice and is shown by default; a bundle gender below
		// may move the mark.
		gender_img_1.setVisibility(View.VISIBLE);
		
		View source_1 = this.parentView.findViewById(R.id.source_1);
		View source_2 = this.parentView.findViewById(R.id.source_2);
		View source_3 = this.parentView.findViewById(R.id.source_3);
		
		source_1.setOnClickListener(this);
		source_2.setOnClickListener(this);
		source_3.setOnClickListener(this);
		
		source_img_1 = (ImageView)source_1.findViewById(R.id.source_img_1);
		source_img_2 = (ImageView)source_2.findViewById(R.id.source_img_2);
		source_img_3 = (ImageView)source_3.findViewById(R.id.source_img_3);
		
		// Source starts on the first choice; source picks only move the check marks and are not
		// written into friend.
		source_img_1.setVisibility(View.VISIBLE);
		
		confirm_btn1 = (Button)this.parentView.findViewById(R.id.confirm_btn1);
		confirm_btn1.setOnClickListener(this);
		// Darkens the button while pressed and restores the colour on release. Returning false
		// leaves the event unconsumed, so the click still reaches onClick.
		confirm_btn1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					confirm_btn1.setBackgroundColor(0xFFBD7521);
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					confirm_btn1.setBackgroundColor(0xFFF6A03B);
				}
				return false;
			}
		});
		// The bundle is optional; each group below is applied only when all of its keys are
		// present.
		if(bundle != null) {
			if(bundle.containsKey("gender")) {
				friend.gender = bundle.getString("gender");
				// Same code mapping as onClick: "2" marks the third image, "1" the second, and any
				// other value, including "", marks the first.
				if(friend.gender.equals("2")){
					gender_img_1.setVisibility(View.GONE);
					gender_img_2.setVisibility(View.GONE);
					gender_img_3.setVisibility(View.VISIBLE);
				}else if(friend.gender.equals("1")){
					gender_img_1.setVisibility(View.GONE);
					gender_img_2.setVisibility(View.VISIBLE);
					gender_img_3.setVisibility(View.GONE);
				}else{
					gender_img_1.setVisibility(View.VISIBLE);
					gender_img_2.setVisibility(View.GONE);
					gender_img_3.setVisibility(View.GONE);
				}
			}
			
			// Both codes are needed because the label is built in two lookups: the province name
			// from province_map, then the city name from that province's City entry. For province
			// "3" and city "5", the label is the name for "3", a space, then the name for "5" from
			// city_map.get("3").
			if(bundle.containsKey("province") && bundle.containsKey("city")) {
				friend.province = bundle.getString("province");
				friend.city = bundle.getString("city");
				
				String province = AibaDictionary.province_map.get(friend.province);
				
				// This lookup expects the province code to exist in city_map, since city.citys is
				// read without a check.
				City city = AibaDictionary.city_map.get(friend.province);
				province += " " + city.citys.get(friend.city);
				
				text_3.setText(province);
			}
			
			if(bundle.containsKey("native_province") && bundle.containsKey("native_city")) {
				friend.native_province = bundle.getString("native_province");
				friend.native_city = bundle.getString("native_city");
				
				String native_province = AibaDictionary.province_map.get(friend.native_province);
				
				City city = AibaDictionary.city_map.get(friend.native_province);				
				native_province += " " + city.citys.get(friend.native_city);
				
				text_4.setText(native_province);
			}
			
			if(bundle.containsKey("mate_minage") && bundle.containsKey("mate_maxage")) {
				friend.mate_minage = bundle.getString("mate_minage");
				friend.mate_maxage = bundle.getString("mate_maxage");
				// With min "22" and max "29" the label reads "22-29岁".
				text_1.setText(friend.mate_minage+"-"+friend.mate_maxage+"岁");
			}
			
			if(bundle.containsKey("mate_minheight") && bundle.containsKey("mate_maxheight")) {
				friend.mate_minheight = bundle.getString("mate_minheight");				
				friend.mate_maxheight = bundle.getString("mate_maxheight");
				text_2.setText(friend.mate_minheight+"-"+friend.mate_maxheight+"cm");
			}
			
		}
		
		// A second confirm control that shares the confirm_btn1 path in onClick.
		TextView confirm_btn = (TextView)this.parentView.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {				
		switch (v.getId()) {
		// Leaves through the activity with no bundle, so choices made here are not handed back;
		// only the confirm buttons return friend.
		case R.id.back_btn:
			parentActivity.goPrevious();
			break;
		case R.id.confirm_btn1:
		case R.id.confirm_btn:
			goPrevious();
			break;
		case R.id.gender_1:{
			mode = "gender";
			gender_img_1.setVisibility(View.VISIBLE);
			gender_img_2.setVisibility(View.GONE);
			gender_img_3.setVisibility(View.GONE);
			// "Any" gender is stored as an empty string, not null, so it is still sent back and
			// matches the else branch in the constructor.
			friend.gender = "";
		}
			break;
		case R.id.gender_2:{
			mode = "gender";
			gender_img_1.setVisibility(View.GONE);
			gender_img_2.setVisibility(View.VISIBLE);
			gender_img_3.setVisibility(View.GONE);
			friend.gender = "1";
		}
			break;
		case R.id.gender_3:{
			mode = "gender";
			gender_img_1.setVisibility(View.GONE);
			gender_img_2.setVisibility(View.GONE);
			gender_img_3.setVisibility(View.VISIBLE);
			friend.gender = "2";
		}
			break;
		// Source rows change only which check image shows and set mode; no value is recorded.
		case R.id.source_1:{
			mode = "source";
			source_img_1.setVisibility(View.VISIBLE);
			source_img_2.setVisibility(View.GONE);
			source_img_3.setVisibility(View.GONE);
		}
			break;
		case R.id.source_2:{
			mode = "source";
			source_img_1.setVisibility(View.GONE);
			source_img_2.setVisibility(View.VISIBLE);
			source_img_3.setVisibility(View.GONE);
		}
			break;
		case R.id.source_3:{
			mode = "source";
			source_img_1.setVisibility(View.GONE);
			source_img_2.setVisibility(View.GONE);
			source_img_3.setVisibility(View.VISIBLE);
		}
			break;
		// Opens the wheel with the current age range, or 22 to 29 when it is unset. mode stays
		// "mate_age" so reload later updates only the age fields.
		case R.id.view_1:{
			mode = "mate_age";
			Bundle bundle = new Bundle();
			bundle.putString("mode", "mate_age");
			bundle.putString("uid", HttpRequestApi.user.uid);
			if(friend.mate_minage != null)
				bundle.putString("value", friend.mate_minage);
			else
				bundle.putString("value", "22");
			if(friend.mate_maxage != null)
				bundle.putString("value1", friend.mate_maxage);
			else
				bundle.putString("value1", "29");
			// Marks the request as coming from this page alongside the mode and uid keys.
			bundle.putString("from", "singlesearch");
			
			// The wheel page is loaded with this bundle before gotoPage switches the flipper to
			// it.
			parentActivity.loadPage("pageoptionwheel", mViewFlipper, true, bundle);
			parentActivity.gotoPage("pageoptionwheel", mViewFlipper, "left2right", true);
		}
			break;
		case R.id.view_2:{
			// Same flow as the age row, with default range 160 to 220.
			mode = "mate_height";
			Bundle bundle = new Bundle();
			bundle.putString("mode", "mate_height");
			bundle.putString("uid", HttpRequestApi.user.uid);
			if(friend.mate_minheight != null)
				bundle.putString("value", friend.mate_minheight);
			else
				bundle.putString("value", "160");
			if(friend.mate_maxheight != null)
				bundle.putString("value1", friend.mate_maxheight);
			else
				bundle.putString("value1", "220");
			bundle.putString("from", "singlesearch");
			
			parentActivity.loadPage("pageoptionwheel", mViewFlipper, true, bundle);
			parentActivity.gotoPage("pageoptionwheel", mViewFlipper, "left2right", true);
		}
			break;
		// Region rows pass "0" for a province or city that has not been chosen.
		case R.id.view_3:{
			mode = "province";
			Bundle bundle = new Bundle();
			bundle.putString("mode", "province");
			bundle.putString("uid", HttpRequestApi.user.uid);
			if(friend.province != null)
				bundle.putString("value", friend.province);//地区
			else
				bundle.putString("value", "0");//地区
			
			if(friend.city != null)
				bundle.putString("value1", friend.city);//城市
			else
				bundle.putString("value1", "0");//城市
			bundle.putString("from", "singlesearch");
			
			parentActivity.loadPage("pageoptionwheel", mViewFlipper, true, bundle);
			parentActivity.gotoPage("pageoptionwheel", mViewFlipper, "left2right", true);
		}
			break;
		// Same as the current-region row, but for the native province and city, which reload
		// writes to text_4.
		case R.id.view_4:{
			mode = "native_province";
			Bundle bundle = new Bundle();
			bundle.putString("mode", "native_province");
			bundle.putString("uid", HttpRequestApi.user.uid);
			if(friend.native_province != null)
				bundle.putString("value", friend.native_province);
			else
				bundle.putString("value", "0");//地区
			if(friend.native_city != null)
				bundle.putString("value1", friend.native_city);
			else
				bundle.putString("value1", "0");
			bundle.putString("from", "singlesearch");
			
			parentActivity.loadPage("pageoptionwheel", mViewFlipper, true, bundle);
			parentActivity.gotoPage("pageoptionwheel", mViewFlipper, "left2right", true);
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Wraps friend under "profile", the same key reload reads, and returns it through the
	 * activity.
	 */
	public void goPrevious() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("profile", friend);		
		parentActivity.goPrevious(bundle);
	}
	
	@Override
	public void reload(Bundle bundle) {
		// Bundles without a profile are ignored, leaving friend and the labels unchanged.
		if(bundle.containsKey("profile")) {
			User user = (User)bundle.getSerializable("profile");
			
			// Copies only the pair for the row that opened the wheel, so values from other rows in
			// the returned User do not overwrite earlier choices here.
			if(mode.equals("native_province")){
				friend.native_province = user.native_province;
				friend.native_city = user.native_city;
				
				String province = AibaDictionary.province_map.get(user.native_province);
				
				// As in the constructor, the returned province code must have an entry in
				// city_map.
				City city = AibaDictionary.city_map.get(user.native_province);
				
				province += " " + city.citys.get(user.native_city);
				
				text_4.setText(province);
			}else if(mode.equals("province")){
				friend.province = user.province;
				friend.city = user.city;
				
				String province = AibaDictionary.province_map.get(user.province);
				
				City city = AibaDictionary.city_map.get(user.province);
				
				province += " " + city.citys.get(user.city);
				
				text_3.setText(province);
			}else if(mode.equals("mate_age")){
				friend.mate_minage = user.mate_minage;
				friend.mate_maxage = user.mate_maxage;
				// The label is built from the returned values, so it matches what was just stored
				// in friend.
				text_1.setText(user.mate_minage+"-"+user.mate_maxage+"岁");
			}else if(mode.equals("mate_height")){
				friend.mate_minheight = user.mate_minheight;
				friend.mate_maxheight = user.mate_maxheight;
				text_2.setText(user.mate_minheight+"-"+user.mate_maxheight+"cm");
			}
		}
	}

}
