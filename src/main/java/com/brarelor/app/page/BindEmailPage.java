/*
 * Lets the user send a verification email to an address, or remove the email binding. A non-null
 * bundle shows the second panel with the current address from HttpRequestApi.user, and a null
 * bundle shows the entry panel. The send and cancel buttons each start a MyThread that calls
 * HttpRequestApi off the main thread and reports to MyHandler. MyHandler toasts the outcome,
 * dismisses the shared progress dialog and, on success, goes back with reload flag 1. The loading
 * field blocks a second request until MyHandler clears it.
 */
package com.brarelor.app.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.widget.CustomToast;

public class BindEmailPage extends Page implements View.OnClickListener {

    /**
     * Current user record, taken from HttpRequestApi.user.
     */
    User profile = (User) null ; 
    EditText email_txt ;
    /**
     * Set to 1 by a button tap and back to 0 when MyHandler handles the reply.
     */
    int loading = 0 ;
    /**
     * Read from email_txt on send; the worker reads this field when its request runs.
     */
    String email = "";
    String status = null;
    int update = 0;

    MyHandler myHandler;

    public BindEmailPage(MainActivity parentActivity, View parentView,
            ViewFlipper mViewFlipper, Bundle bundle) {

        this.parentView = parentView;
        this.parentActivity = parentActivity;
        this.mViewFlipper = mViewFlipper;

        profile = HttpRequestApi.user;

        View main_view = this.parentView.findViewById(R.id.main_view) ;
        View main_view_2 = this.parentView.findViewById(R.id.main_view_2) ;

        // Which panel shows depends only on whether a bundle was passed, not on its status value.
        if (bundle != null) {
            status = bundle.getString("status");

            main_view_2.setVisibility(View.VISIBLE);
            main_view.setVisibility(View.GONE);

            TextView email = (TextView) this.parentActivity
                    .findViewById(R.id.email);
            email.setText(profile.email);

        } else {
            main_view.setVisibility(View.VISIBLE);
            main_view_2.setVisibility(View.GONE);
        }

        View back_btn = this.parentView.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        email_txt  = (EditText) this.parentView.findViewById(R.id.email_txt);
        TextView cancel_btn =  (TextView) this.parentView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);

        TextView send_btn =  (TextView) this.parentView.findViewById(R.id.send_btn);
        send_btn.setOnClickListener(this);

        myHandler = new MyHandler();
    }

    /**
     * Hides the keyboard, then passes reload on to the activity; MyHandler passes 1 after success
     * and the back button passes 0.
     */
    public void goPrevious(int reload){
        closeIMS();
        this.parentActivity.goPrevious(reload);
    }

    /**
     * Hides the soft keyboard through the window token of email_txt.
     */
    public void closeIMS() {
        InputMethodManager imm = (InputMethodManager) parentActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(email_txt.getApplicationWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

        case R.id.back_btn:
           goPrevious(0);
           break;

        // Removes the mail binding; the tap is ignored while a request is pending.
        case R.id.cancel_btn:
           if (loading == 0) {
                loading = 1;
                MainActivityGroup.progressDialog.show();
                MyThread m = new MyThread();
                m.setWork(2);
                new Thread(m).start();
           }
           break;

        case R.id.send_btn:
            email = email_txt.getText().toString();

            // An empty address or a pending request makes the tap do nothing.
            if ( email.equals("") == false && 
                                  loading == 0) {
                        loading = 1;
                        MainActivityGroup.progressDialog.show();
                        MyThread m = new MyThread();
                        m.setWork(1);
                        new Thread(m).start();
             }
             break;
        }

    }

    /**
     * Runs on the looper of the thread that built the page. -999 carries an exception message,
     * while 1 and 2 mean the send and the unbind succeeded.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case -999:
                CustomToast.makeText(parentActivity,""+msg.obj, Toast.LENGTH_SHORT).show();
                MainActivityGroup.progressDialog.dismiss();
                loading = 0;
                break;

            case 1:
                CustomToast.makeText(parentActivity,"验证电邮发送成功", Toast.LENGTH_SHORT).show();
                MainActivityGroup.progressDialog.dismiss();
                loading = 0;
                update = 1;
                goPrevious(1);
                break;

            case 2:
                CustomToast.makeText(parentActivity,"取消验证电邮成功", Toast.LENGTH_SHORT).show();
                MainActivityGroup.progressDialog.dismiss();
                loading = 0;
                update = 1;
                goPrevious(1);
                break;

            }
        }
    }

    /**
     * Work 1 calls verifyemail with email and work 2 calls debindwb with mail. Success means only
     * that the call returned without throwing; its return value is passed on but not read.
     */
    class MyThread implements Runnable {
        private int id = 0;

        public void setWork(int id) {
            this.id = id;
        }

        public void run() {
            int myid = this.id;

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Message msg = new Message();

            switch (myid) {
            case 1:
                try {
                    msg.obj = HttpRequestApi.verifyemail(email);
                    msg.what = myid;
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = -999;
                    msg.obj = e.getMessage();
                    myHandler.sendMessage(msg);
                }
                break;
            case 2:
                try {
                    msg.obj = HttpRequestApi.debindwb("mail");
                    msg.what = myid;
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = -999;
                    msg.obj = e.getMessage();
                    myHandler.sendMessage(msg);
                }
                break;

            }
        }
    }

}
