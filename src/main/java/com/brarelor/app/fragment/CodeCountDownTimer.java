package com.brarelor.app.fragment;

import android.os.CountDownTimer;

/**
 * Counts down the wait before a new code may be sent; the send button is off meanwhile.
 */
final class CodeCountDownTimer extends CountDownTimer {
    private ForgetFragment2 fragment;

    CodeCountDownTimer(ForgetFragment2 fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        fragment.isCounting = true;
        fragment.sendCodeButton.setEnabled(false);
        fragment.sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        cancel();
        fragment.isCounting = false;
        fragment.sendCodeButton.setEnabled(true);
        fragment.sendCodeButton.setText("获取验证码");
    }
}
