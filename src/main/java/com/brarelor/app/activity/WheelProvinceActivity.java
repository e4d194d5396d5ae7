package com.brarelor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.widget.ProvinceDialog;

/**
 * Picks a province and city in ProvinceDialog's wheels. Extras in: the province and city codes
 * shown first. 完成 returns the chosen codes as province and city.
 */
public class WheelProvinceActivity extends MyBasicActivity implements DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener {
	private ProvinceDialog provinceDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment);
		actionBar.setTitle("地区");
		provinceDialog = new ProvinceDialog(this, getIntent().getStringExtra("province"),
				getIntent().getStringExtra("city"));
		android.app.AlertDialog dialog = provinceDialog.create(this);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		setResult(RESULT_OK, new Intent().putExtra("province", provinceDialog.getProvince())
				.putExtra("city", provinceDialog.getCity()));
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}
}
