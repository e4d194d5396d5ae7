/*
 * Shows the signed-in user's followers as a paged list and lets the user open a follower's
 * profile, load more rows, reload, go back, or send a random greeting. reload resets the paging
 * state and starts worker threads: work 1 fetches the first page, and work 3 fetches the profile
 * when the follower count is unknown. Workers post their results to MyHandler, which appends rows,
 * decides whether more pages exist, shows or hides the footer, clears the busy flags and dismisses
 * the shared progress dialog. The more button starts work 2 for the next page. call() reports the
 * results of follow and attention requests routed to this page.
 */
package com.brarelor.app.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.MyApplication;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.adapter.UserItemAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.User;
import com.brarelor.app.util.XmppTool;
import com.brarelor.app.widget.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;

public class FollowerPage extends Page implements View.OnClickListener {
    TextView followbtn;

    UserItemAdapter adapter_1;
    ListView list_1 = null;

    /**
     * The adapter is given this same list, so rows appended here appear after the adapter is set
     * or notified; reload clears it.
     */
    ArrayList<User> listData_1 = new ArrayList<User>();

    /**
     * Replaced on every reload; workers read this field when they post, so results go to the
     * newest handler.
     */
    MyHandler myHandler;

    View footerView;

    /**
     * Page-fetch flag: 0 idle, 2 set by the more button before its worker starts, 1 set by the
     * worker while fetching; the handler puts it back to 0. loading2 guards the profile fetch the
     * same way with 0 and 1.
     */
    int loading = 0;
    int loading2 = 0;
    /**
     * Page number passed to getOnesFans, starting at 1; the more button raises it and a failed
     * work-2 fetch lowers it again.
     */
    int currentPage_1 = 1;
    /**
     * Row count after the last growing response; a response that leaves the list no longer than
     * this is taken as the end of the data.
     */
    int totalNumber_1 = 0;
    int lastInScreen_1 = 0;
    int firstVisibleItem_1 = 0;
    /**
     * Set to 1 once a response adds no rows; reload puts it back to 0.
     */
    int noMore_1 = 0;

    int mode = 0;

    @SuppressWarnings("unchecked")
    private void appendRows(Object obj) {
        // Only list payloads are appended; the "1" string a worker sends for a null result is
        // skipped, so the size does not grow and the handler treats it as the end.
        if (obj instanceof ArrayList) {
            listData_1.addAll((ArrayList<User>) obj);
            Log.v("size", "SIZE: " + listData_1.size());
        }
    }


