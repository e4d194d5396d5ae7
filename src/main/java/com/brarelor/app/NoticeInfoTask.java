/*
 * Fetches the notice count off the main thread and shows it on the main screen. Step 1, the only
 * step with work, calls ApiService.getNoticeInfo(). On success onPostExecute copies the count into
 * BackgroundService.prompts.noticeCount and, unless dynamicTipHidden is set, into tab 1's badge. A
 * failure is printed and leaves both unchanged.
 */
package com.brarelor.app;

import android.os.AsyncTask;

import com.brarelor.app.common.ApiException;
import com.brarelor.app.common.NoticeInfo;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.service.BackgroundService;

final class NoticeInfoTask extends AsyncTask
{
    private NoticeInfo noticeInfo;
    private MainActivity activity;
    private int step = 1;

    private NoticeInfoTask(MainActivity mainactivity)
    {
        activity = mainactivity;
    }
    
    /**
     * The byte argument is ignored; this package-visible constructor only delegates to the private
     * one.
     */
    NoticeInfoTask(MainActivity mainactivity , byte byte1) {
        this(mainactivity);
    }

    private Boolean fetchNotice(Integer[] ainteger)
    {
        // Only the first element is read; step is kept for onPostExecute. Any other step returns
        // true without fetching, and onPostExecute then changes nothing.
        step = ainteger[0];
        switch (step)
        {
        default:
            break;

        case 1:
            try
            {
                NoticeInfo norticeInfo = ApiService.getNoticeInfo();
                noticeInfo = norticeInfo;
            }
            catch (ApiException apiexception)
            {
                apiexception.printStackTrace();
                apiexception.getMessage();
                return Boolean.valueOf(false);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                return Boolean.valueOf(false);
            }
            break;
        }
        return Boolean.valueOf(true);
    }

    protected final Object doInBackground(Object[] aobj)
    {
        return fetchNotice((Integer[])aobj);
    }

    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        super.onPostExecute(boolean1);
        switch (step)
        {
        default:
            break;

        case 1:
            // PromptsReceiver later compares the count written here with the activity's
            // lastNoticeCount.
            if (boolean1.booleanValue() && noticeInfo != null)
            {
            	BackgroundService.prompts.noticeCount = noticeInfo.count;
                if (!activity.dynamicTipHidden)
                {
                    activity.setTip(1, noticeInfo.count);
                }
            }
            break;
        }
    }
}
