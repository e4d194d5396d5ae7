/*
 * Shows a user's profile page. onCreate binds the views, reads the target uid, avatar and nickname
 * from the launching intent, and starts two background tasks that load the profile. The static
 * show helpers then fill the screen from a loaded UserProfile and UserWish: the header with like
 * state and a photo pager or placeholder page, the detail rows, and the verification tags.
 * getBasicInfo and getMateInfo turn coded profile fields into one readable sentence through the
 * RegionTables lookups, and return null when nothing is set. All clicks go through the single
 * onClick, which ignores every tap until userInfo is set, and from there launch chat, photo,
 * report and service screens or further tasks.
 */
package com.brarelor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.FormatUtils;
import com.brarelor.app.api.RegionTables;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.UserProfile;
import com.brarelor.app.model.UserWish;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.fragment.ReportDialog;
import com.brarelor.app.widget.AppToast;
import com.brarelor.app.widget.ConfirmDialog;
import com.brarelor.app.widget.CornerImageView;
import com.brarelor.app.widget.RoundProgressBar;
import com.brarelor.app.widget.UrlImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class H6ProfileActivity extends MyBasicActivity implements View.OnClickListener {
    /**
     * The loaded profile. It is null until loading finishes, and onClick returns early while it is
     * null, so no button acts on a missing profile.
     */
    UserProfile userInfo;
    /**
     * Full-size photo URLs handed to the pager through PhotoPagerAdapter. showProfileHead appends
     * to this list without clearing it first.
     */
    List picUrls = new ArrayList();
    ArrayList items;
    Intent intent;
    ViewPager photoPager;
    Handler handler = new ProfileHandler(this);
    /**
     * uid of the profile being shown, from the "uid" intent extra. It is compared with
     * ApiService._uid() in several places to switch between own-profile and other-user behaviour.
     */
    String targetUid;
    private String avatar;
    private String nickName;
    TextView aibaIdView;
    TextView noPicButton;
    TextView noPicTitleView;
    TextView statusView;
    TextView distanceView;
    TextView weixinShowView;
    ImageView vipIcon;
    int flag;

    ImageView likeIcon;
    TextView picNumView;
    TextView warnHintView;
    RoundProgressBar progressBar;
    RelativeLayout contentLayout;

    int currentPage = 1;
    private LinearLayout bottomLayout;
    private LinearLayout hongniangLayout;
    private LinearLayout likeLayout;
    private LinearLayout pmLayout;
    private TextView carTagView;
    private TextView houseTagView;
    private TextView videoTagView;
    private TextView nameTagView;
    private TextView phoneTagView;

    // 身份标签布局
    private LinearLayout identificationLayout;
    /**
     * Width of the overflow popup, set in onCreate to one third of the screen width.
     */
    private int popupWidth;
    TextView basicInfoView;
    TextView descView;
    TextView mateInfoView;
    TextView weixinView;
    TextView userInfoView;
    TextView dynamicTitleView;
    TextView wishContentView;

    CornerImageView wishIcon;
    LinearLayout wishLayout;


    TextView likeTextView;

    /**
     * Square layout params, screen width by screen width, shared by the photo pager and the
     * no-photo placeholder so both fill the same area.
     */
    RelativeLayout.LayoutParams picLayoutParams;

    private PopupWindow popupWindow;
    View popupAnchorView;

    /**
     * Drawable shown beside the like text once the user is liked. onCreate sets its bounds because
     * setCompoundDrawables draws with the drawable's existing bounds, and empty bounds would show
     * nothing.
     */
    Drawable likedDrawable;

    /**
     * Placeholder image views handed to NoPhotoPagerAdapter when the profile has no photos.
     */
    List noPicViews = new ArrayList();

    // 显示心愿：有图则加载第一张缩略图，否则隐藏图标
    static void showWish(H6ProfileActivity activity, UserWish wish) {
        if (wish.photo_list.size() > 0) {
            UrlImageLoader.obtain().setUrl(activity.wishIcon, ((Photo) wish.photo_list.get(0)).pic_s);
        } else {
            activity.wishIcon.setVisibility(View.GONE);
        }
        activity.wishContentView.setText(wish.description.trim());
        // The wish is stored as the layout's tag, and a click reaches onClick, whose wish case
        // opens the status list for targetUid.
        activity.wishLayout.setTag(wish);
        activity.wishLayout.setOnClickListener(activity);
    }

    // 显示顶部信息：喜欢状态、标题以及照片轮播（无照片时显示占位页）
    static void showProfileHead(H6ProfileActivity activity, UserProfile profile) {
        // A null profile leaves the header untouched.
        if (profile != null) {
            // A like value of "1" means already liked, so both the top icon and the bottom like
            // text's left drawable switch to the liked look. There is no else branch, so this
            // method never resets a liked look.
            if ("1".equals(profile.like)) {
                activity.likeIcon.setImageResource(R.drawable.like_heor_she);
                activity.likeTextView.setCompoundDrawables(activity.likedDrawable, null, null, null);
            }
            if ("1".equals(profile.is_warn_hint)) {
                activity.warnHintView.setVisibility(View.VISIBLE);
            }
            // One's own profile gets the "my posts" title and gender "1" gets the "his posts"
            // title. Any other gender keeps the text from the layout.
            if (ApiService._uid().equals(profile.uid)) {
                activity.dynamicTitleView.setText("我的动态");
            } else if ("1".equals(profile.gender)) {
                activity.dynamicTitleView.setText("他的动态");
            }
            // Replaces the provisional title that onCreate set from the nick_name extra with the
            // loaded nickname.
            activity.getToolBarHelper().setTitle(profile.nickname);
            // With photos, each full-size URL is added to picUrls, and the pager gets a
            // PhotoPagerAdapter built on this activity.
            if (profile.photoes != null && profile.photoes.size() > 0) {
                for (Photo photo : (ArrayList<Photo>) profile.photoes) {
                    activity.picUrls.add(photo.pic);
                    activity.photoPager.setAdapter(new PhotoPagerAdapter(activity));
                }
            } else {
                // Without photos, a coloured placeholder page and a prompt are shown instead. On
                // one's own profile the button reads as an upload prompt, and onClick sends that
                // button to the edit screen.
                activity.noPicButton.setVisibility(View.VISIBLE);
                if (profile.uid.equals(ApiService._uid())) {
                    activity.noPicButton.setText("上传照片");
                }
                activity.noPicTitleView.setVisibility(View.VISIBLE);
                ImageView placeholder = new ImageView(activity);
                placeholder.setLayoutParams(activity.picLayoutParams);
                // Gender "1" gets a blue placeholder and his-worded invitation text. Every other
                // value, null excepted, gets pink and her-worded text. The own-profile wording is
                // the same in both branches.
                if (profile.gender.equals("1")) {
                    placeholder.setBackgroundColor(Color.parseColor("#58B2DC"));
                    activity.noPicTitleView.setText(profile.uid.equals(ApiService._uid())
                            ? "上传头像，找到欣赏你的ta"
                            : "他颜值爆表，想看吗?\n给他一个爱的鼓励，让彼此坦诚相见");
                } else {
                    placeholder.setBackgroundColor(Color.parseColor("#FD9095"));
                    activity.noPicTitleView.setText(profile.uid.equals(ApiService._uid())
                            ? "上传头像，找到欣赏你的ta"
                            : "她是新晋女神，好奇吗?\n发一个诚恳的邀请给她，证明你的诚意");
                }
                activity.noPicViews.add(placeholder);
                activity.photoPager.setAdapter(new NoPhotoPagerAdapter(activity));
            }
        }
    }

    // 显示资料详情
    static void showProfileInfo(H6ProfileActivity activity) {
        // Does nothing until userInfo is set. Otherwise it fills, in order, the id, photo counter,
        // VIP badge, age and height, introduction, last visit, distance, WeChat, mate and basic
        // rows, and then the verification tags.
        if (activity.userInfo != null) {
            activity.aibaIdView.setText(activity.userInfo.uid);
            if (activity.userInfo.photoes != null && activity.userInfo.photoes.size() > 0) {
                // The counter starts on the first page, so 4 photos shows "1/4". With no photos
                // the counter is hidden.
                activity.picNumView.setText("1/" + activity.userInfo.photoes.size());
            } else {
                activity.picNumView.setVisibility(View.GONE);
            }
            if ("1".equals(activity.userInfo.vip_status)) {
                activity.vipIcon.setVisibility(View.VISIBLE);
            } else {
                activity.vipIcon.setVisibility(View.GONE);
            }
            // Builds the age and height line. Age "28" with height "170" gives "28岁 170cm", and
            // with no age it is just "170cm". The height is parsed with a fallback of 0 and must
            // exceed 100, so "95" or text that doesn't parse adds nothing.
            String ageHeight = "";
            if (activity.userInfo.age != null) {
                ageHeight = activity.userInfo.age + "岁";
            }
            if (activity.userInfo.height != null && FormatUtils.parseInt(activity.userInfo.height, 0) > 100) {
                // The length check adds the separating space only when an age part is already
                // present, so a height-only line has no leading space.
                ageHeight = (ageHeight.length() > 1 ? ageHeight + " " : ageHeight) + activity.userInfo.height + "cm";
            }
            activity.userInfoView.setText(ageHeight);
            // A null or empty introduction hides the whole parent row instead of leaving a blank
            // label.
            if (activity.userInfo.introduction != null && !activity.userInfo.introduction.equals("")) {
                activity.descView.setText(activity.userInfo.introduction);
            } else {
                ((RelativeLayout) activity.descView.getParent()).setVisibility(View.GONE);
            }
            String lastVisit = FormatUtils.timestamp2DateForH6activity(activity.userInfo.lastvisit);
            activity.statusView.setText(lastVisit);
            if (activity.userInfo.distance != null && !activity.userInfo.distance.equals("")) {
                activity.distanceView.setText(activity.userInfo.distance);
            }
            // The WeChat row appears only when the id holds something other than spaces.
            if (activity.userInfo.weixin != null && !activity.userInfo.weixin.replace(" ", "").equals("")) {
                // 非会员查看他人微信时隐藏号码
                if (!"1".equals(ApiService._user().vip_status) && !ApiService._uid().equals(activity.userInfo.uid)) {
                    // A non-member viewing someone else gets an empty value and a tappable reveal
                    // label, whose click opens the membership dialog in onClick. Members and the
                    // profile owner see the id itself.
                    activity.weixinView.setText("");
                    activity.weixinShowView.setVisibility(View.VISIBLE);
                    activity.weixinShowView.setOnClickListener(activity);
                } else {
                    activity.weixinView.setText(activity.userInfo.weixin);
                    activity.weixinShowView.setVisibility(View.INVISIBLE);
                }
                ((View) activity.weixinView.getParent()).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.v_weixin_bottom_line).setVisibility(View.VISIBLE);
            } else {
                ((View) activity.weixinView.getParent()).setVisibility(View.GONE);
                activity.findViewById(R.id.v_weixin_bottom_line).setVisibility(View.GONE);
            }
            // Each optional row is hidden together with its bottom divider whenever its text
            // builder returns null, so no stray divider stays on screen. getMateInfo runs twice
            // here on the same input.
            if (getMateInfo(activity.userInfo) == null) {
                ((View) activity.mateInfoView.getParent()).setVisibility(View.GONE);
                activity.findViewById(R.id.v_zheou_bottom_line).setVisibility(View.GONE);
            } else {
                ((View) activity.mateInfoView.getParent()).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.v_zheou_bottom_line).setVisibility(View.VISIBLE);
                activity.mateInfoView.setText(getMateInfo(activity.userInfo));
            }
            // Passing true includes height and weight in the basic summary.
            String basicInfo = getBasicInfo(activity.userInfo, true);
            if (basicInfo == null) {
                ((View) activity.basicInfoView.getParent()).setVisibility(View.GONE);
                activity.findViewById(R.id.v_simple_bottom_line).setVisibility(View.GONE);
            } else {
                ((View) activity.basicInfoView.getParent()).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.v_simple_bottom_line).setVisibility(View.VISIBLE);
                activity.basicInfoView.setText(basicInfo);
            }
            // The tags come last. showAibaIdentification reads userInfo, which is non-null inside
            // this branch.
            activity.showAibaIdentification();
        }
    }

    /**
     * Joins coded profile fields into one sentence. Each present part ends with a full-width
     * comma, and a field that is null or "0" counts as unset. Height and weight are included only
     * when needHW is true. Codes become names through the RegionTables maps, and cities through
     * the province's city table.
     */
    public static String getBasicInfo(UserProfile profile, boolean needHW) {
        String haveinfo = "";
        if (needHW) {
            // Both height and weight set gives "170cm/60kg，". Only one set gives "170cm，" or
            // "60kg，". Neither set adds nothing.
            if (null != profile.height && !profile.height.equals("0") && null != profile.weight && !profile.weight.equals("0")) {
                haveinfo = haveinfo + profile.height + "cm/" + profile.weight +"kg，";
            } else if (null != profile.height && !profile.height.equals("0") && (null == profile.weight || profile.weight.equals("0"))) {
                haveinfo = haveinfo + profile.height +"cm，";
            } else if (null != profile.weight && !profile.weight.equals("0") && (null == profile.height || profile.height.equals("0"))){
                haveinfo =  haveinfo + profile.weight+"kg，";
            }
        }

        if (null != profile.education && !profile.education.equals("0")) {
            haveinfo = haveinfo + RegionTables.educationNames.get(profile.education) + "，";
        }

        // Native place is the province plus an optional city, followed by "人". A city code missing
        // from the province's table is simply left out.
        if (null != profile.native_province && !profile.native_province.equals("0")) {
            haveinfo = haveinfo + RegionTables.provinceNames.get(profile.native_province);
            if (null != profile.native_city && !profile.native_city.equals("0")) {
                String city = (String) ((android.support.v7.a.CityTable) RegionTables.provinceCities.get(profile.native_province)).cities.get(profile.native_city);
                if (city != null)
                    haveinfo += city;
            }
            haveinfo += "人，";
        }

        // Current residence uses the same province-then-city lookup, prefixed with "现居".
        if (null != profile.province && !profile.province.equals("0")) {
            haveinfo = haveinfo + "现居" + RegionTables.provinceNames.get(profile.province);
            if (null != profile.city && !profile.city.equals("0")) {
                String city = (String) ((android.support.v7.a.CityTable) RegionTables.provinceCities.get(profile.province)).cities.get(profile.city);
                if (city != null)
                    haveinfo += city;
            }
            haveinfo = haveinfo + "，";
        }


        if (null != profile.wedlock && !profile.wedlock.equals("0")) {
            haveinfo = haveinfo + RegionTables.wedlockNames.get(profile.wedlock) + "，";
        }

        if (null != profile.house && !profile.house.equals("0")) {
            haveinfo = haveinfo + RegionTables.houseNames.get(profile.house) + "，";
        }

        if (null != profile.salary && !profile.salary.equals("0")) {
            haveinfo = haveinfo + RegionTables.salaryLabels.get(profile.salary) + "，";
        }

        String info = null;

        // Drops the trailing comma. If the character before it is "m" or "g", meaning the text
        // ends in a cm or kg value, nothing takes its place; otherwise a full stop is added. So
        // "170cm/60kg，" becomes "170cm/60kg", while a summary ending in a name gets "。". When no
        // field is set the result is null, which callers use to hide the row.
        if (haveinfo.length() > 1) {
            String last = haveinfo.substring(haveinfo.length() - 2, haveinfo.length() - 1);
            if ("m".equals(last) || "g".equals(last)) {
                info = "" + haveinfo.substring(0, haveinfo.length() - 1);
            } else {
                info = haveinfo.substring(0, haveinfo.length() - 1) + "。";
            }
        }
        return info;
    }

    /**
     * Builds the partner-requirement sentence. It uses the same null-or-"0" unset rule, the same
     * comma joining and the same ending step as getBasicInfo.
     */
    public static String getMateInfo(UserProfile profile) {
        String mateInfo = "";


        //年龄
        if (null != profile.mate_minage && !profile.mate_minage.equals("0") && (null == profile.mate_maxage || profile.mate_maxage.equals("0"))) {
            mateInfo += profile.mate_minage  + "岁以上，";
        } else if (null != profile.mate_minage && !profile.mate_minage.equals("0") && (null != profile.mate_maxage && !profile.mate_maxage.equals("0"))) {
            mateInfo += profile.mate_minage + "~" + profile.mate_maxage  + "岁，";
        } else if ((null == profile.mate_minage || profile.mate_minage.equals("0")) && (null != profile.mate_maxage && !profile.mate_maxage.equals("0"))){
            mateInfo +=profile.mate_maxage+ "岁以下，";
        }

        //身高
        if (null != profile.mate_minheight && !profile.mate_minheight.equals("0") && (null == profile.mate_maxheight || profile.mate_maxheight.equals("0"))) {
            mateInfo += profile.mate_minheight + "cm以上，";
        } else if (null != profile.mate_minheight && !profile.mate_minheight.equals("0") && (null != profile.mate_maxheight && !profile.mate_maxheight.equals("0"))) {
            mateInfo += profile.mate_minheight + "~" + profile.mate_maxheight +  "cm，";
        } else if ((null == profile.mate_minheight || profile.mate_minheight.equals("0")) && (null != profile.mate_maxheight && !profile.mate_maxheight.equals("0"))){
            mateInfo +=profile.mate_maxheight  + "cm以下，";
        }


        // Education uses its own mate label map, while marital status shares wedlockNames with the
        // basic summary.
        if (null != profile.mate_edu && !profile.mate_edu.equals("0")) {
            mateInfo += RegionTables.mateEducationLabels.get(profile.mate_edu) + "，";
        }
        if (null != profile.mate_wedlock && !profile.mate_wedlock.equals("0")) {
            mateInfo += RegionTables.wedlockNames.get(profile.mate_wedlock) + "，";
        }

        // Native place and current residence are built exactly as in getBasicInfo, from the mate
        // fields.
        if (null != profile.mate_native_province && !profile.mate_native_province.equals("0")) {
            mateInfo += RegionTables.provinceNames.get(profile.mate_native_province);
            if (null != profile.mate_native_city && !profile.mate_native_city.equals("0")) {
                String city = (String) ((android.support.v7.a.CityTable) RegionTables.provinceCities.get(profile.mate_native_province)).cities.get(profile.mate_native_city);
                if (city != null)
                    mateInfo += city;
            }
            mateInfo += "人，";
        }

        if (null != profile.mate_province && !profile.mate_province.equals("0")) {
            mateInfo += "现居" + RegionTables.provinceNames.get(profile.mate_province);
            if (null != profile.mate_city && !profile.mate_city.equals("0")) {
                String city = (String) ((android.support.v7.a.CityTable) RegionTables.provinceCities.get(profile.mate_province)).cities.get(profile.mate_city);
                if (city != null)
                    mateInfo += city;
            }
            mateInfo = mateInfo + "，";
        }



        String info = null;
        // Of the parts above, only "160~180cm，" has "m" before its comma, so it is the only ending
        // left without a full stop. A lone "25~30岁，" becomes "25~30岁。".
        if (mateInfo.length() > 1) {
            String last = mateInfo.substring(mateInfo.length() - 2, mateInfo.length() - 1);
            if ("m".equals(last) || "g".equals(last)) {
                info = "" +mateInfo.substring(0, mateInfo.length() - 1);
            } else {
                info = mateInfo.substring(0, mateInfo.length() - 1) + "。";
            }
        }

        return info;
    }

    // 打开照片浏览页
    static void openPhotos(H6ProfileActivity activity) {
        // Needs userInfo and its photo list to be non-null. With an empty list nothing happens.
        // Otherwise it opens the photo viewer at the first photo's id and passes every photo as a
        // JSON array string in the "json" extra.
        if (activity.userInfo.photoes.size() != 0) {
            activity.intent = new Intent(activity, PhotoNewActivity.class);
            activity.intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.intent.putExtra("id", "" + ((Photo) activity.userInfo.photoes.get(0)).id);
            activity.intent.putExtra(PhotoNewActivity.EXTRA_IS_PROFILE, true);
            activity.intent.putExtra(PhotoNewActivity.EXTRA_UID, activity.userInfo.uid);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < activity.userInfo.photoes.size(); i++) {
                Photo photo = (Photo) activity.userInfo.photoes.get(i);
                // If a photo's JSON fails to build, that photo is left out of the array and the
                // loop goes on.
                try {
                    JSONObject json = new JSONObject();
                    json.put("id", photo.id);
                    json.put("pic", photo.pic);
                    json.put("pic_s", photo.pic_s);
                    // Photo status is added only when viewing another user's profile and targetUid
                    // is known.
                    if (activity.targetUid != null && !activity.targetUid.equals(ApiService._uid())) {
                        json.put("status", photo.status);
                    }
                    jsonArray.put(json);
                } catch (Exception e) {
                }
            }
            activity.intent.putExtra("json", jsonArray.toString());
            activity.startActivity(activity.intent);
        }
    }


    @Override
    public void onClick(View v) {
        // Every click is ignored until the profile has loaded.
        if (null == userInfo)
            return;

        switch (v.getId()) {
            // The matchmaker screen gets the avatar from the launching intent, not the loaded
            // profile's avatar.
            case R.id.tv_hongniang_service:
                Intent hongniangIntent = new Intent(H6ProfileActivity.this, RedServiceActivity.class);
                hongniangIntent.putExtra("avatar", avatar);
                hongniangIntent.putExtra("uid", userInfo.uid);
                hongniangIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(hongniangIntent);
                break;
            case R.id.tv_like_he:
                // Likes only when not already liked, and keeps the like task in tasks. An
                // already-liked profile just shows a toast.
                if (!"1".equals(userInfo.like)) {
                    tasks.add(new ActionTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, BEHAVIOR_LIKE));
                } else {
                    AppToast.makeText("对方已经在您的友好感名单中");
                }
                break;
            case R.id.tv_pm:
                intent = new Intent(H6ProfileActivity.this, PMActivity.class);

                intent.putExtra("uid", userInfo.uid);
                intent.putExtra("gender", userInfo.gender);
                intent.putExtra("username", userInfo.username);
                intent.putExtra("avatar", userInfo.avatar);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // pm_privacy is forwarded as "1" only when the profile's value is exactly "1".
                // Anything else, null included, is sent as "0".
                if (!"1".equals(userInfo.pm_privacy)) {
                    intent.putExtra("pm_privacy", "0");

                } else {
                    intent.putExtra("pm_privacy", "1");
                }

                startActivity(intent);

                break;

            case R.id.more_btn:
                // Reruns the load task with argument 1. Unlike the load in onCreate, this task is
                // not added to tasks.
                new LoadTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
                break;

        case R.id.ll_wish_layout: {
            Intent intent = new Intent(H6ProfileActivity.this, UserStatusActivity.class);
            intent.putExtra("uid", targetUid);
            intent.putExtra("nick_name", userInfo.nickname);
            startActivity(intent);
            break;
        }

        case R.id.he_head_pic:
            // Tapping the photo pager opens the same viewer as openPhotos, but never includes
            // photo status.
            if (null != userInfo && null != userInfo.photoes && userInfo.photoes.size() != 0) {
                intent = new Intent(H6ProfileActivity.this, PhotoNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("id", "" + ((Photo) userInfo.photoes.get(0)).id);
                intent.putExtra(PhotoNewActivity.EXTRA_IS_PROFILE, true);
                intent.putExtra(PhotoNewActivity.EXTRA_UID, userInfo.uid);
                JSONArray jsonArray = new JSONArray();


                for (int i = 0; i < userInfo.photoes.size(); i++) {
                    Photo photo = (Photo) userInfo.photoes.get(i);
                    try {
                        JSONObject json = new JSONObject();
                        json.put("id", photo.id);
                        json.put("pic", photo.pic);
                        json.put("pic_s", photo.pic_s);
                        jsonArray.put(json);
                    } catch (Exception e) {

                    }
                }
                intent.putExtra("json", jsonArray.toString());
                startActivity(intent);
            }
            break;
        // The reveal label is made clickable only for non-members (see showProfileInfo). Its
        // dialog offers membership through VipClickListener.
        case R.id.he_head_weixin_value_show:
            ConfirmDialog dialog = new ConfirmDialog(H6ProfileActivity.this);
            dialog.setMessage("只有会员才可以查看");
            dialog.btnLeft("继续单身", null);
            dialog.btnRight("开通会员", new VipClickListener(H6ProfileActivity.this));
            dialog.show();
            break;
        case R.id.he_head_no_pic_btn:
            // On one's own profile the no-photo button opens profile editing. For others the
            // button is disabled first, so further taps start nothing, and then the MAP_LOCATION
            // action runs. targetUid must be non-null here.
            if (targetUid.equals(ApiService._uid())) {
                intent = new Intent(H6ProfileActivity.this, EditUserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else {
                noPicButton.setEnabled(false);
                new ActionTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MAP_LOCATION);
            }
            break;


        case R.id.he_action_back_img:
        case R.id.he_action_back_title:
            finish();
            break;

        // The top like icon behaves the same as the bottom like button.
        case R.id.iv_top_left_imgelike:
            if (!"1".equals(userInfo.like)) {
                tasks.add(new ActionTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, BEHAVIOR_LIKE));
            } else {
                AppToast.makeText("对方已经在您的友好感名单中");
            }
            break;

        // The popup is closed first. A user already marked with is_black_user 1 gets a toast
        // instead of another report dialog. Otherwise the dialog receives the target uid as its
        // argument.
        case R.id.he_popup_black:
            popupWindow.dismiss();
            if (1 == userInfo.is_black_user) {
                AppToast.makeText("您已经举报过当前用户");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(ReportDialog.ARG_UID, targetUid);
                ReportDialog dialogFragment = new ReportDialog();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getFragmentManager(), ReportDialog.class.getName());
            }
            break;

        // Matchmaker entry from the popup, with the same extras as the bottom button.
        case R.id.he_popup_redgril:
            popupWindow.dismiss();
            Intent hongniang = new Intent(H6ProfileActivity.this, RedServiceActivity.class);
            hongniang.putExtra("avatar", avatar);
            hongniang.putExtra("uid", userInfo.uid);
            hongniang.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(hongniang);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarHelper.show();
        setContentView(R.layout.h6_activity_profile_head);

        // The launching intent supplies avatar, uid and nick_name. The nickname is a provisional
        // title until the profile loads.
        Intent intent = getIntent();
        avatar = intent.getStringExtra("avatar");
        targetUid = intent.getStringExtra("uid");
        nickName = intent.getStringExtra("nick_name");

        //toolbar
        getToolBarHelper().backEnable(true);
        getToolBarHelper().setTitle(nickName);
        getToolBarHelper().showAsUpEnable(true);
        getToolBarHelper().hideToolbar();

        popupAnchorView = findViewById(R.id.poupwindow_open_show);

        progressBar = (RoundProgressBar)findViewById(R.id.round_progress_bar);
        contentLayout = (RelativeLayout) findViewById(R.id.h6_content);
        // A third of the screen width, so 360 px on a 1080 px wide screen.
        popupWidth = MainActivity.screenWidth / 3;
        userInfoView = (TextView) findViewById(R.id.he_head_userinfo);
        descView = (TextView) findViewById(R.id.he_head_desc);
        weixinView = (TextView) findViewById(R.id.he_head_weixin_value);
        mateInfoView = (TextView) findViewById(R.id.he_head_zheou_value);
        bottomLayout = (LinearLayout) findViewById(R.id.h6_bottom_layout);
        likeIcon = (ImageView) findViewById(R.id.iv_top_left_imgelike);

        // On one's own profile the like icon and bottom action bar are hidden and their click
        // listeners are never bound. hongniangLayout, likeLayout and pmLayout stay null in that
        // case.
        if (null != targetUid && targetUid.equals(ApiService._uid())) {
            likeIcon.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            this.hongniangLayout = (LinearLayout) this.findViewById(R.id.tv_hongniang_service);
            this.likeLayout = (LinearLayout) this.findViewById(R.id.tv_like_he);
            this.pmLayout = (LinearLayout) this.findViewById(R.id.tv_pm);

            hongniangLayout.setOnClickListener(this);
            likeLayout.setOnClickListener(this);
            pmLayout.setOnClickListener(this);
            likeIcon.setOnClickListener(this);
        }

        basicInfoView = (TextView) findViewById(R.id.he_head_simple_value);
        identificationLayout = (LinearLayout) findViewById(R.id.ll_aiba_identification);
        warnHintView = (TextView) findViewById(R.id.tv_warn_hint);
        likeTextView = (TextView)findViewById(R.id.tv_like_txtview);
        dynamicTitleView = (TextView) findViewById(R.id.he_head_all_status);
        wishIcon = (CornerImageView) findViewById(R.id.imge_wish_icon);
        wishContentView = (TextView) findViewById(R.id.tv_content_wish);
        wishLayout = (LinearLayout) findViewById(R.id.ll_wish_layout);

        // Bounds are set to the drawable's minimum size so setCompoundDrawables in showProfileHead
        // can draw it.
        likedDrawable = getResources().getDrawable(R.drawable.h6_is_liked_he);
        likedDrawable.setBounds(0, 0, likedDrawable.getMinimumWidth(), likedDrawable.getMinimumHeight());

        photoPager = (ViewPager) findViewById(R.id.he_head_pic);
        // Makes the pager square at the full screen width.
        picLayoutParams = new RelativeLayout.LayoutParams(MainActivity.screenWidth, MainActivity.screenWidth);
        photoPager.setLayoutParams(picLayoutParams);
        photoPager.setOnClickListener(this);
        photoPager.setOnPageChangeListener(new PagerPageListener(this));
        statusView = (TextView) findViewById(R.id.he_head_status);
        distanceView = (TextView) findViewById(R.id.he_head_status_distace);
        weixinShowView = (TextView) findViewById(R.id.he_head_weixin_value_show);
        vipIcon = (ImageView) findViewById(R.id.he_head_vip);
        picNumView = (TextView) findViewById(R.id.he_head_pic_num);
        // An alpha of 70 out of 255 keeps the counter's background mostly see-through over the
        // photo.
        picNumView.getBackground().setAlpha(70);
        noPicTitleView = (TextView) findViewById(R.id.he_head_no_pic_title);
        noPicButton = (TextView) findViewById(R.id.he_head_no_pic_btn);
        aibaIdView = (TextView) findViewById(R.id.he_head_aiba_value);
        noPicButton.setOnClickListener(this);
        carTagView= (TextView)findViewById(R.id.flowlayout_car);
        houseTagView= (TextView)findViewById(R.id.flowlayout_home);
        videoTagView= (TextView)findViewById(R.id.flowlayout_video);
        nameTagView= (TextView)findViewById(R.id.flowlayout_name);
        phoneTagView= (TextView)findViewById(R.id.flowlayout_phone);
        descView = (TextView) findViewById(R.id.he_head_desc);

        // Two tasks start in parallel on the thread-pool executor, the ActionTask with
        // LOAD_USER_DESC and the LoadTask with argument 1. Both are kept in tasks.
        tasks.add(new ActionTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LOAD_USER_DESC));

        tasks.add(new LoadTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1));
    }

    /**
     * Codes passed as the execution argument to ActionTask. LOAD_USER_DESC runs from onCreate,
     * BEHAVIOR_LIKE from the like buttons and MAP_LOCATION from the no-photo button.
     */
    private static final int LOAD_USER_DESC = 1;
    private static final int BEHAVIOR_LIKE = 2;
    private static final int MAP_LOCATION = 8;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.h6activity_action_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_action_other:

                // For another user, the overflow item toggles the report and matchmaker popup: a
                // showing popup is dismissed, otherwise a new one is built each time. On one's own
                // profile, or when targetUid is null, it opens the full post list instead.
                if (null != this.targetUid && !this.targetUid.equals(ApiService._uid())) {
                    popupAnchorView.setVisibility(View.VISIBLE);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        View contentView = getLayoutInflater().inflate(R.layout.he_popup_layout, null);
                        contentView.findViewById(R.id.he_popup_redgril).setOnClickListener(this);
                        contentView.findViewById(R.id.he_popup_black).setOnClickListener(this);


                        // The width is popupWidth and the height wraps its content. Being
                        // focusable and outside-touchable with a transparent background drawable
                        // lets a tap outside close it, which calls PopupDismissListener.
                        popupWindow = new PopupWindow(contentView, popupWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                        popupWindow.setOnDismissListener(new PopupDismissListener(this));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

                        // Offset from the toolbar title is x = screenWidth - popupWidth - 40. On a
                        // 1080 px screen with a 360 px popup it opens 680 px right of the title's
                        // left edge and 50 px below it.
                        popupWindow.showAsDropDown(getToolBarHelper().getTitle(), MainActivity.screenWidth - popupWidth - 40, 50);
                    }
                } else {
                    Intent intent = new Intent(H6ProfileActivity.this, DynamicAllListActivity.class);
                    startActivity(intent);
                }
                break;
        }
        // Returns true for every item, so any selection counts as handled here.
        return true;
    }


    /**
     * Marks the profile as reported, so a later report tap shows a toast instead of the dialog.
     * userInfo must already be loaded.
     */
    public void setBlackSuccess() {
        userInfo.is_black_user = 1;
    }


    /**
     * Shows one tag for each verification whose status is exactly "accept" and counts them. With
     * none, the section and its divider are hidden. Tags are only ever made visible here, never
     * hidden again. userInfo must be non-null.
     */
    public void showAibaIdentification() {
        int identificationCount = 0;
        if ("accept".equals(userInfo.video_status)) {
            videoTagView.setVisibility(View.VISIBLE);
            identificationCount++;
        }
        if ("accept".equals(userInfo.phone_status)) {
            phoneTagView.setVisibility(View.VISIBLE);
            identificationCount++;
        }
        if ("accept".equals(userInfo.idcard_status)) {
            nameTagView.setVisibility(View.VISIBLE);
            identificationCount++;
        }
        if ("accept".equals(userInfo.house_status)) {
            houseTagView.setVisibility(View.VISIBLE);
            identificationCount++;
        }
        if ("accept".equals(userInfo.car_status)) {
            carTagView.setVisibility(View.VISIBLE);
            identificationCount++;
        }
        if (identificationCount == 0) {
            identificationLayout.setVisibility(View.GONE);
            findViewById(R.id.v_check_bottom_line).setVisibility(View.GONE);
        } else {
            identificationLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.v_check_bottom_line).setVisibility(View.VISIBLE);
        }
    }
}
