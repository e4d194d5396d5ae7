package com.brarelor.app.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The commit button is on only while a code has been typed.
 */
final class CodeInputWatcher implements TextWatcher {
    private ForgetFragment2 fragment;

    CodeInputWatcher(ForgetFragment2 fragment) {
        this.fragment = fragment;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        fragment.commitButton.setEnabled(s.toString().trim().length() > 0);
    }
}
