/*
 * Shows one recommendation in detail: profile fields, tags, a photo swipe view, like count and
 * comments. Each server request goes through the activity group's backgroundService tagged
 * "singlerecdetailpage", and the answer comes back through call(Bundle), which switches on "cmd".
 * The constructor calls reload(), the detail answer sets currentRecommand, and showRecommand()
 * then renders it. Further comment pages are fetched on a MyThread worker. That worker shares
 * loading, currentPage and listData with MyHandler, which renders the page on the handler's
 * thread.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.City;
import com.brarelor.app.model.Comment;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.Recommand;
import com.brarelor.app.model.Work;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.CustomToast;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import uk.co.jasonfry.android.tools.ui.SwipeView;

/**
 * Serves as its own click listener for every button, comment row and avatar it wires up,
 * dispatching on the view id in onClick.
 */
public class SingleRecDetailPage extends Page implements OnClickListener {
	
	//友盟分享控制器
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	
	/**
	 * Rebuilt by initSwipeView each time a recommendation with photos is shown; shareRecommend
	 * reads the image from its first child.
	 */
	SwipeView mSwipeView;	
	String reportMsg;
	/**
	 * Holds the most recent dialog created from manageDialog.
	 */
	AlertDialog dialog;
	
	
	/**
	 * 管理推荐（删除、分享、编辑）的监听
	 * @ClassName: ChoiceOnClickListener
	 *
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		/**
		 * Last index chosen in the manage dialog, kept only so getWhich can report it.
		 */
		private int which = 0;
        /**
         * Indices 0, 1 and 2 follow the order of R.array.manage: delete, share, edit. The delete
         * result returns through call() with cmd "api_delrecommend".
         */
        public void onClick(DialogInterface dialogInterface, int which) {            	
        	this.which = which;
        	if (which==0){//删除推荐
        		((MainActivityGroup)parentActivity.getParent()).backgroundService.api_delrecommend("singlerecdetailpage",recommandId);
        		
        	}else if (which==1){//分享
        		shareRecommend();      	
        	
        	}else if (which==2){//编辑推荐
        		// The edit page receives both the loaded recommendation object and its id.
        		Bundle bundle=new Bundle();
        		bundle.putSerializable("recommend", currentRecommand);
        		bundle.putString("rid", recommandId);
    			parentActivity.loadPage("pagerecommend", mViewFlipper, true, bundle);
    			parentActivity.gotoPage("pagerecommend", mViewFlipper, "left2right", true);
        	}           				
    		// Dismissed after any choice, including an index outside 0–2, which does nothing else.
    		dialogInterface.dismiss();          	           		           
        }

