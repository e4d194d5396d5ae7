/*
 * Background check the loading screen runs to choose its next screen. The step passed to execute
 * picks the work: step 1 calls ApiService.aibaconfig(), step 2 also fetches the profile for
 * ApiService._uid(). On the main thread a failure shows the saved error message and goes to
 * LoginActivity, step 1 success goes to LoginActivity, and step 2 success stores the fetched user
 * and goes to MainActivity.
 */
package com.brarelor.app;

import android.os.AsyncTask;

import com.brarelor.app.common.ApiException;
import com.brarelor.app.common.UserProfile;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.widget.AppToast;

final class LoginCheckTask extends AsyncTask {
    private LoadingActivity activity;
    private String errorMessage;
    private int step;
    private UserProfile user;

    private LoginCheckTask(LoadingActivity loadingactivity) {
        this.errorMessage = "";
        this.step = 1;
        this.activity = loadingactivity;
    }
    /**
     * The byte argument is ignored; this package-visible constructor only delegates to the private
     * one.
     */
    LoginCheckTask(LoadingActivity loadingactivity, byte byte1) {
		 this(loadingactivity);
	}

    private Boolean checkLogin(Integer[] ainteger) {
        // Only the first element is read, and an empty array throws here. Any step other than 1 or
        // 2 does no work and reports true, and onPostExecute then opens no screen.
        step = ainteger[0];
        switch (step) {
        default:
            break;

        case 1:
            try {
                ApiService.aibaconfig();
            } catch (ApiException aibaexception) {
                aibaexception.printStackTrace();
                errorMessage = aibaexception.getMessage();
                return Boolean.valueOf(false);
            }
            break;

        case 2:
            try {
                ApiService.aibaconfig();
                UserProfile userprofile = ApiService.getProfile(ApiService._uid());
                user = userprofile;
            } catch (ApiException aibaexception1) {
                aibaexception1.printStackTrace();
                errorMessage = aibaexception1.getMessage();
                return Boolean.valueOf(false);
            }
            break;
        }
        return Boolean.valueOf(true);
    }

    protected final Object doInBackground(Object aobj[]) {
        return checkLogin((Integer[]) aobj);
    }


    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        super.onPostExecute(boolean1);
        if (boolean1.booleanValue()) {
            if (step == 1) {
                activity.proceedTo(LoginActivity.class);
            } else if (step == 2) {
                ApiService.setUser(user);
                activity.proceedTo(MainActivity.class);
            }
        } else {
            AppToast.makeText(errorMessage);
            activity.proceedTo(LoginActivity.class);
        }
    }
}
