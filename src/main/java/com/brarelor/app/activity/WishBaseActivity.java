package com.brarelor.app.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import com.brarelor.app.BaseActivity;
import com.brarelor.app.R;
import com.brarelor.app.fragment.WishFragment;

public class WishBaseActivity extends BaseActivity {
	private WishFragment wishFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment);
		initTitleBar();
		titleRightView.setVisibility(View.GONE);
		titleText.setText("我的心愿");
		
		Intent intent = getIntent();
		// Defaults to true, so a missing intent or absent "isMe" extra behaves as the current
		// user's own wishes.
		boolean isMe = true;
		if(intent != null){
			isMe = intent.getBooleanExtra("isMe", true);
		}
		Bundle data = new Bundle();
		data.putBoolean("isMe", isMe);
		wishFragment = new WishFragment();
		// Arguments must be set before the fragment is added to the transaction.
		wishFragment.setArguments(data);
		android.app.FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.fragment, wishFragment);
		fragmentTransaction.commit();
	}
}
