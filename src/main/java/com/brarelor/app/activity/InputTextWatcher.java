package com.brarelor.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.brarelor.app.R;

/** Shows the send button while the box holds text, the photo button while it is empty. */
final class InputTextWatcher implements TextWatcher {
	private final PMActivity activity;

	InputTextWatcher(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean showingSend = activity.sendSwitcher.getCurrentView().getId() == R.id.send;
		if (s.length() > 0 != showingSend) {
			activity.sendSwitcher.showNext();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
