package com.brarelor.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Follows the nickname typed in the edit dialog: the draft is what the confirm button shows, and
 * a text that differs from the shown nickname marks the profile as changed.
 */
final class NicknameWatcher implements TextWatcher {
	private EditUserInfoActivity activity;

	NicknameWatcher(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.nicknameDraft = s.toString().trim();
		if (!activity.nicknameDraft.equals(activity.nicknameBackup)) {
			activity.profileChanged = true;
		}
	}
}
