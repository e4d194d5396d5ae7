/*
 * Builds and submits a recommendation profile for a friend, or for the current user, and edits an
 * existing recommendation. The constructor looks up every row, routes all clicks to onClick and
 * prefills the labels and `friend` from either the logged-in user or a serialized Recommand.
 * onClick collects values in one of three ways: a text dialog, a single-choice gender list, or an
 * option page opened after setting `mode`. That option page hands its choice back through reload.
 * Photos flow from showPickPhotoFrom through ChoiceOnClickListener to external activities, then
 * into callbackFromSelectPhoto, which starts an upload whose result arrives in call. Submitting
 * runs MyThread off the UI thread, and MyThread reports to MyHandler, which closes the page.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.CamaraActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.City;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.Recommand;
import com.brarelor.app.model.User;
import com.brarelor.app.model.Work;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.CustomToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import net.tsz.afinal.FinalBitmap;

/**
 * Page that doubles as the click listener for every row, photo slot and button it binds.
 */
public class RecommendPage extends Page implements View.OnClickListener{
	 

	/**
	 * Image loader for remote thumbnails; it shows the default avatar while a picture is loading.
	 */
	private FinalBitmap fb;	
	/**
	 * Set only when the bundle carries "recommendself"; the page never reads it after that.
	 */
	boolean isRecommendSelf;
	
	/**
	 * The profile being assembled; every dialog, option page and prefill writes into it, and
	 * submission sends it as is.
	 */
	User friend;
	
	/**
	 * Rebuilt on each text or gender row click, so it only ever holds the most recent dialog's
	 * builder.
	 */
	AlertDialog.Builder optionDialog;
	/**
	 * Dialog returned by the album chooser, kept so callbackFromSelectPhoto can dismiss it after a
	 * photo arrives.
	 */
	AlertDialog dialog;
	TextView profile_textview_0,profile_textview_1,profile_textview_2,profile_textview_7;
	TextView profile_textview_4,profile_textview_5;
	TextView profile_textview_12,profile_textview_13,profile_textview_14,profile_textview_15,profile_textview_16,profile_textview_17,profile_textview_19;
	TextView profile_textview_3,profile_textview_6,profile_textview_8,profile_textview_9;
	TextView profile_textview_10,profile_textview_11;
	
	/**
	 * Submission guard: 1 while MyThread's request is in flight, so repeated taps on submit start
	 * no second request; MyHandler resets it to 0 on success or error.
	 */
	int loading = 0;
	int screenWidth;
	View photo_view;
	ImageView avatar_img_0,avatar_img_1,avatar_img_2,avatar_img_3;
	
	/**
	 * Label that the gender dialog's choice is written to; set just before that dialog is shown.
	 */
	TextView currentView = null;
	
	/**
	 * Set to 1 by MyHandler after a successful submit, so goPrevious leaves without asking for
	 * confirmation.
	 */
	int updated = 0;
	/**
	 * Name of the field whose option page was opened last; reload uses it to decide which friend
	 * field the returned profile fills.
	 */
	String mode = "";
	/**
	 * One listener shared by the gender list and the album chooser; `dialogMode` tells it which of
	 * the two is showing.
	 */
	final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
	/**
	 * Gender entries in the same sorted order as the dialog items, so a tapped index maps straight
	 * to its key.
	 */
	ArrayList<Map.Entry> currentTemp = new ArrayList<Map.Entry>();
	AlertDialog.Builder albumDialog = null;
	/**
	 * 0 while the gender list is showing, 1 while the album chooser is showing.
	 */
	int dialogMode = 0;
	/**
	 * Id of the recommendation being edited, read from "rid"; only passed to modifyrecommend.
	 */
	String recommendId = null;
	/**
	 * Server ids of uploaded photos, in upload order; they are joined with commas into
	 * friend.photoids on submit.
	 */
	Vector photoids = new Vector();	
	/**
	 * True when an existing recommendation is being edited; this drops the photo requirement and
	 * switches the request, confirm dialog and success toast to their edit variants.
	 */
	private boolean hasBundle = false;
	/**
	 * Photos shown in a slot whose upload result has not come back yet.
	 */
	int pendingPhotos = 0;
	
