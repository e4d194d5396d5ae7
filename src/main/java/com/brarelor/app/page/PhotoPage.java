/*
 * Shows a user's photo album as a horizontal swipe gallery. The owner can delete a photo or make
 * it the avatar, and any viewer can send an invite to upload photos. The constructor fills the
 * list from a JSON array passed in the bundle, or loads the album on a background MyThread. Every
 * network action runs on a MyThread, guarded by the shared loading flag, and reports back through
 * MyHandler, which updates views and clears the flag. viewPhoto binds each swipe page the first
 * time it is shown and sets photoid, the photo that delete and set-avatar act on.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Photo;
import com.brarelor.app.widget.CustomToast;
import com.brarelor.app.widget.PatImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.jasonfry.android.tools.ui.SwipeView;

public class PhotoPage extends Page implements View.OnClickListener{
	/**
	 * Photos backing the swipe pages, at the same indexes as the SwipeView children; an album load
	 * on the worker thread replaces the whole list.
	 */
	ArrayList<Photo> listData = new ArrayList<Photo>();
	/**
	 * Is 1 while a MyThread request is in flight. Each MyThread case skips its work while it is
	 * set, and each MyHandler case resets it to 0.
	 */
	int loading = 0;
	int currentPage = 1;
	/**
	 * Position of the photo being shown; set from the bundle's id in JSON mode and from swipe page
	 * changes.
	 */
	int index = 0;
	/**
	 * Count of photos that already have swipe pages; MyHandler case 1 adds pages only for list
	 * entries from this position on.
	 */
	int totalNumber = 0;
	/**
	 * Set to 1 after a delete or an avatar change, so the back button calls goPrevious(1) instead
	 * of goPrevious().
	 */
	int updated = 0;
	final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
	Button setting_btn,invite_btn;
	View navBar,lastend,mask;
	LinearLayout content_view;
	TextView navText;
	SwipeView mSwipeView;
	AlertDialog dialog;
	AlertDialog.Builder actionDialog=null;
	MyHandler myHandler;
	PatImageView big_picture;
	View big_photo_frame;
	/**
	 * photoid is the id of the photo last passed to viewPhoto; delete and set-avatar act on it and
	 * do nothing while it is null. uid is the album owner, compared with HttpRequestApi.user.uid
	 * to decide the owner-only controls.
	 */
	String photoid=null,uid;
	ProgressBar progressBar;
	private FinalBitmap fb; 
	public PhotoPage(MainActivity parentActivity,View parentView,ViewFlipper mViewFlipper,android.os.Bundle data) {
		
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		
		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		// Loads photo URLs into ImageViews and shows default_avatar until each image arrives.
		fb = FinalBitmap.create(parentActivity);
		fb.configLoadingImage(R.drawable.default_avatar);
		
		setting_btn = (Button)this.parentView.findViewById(R.id.setting_btn);
		
		
		// Darkens the button while it is pressed and restores the colour on release; returning
		// false lets the click still reach onClick.
		setting_btn.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					setting_btn.setBackgroundColor(0xffc72b36);
			     }
				else if(event.getAction() == MotionEvent.ACTION_UP){
					setting_btn.setBackgroundColor(0xfff63b48);
			     }
				
				return false;
			}
		
			
		});
		
		setting_btn.setOnClickListener(this);
		
		mask = this.parentView.findViewById(R.id.mask);
		lastend = this.parentView.findViewById(R.id.lastend);
		lastend.setVisibility(View.GONE);
		navBar = this.parentView.findViewById(R.id.navBar);
		navBar.setVisibility(View.GONE);
		content_view = (LinearLayout)this.parentView.findViewById(R.id.content_view);
		navText = (TextView)this.parentView.findViewById(R.id.navText);
		mask.setOnClickListener(this);
		
		big_photo_frame = parentView.findViewById(R.id.big_photo_frame);
		big_photo_frame.setOnClickListener(this);
		
		invite_btn = (Button)parentView.findViewById(R.id.invite_btn);
		invite_btn.setOnClickListener(this);
		
		big_picture = (PatImageView)big_photo_frame.findViewById(R.id.big_picture);
		
		progressBar = (ProgressBar)big_photo_frame.findViewById(R.id.progressBar);
		
		// A uid selects album mode, which fetches the photos from the server. Without a uid the
		// photos arrive as a JSON string, plus the id of the one to open first.
		String uid = data.getString("uid");
		myHandler = new MyHandler();
		if(uid != null){
			initSwipeView();
			this.uid = uid;
			// Only the album owner gets the setting button, which opens the delete and avatar
			// options.
			if(this.uid.equals(HttpRequestApi.user.uid)){
				setting_btn.setVisibility(View.VISIBLE);
			}
			else{
				setting_btn.setVisibility(View.GONE);
			}
			// Pages are added later, by MyHandler case 1, once the album arrives.
			MyThread m = new MyThread();
			m.setWork(1);//load all photo
			new Thread(m).start();
		}		
		else{
		
			String jsonstring = data.getString("json");
			String id = data.getString("id");
			initSwipeView();
			try{
				
				JSONArray jsonArray = new JSONArray(jsonstring);
				JSONObject json =  new JSONObject();
				for(int i=0;i < jsonArray.length();i++){
					json = jsonArray.getJSONObject(i);
					String pid = json.getString("id");
					View itemView  = View.inflate(parentActivity, R.layout.photoitem, null); 
					
					// One page per entry, at the same index as its Photo in listData.
					mSwipeView.addView(itemView, i);
					// Records which entry matches the requested id. For example, id "7" found at
					// the third entry gives index 2; with no match, index stays 0.
					if(id.equals(pid)){
						index = i;
						
					}
					
					Photo photo = new Photo();
					photo.id = json.getString("id");
					photo.pic = json.getString("pic");
					photo.uid = json.getString("uid");
					photo.pic_s = json.getString("pic_s");
					// After the loop, uid holds the owner of the last entry, which the owner check
					// below uses.
					this.uid = photo.uid;
					listData.add(photo);
				}
				viewPhoto(index);
				if(this.uid.equals(HttpRequestApi.user.uid)){
					setting_btn.setVisibility(View.VISIBLE);
				}
				else{
					setting_btn.setVisibility(View.GONE);
				}

			
			}
			catch(Exception e){
			}
		
		}
		
		
		
		
	}
	public void invite(){
		MyThread m = new MyThread();
		m.setWork(3);//invite to upload photos
		new Thread(m).start();
		
	}
	public void onClick(View v){
		
		switch(v.getId()){
		// Tapping a photo shows or hides the navigation bar.
		case R.id.photo_frame:
			 if(navBar.getVisibility() == View.GONE){
	    		    navBar.setVisibility(View.VISIBLE);
	    		    
	    		    
	    		    
	    	    }
	    	   else{
	    		    navBar.setVisibility(View.GONE);
	    	    	
	    	    }
			 break;
		case R.id.back_btn:
			 // Tells the previous page, through goPrevious(1), that a photo was deleted or set as
			 // avatar.
			 if(updated==1){
			 	parentActivity.goPrevious(1);
			 }
			 else{
				parentActivity.goPrevious();
			}
				
			
			break;
		case R.id.setting_btn:
			
			if(uid != null){
				showOption();
			}
			
			break;
		case R.id.big_photo_frame:
			Log.v("big_photo_frame","big_photo_frame");
			big_photo_frame.setVisibility(View.GONE);
			System.gc();
			break;
		// The first tap on the mask reveals lastend; a second tap hides both lastend and the mask.
		case R.id.mask:
			if(lastend.getVisibility() == View.VISIBLE){
				lastend.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
			}
			else{
				lastend.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.invite_btn:
			invite();
			break;
		
		
		default:
			break;
			
		}
		
	}
	  
	 /**
	  * Handles the option list from R.array.photooption2. Item 0 sets the current photo as the
	  * avatar and item 1 asks to delete it; the chosen index is kept for getWhich.
	  */
	 private class ChoiceOnClickListener implements  
     android.content.DialogInterface.OnClickListener {  
		 private int which = 0;  
			 
		    @Override  
		    public void onClick(DialogInterface dialogInterface, int which) {  
		    	
		        this.which = which;  
		        if(which == 0){
			        setAsAvatar();
		        	
		        }
			    else if(which == 1){
			        deletePhoto(); 
			    }
		        
		    }  
		  
		       
		        public int getWhich() {  
		            return which;  
		        }  
		    }
	 /**
	  * Built on the constructor's thread, so handleMessage runs there and can change views.
	  * msg.what is the MyThread work code, or -999 with the error text in obj.
	  */
	 class MyHandler extends Handler {  
		 	public MyHandler() {  
	        }  
	 		@Override  
		    public void handleMessage(Message msg){  
		    	switch (msg.what){  
		    	case -999:
		    		CustomToast.makeText(parentActivity, "" + msg.obj, Toast.LENGTH_SHORT).show();
		    		loading = 0;
		    		break;
		    	case 1:
		    		
		    		// With totalNumber at 0, a fresh load of 4 photos inflates pages 0 to 3 and
		    		// then opens the first one.
		    		if(listData != null && listData.size()>totalNumber){
		    			
		    			 
		    			for(int i = totalNumber;i<listData.size();  i++){
		    				View itemView  = View.inflate(parentActivity, R.layout.photoitem, null);
		    				mSwipeView.addView(itemView, i);
		    			}
		    			viewPhoto(0);
		    				
		    		}
		    		loading = 0;
		    		break;
		    	// updated is set so the previous page learns of the change. reload fetches the
		    	// album again, and that only works because loading has already been reset here.
		    	case 2:
	   				//photo deleted
			        CustomToast.makeText(parentActivity, "删除图片成功", Toast.LENGTH_SHORT).show();
			        loading = 0;
			        updated = 1;
	   				reload();
			       
		    		break;
		    	// The invite succeeded, so the last-photo mask and its lastend panel are closed.
		    	case 3:
		    		mask.setVisibility(View.GONE);
		    		lastend.setVisibility(View.GONE);
		    		loading = 0;
		    		CustomToast.makeText(parentActivity, "邀请上传照片成功", Toast.LENGTH_SHORT).show();
			       
			        break;
		    	case 4:
		    		CustomToast.makeText(parentActivity, "相册图片设为头像成功", Toast.LENGTH_SHORT).show();
		    		loading = 0;
		    		updated = 1;
		    		break;
		    	
		    	
		    	}
		    }
	 }
	
	 /**
	  * The builder is made once and reused; each call shows a new dialog from it.
	  */
	 public void showOption(){
		 if(actionDialog == null){
			  actionDialog = new AlertDialog.Builder(parentActivity);  
			  actionDialog.setItems(R.array.photooption2, choiceListener);  
			  actionDialog.setTitle(parentActivity.getTranslate(R.string.select_option));
		 }
		
		  
		 dialog = actionDialog.show();
    
	 	
	 }
	 /**
	  * Scrolls to page i and updates the counter and photoid, then binds the page on its first
	  * visit. An out-of-range i or a missing page is caught and logged.
	  */
	 public void viewPhoto(int i){
		 
		 try{ 
			 	Log.v("view photo","view photo");
				Photo photo = listData.get(i);
				Log.v("photo pic",photo.pic);
				photoid = photo.id;
				// The counter is 1-based: i = 2 of 5 photos shows "3/5".
				navText.setText((i+1)+"/"+listData.size());
				mSwipeView.smoothScrollToPage(i);
				View item = mSwipeView.getChildContainer().getChildAt(i);
				
				
				// A non-null tag marks a page that is already bound, so only the mask is
				// refreshed.
				if(item.getTag() != null){//item already set up
					// For viewers other than the owner, the mask appears only on the last photo
					// (for example page index 4 of 5 photos); for the owner, the mask is left as
					// it is.
					if(uid.equals(HttpRequestApi.user.uid)){
						
					}
					else{
						if(i == listData.size()-1){
							mask.setVisibility(View.VISIBLE);
						}
						else{
							mask.setVisibility(View.GONE);
						}
						
					}
					
				}
				else{
					// Tagging first keeps later visits from binding the page again.
					item.setTag("1");
					
				
					
					View photo_frame = item.findViewById(R.id.photo_frame);
					// Stores the photo's owner, id and URL on the frame under the temp tag keys.
					photo_frame.setTag(R.string.temp_tag1,photo.uid);
        			photo_frame.setTag(R.string.temp_tag2,photo.id);
        			photo_frame.setTag(R.string.temp_tag3,photo.pic);
        			photo_frame.setOnClickListener(this);
					ImageView photoView = (ImageView)photo_frame.findViewById(R.id.photo_view);
					ProgressBar progressBar = (ProgressBar)photo_frame.findViewById(R.id.progressBar);
					// The frame's own progress bar is hidden; FinalBitmap shows its loading image
					// instead.
					progressBar.setVisibility(View.GONE);
					
					fb.display(photoView, photo.pic);
					
					
					if(uid.equals(HttpRequestApi.user.uid)){
						
					}
					else{
						if(i == listData.size()-1){
							
							mask.setVisibility(View.VISIBLE);
						}
						else{
							mask.setVisibility(View.GONE);
						}
						
					}
					
					
					
						
				}
				
				
				
				
				
			}
			catch(Exception e){
				
				Log.v("Exception ","ddd");
				e.printStackTrace();
			}
			
		 
		 
		 
	 }
	 /**
	  * Discards any existing gallery and puts a fresh SwipeView that fills content_view, so pages
	  * must be added again afterwards.
	  */
	 public void initSwipeView(){
		 content_view.removeAllViews();
			mSwipeView = new SwipeView(parentActivity);
			
			mSwipeView.setAlwaysDrawnWithCacheEnabled(false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				     LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    	mSwipeView.setLayoutParams(params);
	    	content_view.addView(mSwipeView);
	    	mSwipeView.setOnPageChangedListener(new SwipeView.OnPageChangedListener() {  
				
				@Override
				public void onPageChanged(int oldPage, int newPage) {
					try{
						Log.v("page change",newPage+" : "+(listData.size()-1));
						// The old page is hidden while the new one is bound, then shown again. Any
						// failure, such as a missing child, is ignored.
						mSwipeView.getChildContainer().getChildAt(oldPage).setVisibility(View.GONE);
						 Log.v("onPageChanged", "page "+newPage);
						 
						index = newPage;
			    		
			    		viewPhoto(index);
			    		mSwipeView.getChildContainer().getChildAt(oldPage).setVisibility(View.VISIBLE);
						
					}
					catch(Exception e){
						
					}
					
				}
	    		 
	    	});
		 
	 }
	 /**
	  * Asks for confirmation first; only the positive button starts the delete.
	  */
	 public void deletePhoto(){
		if(photoid != null){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
			  
			alertDialog.setPositiveButton("确定",new DialogInterface.OnClickListener(){
	                 @Override
	                 public void onClick(DialogInterface dialog,
	                 int which){
	                	 confirmDelete();
	                	
	                 }
	
	        });
			alertDialog.setNegativeButton("取消",null); 
			alertDialog.setMessage("确定要把此照片删除?");
			alertDialog.show();
			
		}
		 
		 
		 
	 }
	 public void setAsAvatar(){
		 if(photoid != null){
			 Log.v("setAsAvatar","setAsAvatar");
				MyThread m = new MyThread();
				m.setWork(4);//set as avatar
				new Thread(m).start();
			}
			 
	 }
	 public void confirmDelete(){
		 MyThread m = new MyThread();
			m.setWork(2);//delete photo
			new Thread(m).start();
		 
	 }
	 /**
	  * setWork must be called before the thread starts; run reads the work code once, into myid.
	  */
	 class MyThread implements Runnable {
			private int id=0; 
			
			public void setWork(int id) {
				this.id = id;
			}
			public void run() {
			  	int myid = id;
			  	try {
					// Waits 100 ms before sending the request.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				Message msg = new Message();
				switch(myid){
				
				case 1:
					// If another request holds the flag, this one is dropped and no message is
					// sent.
					if (loading != 1) {
						loading =1;
						try {
						    // Replaces the list from the worker thread; MyHandler case 1 then
						    // builds pages for it.
						    listData = HttpRequestApi.getAlbum(uid);
						
							msg.what = myid;
					 		myHandler.sendMessage(msg);
						} catch(Exception e) {
						    // Any failure becomes a -999 message, and the handler shows its text
						    // as a toast.
						    msg.what = -999;
						    msg.obj = e.getMessage();
						    myHandler.sendMessage(msg);
						}
					}
					break;
					
				
				
				case 2:
					if(loading != 1){
						loading =1;
						 try {
							   msg.obj =HttpRequestApi.delphoto(photoid); 
							   msg.what = myid;
							   myHandler.sendMessage(msg);
							   
						   } catch(Exception e) {
							    msg.what = -999;
							    msg.obj = e.getMessage();
							    myHandler.sendMessage(msg);
							    
							 
							   }
					}
					
					
					
					break;
					 
				case 3:
					if(loading != 1){
						loading =1;
						 try {
						 
							// Sends an invite of type "photo" for the album owner.
							msg.obj = HttpRequestApi.invite("photo", uid);
						    msg.what = myid;
					   		myHandler.sendMessage(msg);
						   } catch(Exception e) {
							    msg.what = -999;
							    msg.obj = e.getMessage();
							    myHandler.sendMessage(msg);
							    
							 
							   }
						
						
					}
					break;
				case 4:
					if(loading != 1){
						loading =1;
						 try {
						 
							msg.obj = HttpRequestApi.setavatar(photoid);
						    msg.what = myid;
					   		myHandler.sendMessage(msg);
						   } catch(Exception e) {
							    msg.what = -999;
							    msg.obj = e.getMessage();
							    myHandler.sendMessage(msg);
							    
							 
							   }
						
						
					}
					break;
				
				
				
				}
	    	}
	    }
	 @Override
	 public void reload() {
	 	initSwipeView(); 
        SharedPreferences.Editor mEditor = LoadingActivity.mPerferences.edit();
		mEditor.putString("API_photo" , "1");
		mEditor.commit();
        MyThread m = new MyThread();
        m.setWork(1);
	   	new Thread(m).start();
	
	} 
	
	
}
