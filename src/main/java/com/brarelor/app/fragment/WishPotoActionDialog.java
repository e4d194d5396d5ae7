/*
 * Overlay fragment of photo actions that removes itself on any click and reports the chosen action
 * to a WishDialogListener as a number. rootView comes from onCreateView, which runs before
 * onActivityCreated uses it. setDialog must be called before any delete, set2Head or save click.
 */
package com.brarelor.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarelor.app.R;

public class WishPotoActionDialog extends Fragment implements View.OnClickListener {
	private View rootView;
	private View myLayout;
	private View otherLayout;
	private WishDialogListener callback;
	/**
	 * Arguments key for a boolean; a missing key counts as true.
	 */
	static public String viewTypeKey = "view_type";
	private Boolean isMine = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myLayout = rootView.findViewById(R.id.ll_detail_layout_my);
		otherLayout = rootView.findViewById(R.id.ll_detail_layout_other);

		//设置topview透明
		rootView.findViewById(R.id.topview_detail_canel).getBackground().setAlpha(70);
		rootView.findViewById(R.id.topview_detail_canel).setOnClickListener(this);
		// With the argument false, myLayout is shown, otherLayout is hidden, and delete, save-me,
		// set2Head and cancel-my get click handlers. With true, neither visibility is changed
		// here.
		isMine = getArguments().getBoolean(viewTypeKey, true);
		if (!isMine){
			otherLayout.setVisibility(View.GONE);
			myLayout.setVisibility(View.VISIBLE);
			
			// 底部布局点击事件
			rootView.findViewById(R.id.tv_delete_pictrue).setOnClickListener(this);
			rootView.findViewById(R.id.tv_save_pictrue_me).setOnClickListener(this);
			rootView.findViewById(R.id.tv_set2Head_pictrue).setOnClickListener(this);
			rootView.findViewById(R.id.tv_detail_canel_my).setOnClickListener(this);
			rootView.findViewById(R.id.tv_detail_canel_my).setOnClickListener(this);
		}
		rootView.findViewById(R.id.tv_save_pictrue_other).setOnClickListener(this);
		rootView.findViewById(R.id.tv_detail_canel_other).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {		
		// 移除自己的对话框
		this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		switch (v.getId()) {
		case R.id.tv_delete_pictrue:
			callback.wishDialog(2);
			break;
		case R.id.tv_set2Head_pictrue:
			callback.wishDialog(1);
			break;
		case R.id.tv_save_pictrue_other: // 他人页面和我页面保存，作用一样
		case R.id.tv_save_pictrue_me:
			callback.wishDialog(3);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.poto_action_status, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A view receives key events only while focused, so focus is requested before
		// WishPhotoKeyListener is attached.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new WishPhotoKeyListener(this));
	}

	public void setDialog(WishDialogListener callback) {
		this.callback = callback;
	}

}
