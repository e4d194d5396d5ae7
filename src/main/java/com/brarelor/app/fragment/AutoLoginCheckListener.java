/*
 * Saves a compound button's checked state to the app preferences under the "isauto" key on every
 * change.
 */
package com.brarelor.app.fragment;

import android.widget.CompoundButton;

import com.brarelor.app.MyApp;

final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	AutoLoginCheckListener(SettingFragment fragment) {
	}

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked ) {
        // commit() writes synchronously, before this callback returns.
        MyApp._perferences()
                .edit()
                .putBoolean("isauto", isChecked)
                .commit();
    }
}
