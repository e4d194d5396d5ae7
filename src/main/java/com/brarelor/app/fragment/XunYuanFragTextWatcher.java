package com.brarelor.app.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.brarelor.app.R;

/**
 * Text in the panel's search box turns the filter menu icon into "OK" (closing the panel then
 * searches for that id) and hides the search icon in the box.
 */
final class XunYuanFragTextWatcher implements TextWatcher {
	private XunYuanFragment fragment;

	XunYuanFragTextWatcher(XunYuanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean empty = s.length() == 0;
		if (fragment.filterMenuItem != null)
			fragment.filterMenuItem.setIcon(empty ? R.drawable.menu_filter_icon : R.drawable.menu_filter_ok);
		if (fragment.searchIcon != null)
			fragment.searchIcon.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}
