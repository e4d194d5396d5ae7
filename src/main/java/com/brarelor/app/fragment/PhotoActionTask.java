/*
 * Runs an avatar or delete request for PhotoFragment's current photo off the main thread, then
 * reports the outcome. runAction stores the action code and calls ApiService; any exception
 * becomes a false result with its message kept. onPostExecute shows a toast and, on success, sets
 * the activity result to RESULT_OK (-1) and finishes the activity.
 */
package com.brarelor.app.fragment;

import android.os.AsyncTask;

import com.brarelor.app.data.ApiService;
import com.brarelor.app.widget.AppToast;

final class PhotoActionTask extends AsyncTask
{
    private PhotoFragment fragment;
    private int action = 1;
    /**
     * Default failure text, replaced by the exception message when a call throws.
     */
    private String errorMessage = "操作失败";

    private PhotoActionTask(PhotoFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Package-visible entry point; the byte argument only selects this overload and is ignored.
     */
    PhotoActionTask(PhotoFragment fragment, byte unused)
    {
        this(fragment);
    }

    // 1 sets the photo as avatar, 2 deletes it
    @SuppressWarnings("PointlessBooleanExpression")
    private Boolean runAction(Integer... actions)
    {
        // The code is stored before the switch so onPostExecute knows which message to show. Any
        // code other than 1 or 2 makes no call and still returns true.
        switch(this.action = actions[0].intValue())
        {
            case 1:
                try {
                    ApiService.setavatar(this.fragment.photo);
                    // The break sits inside the try, so a successful avatar call skips case 2 and
                    // returns true.
                    break;
                } catch (Exception e) {
                    this.errorMessage = e.getMessage();
                    return Boolean.valueOf(false);
                }
            case 2:
                try{
                    ApiService.delphoto(this.fragment.photo);
                } catch (Exception e) {
                    this.errorMessage = e.getMessage();
                    return Boolean.valueOf(false);
                }
        }

        return Boolean.valueOf(true);
    }
    @SuppressWarnings("unchecked")
    protected final Object doInBackground(Object... params)
    {
        // The caller must pass a single Integer action code as the first parameter.
        return this.runAction((Integer[])params);
    }
    @SuppressWarnings("unchecked")
    protected final void onPostExecute(Object result)
    {
        Boolean success = (Boolean)result;
        super.onPostExecute(success);
        // Uses the action recorded in the background step; for any other code nothing is shown.
        switch(this.action)
        {
            case 1:
                if(success.booleanValue())
                {
                    AppToast.makeText("设置成功");
                    // -1 is Activity.RESULT_OK, so the launching screen learns that the photo
                    // changed.
                    this.fragment.getActivity().setResult(-1);
                    this.fragment.getActivity().finish();
                } else {
                    AppToast.makeText(this.errorMessage);
                }
                break;
            case 2:
                if(success.booleanValue())
                {
                    AppToast.makeText("删除成功");
                    this.fragment.getActivity().setResult(-1);
                    this.fragment.getActivity().finish();
                } else {
                    AppToast.makeText(this.errorMessage);
                }
        }
    }
}
