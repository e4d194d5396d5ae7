/*
 * Shows a WishTabsFragment filling this activity, forwarding the launching intent's isMe flag to
 * it as a fragment argument.
 */
package com.brarelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.fragment.WishTabsFragment;

public class WishBaseActivity extends MyBasicActivity {
	private WishTabsFragment wishFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment);
		actionBar.setTitle("我的心愿");
		
		Intent intent = getIntent();
		// Defaults to true, which is used when there is no intent or it lacks the extra.
		boolean isMe = true;
		if(intent != null){
			isMe = intent.getBooleanExtra("isMe", true);
		}
		Bundle data = new Bundle();
		data.putBoolean("isMe", isMe);
		wishFragment = new WishTabsFragment();
		// Arguments are attached before the transaction so the fragment can read isMe when it
		// starts.
		wishFragment.setArguments(data);
		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.fragment, wishFragment);
		fragmentTransaction.commit();
	}
}
