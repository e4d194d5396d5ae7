/*
 * Shows a loading dialog with a spinning image and keeps a count of open requests, so nested
 * show/dismiss pairs close it only when the last one is released. The first show() puts the
 * current text into the label, displays the dialog and starts the rotation; later calls only raise
 * the count. dismiss() lowers the count. At zero it stops the animation, closes the dialog and
 * restores the constructor's text, so setTxt only affects the next first show.
 */
package com.brarelor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.R;

public class MyProgressDialog extends Dialog
{
	private ViewGroup viewGroup;
	private Animation anim;
	private ImageView vLoading;
	private String str;
	private String str_backup;
	private TextView txt = null;
	private int count=0;
	public MyProgressDialog(Activity activity, String str)
	{
		super(activity, R.style.HKDialogLoading);
		this.str = str;
		str_backup = str;
		viewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(
				R.layout.progressdialog, null);
		txt = (TextView) viewGroup.findViewById(R.id.txt);
		txt.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(-1);
		super.onCreate(savedInstanceState);

		anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate_repeat);
		anim.setInterpolator(new LinearInterpolator());

		vLoading = (ImageView) viewGroup.findViewById(R.id.progress);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		addContentView(viewGroup, lp);

		setCanceledOnTouchOutside(false);
	}

	public void setTxt(String str)
	{
		this.str = str;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back forces the count to 1, so the dismiss that follows closes the dialog however
			// many shows are pending.
			count=1;
			dismiss();
			return true;
		}
		return false;
	
	}

	@Override
	public void dismiss()
	{
		// A dismiss with no pending show does nothing. Example: show, show gives a count of 2 with
		// one dialog visible; dismiss leaves 1 and the dialog stays up; a second dismiss reaches 0
		// and closes it.
		if (count == 0) {
			return;
		}else{
			count--;
			if (count < 0) {
				count = 0;
			}
			if (count == 0) {
				vLoading.clearAnimation();
				super.dismiss();
				str = str_backup;
			}
		}
		
	}

	@Override
	public void show()
	{
		count++;
		if(count==1){
			txt.setText(str);
			super.show();
			vLoading.startAnimation(anim);
		}
		
	}
}
