/*
 * Shows a three-tab help screen: each of three bottom buttons selects one child of a ViewFlipper
 * and sets a matching background on the tab bar, so the bar's artwork marks the active tab. The
 * first child is shown when the screen opens.
 */
package com.brarelor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;

/**
 * Help screen with three tabs (the V6 form of page.UserHelpPage): each tab button shows one child
 * of the subview flipper and swaps the tab-bar background to match.
 */
public class UserHelpActivity extends MyBasicActivity implements View.OnClickListener {

	private ViewFlipper subview;
	private TableLayout bottom_table;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userhelp);
		getToolBarHelper().setTitle("使用帮助");
		getToolBarHelper().showAsUpEnable(true);
		subview = (ViewFlipper) findViewById(R.id.subview);
		bottom_table = (TableLayout) findViewById(R.id.bottom_table);
		TextView bottom_btn1 = (TextView) findViewById(R.id.bottom_btn1);
		TextView bottom_btn2 = (TextView) findViewById(R.id.bottom_btn2);
		TextView bottom_btn3 = (TextView) findViewById(R.id.bottom_btn3);
		// Starts on the first page; the tab bar keeps the layout's own background until a tab is
		// tapped.
		subview.setDisplayedChild(0);
		bottom_btn1.setOnClickListener(this);
		bottom_btn2.setOnClickListener(this);
		bottom_btn3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Button ids map to child indexes 0, 1 and 2; any other id changes nothing.
		switch (v.getId()) {
			case R.id.bottom_btn1:
				bottom_table.setBackgroundResource(R.drawable.top_tab_bg1);
				subview.setDisplayedChild(0);
				break;
			case R.id.bottom_btn2:
				bottom_table.setBackgroundResource(R.drawable.top_tab_bg1a);
				subview.setDisplayedChild(1);
				break;
			case R.id.bottom_btn3:
				bottom_table.setBackgroundResource(R.drawable.top_tab_bg1b);
				subview.setDisplayedChild(2);
				break;
		}
	}
}
