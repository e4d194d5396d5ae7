package com.brarelor.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.brarelor.app.R;
import com.brarelor.app.fragment.UserInfoFragment;
import com.brarelor.app.model.UserProfile;
import com.brarelor.app.widget.AppToast;

/**
 * Applies ActionTask's answers on the main thread. what is the request (1 profile loaded, 2 liked,
 * 8 photo invite sent); arg1 is 1 when the request failed, and obj then holds the message.
 */
final class ProfileHandler extends Handler {
	private final H6ProfileActivity activity;

	ProfileHandler(H6ProfileActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == 1) {
			activity.actionBarHelper.dismiss();
			activity.progressBar.setVisibility(View.GONE);
		}
		if (msg.arg1 == 1) {
			if (msg.what == 8) {
				activity.noPicButton.setEnabled(true);
			}
			AppToast.makeText("" + msg.obj);
			return;
		}
		switch (msg.what) {
		case 1:
			activity.userInfo = (UserProfile) msg.obj;
			activity.contentLayout.setVisibility(View.VISIBLE);
			H6ProfileActivity.showProfileHead(activity, activity.userInfo);
			H6ProfileActivity.showProfileInfo(activity);
			break;
		case 2:
			activity.userInfo.like = "1";
			activity.likeIcon.setImageResource(R.drawable.like_heor_she);
			activity.likeTextView.setCompoundDrawables(activity.likedDrawable, null, null, null);
			AppToast.makeText("已添加到好感名单");
			// The me tab recounts its likes, as after a like from the list (XunYuanLoadTask).
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(UserInfoFragment.USER_INFO_ACTION));
			break;
		case 8:
			AppToast.makeText("邀请成功");
			break;
		}
	}
}
