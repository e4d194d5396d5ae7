/*
 * Shows one member's wishes in a fragment built for the uid passed in. The title is "我的愿望" when
 * that uid is the signed-in user's; otherwise it is the passed nickname, or "TA" when none came,
 * followed by "的愿望".
 */
package com.brarelor.app.activity;

import android.os.Bundle;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.fragment.UserStatusFragment;

/**
 * A member's wishes: extras "uid" (whose) and "nick_name" (for the title). Hosts UserStatusFragment.
 */
public class UserStatusActivity extends MyBasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_status);
		String uid = getIntent().getStringExtra("uid");
		String nickName = getIntent().getStringExtra("nick_name");
		getToolBarHelper().showAsUpEnable(true);
		if (uid != null && uid.equals(ApiService._uid())) {
			getToolBarHelper().setTitle("我的愿望");
		} else {
			getToolBarHelper().setTitle((nickName != null ? nickName : "TA") + "的愿望");
		}
		// On re-creation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, UserStatusFragment.newInstance(uid)).commit();
		}
	}
}
