/*
 * Shows a wheel picker for one profile field, chosen by the "mode" string in the bundle: birthday
 * (year, month and day wheels), residence, native or partner province with city (two linked
 * wheels), or partner age or height range (two bounded wheels). The constructor reads the bundle
 * and sets profile either to a fresh User holding the passed pair or to a serialized copy of the
 * shared HttpRequestApi.user. showTitle then fills ranges_1 to ranges_3 and calls showDialog,
 * which inflates the wheels, attaches WheelAdapter instances over those vectors, and installs
 * change listeners that keep profile and a display label current. On save, the chosen values go
 * into profile and are either returned to a calling page or sent to the background service. A
 * successful reply arrives in call, which merges the edits into the shared user with keepEdits.
 */
package com.brarelor.app.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.City;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.CustomToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class OptionWheelPage extends Page implements View.OnClickListener {

	LinearLayout optionbox;
	TextView navText;
	
	WheelView fromWheel;
	WheelView toWheel;
	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	
	OnWheelChangedListener fromChangedListener;
	OnWheelChangedListener toChangedListener;
	OnWheelChangedListener yearChangedListener;
	OnWheelChangedListener monthChangedListener;
	OnWheelChangedListener dayChangedListener;
	
	int loading						=	0;
	View currentView				=	null;
	User profile					= 	null;
	/**
	 * Set to 1 once the server accepts a change. The back button then calls goPrevious(1) instead
	 * of the no-argument goPrevious.
	 */
	int updated						=	0;
	String mode						=	null;
	/**
	 * Set to 1 by the partner modes (mate_province, mate_age, mate_height), so save calls
	 * updateMate instead of updateProfile.
	 */
	int ismate							=	0;
	/**
	 * Every change listener checks this flag and ignores wheel movement while it is true.
	 */
	private boolean scrolling = false;
	/**
	 * Item lists behind the wheels. ranges_1 feeds the first wheel (year, province or minimum),
	 * ranges_2 the second (month, city or maximum), and ranges_3 only the day wheel. Items are
	 * Integer in birthday mode and String keys elsewhere, so every reader converts with ""+ before
	 * comparing or parsing.
	 */
	Vector ranges_1	=	new Vector();
	Vector ranges_2	=	new Vector();
	Vector ranges_3	=	new Vector();
	/**
	 * Optional pair from a calling page. It is used only when from is also set, to seed a fresh
	 * User for the province, native_province, mate_age and mate_height modes.
	 */
	String value					= null;
	String value1					= null;
	/**
	 * Non-null when another page opened this one and wants the result back. Save then returns
	 * profile in a bundle instead of contacting the server.
	 */
	String from						= null;
	/**
	 * Current birthday choice as unpadded decimal strings, because they are matched against
	 * ""+Integer wheel items. For example, month must be "2", not "02", for the February rule and
	 * the initial wheel position to apply.
	 */
	String year,month,day;
	
	Button save_btn;
	
	public OptionWheelPage(MainActivity parentActivity, View parentView,
			ViewFlipper mViewFlipper, Bundle bundle) {
		this.parentView =	parentView;
		this.parentActivity =	parentActivity;
		this.mViewFlipper	=	mViewFlipper;
		
		optionbox = (LinearLayout) this.parentView.findViewById(R.id.optionbox);
		navText = (TextView) this.parentView.findViewById(R.id.navText);
		
		// mode is read without containsKey, and every later branch calls mode.equals, so the
		// bundle must carry it.
		mode	=	bundle.getString("mode");
		if(bundle.containsKey("from")){
			from = bundle.getString("from");
		}
		
		if(bundle.containsKey("value")){
			value = bundle.getString("value");
		}
		
		if(bundle.containsKey("value1")){
			value1 = bundle.getString("value1");
		}
		
		year = "1980";
		month = "12";
		day = "27";
		
		// birthday is stored as seconds, so it is multiplied by 1000 for milliseconds; a value of
		// "86400" becomes 86400000 ms. Date.getYear counts from 1900 and getMonth from 0, hence
		// the +1900 and +1.
		if(mode.equals("birthday") && HttpRequestApi.user.birthday != null){
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(Long.parseLong(HttpRequestApi.user.birthday)*1000);
			Date ts = cal.getTime();
			year = ""+(ts.getYear()+1900);
			month = ""+(ts.getMonth()+1);
			day = ""+ts.getDate();
		}

		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		save_btn = (Button) this.parentView.findViewById(R.id.save_btn);
		// Darkens the button while pressed and restores it on release. Returning false lets the
		// click listener registered below still receive the click.
		save_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					save_btn.setBackgroundColor(0xffc72b36);
				}else if(event.getAction() == MotionEvent.ACTION_UP ){
					save_btn.setBackgroundColor(0xfff63b48);
				}
				return false;
			}});
		
		save_btn.setOnClickListener(this);

        
        // With a caller and a value, a fresh User holds only the passed pair, so the shared user
        // is left alone and the result goes back to the caller. Otherwise profile is a copy
        // of HttpRequestApi.user, and wheel listeners write into that copy.
        if(from != null && value != null){
        	if(mode.equals("province")){
				profile	= new User();
				profile.province = value;
				profile.city = value1;
			}
			else if(mode.equals("native_province")){
				profile	= new User();
				profile.native_province = value;
				profile.native_city = value1;
			}
        	else if(mode.equals("mate_age")){
				profile	= new User();
				profile.mate_minage = value;
				profile.mate_maxage = value1;
			}
			else if(mode.equals("mate_height")){
				profile	= new User();
				profile.mate_minheight = value;
				profile.mate_maxheight = value1;
			}
		}
        else{
        	profile	= copyUser(HttpRequestApi.user);
        }
		
        showTitle();
	}
	
	/**
	 * Fills the range vectors for the current mode, sets the nav title, then calls showDialog
	 * once. Each branch returns, and a mode matching no branch shows no wheels. The vectors are
	 * only appended to here, so a second call would duplicate their items.
	 */
	public void showTitle(){
		if(mode.equals("birthday")){
			navText.setText("出生日期");
			
			Date date = new Date();
			int thisYear = date.getYear()+1900;
			// For a current year Y, the list runs from Y-100 through Y inclusive: 101 entries.
			for(int k=thisYear-100;k<=thisYear;k++){
				ranges_1.add(k);
			}
			
			for(int k=1;k<13;k++){
				ranges_2.add(k);
			}
			
			// Builds the day list for the stored month and year. February gets 29 days when the
			// year divides by 4 and 28 otherwise; months 1, 3, 5, 7, 8, 10 and 12 get 31; every
			// other month stops at 30. For example, month "2" with year "1980" breaks at k=30,
			// giving 1..29, and month "4" breaks at k=31, giving 1..30.
			for(int k=1;k<32;k++){
				if(month.equals("2") && ((Integer.parseInt(year)%4)==0 && k>29 || (Integer.parseInt(year)%4)!=0 && k>28)){
					break;
				}
				
				if(month.equals("1") || month.equals("3") || month.equals("5") || month.equals("7") || 
						month.equals("8") || month.equals("10") || month.equals("12") || k<=30){
					ranges_3.add(k);
				}
				else{
					break;
				}
			}
			
			// Birthday passes an empty unit, so the adapters show plain numbers.
			showDialog(optionbox, "", "");
			return;
		}	
        
		if(mode.equals("mate_province")){
			ismate = 1;
			navText.setText("居住地");
			ArrayList<Map.Entry<String, String>> temp = new ArrayList<Map.Entry<String, String>>();
			int i=0;
			// Map iteration order is not used. Entries are sorted by numeric key, so keys "10" and
			// "2" appear as 2 then 10, not in string order. Every key must parse as an int, or the
			// comparator throws NumberFormatException.
			for(Map.Entry<String, String> thisEntry : AibaDictionary.mate_province_map.entrySet()) {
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
			
			int total = temp.size();
			for(int k=0;k<total;k++) {
				String key = (String) temp.get(k).getKey();
				ranges_1.add(key);
			}
			
			// changeCity must run before showDialog so that ranges_2 already holds the current
			// province's cities when the city wheel adapter is built.
			changeCity();
			showDialog(optionbox, "居住地", "");
			return;
		}
		
		if(mode.equals("province")){
			navText.setText("居住地");
			ArrayList<Map.Entry<String, String>> temp = new ArrayList<Map.Entry<String, String>>();
			int i=0;
			for(Map.Entry<String, String> thisEntry : AibaDictionary.province_map.entrySet()) {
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
			
			int total = temp.size();
			for(int k=0;k<total;k++) {
				String key = (String) temp.get(k).getKey();
				ranges_1.add(key);
			}
			
			changeCity();
			showDialog(optionbox, "居住地", "");
			return;
		}
		
		// Native place uses the same province_map as residence. Only the profile fields it reads
		// and writes differ.
		if(mode.equals("native_province")){
			navText.setText("籍贯");
			ArrayList<Map.Entry<String, String>> temp = new ArrayList<Map.Entry<String, String>>();
			int i=0;
			for(Map.Entry<String, String> thisEntry : AibaDictionary.province_map.entrySet()) {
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
			
			int total = temp.size();
			for(int k=0;k<total;k++) {
				String key = (String) temp.get(k).getKey();
				ranges_1.add(key);
			}
			
			changeCity();
			showDialog(optionbox, "居住地", "");
			return;
		}
		
		if(mode.equals("mate_age")){
			ismate = 1;
			navText.setText("年龄范围");
			// Index 0 holds "0", meaning no limit (the adapter shows the nolimit string), followed
			// by ages 16..120: 106 items. Both wheels get identical lists, so the same index means
			// the same age on both, which the listeners rely on when they align the wheels.
			ranges_1.add("0");
			ranges_2.add("0");
			
			for(int i=16;i<=120;i++){
				ranges_1.add(""+i);
				ranges_2.add(""+i);
			}
			
			showDialog(optionbox, "年龄", "岁");
			return;
		}	
		
		if(mode.equals("mate_height")){
			ismate = 1;
			navText.setText("身高范围");
			// Same layout as the age lists: "0" for no limit, then 120..250, for 132 items. Index
			// i ≥ 1 stands for 119+i cm.
			ranges_1.add("0");
			ranges_2.add("0");
			
			for(int i=120;i<=250;i++){
				ranges_1.add(""+i);
				ranges_2.add(""+i);
			}
			
			showDialog(optionbox, "身高", "CM");
			return;
		}
	}

	/**
	 * Replaces ranges_2 with a new Vector of the selected province's city keys, sorted
	 * numerically. Because it is a new object, adapters built earlier keep the old list, so
	 * callers must set a fresh adapter afterwards. A null province is first set to "0" in profile,
	 * so city_map needs a "0" entry, or cities is null when the loop reads it.
	 */
	public void changeCity(){
		ranges_2	=	new Vector();
		ArrayList<Map.Entry<String, String>> temp = new ArrayList<Map.Entry<String, String>>();
		int i=0; 
		City cities = null;
		if(mode.equals("mate_province")){
			if(profile.mate_province==null)
				profile.mate_province = "0";
			cities = AibaDictionary.city_map.get(profile.mate_province);
		}
		else if(mode.equals("native_province")){
			if(profile.native_province==null)
				profile.native_province = "0";
			cities = AibaDictionary.city_map.get(profile.native_province);
		}
		else{
			if(profile.province==null)
				profile.province = "0";
			cities = AibaDictionary.city_map.get(profile.province);
		}
		
		for(Map.Entry<String, String> thisEntry : cities.citys.entrySet()) {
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
		
		int total = temp.size();
		for(int k=0;k<total;k++) {
			String key = (String) temp.get(k).getKey();
			ranges_2.add(key);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Back navigation passes 1 only when a server update has already succeeded on this page.
		switch(v.getId()){
		case R.id.back_btn:
			if(updated==1)
				parentActivity.goPrevious(1);
			else
				parentActivity.goPrevious();
			break;
			
		case R.id.save_btn:
			
			// Each branch maps the wheel indexes back to list items. mate_province has no branch
			// because its listeners have already written mate_province and mate_city into profile.
			if(mode.equals("mate_age")){
				int fromValue = fromWheel.getCurrentItem();
				int toValue = toWheel.getCurrentItem();
				profile.mate_minage	=	""+ranges_1.get(fromValue);
				profile.mate_maxage	=	""+ranges_2.get(toValue);
			}
			else if(mode.equals("mate_height")){
				int fromValue = fromWheel.getCurrentItem();
				int toValue = toWheel.getCurrentItem();
				profile.mate_minheight	=	""+ranges_1.get(fromValue);
				profile.mate_maxheight	=	""+ranges_2.get(toValue);
			}
			else if(mode.equals("province")){
				int fromValue = fromWheel.getCurrentItem();
				int toValue = toWheel.getCurrentItem();
				profile.province	=	""+ranges_1.get(fromValue);
				profile.city	=	""+ranges_2.get(toValue);
			}
			else if(mode.equals("native_province")){
				int fromValue = fromWheel.getCurrentItem();
				int toValue = toWheel.getCurrentItem();
				profile.native_province	=	""+ranges_1.get(fromValue);
				profile.native_city	=	""+ranges_2.get(toValue);
			}
			else if(mode.equals("birthday")){
				
				// Birthday items are Integer, so they go through ""+ before parseInt. The
				// timestamp is divided by 1000 before storing, mirroring the *1000 the constructor
				// applies when reading birthday.
				int yearValue = Integer.parseInt(""+ranges_1.get(yearWheel.getCurrentItem()));
				int monthValue = Integer.parseInt(""+ranges_2.get(monthWheel.getCurrentItem()));
				int dayValue = Integer.parseInt(""+ranges_3.get(dayWheel.getCurrentItem()));
				profile.birthday = ""+(Utility.date2Timestamp(yearValue, monthValue, dayValue)/1000L);
				
			}
			
			// With a caller, profile goes back under the "profile" key, and neither the server nor
			// the shared user is touched. Otherwise the background service receives the
			// "optionwheelpage" tag, which call later matches against the reply's "page" value.
			if(from != null){
				Bundle bundle = new Bundle();
				bundle.putSerializable("profile", profile);
	        	goPrevious(bundle);
			}
			else{
	        	if(ismate==1){
	        		((MainActivityGroup) parentActivity.getParent()).backgroundService.updateMate("optionwheelpage", profile);
	        	}
	        	else{
	        		((MainActivityGroup) parentActivity.getParent()).backgroundService.updateProfile("optionwheelpage", profile);
	        	}
			}
			
			break;
		}
	}

	public void goPrevious(Bundle bundle){
		parentActivity.goPrevious(bundle);
	}
	
	/**
	 * Deep-copies the user through Java serialization, so wheel edits stay off the shared user
	 * until keepEdits runs. This requires User to be Serializable, as putSerializable in onClick
	 * also does. On any exception it returns the source object itself, and edits then land
	 * directly in the shared user.
	 */
	private static User copyUser(User source){
		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(source);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			return (User) in.readObject();
		}catch(Exception e){
			return source;
		}
	}
	
	/**
	 * Writes the fields this page edits into the shared user, which other pages also hold, so it
	 * stays the same object.
	 */
	private void keepEdits(User user){
		user.birthday = profile.birthday;
		user.province = profile.province;
		user.city = profile.city;
		user.native_province = profile.native_province;
		user.native_city = profile.native_city;
		user.mate_province = profile.mate_province;
		user.mate_city = profile.mate_city;
		user.mate_minage = profile.mate_minage;
		user.mate_maxage = profile.mate_maxage;
		user.mate_minheight = profile.mate_minheight;
		user.mate_maxheight = profile.mate_maxheight;
	}
	
	/**
	 * Handles replies from the background service. Only bundles whose "page" is "optionwheelpage"
	 * are considered, so "page" must be present. A result of "1" merges the edits and leaves; any
	 * other result shows resultMessage and keeps the page open for another try.
	 */
	@Override
	public void call(Bundle bundle) {
		String cmd	=	bundle.getString("cmd");
		
		if(bundle.getString("page").equals("optionwheelpage")){
			if(cmd.equals("updateProfile")){
				String result			=	bundle.getString("result");
        		String resultMessage	=	bundle.getString("resultMessage");
        		if(result.equals("1")){
        			updated	=	1;
        			// Only after the server accepts the change are the edited fields written into the
        			// shared user, and the page goes back with the updated flag.
        			keepEdits(HttpRequestApi.user);
        			parentActivity.goPrevious(1);
        		}
        		else{
        			CustomToast.makeText(parentActivity, resultMessage, Toast.LENGTH_SHORT).show();
        		}
			}
			else if(cmd.equals("updateMate")){
				
				// Same handling as updateProfile. Both commands write through the same keepEdits,
				// which covers the profile and the partner fields.
				String result			=	bundle.getString("result");
        		String resultMessage	=	bundle.getString("resultMessage");
        		if(result.equals("1")){
        			updated	=	1;
        			keepEdits(HttpRequestApi.user);
        			parentActivity.goPrevious(1);
        		}
        		else{
        			CustomToast.makeText(parentActivity, resultMessage, Toast.LENGTH_SHORT).show();
        		}
			}
		} 
	}
	
	/**
	 * Builds the picker and appends it to v (the optionbox). Birthday uses popupdatedialog with
	 * three 10-row wheels; every other mode uses popupagedialog with two 5-row wheels. In each
	 * branch, wheels are positioned to the stored values before addChangingListener is called, so
	 * the initial setCurrentItem calls do not run the listeners and rewrite profile or the day
	 * list.
	 */
	private void showDialog(LinearLayout v, String title, final String unit){
		LayoutInflater factory = LayoutInflater.from(parentActivity);
		View dialogView =	null;
		if(!mode.equals("birthday")){
			dialogView = factory.inflate(R.layout.popupagedialog, null);
			fromWheel = (WheelView) dialogView.findViewById(R.id.fromage);
			toWheel =	(WheelView) dialogView.findViewById(R.id.toage);
			
			fromWheel.setVisibleItems(5);
			toWheel.setVisibleItems(5);
		}
		else{
			dialogView = factory.inflate(R.layout.popupdatedialog, null);
			yearWheel = (WheelView) dialogView.findViewById(R.id.year);
			monthWheel =	(WheelView) dialogView.findViewById(R.id.month);
			dayWheel =	(WheelView) dialogView.findViewById(R.id.day);
			
			yearWheel.setVisibleItems(10);
			monthWheel.setVisibleItems(10);
			dayWheel.setVisibleItems(10);
		}

		final TextView display_value =	(TextView) dialogView.findViewById(R.id.display_value);
		
		String a	=	"";
		int i		=	0;
		
		if(mode.equals("birthday")){
			yearWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_1, unit));
			monthWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_2, unit));
			dayWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_3, unit));
			
			// change listeners
			yearChangedListener	=	new OnWheelChangedListener(){
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if(!scrolling){
						year = ""+ranges_1.get(newValue);
						ranges_3.clear();
						for(int k=1;k<32;k++){
							if(month.equals("2") && ((Integer.parseInt(year)%4)==0 && k>29 || (Integer.parseInt(year)%4)!=0 && k>28)){
								break;
							}
							
							if(month.equals("1") || month.equals("3") || month.equals("5") || month.equals("7") || 
									month.equals("8") || month.equals("10") || month.equals("12") || k<=30){
								ranges_3.add(k);
							}
							else{
								break;
							}
						}
						
						dayWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_3, unit));
						
						if(Integer.parseInt(day)>ranges_3.size()){
							day =  ""+ranges_3.size();
							dayWheel.setCurrentItem(ranges_3.size()-1);
						}
						
						Date date = new Date();
						date.setYear((Integer.parseInt(year)-1900));
						date.setMonth(Integer.parseInt(month)-1);
						date.setDate(Integer.parseInt(day));
					}
				}};
			
			// Same rebuild and clamp as the year listener, driven by the new month. Moving from
			// month 1 to month 4 with day 31 leaves 30 days, so day becomes "30" at index 29.
			monthChangedListener	=	new OnWheelChangedListener(){
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						if(!scrolling){
							month = ""+ranges_2.get(newValue);
							ranges_3.clear();
							for(int k=1;k<32;k++){
								if(month.equals("2") && ((Integer.parseInt(year)%4)==0 && k>29 || (Integer.parseInt(year)%4)!=0 && k>28)){
									break;
								}
								
								if(month.equals("1") || month.equals("3") || month.equals("5") || month.equals("7") || 
										month.equals("8") || month.equals("10") || month.equals("12") || k<=30){
									ranges_3.add(k);
								}
								else{
									break;
								}
							}
							
							dayWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_3, unit));
							
							if(Integer.parseInt(day)>ranges_3.size()){
								day =  ""+ranges_3.size();
								dayWheel.setCurrentItem(ranges_3.size()-1);
							}
							
							Date date = new Date();
							date.setYear((Integer.parseInt(year)-1900));
							date.setMonth(Integer.parseInt(month)-1);
							date.setDate(Integer.parseInt(day));
						}
					}};
			
			 // Only records the chosen day. The list length changes only through the year and
			 // month listeners.
			 dayChangedListener	=	new OnWheelChangedListener(){
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						if(!scrolling){
							day = ""+ranges_3.get(newValue);
							Date date = new Date();
							date.setYear((Integer.parseInt(year)-1900));
							date.setMonth(Integer.parseInt(month)-1);
							date.setDate(Integer.parseInt(day));
						}
					}};
			
			
			// Selects the index whose item text equals the stored value. If nothing matches, the
			// wheel keeps its current item.
			for(i=0;i<ranges_1.size();i++){
				a	=	""+ranges_1.get(i);
				if(a.equals(year)){
					yearWheel.setCurrentItem(i);
				}
			}
			
			for(i=0;i<ranges_2.size();i++){
				a	=	""+ranges_2.get(i);
				if(a.equals(month)){
					monthWheel.setCurrentItem(i);
				}
			}
			
			for(i=0;i<ranges_3.size();i++){
				a	=	""+ranges_3.get(i);
				if(a.equals(day)){
					dayWheel.setCurrentItem(i);
				}
			}
			
			yearWheel.addChangingListener(yearChangedListener);
			monthWheel.addChangingListener(monthChangedListener);
			dayWheel.addChangingListener(dayChangedListener);
		}
		else if(mode.equals("mate_province")){
			fromWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_1, ""));
			// The "city" unit tells WheelAdapter to render city names for the current province
			// instead of province names.
			toWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_2, "city"));
			
			// change listeners
			fromChangedListener	=	new OnWheelChangedListener(){
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						if(!scrolling){
							profile.mate_province = ""+ranges_1.get(newValue);
							City cities = AibaDictionary.city_map.get(profile.mate_province);
							changeCity();
							toWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_2, "city"));
							toWheel.setCurrentItem(0);
							profile.mate_city = ""+ranges_2.get(0);
							display_value.setText(AibaDictionary.mate_province_map.get(profile.mate_province)+" "+cities.citys.get(profile.mate_city));
						}
					}};
					
			toChangedListener	=	new OnWheelChangedListener(){
						public void onChanged(WheelView wheel, int oldValue, int newValue) {
							if(!scrolling){
								City cities = AibaDictionary.city_map.get(profile.mate_province);
								profile.mate_city = ""+ranges_2.get(newValue);
								display_value.setText(AibaDictionary.mate_province_map.get(profile.mate_province)+" "+cities.citys.get(profile.mate_city));
							}
						}};
			for(i=0;i<ranges_1.size();i++){
				a	=	""+ranges_1.get(i);
				if(a.equals(profile.mate_province)){
					fromWheel.setCurrentItem(i);
				}
			}
			
			for(i=0;i<ranges_2.size();i++){
				a	=	""+ranges_2.get(i);
				if(a.equals(profile.mate_city)){
					toWheel.setCurrentItem(i);
				}
			}
			
			fromWheel.addChangingListener(fromChangedListener);
			toWheel.addChangingListener(toChangedListener);
			
		}
		else if(mode.equals("province")){
			// Same pattern as mate_province, but reads names from province_map and writes
			// profile.province and profile.city.
			fromWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_1, ""));
			toWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_2, "city"));
			
			// change listeners
			fromChangedListener	=	new OnWheelChangedListener(){
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						if(!scrolling){
							profile.province = ""+ranges_1.get(newValue);
							City cities = AibaDictionary.city_map.get(profile.province);
							changeCity();
							toWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_2, "city"));
							toWheel.setCurrentItem(0);
							profile.city = ""+ranges_2.get(0);
							display_value.setText(AibaDictionary.province_map.get(profile.province)+" "+cities.citys.get(profile.city));
						}
					}};
					
			toChangedListener	=	new OnWheelChangedListener(){
						public void onChanged(WheelView wheel, int oldValue, int newValue) {
							if(!scrolling){
								City cities = AibaDictionary.city_map.get(profile.province);
								profile.city = ""+ranges_2.get(newValue);
								display_value.setText(AibaDictionary.province_map.get(profile.province)+" "+cities.citys.get(profile.city));
							}
						}};
			for(i=0;i<ranges_1.size();i++){
				a	=	""+ranges_1.get(i);
				if(a.equals(profile.province)){
					fromWheel.setCurrentItem(i);
				}
			}
			
			for(i=0;i<ranges_2.size();i++){
				a	=	""+ranges_2.get(i);
				if(a.equals(profile.city)){
					toWheel.setCurrentItem(i);
				}
			}
			
			fromWheel.addChangingListener(fromChangedListener);
			toWheel.addChangingListener(toChangedListener);
		}
		else if(mode.equals("native_province")){
			// Same pattern again, writing profile.native_province and profile.native_city, with
			// names from province_map.
			fromWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_1, ""));
			toWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_2, "city"));
			
			// change listeners
			fromChangedListener	=	new OnWheelChangedListener(){
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						if(!scrolling){
							profile.native_province = ""+ranges_1.get(newValue);
							City cities = AibaDictionary.city_map.get(profile.native_province);
							changeCity();
							toWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_2, "city"));
							toWheel.setCurrentItem(0);
							profile.native_city = ""+ranges_2.get(0);
							display_value.setText(AibaDictionary.province_map.get(profile.native_province)+" "+cities.citys.get(profile.native_city));
						}
					}};
					
			toChangedListener	=	new OnWheelChangedListener(){
						public void onChanged(WheelView wheel, int oldValue, int newValue) {
							if(!scrolling){
								City cities = AibaDictionary.city_map.get(profile.native_province);
								profile.native_city = ""+ranges_2.get(newValue);
								display_value.setText(AibaDictionary.province_map.get(profile.native_province)+" "+cities.citys.get(profile.native_city));
							}
						}};
			for(i=0;i<ranges_1.size();i++){
				a	=	""+ranges_1.get(i);
				if(a.equals(profile.native_province)){
					fromWheel.setCurrentItem(i);
				}
			}
			
			for(i=0;i<ranges_2.size();i++){
				a	=	""+ranges_2.get(i);
				if(a.equals(profile.native_city)){
					toWheel.setCurrentItem(i);
				}
			}
			
			fromWheel.addChangingListener(fromChangedListener);
			toWheel.addChangingListener(toChangedListener);
		}
		else if(mode.equals("mate_age")){
			fromWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_1, unit));
			toWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_2, unit));
			
			// change listeners
			fromChangedListener	=	new OnWheelChangedListener(){
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						if(!scrolling){
							// Index 0 on the minimum wheel means no lower bound. The label shows
							// the unbounded text if the maximum is also at index 0, and otherwise
							// the less-than form of the maximum.
							if(newValue==0){
								int toValue = toWheel.getCurrentItem();
								if(toValue==0){
									display_value.setText("不限");
								}
								else{
									display_value.setText("少於"+ranges_2.get(toValue)+unit);
								}
							}
							else{
								// For example, moving the minimum to index 10 (age 25) while the
								// maximum sits at index 5 (age 20) moves the maximum to index 10,
								// and the label reads 25-25 with the unit.
								int toValue = toWheel.getCurrentItem();
								// Keeps minimum at or below a set maximum (index 0 is no upper
								// bound) by moving the other wheel to the same index. Its listener
								// is detached during the move so the two listeners do not trigger
								// each other.
								if(toValue!=0 && toValue<newValue){
									toWheel.removeChangingListener(toChangedListener);
									toWheel.setCurrentItem(newValue);
									toWheel.addChangingListener(toChangedListener);
									display_value.setText(ranges_1.get(newValue)+"-"+ranges_2.get(newValue)+unit);
								}
								else if(toValue==0){
									display_value.setText("大於"+ranges_1.get(newValue)+unit);
								}
								else{
									display_value.setText(ranges_1.get(newValue)+"-"+ranges_2.get(toValue)+unit);
								}
							}
						}
					}};
					
					// Mirror of the minimum listener. A maximum set below the current minimum
					// pulls the minimum wheel down to the same index, with its listener detached
					// so the two listeners do not loop. For example, max index 3 (18) with min
					// index 6 (21) moves min to 3 and shows 18-18.
					toChangedListener	=	new OnWheelChangedListener(){
							public void onChanged(WheelView wheel, int oldValue, int newValue) {
								if(!scrolling){
									if(newValue==0){
										int fromValue = fromWheel.getCurrentItem();
										if(fromValue==0){
											display_value.setText("不限");
										}
										else{
											display_value.setText("大於"+ranges_1.get(fromValue)+unit);
										}
									}
									else{
										int fromValue = fromWheel.getCurrentItem();
										if(fromValue>newValue){
											fromWheel.removeChangingListener(fromChangedListener);
											fromWheel.setCurrentItem(newValue);
											fromWheel.addChangingListener(fromChangedListener);
											display_value.setText(ranges_1.get(newValue)+"-"+ranges_2.get(newValue)+unit);
										}
										else{
											display_value.setText(ranges_1.get(fromValue)+"-"+ranges_2.get(newValue)+unit);
										}
									}
								}
							}};		
			for(i=0;i<ranges_1.size();i++){
				a	=	""+ranges_1.get(i);
				if(a.equals(profile.mate_minage)){
					fromWheel.setCurrentItem(i);
				}
			}
			
			for(i=0;i<ranges_2.size();i++){
				a	=	""+ranges_2.get(i);
				if(a.equals(profile.mate_maxage)){
					toWheel.setCurrentItem(i);
				}
			}
			
			fromWheel.addChangingListener(fromChangedListener);
			toWheel.addChangingListener(toChangedListener);
			// Builds the first label from the stored strings, treating null, "" and "0" as unset.
			// Both unset shows the unbounded text; only a minimum shows more-than; both show
			// "min-max"; only a maximum shows less-than. For example, min "18" with max "0" gives
			// the more-than form of 18 with the unit.
			if((profile.mate_minage==null || profile.mate_minage.equals("") || profile.mate_minage.equals("0")) && 
					(profile.mate_maxage==null || profile.mate_maxage.equals("") || profile.mate_maxage.equals("0"))){
				display_value.setText("不限");
			}
			else if(profile.mate_minage!=null && !profile.mate_minage.equals("") && !profile.mate_minage.equals("0")){
				if(profile.mate_maxage==null || profile.mate_maxage.equals("") || profile.mate_maxage.equals("0")){
					display_value.setText("大於"+profile.mate_minage+unit);
				}
				else{
					display_value.setText(profile.mate_minage+"-"+profile.mate_maxage+unit);
				}
			}
			else{
				display_value.setText("少於"+profile.mate_maxage+unit);
			}
		}
		else if(mode.equals("mate_height")){
			// Same logic as the age branch over the height lists, with the "CM" unit.
			fromWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_1, unit));
			toWheel.setViewAdapter(new WheelAdapter(parentActivity, ranges_2, unit));
			
			// change listeners
			fromChangedListener	=	new OnWheelChangedListener(){
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						if(!scrolling){
							if(newValue==0){
								int toValue = toWheel.getCurrentItem();
								if(toValue==0){
									display_value.setText("不限");
								}
								else{
									display_value.setText("少於"+ranges_2.get(toValue)+unit);
								}
							}
							else{
								int toValue = toWheel.getCurrentItem();
								if(toValue!=0 && toValue<newValue){
									toWheel.removeChangingListener(toChangedListener);
									toWheel.setCurrentItem(newValue);
									toWheel.addChangingListener(toChangedListener);
									display_value.setText(ranges_1.get(newValue)+"-"+ranges_2.get(newValue)+unit);
								}
								else if(toValue==0){
									display_value.setText("大於"+ranges_1.get(newValue)+unit);
								}
								else{
									display_value.setText(ranges_1.get(newValue)+"-"+ranges_2.get(toValue)+unit);
								}
							}
						}
					}};
					
					toChangedListener	=	new OnWheelChangedListener(){
							public void onChanged(WheelView wheel, int oldValue, int newValue) {
								if(!scrolling){
									if(newValue==0){
										int fromValue = fromWheel.getCurrentItem();
										if(fromValue==0){
											display_value.setText("不限");
										}
										else{
											display_value.setText("大於"+ranges_1.get(fromValue)+unit);
										}
									}
									else{
										int fromValue = fromWheel.getCurrentItem();
										if(fromValue>newValue){
											fromWheel.removeChangingListener(fromChangedListener);
											fromWheel.setCurrentItem(newValue);
											fromWheel.addChangingListener(fromChangedListener);
											display_value.setText(ranges_1.get(newValue)+"-"+ranges_2.get(newValue)+unit);
										}
										else{
											display_value.setText(ranges_1.get(fromValue)+"-"+ranges_2.get(newValue)+unit);
										}
									}
								}
							}};	

			for(i=0;i<ranges_1.size();i++){
				a	=	""+ranges_1.get(i);
				if(a.equals(profile.mate_minheight)){
					fromWheel.setCurrentItem(i);
				}
			}
			
			for(i=0;i<ranges_2.size();i++){
				a	=	""+ranges_2.get(i);
				if(a.equals(profile.mate_maxheight)){
					toWheel.setCurrentItem(i);
				}
			}
			
			fromWheel.addChangingListener(fromChangedListener);
			toWheel.addChangingListener(toChangedListener);
			if((profile.mate_minheight==null || profile.mate_minheight.equals("") || profile.mate_minheight.equals("0")) && 
					(profile.mate_maxheight==null || profile.mate_maxheight.equals("") || profile.mate_maxheight.equals("0"))){
				display_value.setText("不限");
			}
			else if(profile.mate_minheight!=null && !profile.mate_minheight.equals("") && !profile.mate_minheight.equals("0")){
				if(profile.mate_maxheight==null || profile.mate_maxheight.equals("") || profile.mate_maxheight.equals("0")){
					display_value.setText("大於"+profile.mate_minheight+unit);
				}
				else{
					display_value.setText(profile.mate_minheight+"-"+profile.mate_maxheight+unit);
				}
			}
			else{
				display_value.setText("少於"+profile.mate_maxheight+unit);
			}
		}
		
		// The picker is added, not swapped in, so each showDialog call adds another view to
		// optionbox.
		v.addView(dialogView);
	}
	
	/**
	 * Renders wheel rows from a Vector held by reference. The birthday listeners clear and refill
	 * ranges_3 in place, yet still set a new adapter each time so the wheel refreshes its count.
	 */
	private class WheelAdapter extends AbstractWheelTextAdapter {
		private Vector lists				=	new Vector();
		private String unit;
		protected WheelAdapter(Context context, Vector lists, String unit){
			super(context, R.layout.age_layout, 0);
			this.lists =	lists;
			this.unit		=	unit;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The tag keeps the raw key while the text depends on mode. City names are looked up
			// through the province key currently in profile at render time, so the province field
			// must be updated before a city adapter draws. An item "0" shows a placeholder in the
			// location modes.
			View view = super.getItem(index, cachedView, parent);
			TextView name	=	(TextView) view.findViewById(R.id.name);
			String val	=	""+lists.get(index);
			name.setTag(val);
			if(mode.equals("birthday")){
				name.setText(val);
			}
			else if(mode.equals("mate_province")){
				City cities	=	null;

				if(unit.equals("city")) {
					cities = AibaDictionary.city_map.get(profile.mate_province);
					if(val.equals("0")){
						name.setText("未填");
					}
					else{
						name.setText(""+cities.citys.get(val));
					}
				}
				else{
					if(val.equals("0")){
						name.setText("未填");
					}
					else{
						name.setText(""+AibaDictionary.mate_province_map.get(val));
					}
				}
			}
			else if(mode.equals("province")){
				City cities	=	null;
				
				if(unit.equals("city")) {
					cities = AibaDictionary.city_map.get(profile.province);
					if(val.equals("0")){
						name.setText("未填");
					}
					else{
						name.setText(""+cities.citys.get(val));
					}
				}
				else{
					if(val.equals("0")){
						name.setText("未填");
					}
					else{
						name.setText(""+AibaDictionary.province_map.get(val));
					}
				}
			}
			else if(mode.equals("native_province")){
				City cities	=	null;
				
				if(unit.equals("city")) {
					cities = AibaDictionary.city_map.get(profile.native_province);
					if(val.equals("0")){
						name.setText("未填");
					}
					else{
						name.setText(""+cities.citys.get(val));
					}
				}
				else{
					if(val.equals("0")){
						name.setText("未填");
					}
					else{
						name.setText(""+AibaDictionary.province_map.get(val));
					}
				}
			}
			else{
				// Range modes show "0" as the translated nolimit string and any other item with
				// its unit appended, for example "170CM".
				if(val.equals("0"))
					name.setText(parentActivity.getTranslate(R.string.nolimit));
						else
							name.setText(val+unit);
			}
			
			return view;
		}

		@Override
		public int getItemsCount() {
			return lists.size();
		}

		/**
		 * Returns the raw item. Row text comes from getItem, which fills R.id.name itself.
		 */
		@Override
		protected CharSequence getItemText(int index) {
			return ""+lists.get(index);
		}

	}	
}
