package com.brarelor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.widget.ListDialog;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Picks one entry of a list in ListDialog's wheel. Extras in: title, list (the labels) and select
 * (the index shown first). 完成 returns the chosen index as select.
 */
public class MyListActivity extends MyBasicActivity implements DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener {
	private ListDialog listDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment);
		actionBar.setTitle(getIntent().getStringExtra("title"));
		ArrayList<String> list = getIntent().getStringArrayListExtra("list");
		listDialog = new ListDialog(this, getIntent().getIntExtra("select", 0), new Vector<String>(list));
		android.app.AlertDialog dialog = listDialog.create(this);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		setResult(RESULT_OK, new Intent().putExtra("select", listDialog.getSelected()));
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}
}
