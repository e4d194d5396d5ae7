/*
 * Settings screen that wires its rows to actions: opening the help, blacklist and notice screens,
 * checking for an app update, changing the password, clearing cached files and exiting the app.
 * Disk and network work runs in the inner MyAsyncTask, which picks its job from the integer passed
 * to execute: 1 clears the cache, 2 measures it, 3 sends a new password and 4 calls setnotice.
 * doInBackground leaves its outcome in the task's fields (type, size, error), and onPostExecute
 * reads them to update views or show a toast. The cache size label is filled by job 2 when the
 * view is set up and again after each clear, with a spinner shown in the meantime.
 */
package com.brarelor.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.MyApplication;
import com.brarelor.app.R;
import com.brarelor.app.activity.LookActivity;
import com.brarelor.app.activity.NoticeActivity;
import com.brarelor.app.activity.UserHelpActivity;
import com.brarelor.app.api.Config;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.widget.MyDialog;
import com.brarelor.app.widget.MyToast;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class SettingFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView cache_txt;
    /**
     * Carries the new password from updatePassword to the background job 3. updatePassword sets it
     * before starting the task, and that order must be kept.
     */
    private String newpwd;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the layout inflated in onCreateView, and every lookup below relies on
        // it.
        view = getView();
        View userhelp_view = view.findViewById(R.id.userhelp_view);
        userhelp_view.setOnClickListener(this);
        View clearcache_view = view.findViewById(R.id.clearcache_view);
        clearcache_view.setOnClickListener(this);
        View password_view = view.findViewById(R.id.password_view);
        password_view.setOnClickListener(this);
        View logout_btn = view.findViewById(R.id.logout_btn);
        logout_btn.setOnClickListener(this);
        View blacklist_view = view.findViewById(R.id.blacklist_view);
        blacklist_view.setOnClickListener(this);
        View notice_view = view.findViewById(R.id.notice_view);
        notice_view.setOnClickListener(this);
        View update_view = view.findViewById(R.id.update_view);
        update_view.setOnClickListener(this);
        TextView virsion = (TextView) view.findViewById(R.id.virsion_view);
        // The label is the currentversion string resource followed directly by
        // Config._appversion().
        virsion.setText(MyApplication.getAppContext().getString(R.string.currentversion) + Config._appversion());
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        cache_txt = (TextView) view.findViewById(R.id.cache_txt);
        // progressBar and cache_txt must be assigned first, because listSize switches their
        // visibility right away.
        listSize();
    }

    /**
     * Shows the spinner in place of the size label and starts job 2. Its onPostExecute fills in
     * the size and swaps the two views back.
     */
    public void listSize() {
        progressBar.setVisibility(View.VISIBLE);
        cache_txt.setVisibility(View.GONE);
        new MyAsyncTask().execute(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blacklist_view: {
                Intent intent = new Intent(getActivity(), LookActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the activity forward instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("mode", 4);
                startActivity(intent);
                break;
            }
            case R.id.notice_view:
                Intent notice_intent = new Intent(getActivity(), NoticeActivity.class);
                notice_intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 221 is matched in onActivityResult, where a RESULT_OK return starts
                // job 4.
                startActivityForResult(notice_intent, 221);
                break;
            case R.id.password_view:
                showEditDialog();
                break;
            case R.id.userhelp_view: {
                Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            }
            case R.id.update_view:
                // The listener is set before forceUpdate so the check's result reaches it. Status
                // 1 shows the no-new-version toast, status 3 shows the timeout toast, and any
                // other status shows nothing here.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        switch (updateStatus) {
                            case 1:
                                MyToast.makeText(R.string.nonewversion);
                                break;
                            case 3:
                                MyToast.makeText(R.string.timeout);
                                break;
                        }
                    }
                });
                UmengUpdateAgent.forceUpdate(MyApplication.getAppContext());
                // Records when this manual check ran, in milliseconds since the epoch, in
                // LoadingActivity.lastupdate.
                LoadingActivity.lastupdate = System.currentTimeMillis();
                break;
            case R.id.clearcache_view:
                MyDialog alertDialog = new MyDialog(getActivity());
                alertDialog.btn_left(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming starts job 1 on a fresh task. The cancel button gets a null
                        // listener.
                        new MyAsyncTask().execute(1);
                    }
                });
                alertDialog.btn_right(R.string.cancel, null);
                alertDialog._title(R.string.clear);
                alertDialog._txt(R.string.clearcache_message);
                // Integer math gives three quarters of the screen width, for example 1080 * 3 / 4
                // = 810 pixels.
                alertDialog._width(MainActivity.screenWidth * 3 / 4);
                alertDialog.show();
                break;
            case R.id.logout_btn:
                MyDialog alertDialog2 = new MyDialog(getActivity());
                alertDialog2.btn_left(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.ExitApp(0);
                    }
                });
                alertDialog2.btn_right(R.string.no, null);
                alertDialog2._title(R.string.exit);
                alertDialog2._txt(R.string.exit_message);
                alertDialog2._width(MainActivity.screenWidth * 3 / 4);
                alertDialog2.show();
                break;
        }
    }

    //password
    public void showEditDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.pwdialog);
        View pwView = getActivity().getLayoutInflater().inflate(R.layout.pw_dialog, null, false);
        final EditText newpw = (EditText) pwView.findViewById(R.id.new_password);
        final EditText repw = (EditText) pwView.findViewById(R.id.new_repassword);
        TextView ok = (TextView) pwView.findViewById(R.id.yes);
        TextView no = (TextView) pwView.findViewById(R.id.no);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appending "" turns the Editable text into a String.
                String newpasswd = newpw.getText() + "";
                String newrepasswd = repw.getText() + "";
                // The rules are checked in order, and the first one that fails shows its toast
                // while the dialog stays open. For example, "abc12" typed twice fails the length
                // rule (5 < 6), and "abc123" with "abc124" fails the match rule.
                if (newpasswd.equals("") || newrepasswd.equals("")) {
                    MyToast.makeText(R.string.password_new_null);
                } else if (newpasswd.length() < 6) {
                    MyToast.makeText("密码过短");
                } else if (!newrepasswd.equals(newpasswd)) {
                    MyToast.makeText(R.string.password_new_invalid);
                } else {
                    // The dialog closes as soon as the input passes the checks. The server's
                    // answer is reported later by job 3's toast.
                    updatePassword(newpasswd);
                    dialog.dismiss();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setContentView(pwView);
    }

    public void updatePassword(String newpasswd) {
        newpwd = newpasswd;
        new MyAsyncTask().execute(3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the notice screen (code 221) with RESULT_OK triggers the setnotice
        // call.
        if (requestCode == 221 && resultCode == Activity.RESULT_OK) {
            new MyAsyncTask().execute(4);
        }
    }

    //计算
    private int calSize() {
        // Adds up the bytes in the app's internal cache dir and in <external storage
        // root>/<package name>/, counting each only if it exists. The total is returned as an int.
        int size = 0;
        Context ctx = MyApplication.getAppContext();
        File sdDir = ctx.getCacheDir();
        String baseDir = sdDir.getAbsolutePath();
        File folder = new File(baseDir);
        if (folder.exists())
            size += dirSize(folder);

        // The external folder is counted only while external storage reports MEDIA_MOUNTED.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String mydir = Environment.getExternalStorageDirectory().getAbsolutePath();
            mydir = mydir + File.separator + MyApplication.getAppContext().getPackageName() + File.separator;
            File myFolder = new File(mydir);
            if (myFolder.exists()) {
                size += dirSize(myFolder);
            }
        }
        return size;
    }

    /**
     * Walks the tree recursively, adding file lengths and descending into subfolders. If listFiles
     * returns null, that folder adds 0. For example, a folder with a 1000-byte file and a
     * subfolder holding two 500-byte files gives 2000.
     */
    private int dirSize(File dir) {
        int size = 0;
        if (dir.exists()) {
            File[] fileList = dir.listFiles();
            if (fileList != null) {
                for (int index = 0; index < fileList.length; index++) {
                    if (fileList[index].isDirectory()) {
                        size += dirSize(fileList[index]);
                    } else {
                        size += (int) (fileList[index].length());
                    }
                }
            }
        } else {
            size = 0;
        }
        return size;
    }

    //清除
    public void clearCache() {
        // The cutoff is 10 ms before now, and only files last modified before it are deleted. It
        // covers the same two folders that calSize measures.
        long currentTimestamp = System.currentTimeMillis() - 10;
        File sdDir = MyApplication.getAppContext().getCacheDir();
        String baseDir = sdDir.getAbsolutePath();
        File folder = new File(baseDir);
        if (folder.exists())
            deleteDirectory(folder, currentTimestamp);
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String mydir = Environment.getExternalStorageDirectory().getAbsolutePath();
            mydir = mydir + File.separator + MyApplication.getAppContext().getPackageName() + File.separator;
            File myFolder = new File(mydir);
            if (myFolder.exists()) {
                deleteDirectory(myFolder, currentTimestamp);
            }
        }
    }

    /**
     * Works depth first: it deletes files older than time, recurses into subfolders, then tries to
     * delete path itself. File.delete removes a directory only when it is empty, so a folder that
     * still holds a newer file survives. The return value is that final delete's result, and the
     * nested calls' results are not used. When listFiles gives null, it returns true without
     * deleting path.
     */
    private boolean deleteDirectory(File path, long time) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i], time);
                } else {
                    if (files[i].lastModified() < time)
                        files[i].delete();
                }
            }
        }
        return path.delete();
    }

    /**
     * An AsyncTask instance can be executed only once, so every request creates a new MyAsyncTask.
     */
    class MyAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
        int type = 1;
        int size = 0;
        /**
         * Starts as the generic failure string. Jobs 3 and 4 replace it with the exception's
         * message when their call throws.
         */
        String error = MyApplication.getAppContext().getString(R.string.failure);

        @Override
        protected Boolean doInBackground(Integer... params) {
            // type is written on the background thread and read again in onPostExecute on the UI
            // thread to choose the same branch.
            type = params[0];
            switch (type) {
                case 1:
                    clearCache();
                    break;
                case 2:
                    size = calSize();
                    break;
                case 3:
                    try {
                        HttpRequestApi.updatepwd(newpwd);
                    } catch (Exception e) {
                        error = e.getMessage();
                        return false;
                    }
                    break;
                case 4:
                    try {
                        HttpRequestApi.setnotice();
                    } catch (Exception e) {
                        error = e.getMessage();
                        return false;
                    }
                    break;
            }
            // Jobs 1 and 2 always report true. Any other code does nothing here and nothing in
            // onPostExecute.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            switch (type) {
                case 1:
                    // The size is measured again after clearing, and the success toast shows
                    // whatever the deletes returned.
                    listSize();
                    MyToast.makeText(R.string.clearcache_succeed);
                    break;
                case 2:
                    // Integer division truncates. For example, 3,145,728 bytes shows "3MB" and
                    // 500,000 shows "488KB". Exactly 1,048,576 is not greater than 1 MB, so it
                    // shows "1024KB".
                    if (size > 1024 * 1024) {
                        cache_txt.setText(size / (1024 * 1024) + "MB");
                    } else {
                        cache_txt.setText(size / 1024 + "KB");
                    }
                    progressBar.setVisibility(View.GONE);
                    cache_txt.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if (result) {
                        MyToast.makeText(R.string.password_reset_succeed);
                        // After a successful change, the stored "password" key is removed from
                        // LoadingActivity's preferences. commit writes the change synchronously.
                        SharedPreferences.Editor mEditor = LoadingActivity._perferences().edit();
                        mEditor.remove("password");
                        mEditor.commit();
                    } else {
                        MyToast.makeText(error);
                    }
                    break;
                case 4:
                    // Job 4 stays silent on success and shows a toast only on failure.
                    if (!result) {
                        MyToast.makeText(error);
                    }
                    break;
            }
        }
    }
}
