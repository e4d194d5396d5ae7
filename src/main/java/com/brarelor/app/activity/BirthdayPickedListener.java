/*
 * Converts the picked date to seconds, shows it in readable form and updates the profile's
 * filled-field count on the form.
 */
package com.brarelor.app.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.brarelor.app.api.FormatUtils;

import java.util.Calendar;

/**
 * Stores the picked birthday on userInfo as a Unix timestamp in seconds (the form onClick reads
 * back) and shows it.
 */
final class BirthdayPickedListener implements DatePickerDialog.OnDateSetListener {
	private EditUserInfoActivity activity;

	BirthdayPickedListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		// Clearing first zeroes the time fields, so the stamp is local midnight of the picked day.
		cal.clear();
		cal.set(year, monthOfYear, dayOfMonth);
		// The placeholder "未填" counts as empty, so a first birthday counts as a newly filled
		// field.
		String previous = "未填".equals(activity.userInfo.birthday) ? "" : activity.userInfo.birthday;
		// Milliseconds divided by 1000; for example 1000000000000 ms is stored as "1000000000".
		activity.userInfo.birthday = String.valueOf(cal.getTimeInMillis() / 1000);
		activity.birthdayText.setText(FormatUtils.timestamp2Date2(activity.userInfo.birthday));
		activity.basicInformationNum = FormatUtils.isAddOrReduce(previous, activity.userInfo.birthday,
				activity.basicInformationNum);
		activity.scaleText.setText("" + activity.basicInformationNum);
	}
}
