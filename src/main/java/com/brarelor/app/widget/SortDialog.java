/*
 * Shows a dialog with three sort choices (last visit, registration, distance) and marks the one
 * that matches the shared static YuanFenFragment.ordeby. A tap writes the chosen order back to
 * that static field, closes the dialog, then passes the tapped view on to the caller's listener.
 */
package com.brarelor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R;
import com.brarelor.app.fragment.YuanFenFragment;

public class SortDialog implements View.OnClickListener {
	Dialog dialog;
	View view;
	View view1;
	View view2;
	View view3;
	YuanFenFragment.Order order;
	View.OnClickListener listener;

	public SortDialog(Activity activity, View.OnClickListener listener) {
		dialog = new Dialog(activity, R.style.searchdialog);
		this.listener = listener;
		view = ((LayoutInflater) activity
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_sousuo, null, false);
		view1 = view.findViewById(R.id.item1);
		view2 = view.findViewById(R.id.item2);
		view3 = view.findViewById(R.id.item3);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
		// Any value other than Lastvisit or Reg, including null, selects the third item.
		if (YuanFenFragment.ordeby == YuanFenFragment.Order.Lastvisit) {
			view1.setSelected(true);
		} else if (YuanFenFragment.ordeby == YuanFenFragment.Order.Reg) {
			view2.setSelected(true);
		} else {
			view3.setSelected(true);
		}

		order = YuanFenFragment.ordeby;

	}

	public void show() {
		dialog.show();
		dialog.setContentView(view);

		// The width is set on the window after showing it: MainActivity.screenWidth minus 50, so
		// 1080 gives 1030.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = MainActivity.screenWidth - 50;
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item1:
			order = YuanFenFragment.Order.Lastvisit;
			view1.setSelected(true);
			view2.setSelected(false);
			view3.setSelected(false);
			break;
		case R.id.item2:
			order = YuanFenFragment.Order.Reg;
			view1.setSelected(false);
			view2.setSelected(true);
			view3.setSelected(false);
			break;
		case R.id.item3:
			order = YuanFenFragment.Order.Distance;
			view1.setSelected(false);
			view2.setSelected(false);
			view3.setSelected(true);
			break;

		default:
			break;
		}
		// The order is stored before the listener runs, so the listener sees the new value; an
		// unknown id keeps the previous order.
		YuanFenFragment.ordeby = order;
		dialog.dismiss();
		listener.onClick(v);
	}
}
