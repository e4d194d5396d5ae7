/*
 * Shows the applicants for one meeting, whose id comes as mid in the bundle, and lets the viewer
 * unlock, open or select an applicant. Each network call runs in a MyThread on a new background
 * thread, which calls HttpRequestApi and sends MyHandler a Message whose what is the work code, or
 * -999 on failure. MyHandler refreshes the footer and adapter, clears the loading flag and
 * dismisses the shared progress dialog. listData, loading, currentPage, totalNumber and
 * unlock_postion are shared by the click handlers, the workers and the handler. Unlock and select
 * both act on the row that a click stored in unlock_postion.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.adapter.AppliedItemAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AppliedPage extends Page implements View.OnClickListener {

    /**
     * Work codes for MyThread; MyHandler switches on the same values as the literals 1 to 4.
     */
    final int STATUS_MSG_LOAD_APPLIED = 1;
    final int STATUS_MSG_LOAD_MORE = 2;
    final int STATUS_MSG_UNLOCK = 3;
    final int STATUS_MSG_SELECT = 4;

    ListView list = null;
    ArrayList<User> listData = new ArrayList<User>();
    /**
     * loading is 0 when idle, 1 while a worker is running a request and 2 once a load-more tap has
     * queued one; totalNumber is the row count MyHandler last accepted, and noMore becomes 1 when
     * a load added no rows.
     */
    int loading = 0, currentPage = 1, totalNumber = 0, lastInScreen = 0,
            firstVisibleItem = 0, noMore = 0;;
    /**
     * Index in listData of the applicant that unlock or select acts on; -1 means none, and
     * MyHandler sets it back to -1 after either finishes.
     */
    int unlock_postion = -1;
    /**
     * Set to 1 when the last fetched page held an applicant whose astatus is select.
     */
    int hasselect = 0;

    View footerView;
    TextView navText;
    AppliedItemAdapter adapter;
    /**
     * Meeting id sent with each HttpRequestApi call on this page.
     */
    String  mid;

    MyHandler myHandler;

    public AppliedPage(MainActivity parentActivity, View parentView,
            ViewFlipper mViewFlipper, Bundle bundle) {
        this.parentView = parentView;
        this.parentActivity = parentActivity;
        this.mViewFlipper = mViewFlipper;

        // The bundle must be non-null, since getString is called on it directly.
        mid = (String) bundle.getString("mid");
        navText = (TextView) parentView.findViewById(R.id.navText);

        list = (ListView) parentView.findViewById(R.id.list_0);

        LayoutInflater inflater = (LayoutInflater) this.parentActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer holds the more button and stays attached; MyHandler only switches its
        // visibility.
        footerView = inflater.inflate(R.layout.listfooter2, null, false);
        footerView.setTag(R.string.temp_tag2, "more");

        TextView more_btn = (TextView) footerView.findViewById(R.id.more_btn);
        more_btn.setOnClickListener(this);
        footerView.setVisibility(View.VISIBLE);
        list.addFooterView(footerView);

        adapter = new AppliedItemAdapter(this.parentActivity, listData, this);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // A clicked view with no FollowListItem child is ignored.
                View view = arg1.findViewById(R.id.FollowListItem);
                if (view == null)
                    return;
                // The row keeps its listData index as a String in temp_tag3 and the applicant's
                // uid in temp_tag2.
                int position = Integer.parseInt((String) view
                        .getTag(R.string.temp_tag3));
                User user = listData.get(position);
                String uid = (String) view.getTag(R.string.temp_tag2);

                // Applicants already unlocked or paid for open their profile; any other lockstatus
                // asks to unlock first.
                if ( user.lockstatus.equals("unlock") ||
                     user.lockstatus.equals("pay") )  {

                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid);
                    AppliedPage.this.parentActivity.loadPage(
                            "pageprofile",
                            AppliedPage.this.mViewFlipper, true, bundle);
                    AppliedPage.this.parentActivity.gotoPage(
                            "pageprofile",
                            AppliedPage.this.mViewFlipper, "left2right", true);
                } else {
                    // Stored so the unlock worker knows which applicant to pay for.
                    unlock_postion = position;
                    showAlertDialog();
                }

            }

        });

        View back_btn = parentView.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        myHandler = new MyHandler(this);

        // Shown before the first load; MyHandler dismisses it when the result or an error arrives.
        MainActivityGroup.progressDialog.show();
        reload();
    }

    /**
     * Resets paging to page 1, empties listData and fetches the first page on a worker. MyHandler
     * calls this again after an unlock or a select, so lock and selection states are fetched
     * fresh. Setting loading to 0 lets the new worker pass its busy check.
     */
    @Override
    public void reload() {

        loading = 0;
        currentPage = 1;
        totalNumber = 0;
        lastInScreen = 0;
        firstVisibleItem = 0;
        listData.clear();

        MyThread m = new MyThread();
        m.setWork(1);
        new Thread(m).start();
    }

    /**
     * Asks the viewer to confirm choosing the applicant at unlock_postion and calls select() on
     * confirm; nothing is shown while unlock_postion is -1. The pronoun in the text follows the
     * applicant's gender, and gender 2 picks the second form.
     */
    public void showSelectedDialog() {
        if (unlock_postion != -1) {
            User user = listData.get(unlock_postion);
            String ta = "他";
            if (user.gender.equals("2"))
                ta = "她";
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    parentActivity);
    
            alertDialog.setTitle("注意");
        
            alertDialog.setPositiveButton("选择" + ta,
                new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,  int which) {
                            select();
                }
            });

            alertDialog.setNegativeButton("取消", null);

            alertDialog.setMessage("选定约会对象后,此约会将无法取消,确定要选定" + ta + "吗?");

            alertDialog.show();
        };

    }

    /**
     * Asks whether to unlock the applicant at unlock_postion. A user whose vip_status is 1 gets
     * the free-unlock message; anyone else also gets a neutral button that opens pagelevel.
     */
    public void showAlertDialog() {
        AlertDialog.Builder alertDialog = null;

        alertDialog = new AlertDialog.Builder(parentActivity);

        alertDialog.setPositiveButton("解锁",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        unlock();
                    }
                });

        alertDialog.setNegativeButton("取消", null);

        if ( HttpRequestApi.user.vip_status != null &&
                HttpRequestApi.user.vip_status.equals("1")) {
            alertDialog.setMessage("您是爱吧会员，可以免费解锁，是否需要解锁？");
        } else {

            alertDialog
              .setMessage("解锁后才可看她的资料,解锁需要花费 1 颗红豆,是否需要解锁?(爱吧会员可以免费解锁)");

            alertDialog.setNeutralButton("升级成会员",
               new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {

                   AppliedPage.this.parentActivity.loadPage(
                           "pagelevel",
                           AppliedPage.this.mViewFlipper, true, null);
                   AppliedPage.this.parentActivity.gotoPage(
                           "pagelevel",
                           AppliedPage.this.mViewFlipper, "left2right", true);
              }
            });
        }
        alertDialog.show();
    }

    /**
     * Shown by MyHandler when an unlock returns -4; its positive button opens pagepayment.
     */
    public void showNotEnoughDialog() {
        AlertDialog.Builder alertDialog = null;

        alertDialog = new AlertDialog.Builder(parentActivity);
        alertDialog.setPositiveButton("充值",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        AppliedPage.this.parentActivity.loadPage(
                                "pagepayment",
                                AppliedPage.this.mViewFlipper, true, null);
                        AppliedPage.this.parentActivity.gotoPage(
                                "pagepayment",
                                AppliedPage.this.mViewFlipper, "left2right",
                                 true);
                    }
                });

        alertDialog.setNegativeButton("取消", null);
        alertDialog.setMessage("你的余额不足,请按确定后充值?");
        alertDialog.show();
    }

    /**
     * Calls meetingchoose for the applicant at unlock_postion off the main thread; MyHandler case
     * 4 then toasts and reloads.
     */
    public void select() {
        MyThread m = new MyThread();
        m.setWork(STATUS_MSG_SELECT);
        new Thread(m).start();
    }

    /**
     * Calls meetingpay for the applicant at unlock_postion off the main thread; MyHandler case 3
     * handles the reply.
     */
    public void unlock() {
        MyThread m = new MyThread();
        m.setWork(STATUS_MSG_UNLOCK);
        new Thread(m).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Photo and message taps share the row lookup; both need temp_tag3 to hold the row index
        // as a String.
        case R.id.photoview:
        case R.id.messagetxt2:
            int position = Integer.parseInt((String) v
                    .getTag(R.string.temp_tag3));
            User user = listData.get(position);
            String uid = user.uid;
            // the message text carries the uid in its tag
            if (v.getId() == R.id.messagetxt2)
                uid = (String) v.getTag(R.string.temp_tag2);

            if (!user.lockstatus.equals("unlock") &&
                !user.lockstatus.equals("pay") )  {

                unlock_postion = position;
                showAlertDialog();

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                this.parentActivity.loadPage("pageprofile",
                        this.mViewFlipper, true, bundle);
                this.parentActivity.gotoPage("pageprofile",
                        this.mViewFlipper, "left2right", true);
            }

            break;
        case R.id.more_btn:
            Log.v("START", "START" + loading);
            if (loading == 0) {
                // The page number is raised before the request is sent; a failed load lowers it
                // again, so the next tap retries the same page.
                currentPage++;
                // Marks the load as queued so a second tap is ignored until MyHandler clears it.
                loading = 2;
                MainActivityGroup.progressDialog.show();
                MyThread m = new MyThread();
                m.setWork(STATUS_MSG_LOAD_MORE);
                new Thread(m).start();
            }
            break;

        case R.id.back_btn:
            Log.v("back_btn", "back_btn");
            this.parentActivity.goPrevious();
            break;
        default:
            break;
        }
    }

    @Override
    public void call(Bundle bundle) {

        String cmd = bundle.getString("cmd");
        if (cmd.equals("getPrompts")) {
            
        }
    }

    /**
     * Delivers worker results on the thread that built the page. It reaches the page only through
     * a WeakReference, so a message that arrives after the page has been collected is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<AppliedPage> mPage;

        MyHandler(AppliedPage page) {
            mPage = new WeakReference<AppliedPage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            final AppliedPage thePage = mPage.get();
            if (thePage == null)
                return;
            // String form of the result; a null obj turns into the text null.
            String obj = ""+msg.obj;

            switch (msg.what) {
            // Error from any worker: the exception message is toasted and loading is cleared so
            // the user can try again.
            case -999:
                CustomToast.makeText(thePage.parentActivity,
                                     ""+ msg.obj, Toast.LENGTH_LONG).show();
                thePage.loading = 0;
                MainActivityGroup.progressDialog.dismiss();
                break;

            // listData has already grown when this runs, because the worker posted the addAll
            // Runnable before sending this message and the queue runs them in order. Growth past
            // totalNumber means new rows: with totalNumber 20 and a page of 10 rows, size is 30,
            // the adapter refreshes and the footer stays. A page with no rows leaves size at 20,
            // hides the footer and sets noMore.
            case 1:
                if (thePage.listData != null
                    && thePage.listData.size() > thePage.totalNumber) {
                    thePage.totalNumber = thePage.listData.size();
                    thePage.footerView.setVisibility(View.VISIBLE);
                    thePage.adapter.notifyDataSetChanged();
                } else {
                    thePage.footerView.setVisibility(View.INVISIBLE);
                    thePage.noMore = 1;
                }

                thePage.loading = 0;
                MainActivityGroup.progressDialog.dismiss();
                break;
            // Same growth check for pages after the first.
            case 2:
                if (thePage.listData != null
                 && thePage.listData.size() > thePage.totalNumber) {
                    thePage.totalNumber = thePage.listData.size();
                    thePage.adapter.notifyDataSetChanged();
                    thePage.footerView.setVisibility(View.VISIBLE);
                } else {
                    thePage.footerView.setVisibility(View.INVISIBLE);
                    thePage.noMore = 1;
                }

                thePage.loading = 0;
                MainActivityGroup.progressDialog.dismiss();
                break;

            // Unlock reply: -4 means the balance was too low. Any other value is stored as the
            // user's bean value and the list is reloaded to show the new lock state.
            case 3:

                thePage.loading = 0;
                thePage.unlock_postion = -1 ;
                if ( obj.equals("-4") ) {
                    thePage.showNotEnoughDialog();
                } else {
                    HttpRequestApi.user.bean = "" + msg.obj;
                    thePage.reload();
                }

                break;
            // Select succeeded; the reload shows the new selection marks.
            case 4:

                CustomToast.makeText(thePage.parentActivity,
                                     "选择成功", Toast.LENGTH_LONG).show();
                thePage.loading = 0;
                thePage.unlock_postion = -1 ;
                thePage.reload();

                break;

            }
        }
    }

    /**
     * Runs one request, chosen by setWork, off the main thread. setWork must be called before the
     * thread starts, because run reads id once at its start.
     */
    class MyThread implements Runnable {
        private int id = 0;

        public void setWork(int id) {
            this.id = id;
        }

        public void run() {
            int myid = this.id;

            try {
                // Short pause before the request; an interrupt only prints its trace and the work
                // goes on.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Message msg = new Message();

            switch (myid) {

            case STATUS_MSG_LOAD_APPLIED:
            case STATUS_MSG_LOAD_MORE:
                // Returns if another worker is mid-request; the value 2 set by a load-more tap
                // does not block.
                if (loading == 1)
                    return;
                loading = 1;

                try {
                    msg.obj = "0";

                    // Fetches page currentPage of applicants for this meeting. A null result adds
                    // no rows, so MyHandler treats the load as having none.
                    ArrayList<User> result = HttpRequestApi.meetinguserlist(mid, "" +currentPage);
                    if (result != null) {
                        hasselect = 0;

                        // The first pass finds whether any applicant is selected; the second marks
                        // all others. With three applicants of whom one is selected, that one gets
                        // an empty mode and the other two get unselect. With none selected, all
                        // modes are empty.
                        for (int i = 0; i < result.size(); i++) {
                            User user = result.get(i);
                            if (user.astatus.equals("select") ) 
                                hasselect = 1;
                        }

                        for (int i = 0; i < result.size(); i++) {
                            User user = result.get(i);
                            if (hasselect==1 && !user.astatus.equals("select")) {
                                user.mode = "unselect";
                            } else {
                                user.mode = "";
                            }

                        }

                        // listData is changed only on the handler's thread, so the adapter never
                        // sees it change from a worker.
                        final ArrayList<User> fetched = result;
                        myHandler.post(new Runnable() {
                            public void run() {
                                listData.addAll(fetched);
                            }
                        });
                    }
                    msg.what = myid;
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = -999;
                    msg.obj = e.getMessage();
                    if (myid == STATUS_MSG_LOAD_MORE)
                        currentPage--;
                    myHandler.sendMessage(msg);
                }
                break;

            case STATUS_MSG_UNLOCK:

                if (loading == 1)
                    return;
                loading = 1;
                try {
                    if (unlock_postion != -1) {
                        User user = listData.get(unlock_postion);
                        // The reply goes to MyHandler case 3 as msg.obj.
                        msg.obj = HttpRequestApi.meetingpay(mid,user.uid);
                    }
                    msg.what = myid;
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = -999;
                    msg.obj = e.getMessage();
                    myHandler.sendMessage(msg);
                }
 
                break;

            case STATUS_MSG_SELECT:

                if (loading == 1)
                    return;
                loading = 1;
                try {
                    if (unlock_postion != -1) {
                        User user = listData.get(unlock_postion);
                        // The reply goes to MyHandler case 4, which does not read it.
                        msg.obj = HttpRequestApi.meetingchoose(mid, user.uid);
                    }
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