		public int getWhich() {
			return which;
		}
    }
	/**
	 * One shared instance, because the cached manageDialog builder keeps a reference to it.
	 */
	final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
	
	
	/**
	 * Null until the "api_recommenddetail" answer arrives; showRecommand and shareRecommend return
	 * early while it is null.
	 */
	Recommand currentRecommand=null;
	/**
	 * 1 while a MyThread comment fetch is running. MyHandler resets it to 0 on success and on
	 * error, and reload() is skipped while it is 1.
	 */
	int loading = 0;
	int totalNumber = 0;
	/**
	 * The next comment page MyThread requests. The detail brings the first page, so reload resets
	 * it to 2, and each successful fetch moves it on by one.
	 */
	int currentPage = 2;
	int mode = 0;
	String recommandId=null;
	/**
	 * Small picture of the first photo, recorded by showRecommand and passed to the "pagered"
	 * page; stays null when there are no photos.
	 */
	String recommandAvatar=null;
	/**
	 * Uid of the commenter being replied to, or null for a plain comment. A comment-row tap sets
	 * it; sending or touching the scroll area clears it.
	 */
	String selectedUID = null;
	/**
	 * Replaced wholesale by the worker thread with the latest fetched page, then read by MyHandler
	 * when it receives what == 1.
	 */
	ArrayList<Comment> listData = new ArrayList<Comment>();
	ScrollView scrollView;	
	EditText input_txt;
	TextView send_btn;
	Drawable placeholder;
	/**
	 * Screen width in pixels, used to make each photo a square of width minus 10.
	 */
	int screenWidth;	
	LinearLayout contact_btn;	
	LinearLayout content_view;
	TextView gender_txt;
	LinearLayout comment_content;
	TextView comment_next;
	LinearLayout areaView;
	TextView areaText;
	LinearLayout salaryView;
	TextView salaryText;
	LinearLayout workView;
	TextView workText;
	LinearLayout houseView;
	TextView houseText;
	LinearLayout bloodView;
	TextView bloodText;
	LinearLayout constellationView;
	TextView constellationText;
	LinearLayout educationView;
	TextView educationText;
	LinearLayout carView;
	TextView carText;
	LinearLayout native_areaView;
	TextView native_areaText;
	LinearLayout animalView;
	TextView animalText;
	MyHandler myHandler;
	/**
	 * 1 when the logged-in user posted this recommendation. The forward button then opens the
	 * manage dialog instead of sharing straight away.
	 */
	int editmode=0;
	/**
	 * Built lazily on the first manage click and reused afterwards.
	 */
	AlertDialog.Builder manageDialog=null;
	private FinalBitmap fb;
	
	
	/**
	 * data must carry "rid". The mere presence of "mode", whatever its value, also pops up the
	 * soft keyboard. myHandler is created before reload() so later callbacks have a handler.
	 */
	public SingleRecDetailPage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper, Bundle data) {
		this.parentView = parentView;
    	this.parentActivity = parentActivity;
    	this.mViewFlipper = mViewFlipper;  
    	
    	//初始化图片加载器
    	fb = FinalBitmap.create(this.parentActivity);    	
    	// Images that fail to load fall back to the default avatar.
    	fb.configLoadfailImage(R.drawable.default_avatar); 
    	
    	//设置布局
    	scrollView = (ScrollView)parentView.findViewById(R.id.scrollView); 
    	// Read before reload(), which sends this id with the detail request.
    	recommandId=data.getString("rid");

    	input_txt=(EditText)parentView.findViewById(R.id.input_txt);
    	input_txt.setOnClickListener(this);
    	send_btn=(TextView)parentView.findViewById(R.id.send_btn);
    	send_btn.setOnClickListener(this);
    	placeholder = parentActivity.getResources().getDrawable(R.drawable.default_avatar);
    	DisplayMetrics dm = new DisplayMetrics();
    	parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	screenWidth =  dm.widthPixels; 
    	View back_btn=parentView.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        Button forward_btn=(Button)parentView.findViewById(R.id.forward_btn);
        forward_btn.setOnClickListener(this);
        
        
        contact_btn=(LinearLayout)parentView.findViewById(R.id.contact_info);
        contact_btn.setOnClickListener(this);
        // Hidden until showRecommand checks whether any contact field exists.
        contact_btn.setVisibility(View.GONE);
        
		LinearLayout redbtn=(LinearLayout)parentView.findViewById(R.id.redbtn);
		redbtn.setOnClickListener(this);		
				
		content_view=(LinearLayout)parentView.findViewById(R.id.myphoto_view);
		        
		parentView.findViewById(R.id.nav_bg3);
	
		gender_txt=(TextView)parentView.findViewById(R.id.gender_txt);
		comment_content=(LinearLayout)parentView.findViewById(R.id.comment_content);
		comment_next=(TextView)parentView.findViewById(R.id.comment_next);
		// Stays hidden until a full page of 20 comments is shown.
		comment_next.setVisibility(View.GONE);
		comment_next.setOnClickListener(this);

		
			//描述区		
				areaView=(LinearLayout)parentView.findViewById(R.id.area);
				areaText=(TextView)parentView.findViewById(R.id.areaText);
				salaryView=(LinearLayout)parentView.findViewById(R.id.salary);
				salaryText=(TextView)parentView.findViewById(R.id.salaryText);
				workView=(LinearLayout)parentView.findViewById(R.id.work);
				workText=(TextView)parentView.findViewById(R.id.workText);
				houseView=(LinearLayout)parentView.findViewById(R.id.house);
				houseText=(TextView)parentView.findViewById(R.id.houseText);
				bloodView=(LinearLayout)parentView.findViewById(R.id.blood);
				bloodText=(TextView)parentView.findViewById(R.id.bloodText);
				constellationView=(LinearLayout)parentView.findViewById(R.id.constellation);
				constellationText=(TextView)parentView.findViewById(R.id.constellationText);
				educationView=(LinearLayout)parentView.findViewById(R.id.education);
				educationText=(TextView)parentView.findViewById(R.id.educationText);
				carView=(LinearLayout)parentView.findViewById(R.id.car);
				carText=(TextView)parentView.findViewById(R.id.carText);
				native_areaView=(LinearLayout)parentView.findViewById(R.id.native_area);
				native_areaText=(TextView)parentView.findViewById(R.id.native_areaText);
				animalView=(LinearLayout)parentView.findViewById(R.id.animal);
				animalText=(TextView)parentView.findViewById(R.id.animalText);
			//描述区结束
		
			
		//处理后台线程回调
		myHandler=new MyHandler(this);
			
		// 开始加载内容
		reload();
		
		// toggleSoftInput toggles, so it shows the keyboard only if it is currently hidden.
		if (data.containsKey("mode")){
			InputMethodManager imm = (InputMethodManager)this.parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
	        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
		}
	
	}
	
	/**
	 * Holds the page weakly, so queued messages do not keep a discarded page alive. It is bound to
	 * the looper of the thread that constructed the page, which is where showComment runs.
	 */
	static class  MyHandler extends Handler {
			
		WeakReference<SingleRecDetailPage> mPage;
		MyHandler(SingleRecDetailPage page) {
				mPage = new WeakReference<SingleRecDetailPage>(page);
		}
		
		public void handleMessage(Message msg) { 
				SingleRecDetailPage thePage = mPage.get();
				
		        // The page has already been collected; the message is dropped.
		        if (thePage == null) return;
		        switch (msg.what) {
	            // Error from MyThread. obj carries the exception message, and concatenating with
	            // "" turns a null message into the text "null".
	            case -999: {
            		String errorMsg=msg.obj+"";
            		CustomToast.makeText(MyApplication.getAppContext(),errorMsg, Toast.LENGTH_SHORT).show();
            		thePage.loading = 0;
	            	// Dismisses the progress dialog shared through MainActivityGroup.
	            	MainActivityGroup.progressDialog.dismiss();
	            	break;
            	}   
                // A fetched page is appended: showComment adds rows without clearing
                // comment_content. An empty page renders nothing, so the "add comment" hint is not
                // shown again.
                case 1: { 
                	thePage.loading = 0; 
                	if(thePage.listData != null && thePage.listData.size() > 0) {                		
                		thePage.showComment(thePage.listData);
                	}
                	MainActivityGroup.progressDialog.dismiss();
	            	break;
                }
		        }
		        
	    }
    }
	
	/**
	 * Skipped while a comment page is loading. currentPage goes back to 2 because the detail
	 * answer already includes the first comment page.
	 */
	public void reload() {
		if(loading != 1) {    
			currentPage = 2;
			((MainActivityGroup)parentActivity.getParent()).backgroundService.api_recommenddetail("singlerecdetailpage",recommandId);			
		}        
	}
	
	/**
	 * Ignores bundles addressed to other pages. For each command, an isException value of "1"
	 * means failure and its resultMessage is toasted; any other value means success.
	 */
	public void call(Bundle bundle){
		String cmd=bundle.getString("cmd");
		String pageName=bundle.getString("page");
		if (pageName.equals("singlerecdetailpage")){
			if (cmd.equals("api_delrecommend")){// 删除推荐
				String isException=bundle.getString("isException");
				String result=bundle.getString("result");
				String resultMessage=bundle.getString("resultMessage");
				if (!isException.equals("1")){
					// A successful delete leaves this page via goPrevious(1).
					parentActivity.goPrevious(1);
				}else{
					CustomToast.makeText(this.parentActivity, resultMessage, Toast.LENGTH_SHORT).show();	
				}		
			}else if (cmd.equals("api_recommenddetail")){//推荐详情信息
				String isException=bundle.getString("isException");
				String result=bundle.getString("result");
				String resultMessage=bundle.getString("resultMessage");
				// The recommendation is replaced whenever the bundle carries one, even when
				// isException is "1".
				if(bundle.containsKey("recommand")){
					currentRecommand = (Recommand)bundle.getSerializable("recommand");
				}
				if (!isException.equals("1")){
					showRecommand();
				}else{
					CustomToast.makeText(this.parentActivity, resultMessage, Toast.LENGTH_SHORT).show();	
				}
			}else if (cmd.equals("api_commentrecommend")){//回复信息/好感信息
				String isException=bundle.getString("isException");
				String result=bundle.getString("result");
				String resultMessage=bundle.getString("resultMessage");
				String type=bundle.getString("type");
				if (!isException.equals("1")){
					// Type "1" is a like; any other type is a reply or comment.
					if(type.equals("1")){
						//好感
						TextView like_txt=(TextView)parentView.findViewById(R.id.like_txt);
						ImageView like_icon=(ImageView)parentView.findViewById(R.id.like_icon);
						// Shows the server's count plus one without refetching, e.g. like "5"
						// displays "6". currentRecommand.like itself stays unchanged.
						like_txt.setText((Integer.parseInt(currentRecommand.like)+1)+"");
						like_icon.setImageResource(R.drawable.likea);
					}else{
						//回复
						InputMethodManager imm = (InputMethodManager)this.parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
				        // Toggles the keyboard, clears the input, then reloads the detail so the
				        // new comment appears.
				        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);			        
				        input_txt.setText("");
				        reload();
					}					
				}else{
					CustomToast.makeText(this.parentActivity, resultMessage, Toast.LENGTH_SHORT).show();	
				}
			}
		}
	}
	
	/**
	 * Replaces whatever is in content_view with a fresh SwipeView filling it (-1 is MATCH_PARENT
	 * in both directions).
	 */
	public void initSwipeView(){
		content_view.removeAllViews();
		mSwipeView=new SwipeView(parentActivity);
		mSwipeView.setAlwaysDrawnWithCacheEnabled(false);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-1, -1);
    	mSwipeView.setLayoutParams(params);
		content_view.addView(mSwipeView);	
	}
	
	
	/**
	 * Fills every view from currentRecommand. A value of "0" means unset for most fields, and code
	 * fields are turned into text through the AibaDictionary maps.
	 */
	public void showRecommand(){
		if(currentRecommand != null) {

			Button forward_btn=(Button)parentView.findViewById(R.id.forward_btn);
			// The owner check compares against the logged-in user held by HttpRequestApi.
			if (currentRecommand.recommender_uid.equals(HttpRequestApi.user.uid)){
				forward_btn.setText("管理推荐");
				editmode=1;
			}else{
				editmode=0;
			}
			TextView navText=(TextView)parentView.findViewById(R.id.navText);
			navText.setText(currentRecommand.nickname);
			TextView view_num=(TextView)parentView.findViewById(R.id.view_num);
			view_num.setText("访问量"+currentRecommand.view_num);
			TextView description=(TextView)parentView.findViewById(R.id.description);
			if (currentRecommand.description!=null){
				description.setText(currentRecommand.description);
				description.setVisibility(View.VISIBLE);
			}else{
				description.setVisibility(View.GONE);				
			}
			ImageView work_icon=(ImageView)parentView.findViewById(R.id.work_icon);
			// The icon is shown only for a non-"0" work code that the dictionary knows, coloured
			// by that entry.
			if(currentRecommand.work!=null && AibaDictionary.work_map.containsKey(currentRecommand.work) && !currentRecommand.work.equals("0")){
				Work work=AibaDictionary.work_map.get(currentRecommand.work);
				work_icon.setBackgroundColor(work.iconColor);
				work_icon.setVisibility(View.VISIBLE);
			}else{
				work_icon.setVisibility(View.GONE);		
			}
			
			TextView height_txt=(TextView)parentView.findViewById(R.id.height_txt);
			// Height "0" counts as unset; otherwise it is shown with "cm" appended.
			if (currentRecommand.height!=null && !currentRecommand.height.equals("0")){
				height_txt.setText(currentRecommand.height+"cm");
				height_txt.setVisibility(View.VISIBLE);					
			}else{
				height_txt.setVisibility(View.GONE);		
			}
			

			View gender=parentView.findViewById(R.id.gender);	
			if(currentRecommand.gender != null){
				ImageView gender_icon= (ImageView)gender.findViewById(R.id.gender_icon);
				// "1" gets the blue male badge; any other non-null value gets the pink female
				// badge.
				if(currentRecommand.gender.equals("1")) {					
					gender_icon.setImageResource(R.drawable.white_male);					
					gender.setBackgroundColor(0xff00a2ff);						
				} else {					
					gender_icon.setImageResource(R.drawable.white_female);		
					gender.setBackgroundColor(0xffff6594);						
				}
				gender.setVisibility(View.VISIBLE);
			}else{
				gender.setVisibility(View.GONE);
			}
			
			gender_txt.setText(currentRecommand.age+"");
			
			View like_btn=parentView.findViewById(R.id.like_btn);
			TextView like_txt=(TextView)parentView.findViewById(R.id.like_txt);
			ImageView like_icon=(ImageView)parentView.findViewById(R.id.like_icon);
			// Once liked, the button shows the count; otherwise it shows the "+1" prompt.
			if (currentRecommand.liked !=null && currentRecommand.liked.equals("1")){
				like_txt.setText(currentRecommand.like);				
				like_icon.setImageResource(R.drawable.likea);
			}else{
				like_txt.setText("好感+1");
				like_icon.setImageResource(R.drawable.like);
			}
			like_btn.setVisibility(View.VISIBLE);
			like_btn.setOnClickListener(this);
			
			
			LinearLayout tagview=(LinearLayout)parentView.findViewById(R.id.tagview);
			TextView tag_0 = (TextView)tagview.findViewById(R.id.tag_0);
			TextView tag_1 = (TextView)tagview.findViewById(R.id.tag_1);
			TextView tag_2 = (TextView)tagview.findViewById(R.id.tag_2);
			TextView tag_3 = (TextView)tagview.findViewById(R.id.tag_3);

			if(currentRecommand.tags != null){
				// Comma-separated tags fill at most tag_0 to tag_3, e.g. "a,b" sets tag_0 and
				// tag_1 only. Views that are not filled are left as they were. A string made only
				// of commas splits to an empty array and hides the row.
				String[] tags = currentRecommand.tags.split(",");
				if(tags.length > 0) {
					tagview.setVisibility(View.VISIBLE);
					for(int i=0; i<tags.length; i++) {
						if(i==0){
							tag_0.setBackgroundColor(Utility.textToColor(tags[i]));
							tag_0.setText(tags[i]);
						}else if (i==1){
							tag_1.setBackgroundColor(Utility.textToColor(tags[i]));
							tag_1.setText(tags[i]);
						}else if (i==2){
							tag_2.setBackgroundColor(Utility.textToColor(tags[i]));
							tag_2.setText(tags[i]);
						}else if (i==3){
							tag_3.setBackgroundColor(Utility.textToColor(tags[i]));
							tag_3.setText(tags[i]);
						}
						// Once a fifth tag is reached, nothing is set for it and the loop stops.
						if (i>3) break;
					}	
				}else{
					tagview.setVisibility(View.GONE);
				}			
			}else{
				tagview.setVisibility(View.GONE);
			}
			
			
				
				//描述区开始		
				Recommand recommender = this.currentRecommand;
				// The area text is the province name plus the city name looked up in that
				// province's City entry. A null or "0" city leaves just the province.
				if(recommender!=null && recommender.province != null && !recommender.province.equals("0") ){
					
					areaView.setVisibility(View.VISIBLE);
					String city_name1 = "";
					String city_name2 = "";
					city_name1 = (String)AibaDictionary.province_map.get(recommender.province);
					if(recommender.city != null && !recommender.city.equals("0")) {
						City spinner_city_map = AibaDictionary.city_map.get(recommender.province);
						city_name2 = (String)spinner_city_map.citys.get(recommender.city);
					}
					areaText.setText(city_name1+city_name2);
				}else{
					areaView.setVisibility(View.GONE);
				}
				if(recommender!=null && recommender.salary != null && !recommender.salary.equals("0") ){
					salaryView.setVisibility(View.VISIBLE);
					salaryText.setText((String)AibaDictionary.salary_map.get(recommender.salary));
				}else{
					salaryView.setVisibility(View.GONE);
				}
				if(recommender!=null && recommender.work != null && AibaDictionary.work_map.containsKey(recommender.work) && !recommender.work.equals("0") ){
					workView.setVisibility(View.VISIBLE);
					workText.setText(AibaDictionary.work_map.get(recommender.work).name);
				}else{
					workView.setVisibility(View.GONE);
				}
			// The remaining descriptive fields follow the same pattern: null or "0" hides the row,
			// and anything else is mapped to text by its dictionary.
			if(recommender!=null){
				if(recommender.house != null && !recommender.house.equals("0") ){
					houseView.setVisibility(View.VISIBLE);
					houseText.setText((String)AibaDictionary.house_map.get(recommender.house));
				}else{
					houseView.setVisibility(View.GONE);
				}
				if( recommender.blood != null && !recommender.blood.equals("0") ){
					bloodView.setVisibility(View.VISIBLE);
					bloodText.setText((String)AibaDictionary.bloodtype_map.get(recommender.blood));
				}else{
					bloodView.setVisibility(View.GONE);
				}
				if(recommender.constellation != null && !recommender.constellation.equals("0") ){
					constellationView.setVisibility(View.VISIBLE);
					constellationText.setText((String)AibaDictionary.constellation_map.get(recommender.constellation));
				}else{
					constellationView.setVisibility(View.GONE);
				}
				if(recommender.education != null && !recommender.education.equals("0") ){
					educationView.setVisibility(View.VISIBLE);
					educationText.setText((String)AibaDictionary.education_map.get(recommender.education));
				}else{
					educationView.setVisibility(View.GONE);
				}
				if(recommender.car != null && !recommender.car.equals("0") ){
					carView.setVisibility(View.VISIBLE);
					carText.setText((String)AibaDictionary.car_map.get(recommender.car));
				}else{
					carView.setVisibility(View.GONE);
				}
				if(recommender.native_province != null && !recommender.native_province.equals("0") ){
					native_areaView.setVisibility(View.VISIBLE);
					String city_name1 = "";
					String city_name2 = "";
					city_name1 = (String)AibaDictionary.province_map.get(recommender.native_province);
					if(recommender.native_city != null && !recommender.native_city.equals("0")) {
						City native_spinner_city_map = AibaDictionary.city_map.get(recommender.native_province);
						city_name2 = (String)native_spinner_city_map.citys.get(recommender.native_city);
					}
					native_areaText.setText(city_name1+city_name2);
				}else{
					native_areaView.setVisibility(View.GONE);
				}
				if(recommender.animal != null && !recommender.animal.equals("0") ){
					animalView.setVisibility(View.VISIBLE);
					animalText.setText((String)AibaDictionary.animal_map.get(recommender.animal));
				}else{
					animalView.setVisibility(View.GONE);
				}
			}	
			//描述区结束	
			//个人联系方式
			
			if(recommender!=null && recommender.sina == null && recommender.qq  == null && recommender.weixin  == null && recommender.phone  == null) {
				contact_btn.setVisibility(View.GONE);
			}else{
				contact_btn.setVisibility(View.VISIBLE);
			}
			
			
			
			// With no photos, the swipe view is not rebuilt and whatever it held before stays.
			if(this.currentRecommand.photolist != null && this.currentRecommand.photolist.size() > 0){	
				
				
				initSwipeView();
				
				for(int i=0; i<this.currentRecommand.photolist.size(); i++) {
					Photo photo = this.currentRecommand.photolist.get(i);
					String pid = photo.id;
					View itemView = View.inflate(parentActivity, R.layout.photoitem, null);					
					View photo_frame=itemView.findViewById(R.id.photo_frame);
					photo_frame.setTag(R.string.temp_tag1, photo.uid);
					photo_frame.setTag(R.string.temp_tag2, photo.id);
					photo_frame.setTag(R.string.temp_tag3, photo.pic);
					photo_frame.setOnClickListener(this);
					ImageView photoView = (ImageView)photo_frame.findViewById(R.id.photo_view);
					// Square sizing: on a 720-pixel-wide screen each photo is 710 by 710,
					// center-cropped.
					photoView.getLayoutParams().width = screenWidth-10;
					photoView.getLayoutParams().height = screenWidth-10;
					photoView.setScaleType(ScaleType.CENTER_CROP); 
					ProgressBar progressBar = (ProgressBar)photo_frame.findViewById(R.id.progressBar);
					progressBar.setVisibility(View.GONE);					
					fb.display(photoView, photo.pic);
					// Only the first photo's small picture becomes recommandAvatar.
					if (i==0){
						recommandAvatar=photo.pic_s;
					}
					photoView.setTag(photo.id);
					photoView.setOnClickListener(this);						
					mSwipeView.addView(itemView, i);
				}
			}
			
		
			// The comment list is cleared here, so the detail's comments replace the old ones;
			// later pages from MyHandler are appended after them.
			comment_content.removeAllViews();
			comment_content.setVisibility(View.VISIBLE);
			
			showComment(this.currentRecommand.commentlist);
		}
		
		
		
	}
	
	
	/**
	 * 显示推荐的评论及回复
	 */
	public void showComment(ArrayList<Comment> allComment){
			
			
			if(allComment != null && allComment.size() > 0) {
				LinearLayout add_comment = (LinearLayout)parentView.findViewById(R.id.add_comment);
				add_comment.setVisibility(View.GONE);
				
				for(int i=0; i<allComment.size(); i++) {
					Comment comment = allComment.get(i);
					View itemView = View.inflate(parentActivity, R.layout.commentlistitem, null);
					// Only other users' comments can be tapped to pick a reply target; the row's
					// tags carry the nickname and uid read by the listItem case.
					if (!HttpRequestApi.user.uid.equals(comment.uid)){						
						itemView.setTag(R.string.temp_tag1, comment.nickname);
						itemView.setTag(R.string.temp_tag2, comment.uid);
						itemView.setOnClickListener(this);
					}
					TextView titletxt = (TextView)itemView.findViewById(R.id.titletxt);
					TextView messagetxt = (TextView)itemView.findViewById(R.id.messagetxt);
					TextView datetxt = (TextView)itemView.findViewById(R.id.datetxt);
					ImageView photoview = (ImageView)itemView.findViewById(R.id.photoview);
					ProgressBar progressbar = (ProgressBar)itemView.findViewById(R.id.progressBar);					
					if(comment.avatar != null && comment.avatar != "") {
						photoview.setVisibility(View.VISIBLE);
						progressbar.setVisibility(View.GONE);
						fb.display(photoview, comment.avatar);
					}else{
						progressbar.setVisibility(View.GONE);
						photoview.setVisibility(View.VISIBLE);
					}
					// Tapping the avatar opens that commenter's profile through the R.id.photoview
					// case.
					photoview.setTag(comment.uid);
					photoview.setOnClickListener(this);
					titletxt.setText(comment.nickname);
					if (comment.replytoNickname!=null){
						// A reply renders as "回复" + target nickname + ":" + content.
						messagetxt.setText("回复"+comment.replytoNickname+":"+comment.content);
					}else{
						messagetxt.setText(comment.content);
					}					
					datetxt.setText(Utility.timestamp2Date(comment.dateline));
					comment_content.addView(itemView);	
					
					// Reinstalled for every row with the same effect. It returns false so the
					// touch still scrolls while the reply target is reset.
					scrollView.setOnTouchListener(new OnTouchListener() {
						//触摸滚动区域时恢复默认的输入提示
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							selectedUID=null;
							input_txt.setHint("请输入内容...");
							return false;
						}
					});
					
				}			
				
				// Fewer than 20 rows means this was the last page, matching the page size MyThread
				// requests. Exactly 20 offers the next-page button.
				if(allComment.size() < 20 ) {
					comment_next.setVisibility(View.GONE);
				} else {
					comment_next.setVisibility(View.VISIBLE);
				}

			} else {				
				// With no comments, the touch reset is removed and the "add comment" hint shows
				// instead.
				scrollView.setOnTouchListener(null);
				comment_next.setVisibility(View.GONE);
				LinearLayout add_comment = (LinearLayout)parentView.findViewById(R.id.add_comment);
				add_comment.setVisibility(View.VISIBLE);
			}
	}

	
	@Override
	public void onClick(final View v) {
		// Comment rows arrive with R.id.listItem and comment avatars with R.id.photoview; ids
		// without a case do nothing.
		switch(v.getId()){
		case R.id.input_txt:			
			
			break;
			
		case R.id.photoview:
			String authorUid = (String)v.getTag();
			Bundle bundle = new Bundle();				
			bundle.putString("uid", authorUid);
			parentActivity.loadPage("pageprofile", mViewFlipper, true, bundle);		
			parentActivity.gotoPage("pageprofile", mViewFlipper, "left2right", true);	 		
			break;	
		case R.id.listItem://点击评论
			String name=(String)v.getTag(R.string.temp_tag1);
			String uid=(String)v.getTag(R.string.temp_tag2);
			selectedUID=uid;	
			input_txt.setHint("回复 "+name+":");
			break;
		case R.id.back_btn:
			parentActivity.goPrevious(0);
			break;
			
		case R.id.send_btn:
			// Concatenating with "" turns the Editable into a String. An empty message is not
			// sent, but the reply target is still cleared below.
			String message=""+input_txt.getText();
			if (message.length()>0){
				((MainActivityGroup) parentActivity.getParent()).backgroundService.api_commentrecommend("singlerecdetailpage","0",recommandId, message, selectedUID);
			}
			selectedUID = null;
			input_txt.setHint("请输入内容...");
			break;
			
		case R.id.forward_btn:
			
				// Single-choice list preselecting index 0. Choosing an item runs choiceListener,
				// which acts on it at once.
				if(editmode==1){
					if(manageDialog==null){
						manageDialog = new AlertDialog.Builder(parentActivity);
						manageDialog.setSingleChoiceItems(R.array.manage, 0, choiceListener);
						// Returning false lets every key, including back, get its default
						// handling; cancelling does nothing extra.
						manageDialog.setOnKeyListener(new OnKeyListener() {
				            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				                return false;
				            }
				        });
				        manageDialog.setOnCancelListener(new OnCancelListener() {
				            public void onCancel(DialogInterface dialog) {
				            }
				        });
					}
					// Each show() builds a new dialog from the cached builder.
					dialog=manageDialog.show();
				}else{
					shareRecommend();
				}			
			break;
			
		case R.id.like_btn:			
			((MainActivityGroup) parentActivity.getParent()).backgroundService.api_commentrecommend("singlerecdetailpage","1", recommandId, "", null);
			break;
			
		case R.id.redbtn:
			Bundle redbundle=new Bundle();
			redbundle.putString("rid", recommandId);
			// Null when the recommendation had no photos.
			redbundle.putString("avatar", this.recommandAvatar);
			parentActivity.loadPage("pagered", mViewFlipper, true, redbundle);
			parentActivity.gotoPage("pagered", mViewFlipper, "left2right", true);	
			
			break;
		case R.id.contact_info:
			Bundle redbundle1=new Bundle();
			redbundle1.putString("rid", recommandId);
			parentActivity.loadPage("pagesingleinfo", mViewFlipper, true, redbundle1);
			parentActivity.gotoPage("pagesingleinfo", mViewFlipper, "left2right", true);
				
			break;
			
		case R.id.comment_next:
			// Runs the work-1 branch of MyThread on a new thread; the result returns through
			// myHandler.
			MyThread m= new MyThread();
			m.setWork(1);
			new Thread(m).start();
			break;
		}
		
	}
	
	
	/**
	 * 分享推荐
	 */
	private void shareRecommend(){
		// Nothing to share until the detail has loaded.
		if(currentRecommand == null) return;
		//微信参数设置开始
		String wxAppId="YOUR_WX_APP_ID";
		String wx_url="http://www.matchmaker.example/recommend.php?rid="+currentRecommand.rid;
 		// The WX platforms are configured again on every share, linking to this recommendation's
 		// rid.
 		mController.getConfig().supportWXPlatform(parentActivity, wxAppId, wx_url);
		mController.getConfig().supportWXCirclePlatform(parentActivity, wxAppId, wx_url);
		//微信参数设置结束
		
		String gender,othergender;
		
		// Only "2" selects the female wording; any other value, null included, gets the male
		// wording.
		if ("2".equals(this.currentRecommand.gender)){
			gender="女生";
			othergender="男同胞";
		}else{
			gender="男生";
			othergender="女同胞";
		}
		
		// The shared text embeds the same rid link as the WX configuration.
		mController.setShareContent("我在缘聚上发现个不错的"+gender+",单身的"+othergender+"留意了！ （点击链接查看详细资料:http://www.matchmaker.example/recommend.php?rid="+this.currentRecommand.rid+ "）");
        
        // A null photo list shares no image. The first swipe page's ImageView is expected to
        // hold a BitmapDrawable.
        if(this.currentRecommand.photolist != null && this.currentRecommand.photolist.size() > 0){
	        Photo photo=this.currentRecommand.photolist.get(0);
		    ImageView photoView = (ImageView)mSwipeView.getChildAt(0).findViewById(R.id.photo_frame).findViewById(R.id.photo_view);
	        Bitmap albumArtBitmap=((BitmapDrawable)photoView.getDrawable()).getBitmap();
	        if(albumArtBitmap != null) mController.setShareMedia(new UMImage(parentActivity, albumArtBitmap));
	        else mController.setShareMedia(new UMImage(parentActivity, photo.pic));
        }
        
        // 是否只有已登录用户才能打开分享选择页
        mController.openShare(parentActivity, false);
	}
	
	
	/**
	 * Work id 0 does nothing; id 1 fetches the next comment page. The id is copied into myid
	 * before the sleep, so the branch is chosen from that copy.
	 */
	class MyThread implements Runnable{		
		private int id = 0;		
		public void setWork(int id){
			this.id = id;
		}		
		public void run() {
			int myid=id;
			try {
				// Waits 100 ms before fetching; an interrupt is only printed and the work
				// continues.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			Message msg = new Message();
			ArrayList<Comment> amessageaddres;
			switch(myid){
			case 0:
				break;
			case 1:
				boolean start;
				// The check and the set happen under the page's lock, so two quick taps cannot
				// both start a fetch.
				synchronized (SingleRecDetailPage.this) {
					start = loading != 1;
					if (start) loading = 1;
				}
				if(start) {    
					try {
						// Asks for page currentPage, 20 per page. Right after reload this is page
						// 2, and a success moves currentPage to 3.
						amessageaddres = HttpRequestApi.commentlist("0", recommandId, currentPage+"", "20");
						listData = amessageaddres;
						currentPage = currentPage+1;
						msg.what = myid;
						myHandler.sendMessage(msg);
					} catch (Exception e){
						msg.what = -999;
						msg.obj = e.getMessage();
						myHandler.sendMessage(msg);
					}									
				}
				break;
				
			}

		}
		
	}
	
	

}
