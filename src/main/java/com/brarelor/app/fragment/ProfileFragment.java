/*
 * Shows the signed-in user's own profile screen: the avatar, nickname, id, like counts,
 * verification badges, linked-account icons, introduction and WeChat number, all read from the
 * user object that HttpRequestApi holds. onActivityCreated finds the views, wires the clicks,
 * paints from the cached user and then starts a background READ that fetches a fresh profile,
 * stores it and repaints. Clicks open other activities. Their results come back to
 * onActivityResult by request code, which repaints, reloads, or uploads edits through
 * MyAsyncTask's UPDATE or UPDATE2. Unread counters come from BackgroundService.prompt and are
 * redrawn on each resume.
 */
package com.brarelor.app.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MyApplication;
import com.brarelor.app.R;
import com.brarelor.app.activity.AppListActivity;
import com.brarelor.app.activity.BindAccountActivity;
import com.brarelor.app.activity.ContactsActivity;
import com.brarelor.app.activity.EditUserInfoActivity;
import com.brarelor.app.activity.H6PaymentActivity;
import com.brarelor.app.activity.HouseAuthActivity;
import com.brarelor.app.activity.IdAuthActivity;
import com.brarelor.app.activity.IntroductionActivity;
import com.brarelor.app.activity.LookActivity;
import com.brarelor.app.activity.MateProfileActivity;
import com.brarelor.app.activity.PhotoNewActivity;
import com.brarelor.app.activity.SettingActivity;
import com.brarelor.app.activity.WeixinActivity;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.User;
import com.brarelor.app.service.BackgroundService;
import com.brarelor.app.widget.MyDialog;
import com.brarelor.app.widget.MyToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class ProfileFragment extends Fragment implements OnClickListener {

    /**
     * Root view taken from getView in onActivityCreated. showIntroduction and showProfile read it
     * or the fields found through it, so neither may run before onActivityCreated.
     */
    private View view;
    private ImageView photo;
    /**
     * callBack fills tip1 with the "seen me" count and tip2 with the unread like count.
     */
    private TextView tip1, tip2, uid, name;
    private View follower;//被关注
    private View followee;//我的关注
    private TextView like_nums;
    private TextView liked_nums;
    /**
     * contacts is hidden while the user's phonebook flag is "1". list01 opens the "who viewed me"
     * list.
     */
    private View contacts, list01;

    /**
     * Badge views whose background resource shows whether each verification is accepted.
     */
    private View idauth, videoauth, carauth, houseauth, phauth;
    private View crown_icon;
    private TextView vip_status;
    private View baseprofile;

    /**
     * Menu rows: profile2 opens H6PaymentActivity, profile3 MateProfileActivity, view4 settings
     * and view5 AppListActivity.
     */
    private View profile2, profile3, view4, view5;
    /**
     * Icons that switch between a linked and an unlinked image depending on whether the matching
     * token is null.
     */
    private ImageView qq, sina, weixin;
    private TextView introduction_txt;
    private View introduction_view;
    private View wx_view;
    private TextView weixin_num;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the refresh item would not
        // appear.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent and not attached, because the fragment framework
        // adds the returned view to the container itself.
        return inflater.inflate(R.layout.fragment_me, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already run by now, so getView returns the inflated layout that every
        // lookup below depends on.
        view = getView();
        crown_icon = view.findViewById(R.id.crown_icon);
        introduction_view = view.findViewById(R.id.introduction_view);
        introduction_view.setOnClickListener(this);

        wx_view = view.findViewById(R.id.wx_view);
        wx_view.setOnClickListener(this);

        photo = (ImageView) view.findViewById(R.id.photo);
        photo.setOnClickListener(this);

        tip2 = (TextView) view.findViewById(R.id.tip2);
        tip1 = (TextView) view.findViewById(R.id.tip1);
        list01 = view.findViewById(R.id.list01);
        list01.setOnClickListener(this);

        baseprofile = view.findViewById(R.id.baseprofile);
        baseprofile.setOnClickListener(this);


        uid = (TextView) view.findViewById(R.id.uid);
        // Filled from the cached user right away, before any network refresh has run.
        uid.setText("爱吧号：" + HttpRequestApi.getUser().uid);
        name = (TextView) view.findViewById(R.id.name);

        vip_status = (TextView) view.findViewById(R.id.vip_status);

        like_nums = (TextView) view.findViewById(R.id.num1);
        liked_nums = (TextView) view.findViewById(R.id.num2);


        idauth = view.findViewById(R.id.idauth);

        videoauth = view.findViewById(R.id.videoauth);
        phauth = view.findViewById(R.id.phauth);

        houseauth = view.findViewById(R.id.houseauth);
        carauth = view.findViewById(R.id.carauth);

        qq = (ImageView) view.findViewById(R.id.qq);
        sina = (ImageView) view.findViewById(R.id.sina);
        weixin = (ImageView) view.findViewById(R.id.weixin);


        view5 = view.findViewById(R.id.view5);
        view5.setOnClickListener(this);

        view4 = view.findViewById(R.id.view4);
        view4.setOnClickListener(this);
        profile2 = view.findViewById(R.id.profile2);
        profile2.setOnClickListener(this);
        profile3 = view.findViewById(R.id.profile3);
        profile3.setOnClickListener(this);
        followee = view.findViewById(R.id.followee);
        followee.setOnClickListener(this);
        follower = view.findViewById(R.id.follower);
        follower.setOnClickListener(this);
        contacts = view.findViewById(R.id.contacts);
        // The click listener is only attached in the visible branch, so a hidden contacts row
        // never reacts to taps.
        if ("1".equals(HttpRequestApi.getUser().phonebook)) {
            contacts.setVisibility(View.GONE);
        } else {
            contacts.setVisibility(View.VISIBLE);
            contacts.setOnClickListener(this);
        }
        // All three auth entries use request code 911. On return, onActivityResult only repaints
        // from the cached user and does not fetch from the server.
        view.findViewById(R.id.auth01).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), IdAuthActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 911);
            }
        });
        view.findViewById(R.id.auth02).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HouseAuthActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 911);
            }
        });
        view.findViewById(R.id.auth03).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BindAccountActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 911);
            }
        });


        // Paints the cached data first so the screen is filled at once, then READ fetches the
        // server copy and repaints when it finishes.
        showProfile();
        showIntroduction();
        new MyAsyncTask().execute(READ);
    }

    /**
     * A value that is null or made only of spaces shows as blank. For example "  " becomes ""
     * after replace and clears the text. Only the space character is stripped, so a value made of
     * tabs is still shown.
     */
    public void showIntroduction() {

        introduction_txt = (TextView) view.findViewById(R.id.introduction_txt);
        if (HttpRequestApi.getUser().introduction == null || HttpRequestApi.getUser().introduction.replace(" ", "").equals("")) {
            introduction_txt.setText("");
        } else {
            introduction_txt.setText("" + HttpRequestApi.getUser().introduction);
        }


        weixin_num = (TextView) view.findViewById(R.id.weixin_num);
        if (HttpRequestApi.getUser().weixin == null || HttpRequestApi.getUser().weixin.replace(" ", "").equals("")) {
            weixin_num.setText("");
        } else {
            weixin_num.setText(HttpRequestApi.getUser().weixin);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so badges cleared in onClick before LookActivity opens are already
        // hidden when the user comes back.
        callBack();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item gets id 1, which onOptionsItemSelected matches to start a refresh.
        MenuItem refreshItem = menu.add(0, 1, 0, "刷新").setIcon(R.drawable.actionbar_refresh);
        refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 1) {
            // Same READ as on creation, but with the host activity's progress dialog shown while
            // it runs. The super result is returned, so the item is not reported as handled here.
            new ProgressAsyncTask().execute(READ);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A count above zero is shown as its number: with like = 3, tip2 reads "3" and is visible. A
     * count of zero or less resets the text to "0" and hides the badge.
     */
    public void callBack() {
        //未读的
        if (BackgroundService.prompt.like > 0) {
            tip2.setVisibility(View.VISIBLE);
            tip2.setText("" + BackgroundService.prompt.like);
        } else {
            tip2.setText("0");
            tip2.setVisibility(View.GONE);
        }
        //未看的
        if (BackgroundService.prompt.seeme > 0) {
            tip1.setVisibility(View.VISIBLE);
            tip1.setText("" + BackgroundService.prompt.seeme);
        } else {
            tip1.setText("0");
            tip1.setVisibility(View.GONE);
        }
    }


    public void showProfile() {

        // The "friend link" row is hidden only when friend_link_disable is exactly "1". Null or
        // any other value shows it.
        if ("1".equals(HttpRequestApi.getUser().friend_link_disable)) {
            view5.setVisibility(View.GONE);
        } else {
            view5.setVisibility(View.VISIBLE);
        }

        name.setText(HttpRequestApi.getUser().nickname);
        //头像
        if (HttpRequestApi.getUser().avatar != null && !HttpRequestApi.getUser().avatar.replace(" ", "").equals("")) {
            MainActivity._fb().configLoadingImage(R.drawable.default_avatar_corner);
            MainActivity._fb().display_corner(photo, HttpRequestApi.getUser().avatar, true, true, true, true);
        }

        // Concatenation with "" turns the numeric counts into text, and setText needs a
        // CharSequence.
        like_nums.setText("" + HttpRequestApi.getUser().like_nums);
        liked_nums.setText("" + HttpRequestApi.getUser().liked_nums);

        //vip
        if ("1".equals(HttpRequestApi.getUser().vip_status)) {
            name.setEnabled(true);
            vip_status.setText("已开通");
            crown_icon.setVisibility(View.VISIBLE);
            vip_status.setVisibility(View.VISIBLE);
        } else {
            name.setEnabled(false);
            vip_status.setText("");
            crown_icon.setVisibility(View.GONE);
            vip_status.setVisibility(View.GONE);
        }

        //idcard_status
        if ("accept".equals(HttpRequestApi.getUser().idcard_status)) {
            idauth.setBackgroundResource(R.drawable.tag_idcard);
        } else {
            idauth.setBackgroundResource(R.drawable.tag_grey);
        }

        //房产
        if ("accept".equals(HttpRequestApi.getUser().house_status)) {
            houseauth.setBackgroundResource(R.drawable.tag_idcard);
        } else {
            houseauth.setBackgroundResource(R.drawable.tag_grey);
        }

        //车辆认证
        if ("accept".equals(HttpRequestApi.getUser().car_status)) {
            carauth.setBackgroundResource(R.drawable.tag_video);
        } else {
            carauth.setBackgroundResource(R.drawable.tag_grey);
        }

        //video_status
        if ("accept".equals(HttpRequestApi.getUser().video_status)) {
            videoauth.setBackgroundResource(R.drawable.tag_video);
        } else {
            videoauth.setBackgroundResource(R.drawable.tag_grey);
        }

        //手机认证
        if (HttpRequestApi.getUser().phone != null && !HttpRequestApi.getUser().phone.replace(" ", "").equals("")) {
            phauth.setBackgroundResource(R.drawable.tag_phone);
        } else {
            phauth.setBackgroundResource(R.drawable.tag_grey);
        }

        //qq
        if (HttpRequestApi.getUser().qq_token != null) {
            qq.setImageResource(R.drawable.qq1);
        } else {
            qq.setImageResource(R.drawable.qq2);
        }

        //weixin
        if (HttpRequestApi.getUser().wx_token != null) {
            weixin.setImageResource(R.drawable.weixin1);
        } else {
            weixin.setImageResource(R.drawable.weixin2);
        }

        //sina
        if (HttpRequestApi.getUser().sina_token != null) {
            sina.setImageResource(R.drawable.sina1);
        } else {
            sina.setImageResource(R.drawable.sina2);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo:

                // With no photos, or a null list, tapping the avatar does nothing. Otherwise the
                // viewer gets the first photo's id plus every photo as a JSON array of id, pic and
                // pic_s.
                if (HttpRequestApi.getUser().photoes == null || HttpRequestApi.getUser().photoes.size() == 0) {
                } else {
                    Intent intent = new Intent(getActivity(), PhotoNewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("id", HttpRequestApi.getUser().photoes.get(0).id);
                    JSONArray json = new JSONArray();
                    for (int i = 0; i < HttpRequestApi.getUser().photoes.size(); i++) {
                        Photo photo = HttpRequestApi.getUser().photoes.get(i);
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("id", photo.id);
                            obj.put("pic", photo.pic);
                            obj.put("pic_s", photo.pic_s);
                            // A photo whose put throws is left out of the array, and the loop goes
                            // on with the next one.
                            json.put(obj);
                        } catch (Exception e) {

                        }
                    }
                    intent.putExtra("json", json.toString());
                    startActivity(intent);
                }

                break;
            case R.id.baseprofile:
                // Request 988 repaints from the cached user only. The edit activity has to update
                // that object for the change to show.
                Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 988);

                break;
            case R.id.followee://主动关注
                // With zero outgoing likes a dialog replaces the list. Its width is three quarters
                // of the screen, for example 1080 px gives 810.
                if (HttpRequestApi.getUser().like_nums == 0) {
                    MyDialog dialog = new MyDialog(getActivity());
                    dialog._txt("你还没表达过好感！");
                    dialog.btn_left(R.string.confirm, null);
                    dialog._width(MainActivity.screenWidth * 3 / 4);
                    dialog.show();
                } else {
                    Intent intent4 = new Intent(getActivity(), LookActivity.class);
                    intent4.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Mode 3 selects the outgoing likes list, mode 2 the incoming one and mode 1
                    // the visitors, as set in this method.
                    intent4.putExtra("mode", 3);
                    startActivity(intent4);
                }
                break;
            case R.id.follower: //被关注
                // The incoming likes count is checked the same way, and a dialog is shown when it
                // is zero.
                if (HttpRequestApi.getUser().liked_nums == 0) {
                    MyDialog dialog2 = new MyDialog(getActivity());
                    dialog2._txt("还没有人对你有好感！");
                    dialog2.btn_left(R.string.confirm, null);
                    dialog2._width(MainActivity.screenWidth * 3 / 4);
                    dialog2.show();
                } else {
                    // The unread like count is cleared before launching, and the main tab badge is
                    // reset to the remaining seeme count. The cast requires the host to be
                    // MainActivity.
                    BackgroundService.prompt.like = 0;
                    ((MainActivity) getActivity()).setTip(3, BackgroundService.prompt.seeme);
                    Intent intent3 = new Intent(getActivity(), LookActivity.class);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent3.putExtra("mode", 2);
                    startActivity(intent3);
                }
                break;
            case R.id.list01://看过我的
                // The visitors list opens even when nobody has viewed the profile. seeme is
                // cleared, and the tab badge then shows only the pending like count.
                BackgroundService.prompt.seeme = 0;
                ((MainActivity) getActivity()).setTip(3, BackgroundService.prompt.like);
                Intent intent2 = new Intent(getActivity(), LookActivity.class);
                intent2.putExtra("mode", 1);
                startActivity(intent2);
                break;
            case R.id.wx_view://微信设置
                Intent intent_wx = new Intent(getActivity(), WeixinActivity.class);
                // Request 989 uploads the whole cached user with UPDATE, but only when the result
                // is RESULT_OK.
                startActivityForResult(intent_wx, 989);
                break;
            case R.id.introduction_view://自我设置
                Intent intent_introduction = new Intent(getActivity(), IntroductionActivity.class);
                // The current introduction is passed only when it is non-blank, so an empty one
                // opens the editor without the extra.
                if (HttpRequestApi.getUser().introduction != null && !HttpRequestApi.getUser().introduction.replace(" ", "").equals("")) {
                    intent_introduction.putExtra("introduction", HttpRequestApi.getUser().introduction);
                }
                // Request 903 applies the returned text whenever data is non-null, whatever the
                // resultCode.
                startActivityForResult(intent_introduction, 903);
                break;
            case R.id.profile2:
                Intent profile2 = new Intent(getActivity(), H6PaymentActivity.class);
                profile2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request 870 is shared with view5. Any return from either activity triggers a
                // full READ.
                startActivityForResult(profile2, 870);
                break;
            case R.id.profile3:
                Intent profile3 = new Intent(getActivity(), MateProfileActivity.class);
                profile3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request 871 uploads the mate details with UPDATE2 only when the result is
                // RESULT_OK.
                startActivityForResult(profile3, 871);
                break;
            case R.id.contacts:
                Intent contacts = new Intent(getActivity(), ContactsActivity.class);
                // Request 9001 re-checks the phonebook flag so the row can hide once it becomes
                // "1".
                startActivityForResult(contacts, 9001);
                break;
            case R.id.view4:
                Intent view4 = new Intent(getActivity(), SettingActivity.class);
                view4.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(view4);
                break;
            case R.id.view5://爱链
                Intent view5 = new Intent(getActivity(), AppListActivity.class);
                view5.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(view5, 870);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 988:
                // The edit screen's result code is ignored, and the profile is repainted from the
                // cached user.
                showProfile();
                break;
            case 989://设置微信

                if (resultCode == Activity.RESULT_OK) {
                    new MyAsyncTask().execute(UPDATE);
                }

                break;
            case 870://刷新的地方
                // The result code is not checked here, so backing out also causes a reload.
                new MyAsyncTask().execute(READ);
                break;
            case 911://gotoauth
                showProfile();
                break;

            case 903://设置介绍
                // A null result, as when no intent is returned, leaves the introduction unchanged.
                // A missing extra stores null, which showIntroduction shows as blank.
                if (data != null) {
                    HttpRequestApi.getUser().introduction = data.getStringExtra("introduction");
                    showIntroduction();
                }
                break;
            case 871:
                //更新详细信息
                if (resultCode == Activity.RESULT_OK) {
                    new MyAsyncTask().execute(UPDATE2);
                }
                break;
            case 9001:
                // Same visibility rule as onActivityCreated, applied again after the contacts
                // screen returns.
                if ("1".equals(HttpRequestApi.getUser().phonebook)) {
                    contacts.setVisibility(View.GONE);
                } else {
                    contacts.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Task types passed as the only argument to execute. They are final with constant
     * initializers, so they can serve as case labels in MyAsyncTask's switches.
     */
    final int READ = 1;

    final int UPDATE2 = 2;
    final int UPDATE = 3;

    /**
     * Runs a server call off the UI thread, then updates the screen in onPostExecute. type is kept
     * in a field because onPostExecute only receives the Boolean. error starts as the generic
     * failure text and is replaced by the exception message when a call throws.
     */
    class MyAsyncTask extends AsyncTask<Integer, Void, Boolean> {
        String error = MyApplication.getAppContext().getResources().getString(R.string.failure);
        int type = READ;

        @Override
        protected Boolean doInBackground(Integer... params) {
            // execute must be given exactly one type. Calling it with no argument would make
            // params[0] throw.
            type = params[0];
            switch (type) {
                case READ:
                    try {
                        User user = HttpRequestApi.getProfile(HttpRequestApi.getUser().uid);
                        // A null profile is not an error: the old user stays stored, the task
                        // reports success and showProfile repaints the unchanged data.
                        if (user != null) {
                            HttpRequestApi.setUser(user);
                        }
                    } catch (Exception e) {
                        // The message of a caught exception may itself be null, and it is passed
                        // to MyToast as it is.
                        error = e.getMessage();
                        return false;
                    }
                    break;
                case UPDATE2:
                    try {
                        // Sends the cached user, which the mate profile screen is expected to have
                        // changed before returning RESULT_OK.
                        HttpRequestApi.updateMate(HttpRequestApi.getUser());
                    } catch (Exception e) {
                        error = e.getMessage();
                        return false;
                    }
                    break;
                case UPDATE:
                    try {
                        HttpRequestApi.updateProfile(HttpRequestApi.getUser());
                    } catch (Exception e) {
                        error = e.getMessage();
                        return false;
                    }
                    break;
            }
            // An unknown type skips every case and counts as success, and onPostExecute then
            // changes nothing on screen.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            switch (type) {
                case READ:
                    if (result) {
                        showProfile();
                    } else {
                        MyToast.makeText(error);
                    }
                    break;
                case UPDATE2:
                case UPDATE:

                    // Both upload kinds repaint only the introduction and WeChat text, not the
                    // badges or counts drawn by showProfile.
                    if (result) {
                        showIntroduction();
                        MyToast.makeText(R.string.updatesucceed);

                    } else {
                        MyToast.makeText(error);
                    }
                    break;
            }
        }

    }

    /**
     * Same work as MyAsyncTask, with MainActivity's progress dialog shown for its whole duration.
     * The isAdded checks keep a task that ends after the fragment is detached from touching a null
     * getActivity.
     */
    class ProgressAsyncTask extends MyAsyncTask {
        protected void onPreExecute() {
            super.onPreExecute();
            if (isAdded()) {
                ((MainActivity) getActivity()).progressDialog.show();
            }
        }

        protected void onPostExecute(Boolean result) {
            // The parent's result handling runs before the dialog is dismissed.
            super.onPostExecute(result);
            if (isAdded()) {
                ((MainActivity) getActivity()).progressDialog.dismiss();
            }
        }
    }

}
