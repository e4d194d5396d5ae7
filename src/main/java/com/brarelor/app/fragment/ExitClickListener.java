/*
 * Click handler that forwards every click to MyApp.ExitApp(), whichever view was clicked.
 */
package com.brarelor.app.fragment;

import android.view.View;

import com.brarelor.app.MyApp;

final class ExitClickListener implements View.OnClickListener {

    ExitClickListener(UserSettingFragment fragment) {
    }

    @Override
    public final void onClick(View v) {
        MyApp.ExitApp();
    }
}
