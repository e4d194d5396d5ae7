package com.brarelor.app.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarelor.app.LoginActivity;
import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.widget.ToastUtil;

/**
 * 修改密码，输入新密码
 */
public class ResetPasswordFragment extends Fragment implements View.OnClickListener {

	private View rootView;

	private TextView commitButton;

	EditText passwordOne, passwordTwo;

	String password, confirmPassword;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new android.support.v7.a.LoadingDialog(getActivity());
		passwordOne = (EditText) rootView.findViewById(R.id.edit_password_one);
		passwordTwo = (EditText) rootView.findViewById(R.id.edit_password_two);
		commitButton = (TextView) rootView.findViewById(R.id.tv_commit);
		commitButton.setOnClickListener(this);
		// 监听输入焦点改变
		passwordOne.setOnFocusChangeListener(new PasswordFocusListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			getActivity().finish();
			break;
		case R.id.tv_commit:
			// Trimming happens before the checks, so surrounding spaces are not counted. "  abc12
			// " becomes 5 characters and fails the minimum.
			password = passwordOne.getText().toString().trim();
			if (password.equals("")) {
				ToastUtil.makeText("请输入新密码");
				return;
			}
			confirmPassword = passwordTwo.getText().toString().trim();
			if (confirmPassword.equals("")) {
				ToastUtil.makeText("请确认新密码");
				return;
			}
			// The match check comes before the length check, so a mismatch is reported first.
			if (!password.equals(confirmPassword)) {
				ToastUtil.makeText("两次密码输入不一致");
				return;
			}
			// A password can reach the task only if it is non-empty, confirmed and at least 6
			// characters long.
			if (password == null || password.length() < 6) {
				ToastUtil.makeText("密码不能小于6位");

			} else {
				((MyBasicActivity) getActivity()).closeInputMethod();
				new ResetPasswordTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
			}
			break;
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title is set each time the view is created.
		LoginActivity.titleBar.setTitle("设置新密码");
		rootView = inflater.inflate(R.layout.edit_password_layout, null);
		return rootView;
	}
}
