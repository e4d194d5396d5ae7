/*
 * Keeps the parent activity, its view and the flipper for this screen; a click only builds an
 * empty Bundle.
 */
package com.brarelor.app.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.Page;

public class PlazaPage extends Page implements View.OnClickListener{
	

	public PlazaPage(MainActivity parentActivity,View parentView,ViewFlipper mViewFlipper) {
	
		this.parentView = parentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;

		
	}
	public void onClick(View v){
		
		Bundle bundle = new Bundle();
		
	}
}
