package com.brarelor.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarelor.app.LoginActivity;
import com.brarelor.app.R;
import com.brarelor.app.util.ValidateUtil;
import com.brarelor.app.widget.ClearEditText;
import com.brarelor.app.widget.ToastUtil;

/**
 * 修改密码第二步
 */
public class ForgetFragment2 extends BaseFragment implements View.OnClickListener {
	CodeCountDownTimer countDownTimer;
	boolean isCounting = false;
	android.support.v7.a.LoadingDialog loadingDialog;
	LoginActivity loginActivity;
	ClearEditText phoneInput;
	private ClearEditText codeInput;
	String phone, code;
	TextView sendCodeButton, commitButton;

	public void commit() {
		String phone = phoneInput.getText().toString();
		if (!ValidateUtil.isPhoneNumber(phone)) {
			ToastUtil.makeText("请输入正确的手机号");
			return;
		}
		// The countdown starts once the number passes validation, before the SMS task runs. The
		// task's result does not decide whether the timer starts.
		countDownTimer.start();
		// The task argument tells the two actions apart: 1 sends the code from the send button,
		// and 2 submits the phone and code from the commit button.
		new SendSmsTask(this, (byte) 0).execute(1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		phoneInput = (ClearEditText) getView().findViewById(R.id.mobilenum);
		codeInput = (ClearEditText) getView().findViewById(R.id.ce_input_yzm);
		commitButton = (TextView) getView().findViewById(R.id.tv_commit);
		sendCodeButton = (TextView) getView().findViewById(R.id.tv_send_yzm);
		sendCodeButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		phoneInput.setOnClickListener(this);
		loadingDialog = new android.support.v7.a.LoadingDialog(getActivity());
		// 60000 ms in total with 1000 ms ticks gives 60 one-second ticks.
		countDownTimer = new CodeCountDownTimer(this, 60000L, 1000L);
		loginActivity = (LoginActivity) getActivity();
		loginActivity.openInputMethod();

		codeInput.addTextChangedListener(new CodeInputWatcher(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_send_yzm:
			commit();
			break;
		case R.id.tv_commit:
			// Both values are trimmed, so an input of only spaces is treated as empty.
			phone = phoneInput.getText().toString().trim();
			code = codeInput.getText().toString().trim();
			//判断电话号码和验证码都不能为空
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.makeText("请输入电话号码");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUtil.makeText("请输入验证码");
				return;
			}
			loginActivity.closeInputMethod();
			new SendSmsTask(this, (byte) 0).execute(2);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_forget2, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set on every start, so the step is restored whenever this fragment comes back into view.
		LoginActivity.currentStep = 4;
		LoginActivity.titleBar.showAsUpEnable(true);
		LoginActivity.titleBar.setTitle("忘记密码");
	}

}
