/*
 * Runs one server step of ForgetFragment2's password reset, with its loading dialog shown from
 * onPreExecute until onPostExecute. The number and code are read in the constructor on the main
 * thread, so the background call uses the values fixed when the task was built. A failed step 1
 * ends the resend countdown early so the button can send again. A passed step 2 hands the number
 * and code to ResetPasswordFragment under the keys ResetPasswordTask reads.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brarelor.app.R;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.widget.ToastUtil;

/**
 * ForgetFragment2's server calls: step 1 sends the SMS code to the number, step 2 checks the
 * number and code and then opens ResetPasswordFragment.
 */
final class SendSmsTask extends AsyncTask<Integer, Void, Boolean> {
    private ForgetFragment2 fragment;
    private int step;
    private String phone, code;
    private String errorMessage;

    SendSmsTask(ForgetFragment2 fragment, byte unused) {
        this.fragment = fragment;
        this.phone = fragment.phoneInput.getText().toString().trim();
        this.code = fragment.code;
    }

    @Override
    protected void onPreExecute() {
        fragment.loadingDialog.show();
    }

    @Override
    protected Boolean doInBackground(Integer... steps) {
        // Any step other than 1 is taken as the code check.
        step = steps[0];
        try {
            if (step == 1) {
                SWDataProvider.sendAuthCode(phone);
            } else {
                SWDataProvider.checkAuthCode(phone, code);
            }
            return Boolean.TRUE;
        } catch (ToastException e) {
            errorMessage = e.getMessage();
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        fragment.loadingDialog.dismiss();
        if (!ok) {
            if (step == 1) fragment.countDownTimer.onFinish();
            ToastUtil.makeText(errorMessage);
            return;
        }
        if (step == 1) {
            ToastUtil.makeText("验证码已发送");
        } else {
            ResetPasswordFragment reset = new ResetPasswordFragment();
            Bundle args = new Bundle();
            args.putString("mobile", phone);
            args.putString("code", code);
            reset.setArguments(args);
            // addToBackStack lets Back return to the code form, and ResetPasswordTask later pops
            // this entry.
            fragment.getFragmentManager().beginTransaction()
                    .replace(R.id.login_fragment_container, reset)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
