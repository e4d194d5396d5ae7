package com.brarelor.app.fragment;

import android.view.View;

import com.brarelor.app.widget.ToastUtil;

/**
 * When the first password field loses focus holding fewer than 6 characters, says so.
 */
final class PasswordFocusListener implements View.OnFocusChangeListener {
    private ResetPasswordFragment fragment;

    PasswordFocusListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        String text = fragment.passwordOne.getText().toString().trim();
        if (!hasFocus && text.length() > 0 && text.length() < 6) {
            ToastUtil.makeText("密码不能小于6位");
        }
    }
}
