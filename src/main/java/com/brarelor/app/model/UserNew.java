/*
 * Parses one user's full profile out of a response dictionary in a single constructor pass and
 * keeps it in public fields. Top-level values are copied straight into string or int fields, while
 * nested dictionaries fill small holder objects: bindings, verification, statistics, contact,
 * date, action, match requirements, verification detail and the two contact-exchange records. The
 * holders and lists are created when their fields are initialised, so an absent nested dictionary
 * or array leaves them empty rather than null. Two values are derived at the end: isMe from
 * whether a verification-detail dictionary is present, and age from the birth year.
 */
package com.brarelor.app.model;

import com.brarelor.app.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 用户(包含全部信息)
 */
@SuppressWarnings("")
public class UserNew implements Serializable {

    /**
     * Fixed serialization version, so serialized instances stay readable after compatible edits to
     * the class; changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -3657596477757635475L;
    /**
     * Binding flags filled from the "sns" sub-dictionary and kept as the raw strings the parser
     * returns.
     */
    public static class Sns implements Serializable {
        public String is_bind_weibo;
        public String is_bind_qq;
        public String is_bind_weixin;
    }

    /**
     * Verification summary filled from the "auth" sub-dictionary; its is_auth_mobile is a separate
     * value from the same-named field in Stat, which is read from "stat".
     */
    public static class Auth implements Serializable {
        public String is_auth_car;
        public String is_auth_house;
        public String is_auth_mobile;
        public String is_auth_realname;
        public String is_auth_video;
        public String car_detail;
        public String house_detail;
    }
    
    /**
     * Holds the has_qq and has_weixin strings from the "contact" sub-dictionary, apart from the
     * top-level qq and weixin fields read from the root dictionary.
     */
    public static class Contact implements Serializable {
    	public String has_qq;
    	public String has_weixin;
    }

    /**
     * Filled from the "date" sub-dictionary; inside UserNew the simple name Date refers to this
     * nested class, not java.util.Date.
     */
    public static class Date implements Serializable {
    	public String status;
    	public String created_at;
    }

    /**
     * Per-action strings from the "action" sub-dictionary, each kept as the raw string value.
     */
    public static class Action implements Serializable {
        public String pm_privacy;
        public String follow;
        public String like;
        public String date;
        public String contact;
    }

    /**
     * Ranges are stored as begin/end string pairs; the constructor fills this from one of two
     * response keys.
     */
    public static class Match_require implements Serializable {
        public String age_begin;
        public String age_end;
        public String height_begin;
        public String height_end;
        public String idcard_authed;
        public String house_status;
        public String wedlock;
        public String education;
        public String income;
        public String origin_province_id;
        public String origin_city_id;
        public String living_province_id;
        public String living_city_id;
    }

    /**
     * Filled only when the response has an "auth_detail" dictionary, and that same condition sets
     * isMe to true.
     */
    public static class Auth_detail implements Serializable {
        //值为2已认证，1审核状态，0未申请
        public String realname_status;
        public String house_status;
        public String car_status;
        public String video_status;
        public String mobile_status;
        public String email_status;
        public String email_detail;
    }
    
    /**
     * Record from the "ask_contact" sub-dictionary; when it is missing, status keeps the int
     * default 0 and created_at stays null.
     */
    public static class Ask_contact implements Serializable {
    	public int status;//0：未交换，-1：拒绝，1同意
    	public String created_at;
    }
    
    /**
     * Same shape as Ask_contact but a separate type, filled only from "asked_contact"; the two
     * records are read independently.
     */
    public static class Asked_contact implements Serializable {
    	public int status;//0：未交换，-1：拒绝，1同意
    	public String created_at;
    }

    /**
     * Counters read with intValue from the "stat" sub-dictionary; each stays 0 when that
     * dictionary is absent.
     */
    public static class Stat implements Serializable {
        public int follow_nums;
        public int followed_nums;
        public int view_nums;
        public int viewed_nums;
        public int apply_dating_nums;
        public int like_nums;
        public int liked_nums;
        public int spam_user_nums;
        public String is_auth_mobile;
    }
    
    public String uid;// string 用户编号
    public String username;// string 用户名
    public String nickname;// string 用户昵称
    /**
     * Noted as int but stored as the string the parser returns; the same holds for the id fields
     * further down.
     */
    public String groupid;// int 用户组id
    public String is_vip;// 0非VIP，1VIP

    /**
     * Top-level int, read on its own and separate from the status inside ask_contact.
     */
    public int ask_contact_status;
    public String gender;// b男w女
    public String email;// string 邮箱名称
    public int ph_num;
    public String weibo;// 微博
    public String mobile;// string 移动电话
    public String weixin;// weixin
    public String qq;// qq
    public String introduction;//备注
    /**
     * Created up front, so the constructor can append to it and callers see an empty list when
     * "tags" yields no array.
     */
    public ArrayList<String> tags = new ArrayList<String>();//标签

