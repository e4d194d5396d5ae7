/*
 * Shows a one-field editor for a profile or match-preference value and writes the user's choice
 * back. The bundle's "mode" decides both what showTitle builds in optionbox and which User field
 * save fills: either a sorted list of dictionary rows with one check mark, tracked by currentView,
 * or a text area. onClick moves the check mark, moves description tags between a pool and four
 * slots, and on save copies the selection into the field named by mode. When "from" is set, the
 * User goes back to the caller through goPrevious(Bundle). Otherwise backgroundService uploads it,
 * and call() receives the reply and returns with a reload on success.
 */
package com.brarelor.app.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.model.Work;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.CustomToast;
import com.brarelor.app.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * The page is its own click and touch listener. Every list row registers this instance for both,
 * so onTouch gives the pressed highlight and onClick handles selection, the back and save buttons,
 * and the tag chips.
 */
public class OptionPage  extends Page implements View.OnClickListener, View.OnTouchListener 
{
	/**
	 * showTitle appends rows here. Save and goPrevious(int) look up the EditText R.id.value inside
	 * it, so text modes rely on it holding exactly the inflated area item.
	 */
	LinearLayout optionbox;
	TextView navText;
	Button save_btn;
	int loading =0;
	/**
	 * The item_view of the row that currently shows its check image, or null when none does. Save
	 * stores this view's tag, which is a dictionary key, not the label text.
	 */
	View currentView =null;
	
	/**
	 * The User that save writes into. Every list branch compares its keys against one of this
	 * object's fields, so it must be set before showTitle runs.
	 */
	User profile =null;
	/**
	 * call() sets this to 1 after the server accepts an upload. goPrevious(int) then asks the
	 * activity to reload even when the back button passes 0.
	 */
	int updated=0;
	/**
	 * Required: the constructor, showTitle, onClick and goPrevious(int) all call mode.equals, so
	 * the bundle must contain "mode".
	 */
	String mode =null;
	/**
	 * A key or text preset by a caller. In non-mate list modes with "from" set, it picks the
	 * initially checked row instead of the profile field. In "introduction" it switches to the
	 * tags layout.
	 */
	String value  =null;
	/**
	 * A non-null value means the page edits on behalf of a caller. Save then returns a Bundle
	 * instead of uploading, and "introduction" may show the tags layout.
	 */
	String from  =null;
	/**
	 * showTitle sets this in the five mate_ modes and in mate_age. On save it routes the upload to
	 * updateMate instead of updateProfile.
	 */
	int ismate =0; //1: mate option
	
