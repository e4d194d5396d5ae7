package com.brarelor.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Follows the school typed in the edit dialog. pendingChangeType tells the confirm button how the
 * details counter moves: 2 when an empty school becomes set, 3 when a set school is emptied.
 */
final class SchoolWatcher implements TextWatcher {
	private EditUserInfoActivity activity;

	SchoolWatcher(EditUserInfoActivity activity) {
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
		activity.schoolDraft = s.toString().trim();
		if (activity.schoolDraft.equals(activity.schoolBackup)) {
			activity.pendingChangeType = -1;
			return;
		}
		activity.schoolChanged = true;
		boolean wasSet = !isEmpty(activity.schoolBackup);
		boolean isSet = !isEmpty(activity.schoolDraft);
		if (!wasSet && isSet) {
			activity.pendingChangeType = 2;
		} else if (wasSet && !isSet) {
			activity.pendingChangeType = 3;
		} else {
			activity.pendingChangeType = -1;
		}
	}

	private static boolean isEmpty(String school) {
		return school == null || "".equals(school) || "未填".equals(school);
	}
}