    public String nation_id;// int 国家编号详见:用户国家
    public String origin_province_id;// int 户口地-省份编号详见:用户省份
    public String origin_city_id;// int 户口地-地级市编号详见:用户地级市
    public String living_province_id;// int 居住地-省份编号详见:用户省份
    public String living_city_id;// int 居住地-地级市编号详见:用户地级市
    public String work_id;// int 职业编号详见:用户职业
    public String height;// string 身高 单位:cm
    public String wedlock;// 结婚，未婚，离异，不晚，无所谓
    public String is_dating;// string 是否正在约
    public String birthday;// string 出生日期
    public String constellation_id;// int 星座编号详见:星座
    public String animal;// string 属相详见:属相
    public String year;// int 出生年份详见:出生年份
    public String income;// 预算
    public String education;// 学历
    public String house_status;// 房产
    public String bloodtype;// A B O AB
    public String seeking_marry;// 结婚意向 无所谓，要结婚，不排斥，不想结
    public String lon;// 经度
    public String lat;// 纬度

    public String avatar_small;// string 小头像地址
    public String avatar_middle;// string 中头像地址

    
    /**
     * Holders are allocated here rather than in the constructor, so a missing sub-dictionary
     * leaves their fields null or 0 instead of leaving the holder itself null.
     */
    public UserNew.Sns sns = new UserNew.Sns();// 绑定数据
    public UserNew.Auth auth = new UserNew.Auth();// 认证情况统计
    public UserNew.Stat stat = new UserNew.Stat();// 统计数据
    public UserNew.Contact contact = new UserNew.Contact();// 是否有qq，weixin等
    public UserNew.Date date = new UserNew.Date();// 约会状态
    
    public UserNew.Action action = new UserNew.Action();// 各类动作
    public UserNew.Match_require match_require = new UserNew.Match_require();// 择偶要求
    public UserNew.Auth_detail auth_detail = new UserNew.Auth_detail();// 认证
    
    public UserNew.Ask_contact ask_contact = new UserNew.Ask_contact();//查看联系方式
    public UserNew.Asked_contact asked_contact = new UserNew.Asked_contact();//查看联系方式
    
    
    public String dateline;// string Unix时间戳(注册日期)
    public String regtime;// string Unix时间戳(版主进本站日期)
    public String lastvisit;// string Unix时间戳(上次访问日期)
    public String confirm_email;// string Unix时间戳(确认见面时间)
    public String vip_buytime;// string Unix时间戳(购买VIP时间)
    public String vip_expiretime;// string Unix时间戳(VIP过期时间)

    public String bean;// string 帖币
    public String graduate_school;// 毕业学校
    
    /**
     * Filled from the response key "photos"; each element's dictionary becomes one Photo.
     */
    public ArrayList<Photo> photoes = new ArrayList<Photo>();// 图片
    
    /**
     * Derived rather than read: the constructor sets it true exactly when an "auth_detail"
     * dictionary is present.
     */
    public boolean isMe = false;// mine
    
    public String phonebook;//电话簿第一个字母
    
    /**
     * Computed last in the constructor from year and held as a string.
     */
    public String age;
    