	/**
	 * Takes the page's root view and the shared flipper from the activity. Every view lookup below
	 * searches parentView, so the matching option layout must already be inflated there.
	 */
	public OptionPage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper, Bundle bundle) 
	{
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;	
		
		optionbox = (LinearLayout)parentView.findViewById(R.id.optionbox);
		navText = (TextView)parentView.findViewById(R.id.navText);
		mode  = bundle.getString("mode");

		// containsKey only guards against a missing key. A key stored with a null value still
		// leaves the field null, and the null checks later treat that the same as absent.
		if(bundle.containsKey("from")) from = bundle.getString("from");
		if(bundle.containsKey("value")) value = bundle.getString("value");
		

		View back_btn = parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		save_btn = (Button)parentView.findViewById(R.id.save_btn);
		// Darkens the save button while it is pressed and restores its colour on release. Only
		// DOWN and UP are handled.
		save_btn.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event){
				if(event.getAction()== MotionEvent.ACTION_DOWN){
					save_btn.setBackgroundColor( Color.parseColor("#c72b36"));
				}else if(event.getAction() == MotionEvent.ACTION_UP ){
					save_btn.setBackgroundColor( Color.parseColor("#f63b48"));
				}
				// Returning false leaves the event unconsumed, so the button's normal click
				// handling still runs and onClick receives save_btn.
				return false;
			}
		});
		save_btn.setOnClickListener(this);
		
		// Without a caller this is the same object as HttpRequestApi.user, not a copy: field
		// writes made on save show up there before any server reply. With a caller (e.g. a
		// friend being recommended) a fresh User carries the value back, leaving the own profile alone.
		this.profile = from != null ? new User() : HttpRequestApi.user;
		// Runs last because list modes compare each key with a profile field to place the first
		// check mark, and that needs profile already chosen.
		showTitle();
	}
      

    /**
     * Sets the title for the current mode and fills optionbox. List branches copy a dictionary map
     * into a list, sort it by numeric key, and inflate one optionitem per entry, with the entry
     * key as the tag of its item_view. An unknown mode leaves the title and optionbox unchanged.
     */
    public void showTitle()
    {   	
		// No rows are built here. Save therefore finds neither a chosen row nor a value field,
		// stops at its first check, and nothing is stored or uploaded for this mode.
		if(mode.equals("mate_age")){
			ismate =1;
			navText.setText("年龄范围");
		}else if(mode.equals("mate_native_province")){
			ismate =1;
			navText.setText("籍贯");
			// The entries are copied into a list because Collections.sort needs a List and the
			// page wants numeric key order, whatever order the map iterates in.
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.mate_province_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			// Keys are parsed as ints, so "1","10","2" sort as 1, 2, 10 rather than the string
			// order 1, 10, 2. A non-numeric key throws NumberFormatException and stops the page
			// from building.
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A null root with attachToRoot false returns the item unattached. It is added to
				// optionbox explicitly at the end of the loop.
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				// The dictionary key on the row's clickable view is what save copies into the
				// profile. The visible label is never stored.
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				// Mate branches check only against the profile field and ignore any preset value.
				// A null field matches no key, which leaves currentView null until a row is
				// tapped.
				if(key.equals(profile.mate_native_province)){
					ImageView right = (ImageView)optionitem.findViewById(R.id.right);
					right.setVisibility(View.VISIBLE);
					currentView = item_view;
				}
				
				// Only the last row (k == total-1) loses the background of its R.id.view, so that
				// decoration shows between rows but not after the final one.
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
		
		}else if(mode.equals("mate_salary")){
			ismate =1;
			navText.setText("月收入");
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.mate_salary_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(key.equals(profile.mate_salary)){
					ImageView right = (ImageView)optionitem.findViewById(R.id.right);
					right.setVisibility(View.VISIBLE);
					currentView = item_view;
				}
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
		
		}else if( mode.equals("mate_edu") ){
			ismate =1;
			navText.setText("学历");
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.mate_education_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(key.equals(profile.mate_edu)){
					ImageView right = (ImageView)optionitem.findViewById(R.id.right);
					right.setVisibility(View.VISIBLE);
					currentView = item_view;
				}
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
		}else if( mode.equals("mate_wedlock") ){
			ismate =1;
			navText.setText("婚姻状况");
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.mate_wedlock_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(key.equals(profile.mate_wedlock)){
					ImageView right = (ImageView)optionitem.findViewById(R.id.right);
					right.setVisibility(View.VISIBLE);
					currentView = item_view;
				}
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
		}else if( mode.equals("mate_house") ){
			ismate =1;
			navText.setText("住房情况");
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.mate_house_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(key.equals(profile.mate_house)){
					ImageView right = (ImageView)optionitem.findViewById(R.id.right);
					right.setVisibility(View.VISIBLE);
					currentView = item_view;
				}
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
		}else if(mode.equals("introduction")){
			if(from ==null || value ==null){
				navText.setText("内心独白");		
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.option_areaitem, null, false);	  	

				// This local EditText named value hides the String field value until the block
				// ends. Save later reads the field, not this view.
				EditText value = (EditText)optionitem.findViewById(R.id.value);
				value.setText(profile.introduction);
				value.setHint("发自内心，真诚真实的自我介绍能够给人留下深刻的第一印象，您可以用丰富的语言描述自己的性格，生活工作情况，择友要求以及对未来的憧憬等等，让异性对您有更加深刻的认识，也是您在爱吧展示自我的好机会。");
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				// The label is blanked because the hint already describes what to write.
				label.setText("");
				optionbox.addView(optionitem);
			}else{
				navText.setText("好友描述");		
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.option_tagsareaitem, null, false);

				EditText value = (EditText)optionitem.findViewById(R.id.value);
				// Starts empty: the caller's value only selects this layout and is not shown as
				// text.
				value.setText("");
				value.setHint("添加好友描述");
								
				// When the config has no tags, the pool stays empty, but the four slots are still
				// wired below.
				if(LoadingActivity.aibaConfig.tags !=null){
					FlowLayout tags = (FlowLayout)optionitem.findViewById(R.id.tags);
					// One LayoutParams instance is shared by every chip. The margins and padding
					// are in pixels, since setMargins and setPadding take raw pixel values.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 5, 5, 5);
					for(int i=0; i<LoadingActivity.aibaConfig.tags.size(); i++) {
						// Concatenation turns any element into a String, so a null element shows
						// as the text "null".
						String t = ""+LoadingActivity.aibaConfig.tags.get(i);

						TextView valueTV = new TextView(parentActivity);

						valueTV.setText(t);
						valueTV.setTextSize(14);
						valueTV.setTextColor(Color.WHITE);
						valueTV.setLayoutParams(lp);
						// The colour comes from the text alone, so a chip and the slot later
						// filled with the same text get the same colour (see the pool-chip case in
						// onClick).
						valueTV.setBackgroundColor(Utility.textToColor(t));

						
						// The text doubles as the tag, which lets a slot find its source chip
						// again through findViewWithTag. Two tags with the same text would both
						// match the first chip found.
						valueTV.setTag(t);
						// Every pool chip gets id 1, and that is how onClick's "case 1" tells chip
						// taps apart from the layout ids.
						valueTV.setId(1);
						valueTV.setPadding(5, 0, 5, 0);
						valueTV.setOnClickListener((com.brarelor.app.page.OptionPage) this);
						tags.addView(valueTV);
					}
				}
				// The four slots come from the layout. A slot with a null tag counts as empty both
				// when a chip is placed and when save collects tags.
				TextView tag_0 = (TextView)optionitem.findViewById(R.id.tag_0);
				TextView tag_1 = (TextView)optionitem.findViewById(R.id.tag_1);
				TextView tag_2 = (TextView)optionitem.findViewById(R.id.tag_2);
				TextView tag_3 = (TextView)optionitem.findViewById(R.id.tag_3);
				
				tag_0.setOnClickListener(this);
				tag_1.setOnClickListener(this);
				tag_2.setOnClickListener(this);
				tag_3.setOnClickListener(this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText("");
				optionbox.addView(optionitem);
			}			
		}else if(mode.equals("nickname")){
			// The text is copied verbatim on save, so clearing the box saves an empty nickname.
			navText.setText("昵称");		
			LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View optionitem = inflater.inflate(R.layout.option_areaitem, null, false);	

			EditText value = (EditText)optionitem.findViewById(R.id.value);
			value.setText(profile.nickname);
			
			TextView label = (TextView)optionitem.findViewById(R.id.label);
			label.setText("输入你喜欢的昵称");
			optionbox.addView(optionitem);
		}else if(mode.equals("graduate_sc")){
			// Same text-area layout as nickname, prefilled from profile.graduate_sc. Save stores
			// the text as typed.
			navText.setText("毕业学校");		
			LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View optionitem = inflater.inflate(R.layout.option_areaitem, null, false);	

			EditText value = (EditText)optionitem.findViewById(R.id.value);
			value.setText(profile.graduate_sc);
			
			TextView label = (TextView)optionitem.findViewById(R.id.label);
			label.setText("你曾经在那些学校就读");
			optionbox.addView(optionitem);
		}else if(mode.equals("height")){
			// Same list pattern over height_map. Only the label gets the " CM" suffix, so the
			// stored value is still the bare key.
			navText.setText("身高");
			
			
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.height_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				// For example, a map value "170" shows as "170 CM", while save stores this row's
				// key.
				label.setText((String) temp.get(k).getValue() +" CM");
				
				if(key.equals(profile.height)){
					ImageView right = (ImageView)optionitem.findViewById(R.id.right);
					right.setVisibility(View.VISIBLE);
					currentView = item_view;
				}
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
			
		}else if(mode.equals("work")){
			// The map values here are Work objects, so the list holds Works and sorts on Work.id
			// parsed as an int. The id also becomes the row tag.
			navText.setText("职业");	
			ArrayList<Work> temp = new ArrayList<Work>();
			Iterator<Map.Entry<String, Work>> entries = null; 
			entries = AibaDictionary.work_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, Work> thisEntry = (Map.Entry<String, Work>)entries.next();
				Work work = (Work) thisEntry.getValue();
				temp.add(work);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Work>() {
		    public int compare(Work o1, Work o2) {
		    	int a = Integer.parseInt(o1.id);
		    	int b = Integer.parseInt(o2.id);
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				Work work= (Work) temp.get(k);
				String key = work.id;
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText(work.name);
				
				TextView icon = (TextView)optionitem.findViewById(R.id.icon);
				// The icon text and colour come from the Work itself. The icon is hidden in the
				// layout for other modes and shown here.
				icon.setText(work.short_name);
				icon.setBackgroundColor(work.iconColor);
				icon.setVisibility(View.VISIBLE);
				
				// For callers with a preset value, that value decides the check mark instead of
				// profile.work. All later list branches repeat this rule.
				if(from !=null && value!=null){
					if(key.equals(value)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}else{
					if(key.equals(profile.work)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}		
		}else if(mode.equals("nation")){
			// Same list pattern over nation_map. The preselection follows the caller's value or,
			// without one, profile.nation.
			navText.setText("民族");	
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.nation_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(from !=null && value!=null){
					if(key.equals(value)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}else{
					if(key.equals(profile.nation)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}
				
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
		}else if(mode.equals("ma_flag")){
			// Built from ma_map. Save writes the tapped key into profile.ma_flag.
			navText.setText("征婚状态");
			
			
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.ma_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(from !=null && value!=null){
					if(key.equals(value)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}else{
					if(key.equals(profile.ma_flag)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}
								
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
			
		}else if(mode.equals("bloodtype")){
			// Built from bloodtype_map, with the check mark placed from value or
			// profile.bloodtype.
			navText.setText("血型");		
			
			
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.bloodtype_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(from !=null && value!=null){
					if(key.equals(value)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}else{
					if(key.equals(profile.bloodtype)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
			
		}else if(mode.equals("native_province")){
			// The non-mate counterpart of the province list. It uses province_map rather than
			// mate_province_map, and its preset can come from the caller.
			navText.setText("籍贯");
			
			
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.province_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(from !=null && value!=null){
					if(key.equals(value)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}else{
					if(key.equals(profile.native_province)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
	
		}else if(mode.equals("salary")){
			// Built from salary_map and writes profile.salary, not the mate_salary field used by
			// the mate branch.
			navText.setText("月收入");
			
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.salary_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(from !=null && value!=null){
					if(key.equals(value)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}else{
					if(key.equals(profile.salary)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
	
		}else if(mode.equals("education")){
			// Built from education_map and writes profile.education, unlike mate_edu above.
			navText.setText("学历");
			
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.education_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(from !=null && value!=null){
					if(key.equals(value)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}else{
					if(key.equals(profile.education)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
			
		}else if(mode.equals("wedlock")){
			// Built from wedlock_map, with the preset from value or profile.wedlock.
			navText.setText("婚姻状况");
			
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.wedlock_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(from !=null && value!=null){
					if(key.equals(value)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}else{
					if(key.equals(profile.wedlock)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}
  					
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
			
			
		}else if(mode.equals("house")){
			// Built from house_map, with the preset from value or profile.house.
			navText.setText("住房情况");
			
			
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.house_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(from !=null && value!=null){
					if(key.equals(value)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}else{
					if(key.equals(profile.house)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
			
			
		}else if(mode.equals("car")){
			// Built from car_map, with the preset from value or profile.car.
			navText.setText("购车情况");
			
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.car_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(from !=null && value!=null){
					if(key.equals(value)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}else{
					if(key.equals(profile.car)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
			
			
		}else if(mode.equals("animal")){
			// Built from animal_map, with the preset from value or profile.animal.
			navText.setText("属相");
			
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.animal_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(from !=null && value!=null){
					if(key.equals(value)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}else{
					if(key.equals(profile.animal)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
			
		}else if(mode.equals("constellation")){
			// Built from constellation_map, with the preset from value or profile.constellation.
			navText.setText("星座");
			
			
			ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
			Iterator<Map.Entry<String, String>> entries = null; 
			entries = AibaDictionary.constellation_map.entrySet().iterator();
			int i=0;
			while (entries.hasNext()) {
				Map.Entry<String, String> thisEntry = (Map.Entry<String, String>)entries.next();
				temp.add(thisEntry);
				i++;
			}
			
			Collections.sort(temp, new Comparator<Map.Entry>() {
		    public int compare(Map.Entry o1, Map.Entry o2) {
		    	int a = Integer.parseInt((String)o1.getKey());
		    	int b = Integer.parseInt((String)o2.getKey());
		    	return (a>b ? 1 : -1);
		    }});
			
			
			int total =  temp.size();
			for(int k=0; k<total; k++){
				String key = (String) temp.get(k).getKey();
				LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View optionitem = inflater.inflate(R.layout.optionitem, null, false);	   
				View view = optionitem.findViewById(R.id.view);
				View item_view = optionitem.findViewById(R.id.item_view);				
				item_view.setTag(key);
				item_view.setOnClickListener((com.brarelor.app.page.OptionPage) this);
				item_view.setOnTouchListener((com.brarelor.app.page.OptionPage) this);
				
				TextView label = (TextView)optionitem.findViewById(R.id.label);
				label.setText((String) temp.get(k).getValue());
				
				if(from !=null && value!=null){
					if(key.equals(value)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}else{
					if(key.equals(profile.constellation)){
						ImageView right = (ImageView)optionitem.findViewById(R.id.right);
						right.setVisibility(View.VISIBLE);
						currentView = item_view;
					}
				}
				
				if((total-1) == k){
					view.setBackgroundResource(0);
				}
				optionbox.addView(optionitem);
			}					
			
		}
		
    }
    
    /**
     * Highlights a list row while it is pressed and clears the highlight on release or cancel. Any
     * background the row had before is replaced.
     */
    public boolean onTouch(View v, MotionEvent e) 
    {
		int action = e.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			v.setBackgroundColor(Color.LTGRAY);
		}else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
			// fully transparent white
			v.setBackgroundColor(0x00FFFFFF);
		}
		// Returning false leaves the event unconsumed, so the row's click still reaches onClick.
		return false;
     }   

     
     
	/**
	 * Routes every click by view id: back, list row, save, the four tag slots, and id 1, which
	 * marks the pool chips created in showTitle.
	 */
	public void onClick(View v) 
	{
		
		switch (v.getId()) {
		case R.id.back_btn:
			// Passing 0 asks for no reload, but a successful upload already recorded in updated
			// still forces one.
			goPrevious(0);
			break;
		case R.id.item_view:
			// Keeps a single selection by hiding the previous row's check before showing the new
			// one. Tapping the checked row again leaves it checked.
			if( currentView !=null ){
				ImageView right = (ImageView)currentView.findViewById(R.id.right);
				right.setVisibility(View.INVISIBLE);
			}
			ImageView right = (ImageView)v.findViewById(R.id.right);
			right.setVisibility(View.VISIBLE);
			currentView =v;
			
			break;
		case R.id.save_btn:
				// A list mode with no row chosen has nothing to save.
				if (currentView == null && optionbox.findViewById(R.id.value) == null) break;
				
				//Set the data 
				if(mode.equals("mate_native_province")){
					profile.mate_native_province = (String) currentView.getTag();
				}else if(mode.equals("mate_salary")){
					profile.mate_salary = (String) currentView.getTag();			
				}else if(mode.equals("mate_edu")){
					profile.mate_edu = (String) currentView.getTag();								
				}else if(mode.equals("mate_wedlock")){
					profile.mate_wedlock = (String) currentView.getTag();						
				}else if(mode.equals("mate_house")){
					profile.mate_house = (String) currentView.getTag();
				}else if(mode.equals("introduction")){
					EditText value = (EditText)optionbox.findViewById(R.id.value);
					profile.introduction =  value.getText().toString();
				}else if(mode.equals("nickname")){
					EditText value = (EditText)optionbox.findViewById(R.id.value);
					profile.nickname =  value.getText().toString();
				}else if(mode.equals("graduate_sc")){
					EditText value = (EditText)optionbox.findViewById(R.id.value);
					profile.graduate_sc =  value.getText().toString();
				}else if(mode.equals("height")){
					profile.height = (String) currentView.getTag();
				}else if(mode.equals("work")){
					profile.work = (String) currentView.getTag();				
				}else if(mode.equals("nation")){
					profile.nation = (String) currentView.getTag();				
				}else if(mode.equals("ma_flag")){
					profile.ma_flag = (String) currentView.getTag();				
				}else if(mode.equals("bloodtype")){
					profile.bloodtype = (String) currentView.getTag();				
				}else if(mode.equals("native_province")){
					profile.native_province = (String) currentView.getTag();				
				}else if(mode.equals("salary")){
					profile.salary = (String) currentView.getTag();				
				}else if(mode.equals("education")){
					profile.education = (String) currentView.getTag();				
				}else if(mode.equals("house")){
					profile.house = (String) currentView.getTag();				
				}else if(mode.equals("car")){
					profile.car = (String) currentView.getTag();				
				}else if(mode.equals("animal")){
					profile.animal = (String) currentView.getTag();				
				}else if(mode.equals("constellation")){
					profile.constellation = (String) currentView.getTag();				
				}else if(mode.equals("wedlock")){					
					profile.wedlock = (String) currentView.getTag();				
				}
				
				// In caller mode profile is the fresh User from the constructor. Only the field
				// written just above carries data back under the key "profile".
				if(from !=null){
					Bundle bundle = new Bundle();
					bundle.putSerializable("profile",profile);
					
					// Here value is the String field again. The EditText local in showTitle was
					// scoped to that block.
					if(mode.equals("introduction") && value !=null){
						
						// Only slots that still hold a tag are sent. Clicking a filled slot nulls
						// its tag, so a cleared slot is skipped. For example, picking "A" then "B"
						// sends tag_0="A" and tag_1="B".
						TextView tag_0 = (TextView)parentView.findViewById(R.id.tag_0);
						TextView tag_1 = (TextView)parentView.findViewById(R.id.tag_1);
						TextView tag_2 = (TextView)parentView.findViewById(R.id.tag_2);
						TextView tag_3 = (TextView)parentView.findViewById(R.id.tag_3);
						
						if(tag_0.getTag() !=null ){
							bundle.putString("tag_0", tag_0.getTag()+"");
						}
						if(tag_1.getTag() !=null ){
							bundle.putString("tag_1", tag_1.getTag()+"");
						}
						if(tag_2.getTag() !=null ){
							bundle.putString("tag_2", tag_2.getTag()+"");
						}
						if(tag_3.getTag() !=null ){
							bundle.putString("tag_3", tag_3.getTag()+"");
						}
						
					}
					
					// This goes straight to the activity without the keyboard hiding that
					// goPrevious(int) does.
					goPrevious(bundle);
				}else{
					// Own-profile saves upload through the background service with the page name
					// "optionpage". The reply comes back to call() with cmd updateMate or
					// updateProfile, and the page stays open until then.
					if(ismate ==1){			
						((MainActivityGroup)parentActivity.getParent()).backgroundService.updateMate("optionpage", profile);
					}else{				
						((MainActivityGroup)parentActivity.getParent()).backgroundService.updateProfile("optionpage", profile);
					}
				}
			break;
		case R.id.tag_0:
		case R.id.tag_1:
		case R.id.tag_2:
		case R.id.tag_3:{
			// Empties a tag slot and puts its chip back in the pool. The lookup must use
			// v.getTag() before it is cleared, or findViewWithTag would have nothing to match.
			v.setVisibility(View.GONE);
					
			View tags = parentView.findViewById(R.id.tags);
			TextView tv = (TextView) tags.findViewWithTag(v.getTag());
			// A null tag marks this slot free for the next chip and keeps it out of the saved
			// bundle.
			v.setTag(null);
			tv.setVisibility(View.VISIBLE);
			break;}
		case 1:{
			// Places the tapped pool chip into the first free slot in the order tag_0 to tag_3.
			// When all four are full, tag_3 is overwritten and its old chip reappears in the pool.
			// For example, with A, B, C, D placed, tapping E shows E in tag_3 and makes D visible
			// again.
			LinearLayout tag_container =  (LinearLayout)parentView.findViewById(R.id.tag_container);			
			String t = v.getTag()+"";
			
			TextView tag_0 = (TextView)tag_container.findViewById(R.id.tag_0);
			TextView tag_1 = (TextView)tag_container.findViewById(R.id.tag_1);
			TextView tag_2 = (TextView)tag_container.findViewById(R.id.tag_2);
			TextView tag_3 = (TextView)tag_container.findViewById(R.id.tag_3);
			
			TextView tag = tag_0;
			
			if(tag_0.getTag() == null ){
				tag = tag_0;
			}else if(tag_1.getTag() == null ) {
				tag = tag_1;
			}else if(tag_2.getTag() == null ){
				tag = tag_2;
			}else {
				tag = tag_3;
				if(tag_3.getTag() != null)
					parentView.findViewById(R.id.tags).findViewWithTag(tag_3.getTag()).setVisibility(View.VISIBLE);
			}
			tag.setVisibility(View.VISIBLE);
			tag.setText(t);
			tag.setTextSize(14);
			tag.setTextColor(Color.WHITE);
			tag.setBackgroundColor(Utility.textToColor(t));
			
			// The tag marks the slot as occupied. Both the next chip placement and save check it.
			tag.setTag(t);
			
			// INVISIBLE rather than GONE keeps the chip's space in the FlowLayout, so the other
			// chips do not move while it sits in a slot.
			v.setVisibility(View.INVISIBLE);
			
	
			break;}
		default:
			break;
		}
		
	}
	
	/**
	 * Receives background-service replies. The bundle must carry "page" and "cmd", and replies
	 * addressed to other pages are ignored.
	 */
	public void call(Bundle bundle) 
	{
		String cmd = bundle.getString("cmd");
		if(bundle.getString("page").equals("optionpage")){
			if(cmd.equals("api_getProfile")){
				
			}else if(cmd.equals("updateProfile")){
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");	 
				
				// A result of "1" means success: the page records the update, points
				// HttpRequestApi.user at the uploaded User and leaves with a reload. Any other
				// result shows resultMessage as a toast and leaves the page open so the user can
				// retry.
				if(result.equals("1")){
					updated =1;
					HttpRequestApi.user = profile;
					goPrevious(1);	// saved, go back and reload
				}else{				
					CustomToast.makeText(parentActivity, resultMessage, Toast.LENGTH_SHORT).show();
				}
				
			}else if(cmd.equals("updateMate")){
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");	 
				
				if(result.equals("1")){
					updated =1;
					HttpRequestApi.user = profile;
					goPrevious(1);	// saved, go back and reload
				}else{				
					CustomToast.makeText(parentActivity, resultMessage, Toast.LENGTH_SHORT).show();
				}				
			}
		}
	}
	
	/**
	 * Returns the caller's result bundle without a reload flag.
	 */
	public void goPrevious(Bundle bundle) 
	{
		parentActivity.goPrevious(bundle);
	}
	
	/**
	 * Hides the keyboard only in the three text modes, since only they inflate the R.id.value
	 * EditText it needs for the window token. Then it reloads when the upload succeeded or the
	 * caller passed 1, and otherwise simply goes back.
	 */
	public void goPrevious(int reload) 
	{
		if( mode.equals("graduate_sc") ||mode.equals("nickname")|| mode.equals("introduction")  ) {
			//hide keyboard
			InputMethodManager imm = (InputMethodManager)parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 
			EditText value = (EditText)optionbox.findViewById(R.id.value);
			imm.hideSoftInputFromWindow(value.getApplicationWindowToken(), 0);
		}
		
		if(updated ==1 || reload ==1) parentActivity.goPrevious(1);
		else parentActivity.goPrevious();
	}

   
}
