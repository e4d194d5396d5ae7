package com.brarelor.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.widget.ToastUtil;

/**
 * Sets the new password for the account whose SMS code was checked (the number and code come in
 * the fragment's arguments from SendSmsTask), then goes back to the log-in form.
 */
final class ResetPasswordTask extends AsyncTask<Integer, Void, Boolean> {
    private ResetPasswordFragment fragment;
    private String errorMessage;

    ResetPasswordTask(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(Integer... steps) {
        try {
            Bundle args = fragment.getArguments();
            SWDataProvider.changePassword(args.getString("mobile"), args.getString("code"), fragment.password);
            return Boolean.TRUE;
        } catch (ToastException e) {
            errorMessage = e.getMessage();
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (!ok) {
            ToastUtil.makeText(errorMessage);
            return;
        }
        ToastUtil.makeText("密码修改成功，请重新登录");
        fragment.getFragmentManager().popBackStack(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
