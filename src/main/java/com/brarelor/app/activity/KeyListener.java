package com.brarelor.app.activity;

import android.view.KeyEvent;
import android.view.View;

/** The Enter key in the box sends the text. */
final class KeyListener implements View.OnKeyListener {
	private final PMActivity activity;

	KeyListener(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				activity.sendMessage("text");
			}
			return true;
		}
		return false;
	}
}