	/**
	 * Binds every profile row to this listener, sizes the four photo slots, prefills from the
	 * bundle when there is one, and creates the handler. The bundle may be null for a blank new
	 * recommendation.
	 */
	public RecommendPage(MainActivity parentActivity,View parentView,ViewFlipper mViewFlipper,Bundle bundle){
		Log.e("recommendpage","OK");
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		
		// Configured once here and reused by the prefill for the user's own photos.
		fb = FinalBitmap.create(parentActivity);
		fb.configLoadingImage(R.drawable.default_avatar);	
		
		isRecommendSelf = false;
		friend = new User();
		profile_textview_0 = (TextView)parentView.findViewById(R.id.profile_textview_0);
		View profile_view_0 = (View)parentView.findViewById(R.id.profile_view_0);
		profile_view_0.setOnClickListener(this);
		
		profile_textview_1 = (TextView)parentView.findViewById(R.id.profile_textview_1);
		View profile_view_1 = (View)parentView.findViewById(R.id.profile_view_1);
		profile_view_1.setOnClickListener(this);	
		Log.e("profile_textview_1","OK"+bundle); 
		
		profile_textview_2 = (TextView)parentView.findViewById(R.id.profile_textview_2);	
		View profile_view_2 = (View)parentView.findViewById(R.id.profile_view_2);
		profile_view_2.setOnClickListener(this);
	
		profile_textview_7 = (TextView)parentView.findViewById(R.id.profile_textview_7);
		View profile_view_7 = (View)parentView.findViewById(R.id.profile_view_7);
		profile_view_7.setOnClickListener(this);

		
		Log.e("profile_textview_4","OK"+bundle); 
		profile_textview_4 = (TextView)parentView.findViewById(R.id.profile_textview_4);
		View profile_view_4 = (View)parentView.findViewById(R.id.profile_view_4);
		profile_view_4.setOnClickListener(this);
		
		profile_textview_5 = (TextView)parentView.findViewById(R.id.profile_textview_5);
		View profile_view_5 = (View)parentView.findViewById(R.id.profile_view_5);
		profile_view_5.setOnClickListener(this);

		profile_textview_12 = (TextView)parentView.findViewById(R.id.profile_textview_12);
		View profile_view_12 = (View)parentView.findViewById(R.id.profile_view_12);
		profile_view_12.setOnClickListener(this);
		
		profile_textview_13 = (TextView)parentView.findViewById(R.id.profile_textview_13);
		View profile_view_13 = (View)parentView.findViewById(R.id.profile_view_13);
		profile_view_13.setOnClickListener(this);

		profile_textview_14 = (TextView)parentView.findViewById(R.id.profile_textview_14);
		View profile_view_14 = (View)parentView.findViewById(R.id.profile_view_14);
		profile_view_14.setOnClickListener(this);
		
		profile_textview_15 = (TextView)parentView.findViewById(R.id.profile_textview_15);
		View profile_view_15 = (View)parentView.findViewById(R.id.profile_view_15);
		profile_view_15.setOnClickListener(this);
		
		profile_textview_16 = (TextView)parentView.findViewById(R.id.profile_textview_16);
		View profile_view_16 = (View)parentView.findViewById(R.id.profile_view_16);
		profile_view_16.setOnClickListener(this);
		
		profile_textview_17 = (TextView)parentView.findViewById(R.id.profile_textview_17);
		View profile_view_17 = (View)parentView.findViewById(R.id.profile_view_17);
		profile_view_17.setOnClickListener(this);

		profile_textview_19 = (TextView)parentView.findViewById(R.id.profile_textview_19);
		View profile_view_19 = (View)parentView.findViewById(R.id.profile_view_19);
		profile_view_19.setOnClickListener(this);

		profile_textview_3 = (TextView)parentView.findViewById(R.id.profile_textview_3);
		View profile_view_3 = (View)parentView.findViewById(R.id.profile_view_3);
		profile_view_3.setOnClickListener(this);
		
		profile_textview_6 = (TextView)parentView.findViewById(R.id.profile_textview_6);
		View profile_view_6 = (View)parentView.findViewById(R.id.profile_view_6);
		profile_view_6.setOnClickListener(this);
		
		profile_textview_8 = (TextView)parentView.findViewById(R.id.profile_textview_8);
		View profile_view_8 = (View)parentView.findViewById(R.id.profile_view_8);
		profile_view_8.setOnClickListener(this);
		
		profile_textview_9 = (TextView)parentView.findViewById(R.id.profile_textview_9);
		View profile_view_9 = (View)parentView.findViewById(R.id.profile_view_9);
		profile_view_9.setOnClickListener(this);
		
		profile_textview_10 = (TextView)parentView.findViewById(R.id.profile_textview_10);
		View profile_view_10 = (View)parentView.findViewById(R.id.profile_view_10);
		profile_view_10.setOnClickListener(this);
		
		profile_textview_11 = (TextView)parentView.findViewById(R.id.profile_textview_11);
		View profile_view_11 = (View)parentView.findViewById(R.id.profile_view_11);
		profile_view_11.setOnClickListener(this);	
		
		// The screen width in pixels drives the thumbnail size below.
		DisplayMetrics  displaymetrics=new DisplayMetrics(); 
	    parentActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 
	    screenWidth = displaymetrics.widthPixels;

	    // Fits four square thumbnails in a row after a 65 px allowance, using integer division;
	    // for example a 720 px screen gives (720-65)/4 = 163 px per side.
	    int photo_width=(screenWidth-65)/4;
		photo_view = parentView.findViewById(R.id.photo_view);
		avatar_img_0 = (ImageView) parentView.findViewById(R.id.photo_0);
		avatar_img_1 = (ImageView) parentView.findViewById(R.id.photo_1);
		avatar_img_2 = (ImageView) parentView.findViewById(R.id.photo_2);
		avatar_img_3 = (ImageView) parentView.findViewById(R.id.photo_3);
		avatar_img_0.setOnClickListener(this);
		avatar_img_1.setOnClickListener(this);
		avatar_img_2.setOnClickListener(this);
		avatar_img_3.setOnClickListener(this);
		// Height and width are set on the view's own layout params, so each slot becomes a
		// photo_width square.
		ViewGroup.LayoutParams layoutParams = avatar_img_0.getLayoutParams();  
		avatar_img_0.getLayoutParams().height=photo_width;  
		layoutParams.width = photo_width;
	    
		layoutParams = avatar_img_1.getLayoutParams();  
		avatar_img_1.getLayoutParams().height=photo_width;  
		layoutParams.width = photo_width;
		
		layoutParams = avatar_img_2.getLayoutParams();  
		avatar_img_2.getLayoutParams().height=photo_width;  
		layoutParams.width = photo_width;
		
		layoutParams = avatar_img_3.getLayoutParams();  
		avatar_img_3.getLayoutParams().height=photo_width;  
		layoutParams.width = photo_width;

		// Slot 0 starts as the add-photo button; later code moves that button to the next free
		// slot.
		avatar_img_0.setImageResource(R.drawable.abprofilenophotoselfbutton);
		
		

		// Two prefill paths: "recommendself" copies the current user's profile, and "recommend"
		// copies a recommendation being edited. Any other bundle leaves the form empty.
		if (bundle != null){
			/*
			 * recommending oneself: prefill from the current user's profile
			 */
			
			if(bundle.containsKey("recommendself")){
				// The user's own profile can be recommended without taking new photos, because
				// their existing photo ids are copied into photoids.
				isRecommendSelf = true;
				
				// Marks the submitted profile as the user recommending themselves.
				friend.isself="1";
				
				User user = HttpRequestApi.user;
				// All of the user's photo ids are collected, but only the first four get a
				// thumbnail, since there are four slots.
				if(HttpRequestApi.user.photoes != null){
					for(int i=0;i<HttpRequestApi.user.photoes.size();i++){
						Photo photo = HttpRequestApi.user.photoes.get(i);
						photoids.add(photo.id);
						if(i<4){
							switch(i){
								case 0:
									fb.display(avatar_img_0, photo.pic_s); 
									break;
								case 1:
									fb.display(avatar_img_1, photo.pic_s); 
									break;						
								case 2:
									fb.display(avatar_img_2, photo.pic_s); 
									break;	
								case 3:
									fb.display(avatar_img_3, photo.pic_s); 
									break;												
							}	
						}
					}
					// Puts the add-photo button in the first empty slot; for example, 2 existing
					// photos put it in slot 2. With four or more photos no slot shows it.
					if(photoids.size()==0){
						avatar_img_0.setImageResource(R.drawable.abprofilenophotoselfbutton);
					}else if(photoids.size()==1){
						avatar_img_1.setImageResource(R.drawable.abprofilenophotoselfbutton);
					}else if(photoids.size()==2){
						avatar_img_2.setImageResource(R.drawable.abprofilenophotoselfbutton);
					}else if(photoids.size()==3){
						avatar_img_3.setImageResource(R.drawable.abprofilenophotoselfbutton);
					}				
				}
				if(HttpRequestApi.user.nickname !=null){
					profile_textview_0.setText(HttpRequestApi.user.nickname);
					friend.nickname = HttpRequestApi.user.nickname;
				}
				if(HttpRequestApi.user.age !=null){
					profile_textview_1.setText(HttpRequestApi.user.age);
					friend.age = HttpRequestApi.user.age;
				}					
				if(HttpRequestApi.user.gender !=null){
					// The label shows the dictionary's display text, while friend keeps the raw
					// code that is sent to the server; the same split holds for each dictionary
					// field below.
					profile_textview_14.setText(AibaDictionary.gender_map.get(HttpRequestApi.user.gender)+"");
					friend.gender = HttpRequestApi.user.gender;
				}

				
				if(HttpRequestApi.user.salary !=null){
					profile_textview_9.setText(AibaDictionary.salary_map.get(HttpRequestApi.user.salary));
					friend.salary = HttpRequestApi.user.salary;
				}		
				
				if(HttpRequestApi.user.height !=null){
					// The label appends "cm" for display, but friend.height keeps the bare value.
					profile_textview_2.setText(HttpRequestApi.user.height+"cm");
					friend.height = HttpRequestApi.user.height;
				}	
				
				if(HttpRequestApi.user.phone !=null){
					profile_textview_4.setText(HttpRequestApi.user.phone);
					friend.phone = HttpRequestApi.user.phone;
				}			
								
							
				if(HttpRequestApi.user.work !=null){
					// work_map yields a Work object rather than a string, so its name is what gets
					// displayed.
					Work work = AibaDictionary.work_map.get(HttpRequestApi.user.work);
					profile_textview_3.setText(work.name);
					friend.work = HttpRequestApi.user.work;
				}
				
				if(HttpRequestApi.user.house != null){
					profile_textview_6.setText(AibaDictionary.house_map.get(HttpRequestApi.user.house));
					friend.house = HttpRequestApi.user.house;
				}					
				
				if(HttpRequestApi.user.bloodtype !=null){
					profile_textview_11.setText(AibaDictionary.bloodtype_map.get(HttpRequestApi.user.bloodtype));
					friend.bloodtype = HttpRequestApi.user.bloodtype;
				}	
				
				if(HttpRequestApi.user.constellation !=null){
					profile_textview_17.setText(AibaDictionary.constellation_map.get(HttpRequestApi.user.constellation));
					friend.constellation = HttpRequestApi.user.constellation;
				}	
				
				if(HttpRequestApi.user.education != null){
					profile_textview_8.setText(AibaDictionary.education_map.get(HttpRequestApi.user.education));
					friend.education = HttpRequestApi.user.education;
				}		
				
			
				if(HttpRequestApi.user.car != null){
					profile_textview_15.setText(AibaDictionary.car_map.get(HttpRequestApi.user.car));
					friend.car = HttpRequestApi.user.car;
				}						
				
				if(HttpRequestApi.user.animal != null){
					profile_textview_16.setText(AibaDictionary.animal_map.get(HttpRequestApi.user.animal));
					friend.animal = HttpRequestApi.user.animal;
				}				
				
				// The residence is filled only when both province and city exist. The city name
				// comes from the province's City entry, and the label reads "province city" with a
				// space between.
				if(HttpRequestApi.user.province != null && HttpRequestApi.user.city != null){
					friend.province = HttpRequestApi.user.province;
					friend.city = HttpRequestApi.user.city;
					String province = AibaDictionary.province_map.get(HttpRequestApi.user.province);
					City city = AibaDictionary.city_map.get(HttpRequestApi.user.province);
					province = province+" "+city.citys.get(HttpRequestApi.user.city);
					profile_textview_7.setText(province);
				}
				
				// The native place needs only a province; the city part stays empty when
				// native_city is null.
				if(HttpRequestApi.user.native_province != null){
					friend.native_province = HttpRequestApi.user.native_province;
					friend.native_city = HttpRequestApi.user.native_city;
					
					String province = AibaDictionary.province_map.get(HttpRequestApi.user.native_province);
					String citystr = "";
					if(HttpRequestApi.user.native_city != null){
						citystr = AibaDictionary.city_map.get(HttpRequestApi.user.native_province).citys.get(HttpRequestApi.user.native_city);
					}
					
					// Province and city are joined here with no separator.
					profile_textview_10.setText(province+citystr);
				}				
			}
			/*
			 * editing an existing recommendation
			 */
			else if(bundle.containsKey("recommend"))
			{
				// Editing mode; this flag controls validation, which request is sent and which
				// dialogs and toasts appear for the rest of the page's life.
				if(!hasBundle){
					hasBundle = true;
				}
				// Kept so MyThread can tell the server which recommendation to modify.
				recommendId = bundle.getString("rid");
				
				currentRecommend = (Recommand) bundle.getSerializable("recommend");
				// The photo row is hidden when editing, so photos cannot be changed in this mode;
				// photoids stays empty and the photo check on submit is skipped.
				photo_view.setVisibility(View.GONE);
				if(currentRecommend.nickname !=null){
					profile_textview_0.setText(currentRecommend.nickname);
					friend.nickname = currentRecommend.nickname;
				}
				if(currentRecommend.age !=null){
					profile_textview_1.setText(currentRecommend.age);
					friend.age = currentRecommend.age;
				}
				if(currentRecommend.gender !=null){
					profile_textview_14.setText(AibaDictionary.gender_map.get(currentRecommend.gender)+"");
					friend.gender = currentRecommend.gender;
				}		
				
				
				if(currentRecommend.salary !=null){
					profile_textview_9.setText(AibaDictionary.salary_map.get(currentRecommend.salary));
					friend.salary = currentRecommend.salary;
				}		
							
				
				
								
				if(currentRecommend.work !=null){
					Work work = AibaDictionary.work_map.get(currentRecommend.work);
					profile_textview_3.setText(work.name);
					friend.work = currentRecommend.work;
				}
				
				if(currentRecommend.house != null){
					profile_textview_6.setText(AibaDictionary.house_map.get(currentRecommend.house));
					friend.house = currentRecommend.house;
				}					
				
				if(currentRecommend.blood !=null){
					profile_textview_11.setText(AibaDictionary.bloodtype_map.get(currentRecommend.blood));
					friend.bloodtype = currentRecommend.blood;
				}	
				
				if(currentRecommend.constellation !=null){
					profile_textview_17.setText(AibaDictionary.constellation_map.get(currentRecommend.constellation));
					friend.constellation = currentRecommend.constellation;
				}	
				
				if(currentRecommend.education != null){
					profile_textview_8.setText(AibaDictionary.education_map.get(currentRecommend.education));
					friend.education = currentRecommend.education;
				}
			
				
				if(currentRecommend.car != null){
					profile_textview_15.setText(AibaDictionary.car_map.get(currentRecommend.car));
					friend.car = currentRecommend.car;
				}						
				
				if(currentRecommend.animal != null){
					profile_textview_16.setText(AibaDictionary.animal_map.get(currentRecommend.animal));
					friend.animal = currentRecommend.animal;
				}							
				
				if(currentRecommend.province != null && currentRecommend.city != null){
					friend.province = currentRecommend.province;
					friend.city = currentRecommend.city;
					String province = AibaDictionary.province_map.get(currentRecommend.province);
					City city = AibaDictionary.city_map.get(currentRecommend.province);
					province = province+" "+city.citys.get(currentRecommend.city);
					profile_textview_7.setText(province);
				}
				
				if(currentRecommend.native_province != null && currentRecommend.native_city != null){
					friend.native_province = currentRecommend.native_province;
					friend.native_city = currentRecommend.native_city;
					String province = AibaDictionary.province_map.get(currentRecommend.native_province);
					City city = AibaDictionary.city_map.get(currentRecommend.native_province);
					province = province+" "+city.citys.get(currentRecommend.native_city);
					profile_textview_10.setText(province);
				}	
				
				if(currentRecommend.description != null){
					friend.introduction = currentRecommend.description;
					profile_textview_19.setText(currentRecommend.description);
				}	
				
				// Tags are stored comma-separated and split into at most four chips (tag_0 to
				// tag_3); for example "a,b" fills tag_0 and tag_1 and leaves the other two as they
				// were. Entries past the fourth are not shown but stay in friend.tags.
				if(currentRecommend.tags != null){
					friend.tags = currentRecommend.tags;
					String[] tags = currentRecommend.tags.split(",");
					LinearLayout profile_view_20 = (LinearLayout) parentView.findViewById(R.id.profile_view_20);
					boolean isShow = false; 
				
					// Each chip shows its text in white on a background colour derived from the
					// text, and stores the text as the view's tag.
					if(tags.length > 0 && tags[0]!=null){
						String t = tags[0];
							TextView tag = (TextView) profile_view_20.findViewById(R.id.tag_0);
							tag.setText(t);
							tag.setVisibility(View.VISIBLE);
							tag.setTextSize(14);
							tag.setTextColor(0xffffffff);
							tag.setBackgroundColor(Utility.textToColor(t));
							tag.setTag(t);
							if(!isShow)
								isShow = true;
					}
					
					
					if(tags.length > 1 && tags[1]!=null){
						String t = tags[1];
							TextView tag = (TextView) profile_view_20.findViewById(R.id.tag_1);
							tag.setText(t);
							tag.setVisibility(View.VISIBLE);
							tag.setTextSize(14);
							tag.setTextColor(0xffffffff);
							tag.setBackgroundColor(Utility.textToColor(t));
							tag.setTag(t);
							if(!isShow)
								isShow = true;
					}
					
					
					if(tags.length > 2 && tags[2]!=null){
						String t = tags[2];
							TextView tag = (TextView) profile_view_20.findViewById(R.id.tag_2);
							tag.setText(t);
							tag.setVisibility(View.VISIBLE);
							tag.setTextSize(14);
							tag.setTextColor(0xffffffff);
							tag.setBackgroundColor(Utility.textToColor(t));
							tag.setTag(t);
							if(!isShow)
								isShow = true;
					}
					
					
					if(tags.length > 3 && tags[3]!=null){
						String t = tags[3];
							TextView tag = (TextView) profile_view_20.findViewById(R.id.tag_3);
							tag.setText(t);
							tag.setVisibility(View.VISIBLE);
							tag.setTextSize(14);
							tag.setTextColor(0xffffffff);
							tag.setBackgroundColor(Utility.textToColor(t));
							tag.setTag(t);
							if(!isShow)
								isShow = true;
					}					
					
					// The tag row is visible only if at least one chip was filled.
					if(isShow)
						profile_view_20.setVisibility(View.VISIBLE);
					else
						profile_view_20.setVisibility(View.GONE);						
				}								
				
			}
		}
		/*
		 * common buttons
		 */
		
		Button update_btn = (Button) parentView.findViewById(R.id.update_btn);
		// Both the update button and the apply text button run the same submit branch in onClick.
		update_btn.setOnClickListener(this);
		TextView apply_btn = (TextView) parentView.findViewById(R.id.apply_btn);
		apply_btn.setOnClickListener(this);
		
		View back_btn = parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
	    // A Handler created with no looper argument binds to the looper of the thread running the
	    // constructor; MyThread posts its results to it, so MyHandler's UI work runs there.
	    myHandler = new MyHandler(RecommendPage.this);

		Log.e("newrecommendpage","OK");
	}

