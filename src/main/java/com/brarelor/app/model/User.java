/*
 * Flattens a server profile into the app's flat set of string and int user fields. The
 * SWDictionary constructor parses the profile with UserNew, copies its values across under these
 * field names and shortens long names. It also derives a display distance from the device position
 * in LoadingActivity, turns verification and binding flags into marker values, and sets sayhi from
 * the SayHiLog preferences. The no-argument constructor leaves every field at its default:
 * friend_link_disable "1", sayhi false, the rest null or 0.
 */
package com.brarelor.app.model;

import android.content.SharedPreferences;
import android.location.Location;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MyApplication;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class User implements Serializable {

	private static final long serialVersionUID = -7060210544600464481L;
	
	public String id;
	public String uid;
	public String nickname;
	public String phonebook;
	public String gender;
	public int ph_num;
	public String avatar;
	public String avatar_s;
	public String bloodtype;
	public String constellation;
	public String introduction;
	public String looktime;
	public String education;
	public String point;
	public int liked_nums;
	public int like_nums;
	public String view_num;
	public String height;
	public String birthday;
	public String lat;
	public String lon;
	public String distance;
	public String province;
	public String city;
	public String native_province;
	public String native_city;
	public String lastvisit;
	public String ma_flag;
	public String animal;
	public String graduate_sc;
	public String house;
	public String salary;
	public String year;
	public String age;
	public String nation;
	public String wedlock;
	public String work;
	public String phone;
	public String weixin;
	/**
	 * Starts as "1" in each instance, and neither constructor changes it.
	 */
	public String friend_link_disable = "1";
	public String vip_status;
	public String vip_expiretime;
	public String username;
	public String like;

	public String car_status;
	public String house_status;
	public String idcard_status;
	public String video_status;
	public String phone_status;
	public String car_content;
	public String house_content;

	public String qq_token;
	public String sina_token;
	public String wx_token;
	
	public String mate_minage;
	public String mate_maxage;
	public String mate_minheight;
	public String mate_maxheight;
	public String mate_level;
	public String mate_house;
	public String mate_wedlock;
	public String mate_edu;
	public String mate_salary;
	public String mate_province;
	public String mate_city;
	public String mate_native_province;
	public String mate_native_city;
	public String mate_photo;
	public String mate_gender;

	public String dis_wish;
	public String dis_like;
	public String dis_pm;
	public String disturb;
	public String pm_privacy;

	public ArrayList<Photo> photoes;

	/**
	 * Set only by the SWDictionary constructor, from the time stored in SayHiLog.
	 */
	public boolean sayhi = false;

	public String gz;
	public String car;
	public String weight;
	public String group;
	public String mode;
	public String lockstatus;
	public String astatus;
	public String bean;
	public String followees;
	public String followers;
	public String level;
	public String photoids;
	public String seek;
	public String show_hint;
	public String hasmeeting;
	public String recommend;
	public Status sina_status;
	public String sina_uid;
	public String sina_name;
	public String renren_token;
	public String email;
	public String email_status;
	public String has_photo;
	public String has_level;
	public String quiet;
	public String declaration;
	public String specialty;
	public String tags;
	public String isself;
	public String qq_uid;
	public Meeting meeting;
	public Recommand recommendSelf;
	
	public User() {

	}

	public User(SWDictionary profile) {
		UserNew userNew = new UserNew(profile);
		uid = userNew.uid;
		nickname = userNew.nickname;
		username = userNew.username;        
        // Each name falls back to the other, so a profile must carry at least one of them.
        if (nickname == null) nickname = username;
        if (username == null) username = nickname;
        // A name over 11 characters keeps its first 10 and gains "...", so a 12-character name
        // becomes 13 characters long. An 11-character name is kept whole.
        if (nickname.length() > 11) nickname = nickname.substring(0,10) + "...";
        if (username.length() > 11) username = username.substring(0,10) + "...";
		phonebook = userNew.phonebook;
		gender = userNew.gender;
		ph_num = userNew.ph_num;
		// avatar takes the middle size and avatar_s the small size.
		avatar = userNew.avatar_middle;
		avatar_s = userNew.avatar_small;
		bloodtype = userNew.bloodtype;
		constellation = userNew.constellation_id;
		introduction = userNew.introduction;
		looktime = userNew.dateline;
		education = userNew.education;
		liked_nums = userNew.stat.liked_nums;
		like_nums = userNew.stat.like_nums;
		// The viewed count is stored as text through concatenation, so 37 becomes "37".
		view_num = "" + userNew.stat.viewed_nums;
		height = userNew.height;
		birthday = userNew.birthday;
		lat = userNew.lat;
		lon = userNew.lon;
		// Distance from the current device location, shown in m below 1 km, otherwise in km
        if(distance == null && lon!=null && lat!=null && LoadingActivity.latitude != 0  && LoadingActivity.longitude != 0 && Double.parseDouble(lat) != 0 && Double.parseDouble(lon) != 0) {
            float [] results = new float[1];
            // distanceBetween writes the distance in meters into results[0].
            Location.distanceBetween(Double.parseDouble(lat), Double.parseDouble(lon), LoadingActivity.latitude, LoadingActivity.longitude, results);
            if (results[0]<1000) {
            	// The cast drops the fraction, so 850.7 becomes "850m".
            	distance =(int)results[0] + "m";
            } else {
                // One decimal place is kept, so 1500 meters becomes "1.5km".
                DecimalFormat df = new DecimalFormat("#######0.0");
                distance = df.format(results[0]/1000) + "km";
            }
        }
		province = userNew.living_province_id;
		city = userNew.living_city_id;
		native_province = userNew.origin_province_id;
		native_city = userNew.origin_city_id;
		lastvisit = userNew.lastvisit;
		ma_flag = userNew.seeking_marry;
		animal = userNew.animal;
		graduate_sc = userNew.graduate_school;
		house = userNew.house_status;
		salary = userNew.income;
		year = userNew.year;
		age = userNew.age;
		nation = userNew.nation_id;
		wedlock = userNew.wedlock;
		work = userNew.work_id;
		// The bound number where the profile carries it, else a placeholder that only marks it as verified
		if("1".equals(userNew.auth.is_auth_mobile)) this.phone = userNew.mobile != null ? userNew.mobile : "1234567890";
		weixin = userNew.weixin;
		vip_status = userNew.is_vip;
		vip_expiretime = userNew.vip_expiretime;
		like = userNew.action.like;
		pm_privacy = userNew.action.pm_privacy;

		photoes = userNew.photoes;

		// For the user's own profile, the detailed review status strings are copied as they are.
		// For anyone else, only a flag of "1" becomes "accept", and any other value leaves the
		// field null.
		if (userNew.isMe) {
			car_status = userNew.auth_detail.car_status;
			house_status = userNew.auth_detail.house_status;
			idcard_status = userNew.auth_detail.realname_status;
			video_status = userNew.auth_detail.video_status;
			phone_status = userNew.auth_detail.mobile_status;
			// On the own profile, the car and house details are copied whatever their review
			// status.
			car_content = userNew.auth.car_detail;
			house_content = userNew.auth.house_detail;
		} else {
			if("1".equals(userNew.auth.is_auth_car)){
				car_status = "accept";
				car_content = userNew.auth.car_detail;
			}
			if("1".equals(userNew.auth.is_auth_house)){
				house_status = "accept";
				house_content = userNew.auth.house_detail;
			}
			if("1".equals(userNew.auth.is_auth_realname)) idcard_status = "accept";
			if("1".equals(userNew.auth.is_auth_video)) video_status = "accept";
			if("1".equals(userNew.auth.is_auth_mobile)) phone_status = "accept";
		}
		// Tokens are only markers that the account is bound to the service
		if("1".equals(userNew.sns.is_bind_qq)) qq_token = "AibaAndroid";
		if("1".equals(userNew.sns.is_bind_weibo)) sina_token = "AibaAndroid";
		if("1".equals(userNew.sns.is_bind_weixin)) wx_token = "AibaAndroid";
		
		mate_minage = userNew.match_require.age_begin;
		mate_maxage = userNew.match_require.age_end;
		mate_minheight = userNew.match_require.height_begin;
		mate_maxheight = userNew.match_require.height_end;
		// mate_level takes the partner requirement's idcard_authed value.
		mate_level = userNew.match_require.idcard_authed;
		mate_house = userNew.match_require.house_status;
		mate_wedlock = userNew.match_require.wedlock;
		mate_edu = userNew.match_require.education;
		mate_salary = userNew.match_require.income;
		mate_province = userNew.match_require.living_province_id;
		mate_city = userNew.match_require.living_city_id;
		mate_native_province = userNew.match_require.origin_province_id;
		mate_native_city = userNew.match_require.origin_city_id;
		// sayhi is true when a greeting was sent to this user within the last 24 hours
        long current = System.currentTimeMillis();
        // Mode 0 is Context.MODE_PRIVATE. Each key is a user id, and its value is a time in
        // milliseconds.
        SharedPreferences sayHiPreference = MyApplication.getAppContext().getSharedPreferences("SayHiLog", 0);
        // A user never greeted reads 0, so the difference far exceeds the window and sayhi becomes
        // false.
        long lastTime = sayHiPreference.getLong(uid, 0);
        // 86400000 milliseconds is 24 hours. Because the test is strictly greater, a gap of
        // exactly 24 hours still counts as greeted.
        if((current-lastTime)>86400000){
            sayhi = false;
        }else{
        	sayhi = true;
        }
	}

}
