/*
 * Shows the notices about the user's wishes by hosting a WishNoticeFragment, added only on a fresh
 * start since a restored activity gets its fragment back from the fragment manager.
 */
package com.brarelor.app.activity;

import android.os.Bundle;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.fragment.WishNoticeFragment;

/**
 * The notices about my wishes (attends, comments, replies): hosts WishNoticeFragment.
 */
public class WishNoticeActivity extends MyBasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_notice);
		getToolBarHelper().setTitle("愿望消息");
		getToolBarHelper().showAsUpEnable(true);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.fragment_container, new WishNoticeFragment()).commit();
		}
	}
}