	/**
	 * Routes every bound view by id. Free-text rows open an input dialog, gender opens a
	 * single-choice list, dictionary fields open an option page, photo slots open the album
	 * chooser, and submit validates the form and then starts the request.
	 */
	@Override
	public void onClick(View v) {
		// `temp`, `temp1` and `init` are used only by the gender branch.
		ArrayList<Map.Entry> temp = new ArrayList<Map.Entry>();
		ArrayList<String> temp1 = new ArrayList<String>();
		int init=0;
		Bundle bundle;
		
		switch(v.getId()){
			case R.id.photo_0:
			case R.id.photo_1:
			case R.id.photo_2:
			case R.id.photo_3:
				// Static flag read by ChoiceOnClickListener; with value 1 it starts the camera
				// fallback and the gallery picker with request codes 3 and 5 instead of 1 and 2.
				MainActivityGroup.withCrop = 1;//set withCrop to 1
				showPickPhotoFrom();

				break;
			case R.id.back_btn:
				// Passing 0 means the leave-without-saving confirmation is shown unless a submit
				// has already succeeded.
				goPrevious(0);
				break;
			// Text rows follow one pattern: the positive button copies the typed text into both
			// the label and the friend field. Cancelling changes nothing, and an empty entry is
			// stored as an empty string.
			case R.id.profile_view_0:					
				optionDialog = new AlertDialog.Builder(parentActivity);
				optionDialog.setTitle("请输入朋友名字或昵称");
				final EditText input = new EditText(parentActivity);
				optionDialog.setView(input);
				
				// The field is written only when the button is pressed, so dismissing the dialog
				// keeps the previous value.
				optionDialog.setPositiveButton("确定",  
		        new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {  
			        	String value = input.getText().toString();
			        	profile_textview_0.setText(value);
			        	friend.nickname = value;
			        	}  
		        });  
				optionDialog.setNegativeButton("取消", null);
				optionDialog.show();				
				break;
			case R.id.profile_view_1:		
				optionDialog = new AlertDialog.Builder(parentActivity);
				optionDialog.setTitle("请输入朋友的年龄");
				final EditText age_input = new EditText(parentActivity);
				// Numeric keyboard flags limit the input keyboard but do not validate the value;
				// the text is stored as typed.
				age_input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				optionDialog.setView(age_input);
				
				optionDialog.setPositiveButton("确定",  
		        new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {  
			        	String value = age_input.getText().toString();
			        	profile_textview_1.setText(value);
			        	friend.age = value;
			        	}  
		        });  
				optionDialog.setNegativeButton("取消", null);
				optionDialog.show();	
				
				
				break;
			case R.id.profile_view_2:		
				optionDialog = new AlertDialog.Builder(parentActivity);
				optionDialog.setTitle("请输入朋友的身高(cm)");
				final EditText height_input = new EditText(parentActivity);
				height_input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				optionDialog.setView(height_input);
				