	/**
	 * Every lookup dereferences the result of objectForKey directly; only the results of
	 * arrayValue and dictionaryValue are checked for null before use. Field order does not matter
	 * except for age, which needs year read first.
	 */
	public UserNew(SWDictionary dic) {

    	uid = dic.objectForKey("uid").stringValue();
    	// intValue is used only for ask_contact_status, ph_num, the two contact-exchange statuses
    	// and the Stat counters; every other value is read as a string.
    	ask_contact_status = dic.objectForKey("ask_contact_status").intValue();
        gender = dic.objectForKey("gender").stringValue();
        ph_num = dic.objectForKey("ph_num").intValue();
        groupid = dic.objectForKey("groupid").stringValue();
        height = dic.objectForKey("height").stringValue();

        bloodtype = dic.objectForKey("bloodtype").stringValue();
        wedlock = dic.objectForKey("wedlock").stringValue();
        birthday = dic.objectForKey("birthday").stringValue();
        year = dic.objectForKey("year").stringValue();

        education = dic.objectForKey("education").stringValue();
        income = dic.objectForKey("income").stringValue();
        seeking_marry = dic.objectForKey("seeking_marry").stringValue();
        is_dating = dic.objectForKey("is_dating").stringValue();
        
        // Coordinates stay strings here, whereas Wish reads its coordinates as doubles.
        lon = dic.objectForKey("lon").stringValue();
        lat = dic.objectForKey("lat").stringValue();
        origin_province_id = dic.objectForKey("origin_province_id").stringValue();
        origin_city_id = dic.objectForKey("origin_city_id").stringValue();
        living_province_id = dic.objectForKey("living_province_id").stringValue();
        living_city_id = dic.objectForKey("living_city_id").stringValue();
        work_id = dic.objectForKey("work_id").stringValue();
        nation_id = dic.objectForKey("nation_id").stringValue();
        house_status = dic.objectForKey("house_status").stringValue();
        constellation_id = dic.objectForKey("constellation_id").stringValue();
        animal = dic.objectForKey("animal").stringValue();

        dateline = dic.objectForKey("dateline").stringValue();
        regtime = dic.objectForKey("regtime").stringValue();
        lastvisit = dic.objectForKey("lastvisit").stringValue();
        
        avatar_small = dic.objectForKey("avatar_small").stringValue();
        avatar_middle = dic.objectForKey("avatar_middle").stringValue();
        
        // Each tag is converted with stringValue; when "tags" yields no array the list stays
        // empty.
        SWArray stags = dic.objectForKey("tags").arrayValue();
        if (stags != null) {
            for (int i = 0; i < stags.count(); i++) {
                String p = stags.objectAtIndex(i).stringValue();
                tags.add(p);
            }
        }
        
        SWArray array = dic.objectForKey("photos").arrayValue();
        if (array != null) {
            for (int i = 0; i < array.count(); i++) {
                // Each element's dictionaryValue is passed to Photo without a null check.
                Photo p = new Photo(array.objectAtIndex(i).dictionaryValue());
                photoes.add(p);
            }
        }
                
        SWDictionary sns_dic = dic.objectForKey("sns").dictionaryValue();
        
        SWDictionary ask_contact_dic = dic.objectForKey("ask_contact").dictionaryValue();
        SWDictionary asked_contact_dic = dic.objectForKey("asked_contact").dictionaryValue();
        
        // Without an "ask_contact" dictionary the holder keeps its defaults.
        if(ask_contact_dic!=null){
        	ask_contact.status = ask_contact_dic.objectForKey("status").intValue();
        	ask_contact.created_at = ask_contact_dic.objectForKey("created_at").stringValue();
        }
        
        if(asked_contact_dic!=null){
        	asked_contact.status = asked_contact_dic.objectForKey("status").intValue();
        	asked_contact.created_at = asked_contact_dic.objectForKey("created_at").stringValue();
        }
        
        if (sns_dic != null) {
        	
        	sns.is_bind_weibo = sns_dic.objectForKey("is_bind_weibo").stringValue();
        	sns.is_bind_qq = sns_dic.objectForKey("is_bind_qq").stringValue();
        	sns.is_bind_weixin = sns_dic.objectForKey("is_bind_weixin").stringValue();
            
        }

        SWDictionary auth_dic = dic.objectForKey("auth").dictionaryValue();

        if (auth_dic != null) {

        	auth.is_auth_car = auth_dic.objectForKey("is_auth_car").stringValue();
        	auth.is_auth_house = auth_dic.objectForKey("is_auth_house").stringValue();
        	auth.is_auth_mobile = auth_dic.objectForKey("is_auth_mobile").stringValue();
        	auth.is_auth_realname = auth_dic.objectForKey("is_auth_realname").stringValue();
        	auth.is_auth_video = auth_dic.objectForKey("is_auth_video").stringValue();
        	auth.car_detail = auth_dic.objectForKey("car_detail").stringValue();
        	auth.house_detail = auth_dic.objectForKey("house_detail").stringValue();
        }

        SWDictionary stat_dic = dic.objectForKey("stat").dictionaryValue();

        if (stat_dic != null) {

        	stat.follow_nums = stat_dic.objectForKey("follow_nums").intValue();
        	stat.followed_nums = stat_dic.objectForKey("followed_nums").intValue();
        	stat.view_nums = stat_dic.objectForKey("view_nums").intValue();
        	stat.viewed_nums = stat_dic.objectForKey("viewed_nums").intValue();
        	stat.apply_dating_nums = stat_dic.objectForKey("apply_dating_nums").intValue();
        	stat.like_nums = stat_dic.objectForKey("like_nums").intValue();
        	stat.liked_nums = stat_dic.objectForKey("liked_nums").intValue();
        	stat.spam_user_nums = stat_dic.objectForKey("spam_user_nums").intValue();
        	stat.is_auth_mobile = stat_dic.objectForKey("is_auth_mobile").stringValue();

        }
        
        
        username = dic.objectForKey("username").stringValue();
        email = dic.objectForKey("email").stringValue();
        weibo = dic.objectForKey("weibo").stringValue();
        mobile = dic.objectForKey("mobile").stringValue();
        nickname = dic.objectForKey("nickname").stringValue();
        introduction = dic.objectForKey("introduction").stringValue();
        // Removes every plain space, including those between words, but not tabs or newlines; the
        // check covers a null result from stringValue.
        if(introduction!=null){
        	introduction = introduction.replace(" ", "");
        }
        graduate_school = dic.objectForKey("graduate_school").stringValue();
        qq = dic.objectForKey("qq").stringValue();
        weixin = dic.objectForKey("weixin").stringValue();
        confirm_email = dic.objectForKey("confirm_email").stringValue();
        vip_buytime = dic.objectForKey("vip_buytime").stringValue();
        vip_expiretime = dic.objectForKey("vip_expiretime").stringValue();
        bean = dic.objectForKey("bean").stringValue();
        
        SWDictionary contact_dic = dic.objectForKey("contact").dictionaryValue();
        
        if(contact_dic!=null){
        	
        	contact.has_qq = contact_dic.objectForKey("has_qq").stringValue();
        	contact.has_weixin = contact_dic.objectForKey("has_weixin").stringValue();
        	
        }
        
        SWDictionary date_dic = dic.objectForKey("date").dictionaryValue();
        
        if(date_dic!=null){
        	
        	date.status = date_dic.objectForKey("status").stringValue();
        	date.created_at = date_dic.objectForKey("created_at").stringValue();
        	
        }
        
        is_vip = dic.objectForKey("is_vip").stringValue();
        
        SWDictionary action_dic = dic.objectForKey("action").dictionaryValue();

        if (action_dic != null) {

        	action.pm_privacy = action_dic.objectForKey("pm_privacy").stringValue();
        	action.follow = action_dic.objectForKey("follow").stringValue();
        	action.like = action_dic.objectForKey("like").stringValue();
        	action.date = action_dic.objectForKey("date").stringValue();
        	action.contact = action_dic.objectForKey("contact").stringValue();
        }
        
        SWDictionary match_require_dic = dic.objectForKey("match_require").dictionaryValue();
        // The fallback key is read only when "match_require" yields no dictionary, so
        // "match_require" wins when both are present.
        if(match_require_dic==null){
        	match_require_dic = dic.objectForKey("required_match").dictionaryValue();
        }

        if (match_require_dic != null) {
        	
        	match_require.age_begin = match_require_dic.objectForKey("age_begin").stringValue();
        	match_require.age_end = match_require_dic.objectForKey("age_end").stringValue();
        	
        	match_require.height_begin = match_require_dic.objectForKey("height_begin").stringValue();
        	match_require.height_end = match_require_dic.objectForKey("height_end").stringValue();
        	
        	match_require.idcard_authed = match_require_dic.objectForKey("idcard_authed").stringValue();
        	match_require.house_status = match_require_dic.objectForKey("house_status").stringValue();
        	match_require.wedlock = match_require_dic.objectForKey("wedlock").stringValue();
        	match_require.education = match_require_dic.objectForKey("education").stringValue();
        	match_require.income = match_require_dic.objectForKey("income").stringValue();
        	
        	match_require.origin_city_id = match_require_dic.objectForKey("origin_city_id").stringValue();
        	match_require.origin_province_id = match_require_dic.objectForKey("origin_province_id").stringValue();
        	match_require.living_city_id = match_require_dic.objectForKey("living_city_id").stringValue();
        	match_require.living_province_id = match_require_dic.objectForKey("living_province_id").stringValue();
        }
        
        SWDictionary auth_detail_dic = dic.objectForKey("auth_detail").dictionaryValue();

        // Whether this dictionary is present is the only thing that decides isMe; the else branch
        // sets false explicitly.
        if (auth_detail_dic != null) {
        	
        	isMe = true;

        	auth_detail.realname_status = auth_detail_dic.objectForKey("realname_status").stringValue();
        	auth_detail.house_status = auth_detail_dic.objectForKey("house_status").stringValue();
        	auth_detail.car_status = auth_detail_dic.objectForKey("car_status").stringValue();
        	auth_detail.video_status = auth_detail_dic.objectForKey("video_status").stringValue();
        	auth_detail.mobile_status = auth_detail_dic.objectForKey("mobile_status").stringValue();
        	auth_detail.email_status = auth_detail_dic.objectForKey("email_status").stringValue();
        	auth_detail.email_detail = auth_detail_dic.objectForKey("email_detail").stringValue();
        }else {
        	isMe = false;
		}

        phonebook = dic.objectForKey("phonebook").stringValue();
        // Calendar.getInstance() uses the default time zone and locale, so this is the device's
        // current calendar year.
        @SuppressWarnings("static-access")
		int year2 = Calendar.getInstance().get(Calendar.YEAR);
        // Subtraction binds before the string concatenation, so the difference is computed first
        // and then turned into text; for example, a current year 30 above the parsed year gives
        // "30".
        age = year2 - Utility.parseInt(year, 1980)+"";
    }
}
