/*
 * Shows the current user's avatar beside another person's and lets the user ask a matchmaker to
 * contact that person. The constructor reads either a recommendation id or a user id from the
 * bundle, builds a rounded placeholder avatar and starts both avatar loads. The apply button sends
 * the request through the parent group's background service, tagged "redpage". call() handles the
 * matching result: on success it shows a confirmation dialog, and on failure it shows a dialog
 * that leads to the payment page.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.util.ImageUtil;

public class RedPage extends Page implements View.OnClickListener{
	
	int loading = 0;
	String currentUserId = null;
	/**
	 * The constructor sets only one of these two ids; onClick sends the recommend id when present
	 * and the user id otherwise.
	 */
	String currentRecommendId = null;
	Drawable placeholder;
	public RedPage(MainActivity parentActivity,View parentView,ViewFlipper mViewFlipper,Bundle data) {
		
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		// rid takes precedence; uid is read only when the bundle has no rid.
		if(data.containsKey("rid")){
			currentRecommendId = data.getString("rid");
		}
		else{
			currentUserId = data.getString("uid");
		}
		
		String avatar = data.getString("avatar");
		ImageView left_image = (ImageView)this.parentView.findViewById(R.id.left_image);
		ImageView right_image = (ImageView)this.parentView.findViewById(R.id.right_image);
		float corner = 10.0F;
		placeholder = parentActivity.getResources().getDrawable(R.drawable.default_avatar);
		
		// Draws default_avatar into a bitmap of its own intrinsic size, using ARGB_8888 when the
		// drawable is not opaque and RGB_565 when it is, then rounds the corners with radius 10.
		int w = placeholder.getIntrinsicWidth();
		int h = placeholder.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, placeholder.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
	    Canvas canvas = new Canvas(bitmap);
	    placeholder.setBounds(0, 0, w, h);
	    placeholder.draw(canvas);
	    bitmap = ImageUtil.getRoundedCornerBitmap(bitmap, corner);
	    BitmapDrawable bd = new BitmapDrawable(parentActivity.getResources(),bitmap);
	    placeholder = bd;
	    // The left image shows the logged-in user's avatar and the right image shows the avatar
	    // URL from the bundle; both show the rounded placeholder until they load.
	    MyApplication.drawableManager.loadDrawable(HttpRequestApi.user.avatar, left_image, placeholder);
		MyApplication.drawableManager.loadDrawable(avatar, right_image, placeholder);
		
		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		TextView apply_btn = (TextView)this.parentView.findViewById(R.id.apply_btn);
		
		apply_btn.setOnClickListener(this);
		
		
	}
	
	@Override
	public void call(Bundle bundle){
			String cmd = bundle.getString("cmd");
			
			String page = bundle.getString("page");
			if(!page.equals("redpage") ){
				return ;
			}
			if(cmd.equals("api_contactmatchmaker") ){
				
				String isException = bundle.getString("isException");
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");
				
				// error handling 
				if(!isException.equals("1")){
						
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
					alertDialog.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			                 @Override
			                 public void onClick(DialogInterface dialog,
			                 int which){
			                	 
			                	
			                	 dialog.dismiss();
			                	
			                 }
			
			        });
					alertDialog.setTitle("委托成功");
					alertDialog.setMessage("红娘将与她取得联系并表达您的好感，在联系上对方后，红娘会将对方的意愿反馈给您");
					alertDialog.show();
				}
				else{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);
					alertDialog.setTitle("委托失败");
					alertDialog.setMessage(resultMessage);
					alertDialog.setPositiveButton("确认",new DialogInterface.OnClickListener(){
		                 @Override
		                 public void onClick(DialogInterface dialog,
		                 int which){
		                	 // On failure, confirming loads the payment page, slides to it left to
		                	 // right, then closes the dialog.
		                	 parentActivity.loadPage("pagepayment", mViewFlipper, true,null);
				    		 parentActivity.gotoPage("pagepayment", mViewFlipper,"left2right",true);
				    		 dialog.dismiss();
		                	
		                 }
		
		        });
					alertDialog.show();	
				}
			}
		}
	@Override
	public void onClick(View v) {
		
		
		switch(v.getId()){
		case R.id.back_btn:
			Log.v("back_btn","back_btn");
			parentActivity.goPrevious();
			break;
		case R.id.apply_btn:
			// The "redpage" tag passed with the request is the same value that call() filters on.
			if(currentRecommendId != null){
				 
				((MainActivityGroup)parentActivity.getParent()).backgroundService.api_contactmatchmaker("redpage",currentRecommendId);

			}
			else{
				
				((MainActivityGroup)parentActivity.getParent()).backgroundService.api_contactmatchmaker("redpage",currentUserId);
			}
			break;
		}
		
		
		
	 
	}
}
