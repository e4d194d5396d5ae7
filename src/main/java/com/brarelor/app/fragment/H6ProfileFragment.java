/*
 * Shows one user's profile: intro, ID, a strip of photo thumbnails with an invite tile at the end,
 * WeChat, partner preferences, a basic-info sentence and verification badges. The user comes from
 * the "user" argument in onCreate, or from loadProfile(User), and the private loadProfile()
 * renders it into views bound in onActivityCreated. Clicks route through onClick by view ID:
 * thumbnails open PhotoNewActivity, the WeChat prompt shows a members-only dialog, and the invite
 * tile starts MyAsyncTask. getBasicInfo and getMateInfo are static, so they turn a User into a
 * sentence with no fragment state.
 */
package com.brarelor.app.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R;
import com.brarelor.app.activity.PhotoNewActivity;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.City;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.widget.MyToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class H6ProfileFragment extends Fragment implements View.OnClickListener {
    private TextView basic_info;
    private TextView introduction;
    private LinearLayout photoes;
    private TextView wx;
    private TextView show_wx;
    private TextView mate_info;
    private View video;
    private View phone;
    private TextView uid_view;
    private ImageView invite;

    /**
     * Profile being shown. Null until set from arguments or loadProfile(User), and when it is null
     * the render does nothing.
     */
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onActivityCreated, so the first loadProfile() call already sees
        // this value.
        user = (User) getArguments().getSerializable("user");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.h6_fragment_profile, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        photoes = (LinearLayout) getView().findViewById(R.id.photoes);
        mate_info = (TextView) getView().findViewById(R.id.mate_info);
        basic_info = (TextView) getView().findViewById(R.id.basic_info);
        introduction = (TextView) getView().findViewById(R.id.introduction);
        phone = getView().findViewById(R.id.phone);
        video = getView().findViewById(R.id.video);
        wx = (TextView) getView().findViewById(R.id.wx);
        show_wx = (TextView) getView().findViewById(R.id.show_wx);
        uid_view = (TextView) getView().findViewById(R.id.uid);

        // The invite tile is built once per view and reused on every reload. Its ID,
        // android.R.id.primary, is what onClick uses to tell it apart from the photo thumbnails.
        invite = new ImageView(getActivity());
        invite.setScaleType(ImageView.ScaleType.CENTER_CROP);
        invite.setPadding(10, 10, 10, 10);
        invite.setId(android.R.id.primary);
        invite.setImageResource(R.drawable.invite_photo);
        invite.setOnClickListener(this);

        // First render, placed after every view field is bound; loadProfile() dereferences them
        // without null checks.
        loadProfile();
    }

    /**
     * Replaces the shown user and re-renders. It depends on the views bound in onActivityCreated,
     * so it must not be called before that.
     */
    public void loadProfile(final User user) {
        this.user = user;
        loadProfile();
    }

    private void loadProfile() {
        if (user != null) {
            // Spaces are stripped before the empty check, so an intro of only spaces hides the row
            // just as null does.
            if (user.introduction != null && !user.introduction.replace(" ", "").equals("")) {
                introduction.setText(user.introduction);
                ((View) introduction.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) introduction.getParent()).setVisibility(View.GONE);
            }

            uid_view.setText(user.uid);

            // Clearing first matters because invite is the same ImageView on each pass. Android
            // throws when a view that already has a parent is added again, and without the clear,
            // thumbnails would also pile up on each reload.
            photoes.removeAllViews();
            ((View) photoes.getParent()).setVisibility(View.VISIBLE);
            if (user.photoes != null && user.photoes.size() > 0) {
                for (int i = 0; i < user.photoes.size(); i++) {
                    ImageView pic = new ImageView(
                            getActivity());
                    pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pic.setPadding(10, 10, 10, 10);
                    // Every thumbnail shares R.id.photo so onClick can handle them in one case.
                    // The tag set below carries the photo's own id to tell them apart.
                    pic.setId(R.id.photo);
                    pic.setTag(user.photoes.get(i).id);
                    pic.setOnClickListener(H6ProfileFragment.this);
                    MainActivity._fb().configLoadingImage(R.drawable.default_avatar);
                    MainActivity._fb().display(pic, user.photoes.get(i).pic_m);
                    photoes.addView(pic, new LinearLayout.LayoutParams(260, 260));
                }
            }
            // The invite tile is appended after the photos even when the user has none, so the
            // strip always holds at least this one tile.
            photoes.addView(invite, new LinearLayout.LayoutParams(260, 260));

            if (user.weixin != null && !user.weixin.replace(" ", "").equals("")) {
                // The check uses the logged-in viewer's vip_status from HttpRequestApi.getUser(),
                // not the shown user's. Non-members get an empty field plus the clickable show_wx
                // prompt.
                if ("1".equals(HttpRequestApi.getUser().vip_status)) {
                    wx.setText(user.weixin);
                    show_wx.setVisibility(View.INVISIBLE);
                } else {
                    wx.setText("");
                    show_wx.setVisibility(View.VISIBLE);
                    show_wx.setOnClickListener(this);
                }
                ((View) wx.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) wx.getParent()).setVisibility(View.GONE);
            }
            // A null result means no partner preference is set, so the whole row is hidden.
            String mate = getMateInfo(user);
            if (mate == null) {
                ((View) mate_info.getParent()).setVisibility(View.GONE);
            } else {
                ((View) mate_info.getParent()).setVisibility(View.VISIBLE);
                mate_info.setText(getMateInfo(user));
            }

            // Passing true includes height as the first segment.
            String basic = getBasicInfo(user,true);
            if (basic == null) {
                ((View) basic_info.getParent()).setVisibility(View.GONE);
            } else {
                ((View) basic_info.getParent()).setVisibility(View.VISIBLE);
                basic_info.setText(basic);
            }

            // Counts accepted verifications. The shared badge row is hidden only when both video
            // and phone are not "accept".
            int auth = 0;
            if ("accept".equals(user.video_status)) {
                video.setVisibility(View.VISIBLE);
                auth++;
            } else {
                video.setVisibility(View.GONE);
            }
            if ("accept".equals(user.phone_status)) {
                phone.setVisibility(View.VISIBLE);
                auth++;
            } else {
                phone.setVisibility(View.GONE);
            }
            if (auth == 0) {
                ((View) phone.getParent()).setVisibility(View.GONE);
            } else {
                ((View) phone.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds one sentence from the profile. Null or "0" fields are skipped, and each present field
     * adds a segment ending in a full-width comma. Codes are mapped through AibaDictionary, and
     * city names are looked up inside the province's City entry. Example: height "170", education
     * set, everything else "0" gives "170cm，" + education + "，", then the final comma becomes "。".
     */
    public static String getBasicInfo(User user, boolean height) {
        String basic_info = "";
        if (height && user.height != null && !user.height.equals("0"))
            basic_info += user.height + "cm，";
        if (user.education != null && !user.education.equals("0")) {
            basic_info += AibaDictionary.education_map.get(user.education) + "，";
        }
        if (user.native_province != null && !user.native_province.equals("0")) {
            basic_info += AibaDictionary.province_map.get(user.native_province);
            if (user.native_city != null && !user.native_city.equals("0")) {
                City cities = AibaDictionary.city_map.get(user.native_province);
                String city = cities.citys.get(user.native_city);
                if (city != null)
                    basic_info += city;
            }
            // The native province, plus the city when known, ends with "人，". A missing city name
            // only drops the city; the province stays.
            basic_info += "人，";
        }
        if (user.province != null && !user.province.equals("0")) {
            basic_info += "现居" + AibaDictionary.province_map.get(user.province);
            if (user.city != null && !user.city.equals("0")) {
                City cities = AibaDictionary.city_map.get(user.province);
                String city = cities.citys.get(user.city);
                if (city != null)
                    basic_info += city;
            }
            basic_info += "，";
        }
        if (user.wedlock != null && !user.wedlock.equals("0")) {
            basic_info += AibaDictionary.wedlock_map.get(user.wedlock) + "，";
        }
        if (user.house != null && !user.house.equals("0")) {
            basic_info += AibaDictionary.house_map.get(user.house) + "，";
        }
        if (user.salary != null && !user.salary.equals("0")) {
            basic_info += AibaDictionary.salary_map.get(user.salary) + "，";
        }
        // Swaps the trailing comma for a full stop. If no field contributed, the string is empty
        // and null is returned, which callers use to hide the row.
        if (basic_info.length() > 1) {
            basic_info = basic_info.substring(0, basic_info.length() - 1) + "。";
        } else {
            basic_info = null;
        }
        return basic_info;
    }

    /**
     * Same sentence scheme as getBasicInfo, for partner preferences. Age and height each pick one
     * of three forms, depending on which bounds are set; when both bounds are null or "0", nothing
     * is added.
     */
    public static String getMateInfo(User user) {
        String mate_info = "";
        // Age cases: only max set gives "max岁以下", only min set gives "min岁以上", and both set give
        // "min~max岁". For example, min "25" and max "0" yields "25岁以上，".
        if ((user.mate_minage == null || user.mate_minage.equals("0")) && (user.mate_maxage != null && !user.mate_maxage.equals("0"))) {
            mate_info += user.mate_maxage + "岁以下，";
        } else if ((user.mate_minage != null && !user.mate_minage.equals("0"))
                && (user.mate_maxage == null || user.mate_maxage.equals("0"))) {
            mate_info += user.mate_minage + "岁以上，";
        } else if ((user.mate_minage != null && !user.mate_minage.equals("0"))
                && (user.mate_maxage != null && !user.mate_maxage.equals("0"))) {
            mate_info += user.mate_minage + "~" + user.mate_maxage + "岁，";
        }
        // Height uses the same three-way choice as age, with a "cm" unit.
        if ((user.mate_minheight == null || user.mate_minheight.equals("0")) && (user.mate_maxheight != null && !user.mate_maxheight.equals("0"))) {
            mate_info += user.mate_maxheight + "cm以下，";
        } else if ((user.mate_minheight != null && !user.mate_minheight.equals("0"))
                && (user.mate_maxheight == null || user.mate_maxheight.equals("0"))) {
            mate_info += user.mate_minheight + "cm以上，";
        } else if ((user.mate_minheight != null && !user.mate_minheight.equals("0"))
                && (user.mate_maxheight != null && !user.mate_maxheight.equals("0"))) {
            mate_info += user.mate_minheight + "~" + user.mate_maxheight + "cm，";
        }
        if (user.mate_edu != null && !user.mate_edu.equals("0")) {
            mate_info += AibaDictionary.mate_education_map.get(user.mate_edu) + "，";
        }
        if (user.mate_native_province != null && !user.mate_native_province.equals("0")) {
            mate_info += AibaDictionary.province_map.get(user.mate_native_province);
            if (user.mate_native_city != null && !user.mate_native_city.equals("0")) {
                City cities = AibaDictionary.city_map.get(user.mate_native_province);
                String city = cities.citys.get(user.mate_native_city);
                if (city != null)
                    mate_info += city;
            }
            mate_info += "人，";
        }
        if (user.mate_province != null && !user.mate_province.equals("0")) {
            mate_info += "现居" + AibaDictionary.province_map.get(user.mate_province);
            if (user.mate_city != null && !user.mate_city.equals("0")) {
                City cities = AibaDictionary.city_map.get(user.mate_province);
                String city = cities.citys.get(user.mate_city);
                if (city != null)
                    mate_info += city;
            }
            mate_info += "，";
        }
        if (mate_info.length() > 1) {
            mate_info = mate_info.substring(0, mate_info.length() - 1) + "。";
        } else {
            mate_info = null;
        }
        return mate_info;
    }

    @Override
    public void onClick(View v) {
        // IDs: android.R.id.primary is the invite tile, R.id.photo is any thumbnail, and
        // R.id.show_wx is the members-only prompt.
        switch (v.getId()) {
            case android.R.id.primary:
                // Type 1 is the only type MyAsyncTask handles; it sends a photo invite for the
                // shown user.
                new MyAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 1);
                break;
            case R.id.photo:
                Intent intent = new Intent(getActivity(), PhotoNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The tapped photo's id is passed as a string, together with the whole photo list
                // as a JSON array of {id, pic, pic_s}, so the viewer can page through all photos.
                intent.putExtra("id", "" + v.getTag());
                JSONArray json = new JSONArray();
                for (int i = 0; i < user.photoes.size(); i++) {
                    Photo photo = user.photoes.get(i);
                    // A photo whose JSON cannot be built is left out of the array, and the rest
                    // still go through.
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("id", photo.id);
                        obj.put("pic", photo.pic);
                        obj.put("pic_s", photo.pic_s);
                        json.put(obj);
                    } catch (Exception e) {
                    }
                }
                intent.putExtra("json", json.toString());
                startActivity(intent);
                break;
            case R.id.show_wx:
                MyToast.makeDialog(getActivity(), "只有会员才可以查看！");
                break;
        }
    }

    /**
     * Runs the network call off the UI thread; type and error carry the outcome over to
     * onPostExecute.
     */
    private class MyAsyncTask extends AsyncTask<Integer, Void, Boolean> {
        int type = 1;
        String error = "";

        @Override
        protected Boolean doInBackground(Integer... params) {
            type = params[0];
            switch (type) {
                case 1:
                    try {
                        // Sends an invite of kind "photo" for the shown user. A ToastException's
                        // message becomes the toast text on failure.
                        HttpRequestApi.invite(user.uid, "photo");
                    } catch (ToastException e) {
                        e.printStackTrace();
                        error = e.getMessage();
                        return false;
                    }
                    break;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            switch (type) {
                case 1:
                    if (aBoolean) {
                        MyToast.makeText("邀请成功");
                        // After a successful invite the tile is taken out of the strip; it comes
                        // back only when loadProfile re-renders.
                        photoes.removeView(invite);
                    } else
                        MyToast.makeText(error);
            }
        }
    }
}
