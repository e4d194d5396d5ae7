package com.brarelor.app.activity;

import android.os.Bundle;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.fragment.SettingFragment;

/**
 * The settings screen: hosts SettingFragment (help, cache, password, black list, notices, update,
 * log-out).
 */
public class SettingActivity extends MyBasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		getToolBarHelper().setTitle("设置");
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.setting_container, new SettingFragment()).commit();
		}
	}
}
