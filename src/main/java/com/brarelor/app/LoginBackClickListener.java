/*
 * Click handler that pops the LoginActivity's platform fragment back stack once per click;
 * popBackStack is asynchronous and does nothing when the stack is empty.
 */
package com.brarelor.app;

import android.view.View;

final class LoginBackClickListener implements android.view.View.OnClickListener {

    private LoginActivity activity;

    LoginBackClickListener(LoginActivity loginactivity) {
        this.activity = loginactivity;
    }

    public final void onClick(View view) {
        activity.getFragmentManager().popBackStack();
    }
}
