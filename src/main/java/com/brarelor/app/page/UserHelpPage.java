/*
 * A help screen with three tabs: each bottom button shows one child of the subview flipper and
 * swaps the bottom table's background to match. The back button returns to the parent without a
 * reload request.
 */
package com.brarelor.app.page;

import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.Page;
import com.brarelor.app.R;

public class UserHelpPage extends Page implements View.OnClickListener{

	int loading = 0;

	ViewFlipper subview;
	
	TableLayout bottom_table;
	TextView bottom_btn1;
	TextView bottom_btn2;
	TextView bottom_btn3;

	
	public UserHelpPage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper){
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;
		
		subview = (ViewFlipper)this.parentView.findViewById(R.id.subview);

		bottom_table = (TableLayout)this.parentView.findViewById(R.id.bottom_table);

		bottom_btn1 = (TextView)this.parentView.findViewById(R.id.bottom_btn1);
		bottom_btn2 = (TextView)this.parentView.findViewById(R.id.bottom_btn2);
		bottom_btn3 = (TextView)this.parentView.findViewById(R.id.bottom_btn3);
		
		
		// Starts on the first child, the same state the bottom_btn1 case produces.
		subview.setDisplayedChild(0);
		
		bottom_btn1.setOnClickListener(this);
		bottom_btn2.setOnClickListener(this);
		bottom_btn3.setOnClickListener(this);
		
		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

	}
	

	PMPage.MyHandler myHandler;
	
	@Override
	public void onClick(View v) {

		switch(v.getId()){
			case R.id.back_btn:{
				Log.v("back_btn", "back_btn");
				parentActivity.goPrevious();  
				break;
			}
			// Each tab sets a background drawable and a child index together; the indices 0, 1 and
			// 2 must match the order of subview's children.
			case R.id.bottom_btn1:{
				bottom_table.setBackgroundResource(R.drawable.top_tab_bg1);
				subview.setDisplayedChild(0);
				break; 
			}
			case R.id.bottom_btn2:{
				bottom_table.setBackgroundResource(R.drawable.top_tab_bg1a);
				subview.setDisplayedChild(1);
				break; 
			}
			case R.id.bottom_btn3:{
				bottom_table.setBackgroundResource(R.drawable.top_tab_bg1b);
				subview.setDisplayedChild(2);
				break; 
			}
		}
			
	}

	
}
