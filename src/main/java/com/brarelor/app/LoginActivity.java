/*
 * The form is filled from the stored account, and the log-in button checks the input, hides the
 * keyboard and runs LoginTask off the main thread. LoginTask signs in, keeps the signed-in user in
 * HttpRequestApi.user and fetches that user's profile; only when both work does it save the
 * account and swap this screen for MainActivity. The forgotten-password fragments share
 * currentStep and titleBar through static fields, and the back key and onResume bring the form
 * back once no fragment is left.
 */
package com.brarelor.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.common.UserProfile;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.fragment.ForgetFragment2;
import com.brarelor.app.widget.AppToast;
import com.brarelor.app.widget.ToolBarHelper;

/**
 * The log-in form (account and password). The forgotten-password steps (ForgetFragment2, then
 * ResetPasswordFragment) are added over it; the sign-up link opens RegistrationActivity.
 */
public class LoginActivity extends MyBasicActivity implements View.OnClickListener {
    /** 1 = the log-in form; the fragments set their own step. */
    public static int currentStep = 1;
    /**
     * Static and reassigned on every onCreate, so it always points at the newest instance's
     * toolbar.
     */
    public static ToolBarHelper titleBar;
    EditText accountInput;
    EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        titleBar = getToolBarHelper();
        titleBar.setTitle("登录");
        titleBar.setOnBacklisterner(new LoginBackClickListener(this));
        // Reset here because the static value can still hold a fragment's step from an earlier
        // instance.
        currentStep = 1;
        accountInput = (EditText) findViewById(R.id.login_account);
        passwordInput = (EditText) findViewById(R.id.login_password);
        // Pre-filled from the "account" preference that a successful log-in writes; empty before
        // the first one.
        accountInput.setText(MyApp._perferences().getString("account", ""));
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.forget_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.login_btn:
            // Only the account is trimmed; spaces in the password are sent as typed.
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            // Either field empty stops here, before any request is made.
            if (account.length() == 0 || password.length() == 0) {
                AppToast.makeText("请输入账号和密码");
                return;
            }
            closeInputMethod();
            new LoginTask(account, password).execute();
            break;
        case R.id.forget_btn:
            // The fragment goes into the form's own container; the back key and onResume below
            // react to the fragment back stack.
            addFragment(R.id.login_fragment_container, new ForgetFragment2());
            break;
        case R.id.register_btn:
            startActivity(new Intent(this, RegistrationActivity.class));
            break;
        }
    }

    public void openInputMethod() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focus, 0);
        }
    }

    /** Back leaves a forgotten-password step before it leaves the screen. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so a pending fragment step is left instead of the whole
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back with no fragment on the stack restores the form's step and title, which a
        // fragment may have changed.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            currentStep = 1;
            titleBar.setTitle("登录");
        }
    }

    /** Logs in, loads the profile, then opens MainActivity; an error is shown and the form stays. */
    private final class LoginTask extends AsyncTask<Void, Void, String> {
        private String account, password;
        private UserProfile profile;

        LoginTask(String account, String password) {
            this.account = account;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            // Paired with dismiss in onPostExecute, which runs on success and on failure alike.
            actionBarHelper.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The user is stored before the profile is fetched, because the profile request
                // needs its uid; if that second call throws, the user stays set but the error path
                // is taken.
                HttpRequestApi.user = HttpRequestApi.login(account, password);
                profile = ApiService.getProfile(HttpRequestApi.user.uid);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                // A null result means success, so a failure must return non-null; "" + null gives
                // "null", which covers exceptions without a message.
                return "" + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            actionBarHelper.dismiss();
            if (error != null) {
                AppToast.makeText(error);
                return;
            }
            // Success order: keep the profile, remember the account for the next pre-fill, open
            // MainActivity, then finish so back does not return to the form.
            ApiService.setUser(profile);
            MyApp._perferences().edit().putString("account", account).apply();
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