    /**
     * Holds the page through a weak reference, so queued messages do not keep the page itself
     * reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<FollowerPage> mPage;

        MyHandler(FollowerPage page) {
            mPage = new WeakReference<FollowerPage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            FollowerPage thePage = mPage.get();
            String l = "" + msg.obj;
            switch (msg.what) {
                // Failure path; arg1 carries the work id. A failed profile fetch clears only
                // loading2, while a failed page fetch clears loading, and for work 2 also steps
                // the page back: if page 3 fails, currentPage_1 returns to 2 and the next click
                // asks for 3 again.
                case -999: {
                    CustomToast.makeText(thePage.parentActivity, "" + msg.obj,
                            Toast.LENGTH_LONG).show();
                    if (msg.arg1 == 3) {
                        thePage.loading2 = 0;
                    } else {
                        if (msg.arg1 == 2) {
                            thePage.currentPage_1--;
                        }
                        thePage.loading = 0;
                    }
                    MainActivityGroup.progressDialog.dismiss();
                    break;
                }
                // First page: setAdapter attaches the adapter and redraws the whole list. For
                // example, 20 rows against totalNumber_1 of 0 sets it to 20 and shows the footer;
                // an empty result hides the footer but keeps its space.
                case 1: {
                    thePage.appendRows(msg.obj);
                    if (thePage.listData_1 != null
                            && thePage.listData_1.size() > thePage.totalNumber_1) {
                        thePage.totalNumber_1 = thePage.listData_1.size();
                        thePage.list_1.setAdapter(thePage.adapter_1);
                        thePage.footerView.setVisibility(View.VISIBLE);
                    } else {
                        thePage.noMore_1 = 1;
                        thePage.footerView.setVisibility(View.INVISIBLE);
                    }
                    thePage.loading = 0;
                    MainActivityGroup.progressDialog.dismiss();
                    break;
                }
                // Later pages use notifyDataSetChanged instead of a new adapter, which keeps the
                // scroll position. For example, 15 new rows move totalNumber_1 from 20 to 35.
                case 2: {
                    thePage.appendRows(msg.obj);
                    if (thePage.listData_1 != null
                            && thePage.listData_1.size() > thePage.totalNumber_1) {
                        thePage.totalNumber_1 = thePage.listData_1.size();
                        thePage.adapter_1.notifyDataSetChanged();
                        thePage.footerView.setVisibility(View.VISIBLE);
                    } else {
                        thePage.noMore_1 = 1;
                        thePage.footerView.setVisibility(View.INVISIBLE);
                    }
                    thePage.loading = 0;
                    MainActivityGroup.progressDialog.dismiss();
                    break;
                }
                // The worker has already replaced HttpRequestApi.user with the fetched profile, so
                // the title can now show its follower count.
                case 3: {
                    thePage.navText.setText("我的粉丝" + "("
                            + HttpRequestApi.user.followers + ")");
                    thePage.loading2 = 0;
                    break;
                }
            }
        }
    }

    TextView navText;

    /**
     * Binds the views, the adapter, the row and button listeners and the footer, then calls reload
     * to start the first fetch.
     */
    public FollowerPage(MainActivity parentActivity, View parentView, ViewFlipper mViewFlipper) {
        this.parentView = parentView;
        this.parentActivity = parentActivity;
        this.mViewFlipper = mViewFlipper;

        navText = (TextView) parentView.findViewById(R.id.navText);


        list_1 = (ListView) parentView.findViewById(R.id.list_1);

        adapter_1 = new UserItemAdapter(this.parentActivity, listData_1, this);
        adapter_1.setTemplate(R.layout.adapter_userlistitem_1);
        list_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The footer counts as a list item too; tapping it here does nothing, because its
                // own more button does the loading.
                if (arg1 == footerView) return;
                // Each row view carries the follower's uid under temp_tag2. The profile page is
                // loaded with it first and then shown with a left-to-right transition.
                String uid = (String) arg1.getTag(R.string.temp_tag2);
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                parentActivity.loadPage("pageprofile", mViewFlipper, true,
                        bundle);
                parentActivity.gotoPage("pageprofile", mViewFlipper,
                        "left2right", true);
            }
        });
        // Layout inflater
        LayoutInflater inflater = (LayoutInflater) parentActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and not attached; addFooterView below puts it into the list.
        footerView = inflater.inflate(R.layout.listfooter, null, false);
        footerView.setTag(R.string.temp_tag2, "more");
        TextView more_btn = (TextView) footerView.findViewById(R.id.more_btn);
        more_btn.setOnClickListener(this);
        // Kept GONE until the first response decides between VISIBLE and INVISIBLE.
        footerView.setVisibility(View.GONE);
        // Added here, before the adapter is set in handler case 1.
        list_1.addFooterView(footerView);

        Button reload_btn = (Button) parentView.findViewById(R.id.reload_btn);
        reload_btn.setOnClickListener(this);

        View back_btn = (View) parentView.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        reload();
    }

    @Override
    public void reload() {
        // Ignored while a page fetch is pending, so the list is not cleared under a running
        // worker.
        if (loading != 0) {
            return;
        }
        // initialization
        MainActivityGroup.progressDialog.show();
        listData_1.clear();
        loading = 0;
        loading2 = 0;
        currentPage_1 = 1;
        totalNumber_1 = 0;
        lastInScreen_1 = 0;
        firstVisibleItem_1 = 0;
        noMore_1 = 0;
        SharedPreferences.Editor mEditor = LoadingActivity.mPerferences.edit();
        mEditor.putString("API_getonesfans", "1");
        mEditor.commit();

        // A fresh handler per reload; earlier workers that have not posted yet will post to this
        // one.
        myHandler = new MyHandler(this);
        MyThread worker = new MyThread();
        worker.setWork(1);
        (new Thread(worker)).start();

        // The profile is fetched only when the follower count is unknown; otherwise the title is
        // set at once.
        if (HttpRequestApi.user.followers == null) {
            MyThread worker2 = new MyThread();
            worker2.setWork(3);
            (new Thread(worker2)).start();
        } else {
            navText.setText("我的粉丝" + "("
                    + HttpRequestApi.user.followers + ")");
        }
    }

    /**
     * The work id picks the task, and the same id goes back in msg.what so the handler knows
     * whether to set the adapter or only notify it.
     */
    class MyThread implements Runnable {
        private int id = 0;

        public void setWork(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            int myid = this.id;
            try {
                // Waits 100 ms before working; an interruption is only logged and the work goes
                // on.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Message msg = new Message();
            switch (myid) {
                // Empty on purpose: work 1 falls through to the work-2 fetch code and differs only
                // in the id it reports.
                case 1: {
                }
                case 2: {
                    // A worker that finds another fetch already at 1 returns without posting; the
                    // value 2 from the more button does not block it.
                    if (loading == 1) {
                        break;
                    }
                    loading = 1;

                    try {
                        // "1" marks success with no rows; fetched rows are carried to the handler,
                        // which appends them on the UI thread. On failure it is replaced by the
                        // exception message shown in the -999 toast.
                        msg.obj = "1";
                        ArrayList<User> result_1 = HttpRequestApi
                                .getOnesFans(HttpRequestApi.user.uid,
                                        currentPage_1 + "");
                        if (result_1 != null) {
                            msg.obj = result_1;
                        }
                        // Set only after the fetch returns, so an exception leaves the -999 code
                        // in place.
                        msg.what = myid;
                    } catch (Exception e) {
                        msg.what = -999;
                        msg.arg1 = myid;
                        msg.obj = e.getMessage();
                    }
                    myHandler.sendMessage(msg);
                    break;
                }
                case 3: {
                    if (loading2 == 1) {
                        break;
                    }
                    loading2 = 1;

                    try {
                        // Replaces the whole shared user object with the fetched profile; on
                        // failure the old object stays.
                        HttpRequestApi.user = HttpRequestApi
                                .getProfile(HttpRequestApi.user.uid);
                        msg.what = myid;
                    } catch (Exception e) {
                        msg.what = -999;
                        msg.arg1 = myid;
                        msg.obj = e.getMessage();
                    }
                    myHandler.sendMessage(msg);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.followbtn: {
                // Kept so that call() can update the same button when a follow result comes back.
                followbtn = (TextView) v;
                // In this branch the button's temp_tag1 is compared with the signed-in user's
                // gender, and temp_tag2 holds the target uid.
                String gender = "" + v.getTag(R.string.temp_tag1);
                String uid = "" + v.getTag(R.string.temp_tag2);

                SharedPreferences sharedPreferences = parentActivity.getSharedPreferences("SayHiLog",
                        Context.MODE_PRIVATE);

                // Obtaining the shared SharedPreferences.Editor
                // object from its SharedPreferences.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // SayHiLog maps a uid to the greeting time (read as a long by User). Any entry blocks a repeat
                // greeting.
                String said = sharedPreferences.contains(uid) ? "1" : null;

                // Any stored entry for this uid refuses the greeting before any tips are built or
                // anything is sent.
                if (said != null) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            parentActivity);
                    alertDialog.setTitle("打招呼失败");
                    alertDialog.setPositiveButton("确定", null);
                    alertDialog.setMessage("已经给这个用户打过招呼了，请勿重复操作");
                    alertDialog.show();
                } else if (HttpRequestApi.user.gender.equals(gender)) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            parentActivity);
                    alertDialog.setTitle("打招呼失败");
                    alertDialog.setPositiveButton("确定", null);
                    alertDialog.setMessage("只能给异性打招呼");
                    alertDialog.show();
                } else {

                    String[] tipsMaleList = parentActivity.getResources()
                            .getStringArray(R.array.pmtipmale);
                    String[] tipsFemaleList = parentActivity.getResources()
                            .getStringArray(R.array.pmtipfemale);
                    String[] tipsGeneralList = parentActivity.getResources()
                            .getStringArray(R.array.pmtipgeneral);
                    String[] tips = null;
                    User user = HttpRequestApi.user;

                    // Gender "1" uses male tips followed by general ones, "2" female tips followed
                    // by general ones, and any other value general tips only. For example, 5 male
                    // and 10 general tips give a 15-slot array, with male tips at 0 to 4 and
                    // general tips at 5 to 14.
                    if (user.gender.equals("1")) {
                        tips = new String[tipsMaleList.length + tipsGeneralList.length];
                        System.arraycopy(tipsMaleList, 0, tips, 0,
                                tipsMaleList.length);
                        System.arraycopy(tipsGeneralList, 0, tips,
                                tipsMaleList.length, tipsGeneralList.length);
                    } else if (user.gender.equals("2")) {
                        tips = new String[tipsFemaleList.length
                                + tipsGeneralList.length];
                        System.arraycopy(tipsFemaleList, 0, tips, 0,
                                tipsFemaleList.length);
                        System.arraycopy(tipsGeneralList, 0, tips,
                                tipsFemaleList.length, tipsGeneralList.length);
                    } else {
                        tips = tipsGeneralList;
                    }

                    Random rdm = new Random(System.currentTimeMillis());
                    // nextInt returns 0 up to length minus 1, and throws IllegalArgumentException
                    // if the chosen array is empty.
                    int index = rdm.nextInt(tips.length);
                    String tip = tips[index];


                    // Send a random greeting to the user over XMPP.
                    ChatManager chatManager = ChatManager.getInstanceFor(XmppTool.getConnection());
                    // The chat address is the uid joined to the configured chat service domain; no
                    // message listener is registered.
                    Chat chat = chatManager.createChat(uid + "@" + com.brarelor.app.api.Config.CHAT_SERVICE, null);
                    // A failed send is logged and reported, and the uid is not recorded, so the
                    // greeting can be tried again.
                    try {
                        chat.sendMessage(tip);
                    } catch (XMPPException | org.jivesoftware.smack.SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        CustomToast.makeText(MyApplication.getAppContext(), "打招呼失败", Toast.LENGTH_SHORT).show();
                        // Leaves the switch before the uid is recorded or a success toast is
                        // shown.
                        break;
                    }

                    // The send time is stored under the uid, which blocks later greetings to the
                    // same user; commit writes it synchronously.
                    editor.putLong(uid, System.currentTimeMillis());
                    editor.commit(); // Save changes

                    CustomToast.makeText(MyApplication.getAppContext(), "打招呼成功", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.more_btn: {
                Log.v("START", "START" + loading);
                // Runs only when idle. Setting loading to 2 and raising the page before the worker
                // starts means extra taps during the fetch start nothing.
                if (loading == 0) {
                    loading = 2;
                    currentPage_1++;
                    MainActivityGroup.progressDialog.show();

                    MyThread worker = new MyThread();
                    worker.setWork(2);
                    (new Thread(worker)).start();
                }
                break;
            }
            case R.id.back_btn: {
                Log.v("back_btn", "back_btn");
                parentActivity.goPrevious(1);
                break;
            }
            case R.id.reload_btn: {
                // Does nothing while a page fetch is pending, because reload checks loading first.
                reload();
                break;
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void call(Bundle bundle) {
        String cmd = bundle.getString("cmd");
        if (bundle.getString("page").equals("followerpage")) {
            if (cmd.equals("api_seekattention")) {
                String isException = bundle.getString("isException");
                String result = bundle.getString("result");
                String resultMessage = bundle.getString("resultMessage");
                if (!isException.equals("1")) {
                    CustomToast.makeText(parentActivity, "求关注成功",
                            Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            parentActivity);
                    alertDialog.setTitle("求关注失败");
                    alertDialog.setPositiveButton("确定", null);
                    alertDialog.setMessage(resultMessage);
                    alertDialog.show();
                }
            } else if (cmd.equals("api_addFollowee")) {
                String isException = bundle.getString("isException");
                String result = bundle.getString("result");
                String resultMessage = bundle.getString("resultMessage");
                if (!isException.equals("1")) {
                    // On success temp_tag1 is read as a follow state: "2" becomes "3" with the
                    // mutual-follow text, "0" becomes "1" with the request-follow text, and any
                    // other value leaves the button unchanged, though the success toast still
                    // shows.
                    String gz = "" + followbtn.getTag(R.string.temp_tag1);
                    if (gz.equals("2")) {
                        followbtn.setText("双方相互关注");
                        followbtn.setTag(R.string.temp_tag1, "3");
                    } else if (gz.equals("0")) {
                        followbtn.setText("求关注");
                        followbtn.setTag(R.string.temp_tag1, "1");
                    }
                    CustomToast.makeText(parentActivity, "你已成功关注对方，\n双向关注后可以自由私信沟通",
                            Toast.LENGTH_SHORT).show();
                } else {
                    CustomToast.makeText(parentActivity, resultMessage,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