				optionDialog.setPositiveButton("确定",  
		        new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {  
			        	String value = height_input.getText().toString();
			        	profile_textview_2.setText(value);
			        	friend.height = value;
			        	}  
		        });  
				optionDialog.setNegativeButton("取消", null);
				optionDialog.show();						
				break;
			case R.id.profile_view_3://work
				// `mode` must be set before navigating, because reload relies on it to know which
				// field the option page's result belongs to.
				mode = "work";

				bundle = new Bundle();
				bundle.putString("mode", "work");
				bundle.putString("uid",HttpRequestApi.user.uid);
				bundle.putString("value", "0");
				bundle.putString("from","recommend");
				// The page is loaded with the bundle and then shown; "from" marks the request as
				// coming from this page, and "value" is the preselected code.
				parentActivity.loadPage("pageoption",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);		
				break;
			case R.id.profile_view_4:												
				optionDialog = new AlertDialog.Builder(parentActivity);
				optionDialog.setTitle("请输入朋友的手机号");
				final EditText phone_input = new EditText(parentActivity);
				
				phone_input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				optionDialog.setView(phone_input);
				
				optionDialog.setPositiveButton("确定",  
		        new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {  
			        	String value = phone_input.getText().toString();
			        	profile_textview_4.setText(value);
			        	friend.phone = value;
			        	}  
		        });  
				optionDialog.setNegativeButton("取消", null);
				optionDialog.show();						
				break;
			case R.id.profile_view_5:				
				optionDialog = new AlertDialog.Builder(parentActivity);
				optionDialog.setTitle("请输入朋友的QQ号");
				final EditText qq_input = new EditText(parentActivity);
				
				qq_input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				optionDialog.setView(qq_input);
				
				optionDialog.setPositiveButton("确定",  
		        new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {  
			        	String value = qq_input.getText().toString();
			        	profile_textview_5.setText(value);
			        	friend.qq_uid = value;
			        	}  
		        });  
				optionDialog.setNegativeButton("取消", null);
				optionDialog.show();						
				break;
			case R.id.profile_view_6://house
				mode = "house";

				bundle = new Bundle();
				bundle.putString("mode", "house");
				bundle.putString("uid",HttpRequestApi.user.uid);
				bundle.putString("value", "0");
				bundle.putString("from","recommend");
				parentActivity.loadPage("pageoption",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);	
				break;				
			case R.id.profile_view_7://province
				mode = "province";

				bundle = new Bundle();
				// The wheel page picks two levels, so "value1" carries the second-level (city)
				// preselection.
				bundle.putString("mode", "province");
				bundle.putString("uid",HttpRequestApi.user.uid);
				bundle.putString("value", "0");
				bundle.putString("value1", "0");
				bundle.putString("from","recommend");
				parentActivity.loadPage("pageoptionwheel",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageoptionwheel",mViewFlipper,"left2right",true);		
				break;	
			case R.id.profile_view_8://education
				mode = "education";

				bundle = new Bundle();
				bundle.putString("mode", "education");
				bundle.putString("uid",HttpRequestApi.user.uid);
				bundle.putString("value", "0");
				bundle.putString("from","recommend");
				parentActivity.loadPage("pageoption",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);
				break;
			case R.id.profile_view_9://salary
				mode = "salary";

				bundle = new Bundle();
				bundle.putString("mode", "salary");
				bundle.putString("uid",HttpRequestApi.user.uid);
				bundle.putString("value", "0");
				bundle.putString("from","recommend");
				parentActivity.loadPage("pageoption",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);	
				break;				
			case R.id.profile_view_10://native_province
				mode = "native_province";

				bundle = new Bundle();
				bundle.putString("mode", "native_province");
				bundle.putString("uid",HttpRequestApi.user.uid);
				bundle.putString("value", "0");
				bundle.putString("value1", "0");
				bundle.putString("from","recommend");
				parentActivity.loadPage("pageoptionwheel",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageoptionwheel",mViewFlipper,"left2right",true);		
				break;
			case R.id.profile_view_11://bloodtype
				mode = "bloodtype";
				
				bundle = new Bundle();
				bundle.putString("mode", "bloodtype");
				bundle.putString("uid",HttpRequestApi.user.uid);
				bundle.putString("value", "0");
				bundle.putString("from","recommend");
				parentActivity.loadPage("pageoption",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);		
				break;
			case R.id.profile_view_12:									
				optionDialog = new AlertDialog.Builder(parentActivity);
				optionDialog.setTitle("请输入朋友的微信号");
				final EditText wexin_input = new EditText(parentActivity);
				
				optionDialog.setView(wexin_input);
				
				optionDialog.setPositiveButton("确定",  
		        new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {  
			        	String value = wexin_input.getText().toString();
			        	profile_textview_12.setText(value);
			        	friend.weixin = value;
			        	}  
		        });  
				optionDialog.setNegativeButton("取消", null);
				optionDialog.show();						
				break;
			case R.id.profile_view_13:		
				optionDialog = new AlertDialog.Builder(parentActivity);
				optionDialog.setTitle("请输入朋友的新浪微博昵称");
				final EditText sina_input = new EditText(parentActivity);
				optionDialog.setView(sina_input);
				
				optionDialog.setPositiveButton("确定",  
		        new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {  
			        	String value = sina_input.getText().toString();
			        	profile_textview_13.setText(value);
			        	friend.sina_name = value;
			        	}  
		        });  
				optionDialog.setNegativeButton("取消", null);
				optionDialog.show();	
				
				
				break;
			case R.id.profile_view_14:

				// dialogMode 0 makes choiceListener treat the tap as a gender pick written to
				// currentView.
				dialogMode = 0;
				optionDialog = new AlertDialog.Builder(parentActivity);
				currentView = profile_textview_14;
		        // Key "0" is left out of the choices; the remaining entries are collected for
		        // sorting.
		        Iterator<Map.Entry<String, String>> entries = AibaDictionary.gender_map.entrySet().iterator();
		        int i=0;
		        while (entries.hasNext()){
		        	Map.Entry<String, String> thisEntry = entries.next();
		            String k = thisEntry.getKey();	
		            if(!k.equals("0")){
		            	temp.add(thisEntry);
		            	i++;
		            }
		        }
				
				// Sorts by numeric key so the order does not depend on the map's iteration order;
				// for example keys "2","1" become "1","2". A key that is not a number would make
				// parseInt throw.
				Collections.sort(temp,new Comparator<Map.Entry>(){
					public int compare(Map.Entry o1,Map.Entry o2){
						int a = Integer.parseInt((String)o1.getKey());
						int b = Integer.parseInt((String)o2.getKey());
						return a > b ? 1: -1 ;
					}
				});
			    for(int k=0;k<temp.size();k++){
			    	String key = (String) temp.get(k).getKey();
			    	temp1.add((String) temp.get(k).getValue());
			    }

		    	
				// Item labels are in the same order as `temp`, so the index the listener receives
				// matches currentTemp.
				CharSequence[] items = (CharSequence[]) temp1.toArray(new CharSequence[temp1.size()]);
				
				optionDialog.setSingleChoiceItems(items, init, choiceListener);
				
				
				optionDialog.show();	
				
				
				
				// Assigned right after show(); the tap callback comes later on the UI thread, so
				// currentTemp is in place before any item can be chosen.
				currentTemp = temp;
				
				
				
				
				break;	
			case R.id.profile_view_15://car
				mode = "car";

				bundle = new Bundle();
				bundle.putString("mode", "car");
				bundle.putString("uid",HttpRequestApi.user.uid);
				bundle.putString("value", "0");
				bundle.putString("from","recommend");
				parentActivity.loadPage("pageoption",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);

				break;
			case R.id.profile_view_16://animal
				mode = "animal";

				bundle = new Bundle();
				bundle.putString("mode", "animal");
				bundle.putString("uid",HttpRequestApi.user.uid);
				bundle.putString("value", "0");
				bundle.putString("from","recommend");
				parentActivity.loadPage("pageoption",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);
				break;
			case R.id.profile_view_17://constellation
				mode = "constellation";

				bundle = new Bundle();
				bundle.putString("mode", "constellation");
				bundle.putString("uid",HttpRequestApi.user.uid);
				bundle.putString("value", "0");
				bundle.putString("from","recommend");
				parentActivity.loadPage("pageoption",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);
				break;			
			case R.id.profile_view_19:	//introduction
				mode = "introduction";
				
				bundle = new Bundle();
				bundle.putString("mode", "introduction");
				bundle.putString("uid",HttpRequestApi.user.uid);
				bundle.putString("value", "");
				bundle.putString("from","recommend");
				parentActivity.loadPage("pageoption",mViewFlipper,true,bundle);
				parentActivity.gotoPage("pageoption",mViewFlipper,"left2right",true);			
				break;	
			case R.id.update_btn:
			case R.id.apply_btn:
				// Checks run in order and stop at the first failure: a photo (new recommendations
				// only), then nickname, gender and age.
				if (hasBundle == false && photoids.size() < 1){
					CustomToast.makeText(parentActivity,"必需上传照片",Toast.LENGTH_SHORT).show();	
				}else if (friend.nickname == null || friend.nickname.equals("")){
					CustomToast.makeText(parentActivity,"必需填上名字/昵称",Toast.LENGTH_SHORT).show();				
				}else if (friend.gender == null){
					CustomToast.makeText(parentActivity,"必需选择性别",Toast.LENGTH_SHORT).show();				
				}else if (friend.age == null||friend.age.equals("")){
					CustomToast.makeText(parentActivity,"必需选择年龄",Toast.LENGTH_SHORT).show();				
				}else{
					// Joins the ids with commas and no trailing comma; for example ids 11, 12, 13
					// become "11,12,13", and an empty list gives "".
					friend.photoids = "";
				    for(int j=0;j<photoids.size();j++){
				    	friend.photoids = friend.photoids + photoids.get(j);
				    	if(j < photoids.size()-1)
				    		friend.photoids = friend.photoids + ",";
				    }
					// The guard lets only one request run at a time; MyHandler clears it when the
					// request finishes.
					if (loading == 0){
						loading = 1;
						MainActivityGroup.progressDialog.show();
						
					    // Work id 1 selects the add or modify request in MyThread.run; the
					    // progress dialog stays up until MyHandler dismisses it.
					    MyThread m = new MyThread();
						m.setWork(1);
						new Thread(m).start();												
					}		
				}
				
				break;
				
		}
		
	}
	/**
	 * Receives the option page's result. Only a bundle with "profile" is used; its User carries
	 * the chosen code in the field that `mode` names, and that code is copied into friend and
	 * displayed.
	 */
	@Override
	public void reload(Bundle bundle) {
		Log.e("reload","OK");
		// A bundle without "profile" leaves the form unchanged.
		if (bundle.containsKey("profile")){
			User user = (User)bundle.getSerializable("profile");
			// Only the branch matching the last opened option page runs; an unknown mode ignores
			// the result.
			if (mode.equals("salary")){
				friend.salary = user.salary;
				profile_textview_9.setText(AibaDictionary.salary_map.get(user.salary));
			}
			else if (mode.equals("work")){
				friend.work = user.work;
				Work work = AibaDictionary.work_map.get(user.work);
				profile_textview_3.setText(work.name);
			}
			else if (mode.equals("house")){
				friend.house = user.house;
				profile_textview_6.setText(AibaDictionary.house_map.get(user.house));
			}
			else if (mode.equals("bloodtype")){
				friend.bloodtype = user.bloodtype;
				profile_textview_11.setText(AibaDictionary.bloodtype_map.get(user.bloodtype));		
			}
			else if (mode.equals("constellation")){
				friend.constellation = user.constellation;
				profile_textview_17.setText(AibaDictionary.constellation_map.get(user.constellation));					
			}	
			else if (mode.equals("education")){
				friend.education = user.education;
				profile_textview_8.setText(AibaDictionary.education_map.get(user.education));		
			}		
			else if (mode.equals("car")){
				friend.car = user.car;
				profile_textview_15.setText(AibaDictionary.car_map.get(user.car));					
			}	
			else if (mode.equals("animal")){
				friend.animal = user.animal;
				profile_textview_16.setText(AibaDictionary.animal_map.get(user.animal));					
			}	
			else if (mode.equals("province")){
				// Province and city are both taken, since the wheel page returns them together.
				friend.province = user.province;
				friend.city = user.city;
				String province = AibaDictionary.province_map.get(user.province);
				City city = AibaDictionary.city_map.get(user.province);
				province = province + " "+city.citys.get(user.city);
				profile_textview_7.setText(province);					
			}
			else if (mode.equals("native_province")){
				friend.native_province = user.native_province;
				friend.native_city = user.native_city;
				String province = AibaDictionary.province_map.get(user.native_province);
				City city = AibaDictionary.city_map.get(user.native_province);
				province = province + " "+city.citys.get(user.native_city);
				profile_textview_10.setText(province);							
			}	
			
			else if (mode.equals("introduction")){
				
				//fill the new data on the screen
				friend.introduction = user.introduction;
				// Assumes user.introduction is non-null; an empty introduction clears the label.
				if(!user.introduction.equals("")){
					profile_textview_19.setText(user.introduction);
				}else{
					profile_textview_19.setText("");
				}
				
				// All four chips are hidden first, so tags removed on the option page disappear;
				// only the tag_N keys present in the bundle are shown again.
				LinearLayout profile_view_20 = (LinearLayout) parentView.findViewById(R.id.profile_view_20);
				boolean isShow = false; 
				ArrayList<String> tags = new ArrayList<String>();
				profile_view_20.findViewById(R.id.tag_0).setVisibility(View.GONE);
				profile_view_20.findViewById(R.id.tag_1).setVisibility(View.GONE);
				profile_view_20.findViewById(R.id.tag_2).setVisibility(View.GONE);
				profile_view_20.findViewById(R.id.tag_3).setVisibility(View.GONE);
			
				if(bundle.containsKey("tag_0")){
					// Appending "" turns the bundle value into a string for display and for the
					// joined list.
					String t = bundle.getString("tag_0")+"";
						TextView tag = (TextView) profile_view_20.findViewById(R.id.tag_0);
						tag.setText(t);
						tag.setVisibility(View.VISIBLE);
						tag.setTextSize(14);
						tag.setTextColor(0xffffffff);
						tag.setBackgroundColor(Utility.textToColor(t));
						tag.setTag(t);
						if(!isShow)
							isShow = true;
						tags.add(t);
				}
				
				
				if(bundle.containsKey("tag_1")){
					String t = bundle.getString("tag_1")+"";
						TextView tag = (TextView) profile_view_20.findViewById(R.id.tag_1);
						tag.setText(t);
						tag.setVisibility(View.VISIBLE);
						tag.setTextSize(14);
						tag.setTextColor(0xffffffff);
						tag.setBackgroundColor(Utility.textToColor(t));
						tag.setTag(t);
						if(!isShow)
							isShow = true;
						tags.add(t);
				}
				
				
				if(bundle.containsKey("tag_2")){
					String t = bundle.getString("tag_2")+"";
						TextView tag = (TextView) profile_view_20.findViewById(R.id.tag_2);
						tag.setText(t);
						tag.setVisibility(View.VISIBLE);
						tag.setTextSize(14);
						tag.setTextColor(0xffffffff);
						tag.setBackgroundColor(Utility.textToColor(t));
						tag.setTag(t);
						if(!isShow)
							isShow = true;
						tags.add(t);
				}
				
				
				if(bundle.containsKey("tag_3")){
					String t = bundle.getString("tag_3")+"";
						TextView tag = (TextView) profile_view_20.findViewById(R.id.tag_3);
						tag.setText(t);
						tag.setVisibility(View.VISIBLE);
						tag.setTextSize(14);
						tag.setTextColor(0xffffffff);
						tag.setBackgroundColor(Utility.textToColor(t));
						tag.setTag(t);
						if(!isShow)
							isShow = true;
						tags.add(t);
				}					
				
				// The tag row stays visible only while at least one chip is filled.
				if(isShow)
					profile_view_20.setVisibility(View.VISIBLE);
				else
					profile_view_20.setVisibility(View.GONE);						
				
				// Stores tags as the bare comma list that the constructor splits on ",".
				friend.tags = TextUtils.join(",", tags);
			}			
		}
	}
	/**
	 * Leaves the page, or asks first. Passing 1, or having already submitted successfully, returns
	 * through parentActivity.goPrevious(1); otherwise a confirmation matching the current mode is
	 * shown.
	 */
	public void goPrevious(int reload){
		// MyHandler calls this with 1 after a successful submit, so no confirmation appears then.
		if(updated==1||reload==1){
			parentActivity.goPrevious(1);
		}else{
			//whether an existing recommendation is being edited
			if(hasBundle)
				showChangeConfirm();
			else
				showConfirm();
		}
	}
	/**
	 * Confirmation for abandoning a new recommendation; the positive button leaves, and the
	 * negative button closes the dialog and stays.
	 */
	public void showConfirm(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
		alertDialog.setPositiveButton("取消发布",  
        new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
            	parentActivity.goPrevious();
            	}  
        });  
		alertDialog.setNegativeButton("按错了", null);
		alertDialog.setMessage("是否要取消发布单身推荐?");
		
		alertDialog.show();
	}
	/**
	 * Same as showConfirm but worded for discarding edits; it is chosen when hasBundle is true.
	 */
	public void showChangeConfirm(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
		alertDialog.setPositiveButton("取消修改",  
        new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
            	parentActivity.goPrevious();
            	}  
        });  
		alertDialog.setNegativeButton("按错了", null);
		alertDialog.setMessage("是否要取消修改的内容?");
		
		alertDialog.show();
	}
	/**
	 * Shows the camera/gallery chooser. dialogMode is set to 1 first so the shared listener treats
	 * the tap as a source choice.
	 */
	public void showPickPhotoFrom(){
		dialogMode = 1;
		// The builder is made once and reused; each show() creates a new dialog from it.
		if (albumDialog == null) {
			albumDialog = new AlertDialog.Builder(parentActivity);
			// In the listener's handling, item 0 starts the camera and any other item starts the
			// gallery picker.
			albumDialog.setSingleChoiceItems(R.array.album, 0,choiceListener);
			// Returning false leaves key events, such as back, to the dialog's default handling.
			albumDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {   
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {		            
		            return false;   
	             }   
	           });   
			albumDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            public void onCancel(DialogInterface dialog) {
	                
	            }
	        });		
		}
		// Stored so callbackFromSelectPhoto can close it; the listener itself never dismisses this
		// dialog.
		dialog = albumDialog.show();
	}
	/**
	 * Created in the constructor; MyThread sends its results here.
	 */
	MyHandler myHandler;
	/**
	 * The recommendation being edited, taken from the bundle; it is null for new or self
	 * recommendations.
	 */
	Recommand currentRecommend;
	
	/**
	 * Called with the chosen bitmap after the camera or gallery returns. It assumes
	 * showPickPhotoFrom has already set `dialog`, shows the image in the next free slot, then
	 * starts an upload.
	 */
	@Override
	public void callbackFromSelectPhoto(Bitmap image){
		// The chooser stayed open while the external activity ran; it is closed here.
		dialog.dismiss();
		// The slot is chosen by photoids.size() plus the photos still uploading, so each new photo
		// takes the next free slot.
		int slot = photoids.size() + pendingPhotos;
		// For example, with 1 uploaded photo and 1 still uploading, slot = 2: the image goes to
		// avatar_img_2 and the add button moves to avatar_img_3. A filled slot loses its click
		// listener, so tapping it no longer opens the picker. At slot 4 or more the image is not
		// displayed but is still uploaded.
		if(slot == 0){
			avatar_img_0.setImageBitmap(image);
			avatar_img_0.setOnClickListener(null);
			avatar_img_1.setImageResource(R.drawable.abprofilenophotoselfbutton);
		}else if(slot == 1){
			avatar_img_1.setImageBitmap(image);
			avatar_img_1.setOnClickListener(null);
			avatar_img_2.setImageResource(R.drawable.abprofilenophotoselfbutton);			
		}else if(slot == 2){
			avatar_img_2.setImageBitmap(image);
			avatar_img_2.setOnClickListener(null);
			avatar_img_3.setImageResource(R.drawable.abprofilenophotoselfbutton);
		}else if(slot == 3){
			avatar_img_3.setImageBitmap(image);
			avatar_img_3.setOnClickListener(null);
		}
		
		// Counted now so a second pick before this upload returns takes the following slot; call
		// decrements it when the result arrives.
		pendingPhotos++;
		// The upload is tagged with page "recommendpage" and mode 2, which are the values call
		// filters on before recording the returned id.
		MyApplication.triggerNotification("正在上传图片...", "爱吧婚恋", "");
		((MainActivityGroup) parentActivity.getParent()).backgroundService.api_addphoto("recommendpage",image,2);
	}
	
	
	//处理后台传来消息的方法
	@Override
	public void call(Bundle bundle) {
		// Handles background results: only api_addphoto results addressed to this page are
		// processed.
		String cmd = bundle.getString("cmd");
		// Assumes the bundle carries non-null "page" and "cmd"; results for other pages or
		// commands are ignored.
		if (bundle.getString("page").equals("recommendpage") && cmd.equals("api_addphoto")){
			String isException = bundle.getString("isException");
			String result = bundle.getString("result");
			String resultMessage = bundle.getString("resultMessage");
			// This local `mode` is the upload mode echoed back by the service, not the page's
			// option-page `mode` field.
			String mode = bundle.getString("mode");
			// Decremented on success and on failure alike, and never below zero, so slot
			// calculation counts only uploads still outstanding.
			if(pendingPhotos > 0)
				pendingPhotos--;
			// A successful upload's result is taken as the new photo's server id.
			if (!isException.equals("1")){
				CustomToast.makeText(parentActivity,"上载成功",Toast.LENGTH_SHORT).show();				
				
				// Only mode "2" uploads, the kind callbackFromSelectPhoto starts, add their id to
				// photoids.
				if(mode.equals("2")){
					photoids.add(result);
				}
			}else{
				CustomToast.makeText(parentActivity,resultMessage,Toast.LENGTH_SHORT).show();				
			}
		}		
	}
	  /**
	   * Handles taps for both the gender list and the album chooser, branching on the page's
	   * dialogMode.
	   */
	  private class ChoiceOnClickListener implements DialogInterface.OnClickListener {   
	   	    /**
	   	     * Last tapped index, kept for getWhich.
	   	     */
	   	    private int which = 0;   
	        public void onClick(DialogInterface dialogInterface, int which) {   
		        this.which = which;   
		        Log.v("aaa", which+"");
		        
		        // In album mode, activities are started through the parent activity group, so
		        // results arrive there rather than here.
		        if (dialogMode == 1){
		        	
			        // Item 0 tries the system camera first, asking it to save the shot to a fixed
			        // file on external storage, with request code 0.
			        if(which == 0){
				    	try{
							Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							camIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"aiba_cam.jpg")));
							((MainActivityGroup) parentActivity.getParent()).startActivityForResult(camIntent,0);		
				    	}catch(Exception e){
							// If the camera intent throws, the app's own camera activity is used
							// instead, with request code 3 when cropping is requested and 1
							// otherwise.
							Intent camIntent = new Intent(parentActivity,CamaraActivity.class);
				    		if (MainActivityGroup.withCrop == 1)
				    			((MainActivityGroup) parentActivity.getParent()).startActivityForResult(camIntent,3);
				    		else
				    			((MainActivityGroup) parentActivity.getParent()).startActivityForResult(camIntent,1);
				    	}		        	
			        }else{
				    	Intent camIntent = new Intent(Intent.ACTION_GET_CONTENT);
				    	camIntent.setType("image/*");
				    	if (MainActivityGroup.withCrop == 1)
				    		((MainActivityGroup) parentActivity.getParent()).startActivityForResult(Intent.createChooser(camIntent, parentActivity.getTranslate(R.string.select_photo)),5);
				    	else
				    		((MainActivityGroup) parentActivity.getParent()).startActivityForResult(Intent.createChooser(camIntent, parentActivity.getTranslate(R.string.select_photo)),2);			        	
			        }
		        }else{
		        	// Gender mode: `which` indexes currentTemp, the sorted list the items were
		        	// built from; for example, sorted keys "1","2" and a tap on index 1 select key
		        	// "2".
		        	Map.Entry thisEntry = currentTemp.get(which);					
		        	currentView.setText((String) thisEntry.getValue());	
		        	switch (currentView.getId()) {
				    case R.id.profile_textview_14:
				    	currentView.setText((String) thisEntry.getValue());	
				    	
				    	friend.gender = thisEntry.getKey()+"";
				    	break;					    
		        	}
		        	
		        	// Single-choice item taps do not close the dialog on their own, so it is
		        	// dismissed once the choice is recorded.
		        	dialogInterface.dismiss();		        	
		        }
	        }   
	  	    /**
	  	     * Returns the index of the last tap from either dialog.
	  	     */
	  	    public int getWhich() {   
	  	        return which;   
	  	    }  
	 }
	
	/**
	 * Static with a weak reference so the handler does not keep the page reachable; a message that
	 * arrives after the page is collected is dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<RecommendPage> mPage;
 
		MyHandler(RecommendPage page) {
			mPage = new WeakReference<RecommendPage>(page);
		}
 
		@Override
		public void handleMessage(Message msg) {
			RecommendPage thePage = mPage.get();
			if (thePage == null) return;
			switch (msg.what) {
				// -999 carries the exception message. The progress dialog is closed and the guard
				// reset so the user can submit again.
				case -999 :
					CustomToast.makeText(
							thePage.parentActivity, msg.obj+"",0
					).show();			
					
					MainActivityGroup.progressDialog.dismiss();
					thePage.loading = 0;
					break;		
				// Success: the toast differs for edit and new. `updated` is set before
				// goPrevious(1) so no confirmation appears when leaving.
				case 1:
					if (thePage.hasBundle){
						CustomToast.makeText(
								thePage.parentActivity, "资料修改成功",0
						).show();
					}else{
						CustomToast.makeText(
								thePage.parentActivity, "推荐好友成功",0
						).show();
					}
					MainActivityGroup.progressDialog.dismiss();
					thePage.loading = 0;
					thePage.updated = 1;
					thePage.goPrevious(1);

					break;
			}
		}
	}
	
	/**
	 * Background task that performs the selected network call and reports through myHandler;
	 * setWork must be called before it starts, since run reads the id once.
	 */
	class MyThread implements Runnable {
		
		/**
		 * 1 means submit the recommendation; any other id sends no message.
		 */
		private int id = 0;
	
		public void setWork(int id)
		{
			this.id = id;
		}	
		
		/**
		 * Runs on its own thread so the blocking HTTP call stays off the UI thread; only myHandler
		 * touches the UI.
		 */
		public void run(){
			int myid = id;

			try{
				// Pauses 100 ms before the request; an interrupt is only logged and the request
				// still runs.
				Thread.sleep(100);
			}catch (InterruptedException e){
				e.printStackTrace();
			}
			Message msg = new Message();
			switch(myid){
				//推荐
				case 1:
					try{

						// Editing sends a modify request with recommendId; otherwise friend is
						// sent as a new recommendation. The returned object travels in msg.obj.
						if (hasBundle){
							msg.obj = HttpRequestApi.modifyrecommend(friend,recommendId);
						}else{
							msg.obj = HttpRequestApi.addrecommend(friend);
						}
						msg.what = myid;
						myHandler.sendMessage(msg);
					}catch(Exception e){
						// Any exception from the request becomes a -999 message carrying its text,
						// which MyHandler shows as a toast.
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}
					break;
			}
		}
	}
}
