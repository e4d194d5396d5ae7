package com.brarelor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.widget.NumDialog;

/**
 * Picks a range in NumDialog's wheels. Extras in: title, tag (the unit), from and to (the wheel's
 * bounds), currentfrom and currentto (0 = no bound). 完成 returns currentfrom and currentto; any
 * other way out returns nothing.
 */
public class WheelNumActivity extends MyBasicActivity implements DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener {
	private NumDialog numDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment);
		Intent in = getIntent();
		actionBar.setTitle(in.getStringExtra("title"));
		numDialog = new NumDialog(this, in.getIntExtra("from", 0), in.getIntExtra("to", 100),
				in.getIntExtra("currentfrom", 0), in.getIntExtra("currentto", 0), in.getStringExtra("tag"));
		android.app.AlertDialog dialog = numDialog.create(this);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		setResult(RESULT_OK, new Intent().putExtra("currentfrom", numDialog.getCurrentfrom())
				.putExtra("currentto", numDialog.getCurrentto()));
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}
}
