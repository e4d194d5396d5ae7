/*
 * Turns the server calls of SWDataProvider into the app's models and keeps session state in static
 * fields: the logged-in user, its uid and token, the last checked SMS code and the first page of
 * the last search. login and registration set the token and the user. Several profile-changing
 * calls then go through saved, which refetches the own profile and copies it onto the in-memory
 * user. Answers become models through toUser, toMeeting, toDating and the list helpers. These rely
 * on fill, which uses reflection to set still-unset public String and int fields from same-named
 * keys. Page numbers and other numeric strings from the screens go through toInt, which yields 0
 * for null or unparsable text.
 */
package com.brarelor.app.api;

import com.brarelor.app.util.AibaLog;
import com.brarelor.app.model.App;
import com.brarelor.app.common.UserProfile;
import com.brarelor.app.model.AppInfo;
import com.brarelor.app.model.AuthStatus;
import com.brarelor.app.model.Banner;
import com.brarelor.app.model.BeanStatus;
import com.brarelor.app.model.Comment;
import com.brarelor.app.model.Dating;
import com.brarelor.app.model.Meeting;
import com.brarelor.app.model.PMItem;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.Recommand;
import com.brarelor.app.model.SWArray;
import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.model.User;
import com.brarelor.app.model.WeiboInfo;
import com.brarelor.app.model.WeiboStatus;
import com.brarelor.app.model.Wish;
import com.brarelor.app.model.Wish_notice_info;
import com.brarelor.app.util.XmppTool;

import org.jivesoftware.smack.SmackException;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Objects;

/**
 * The app's client to its server: the logged-in user and token, and each request the screens
 * make, sent through SWDataProvider.getData and wrapped into the models. data.ApiService is the
 * same client under its other name.
 */
public class HttpRequestApi {

	/** The logged-in user (null when logged out). */
	public static User user;
	/** The search filter the user has set. */
	public static User currSetting = new User();
	/**
	 * Set by setUser and by registration. updateProfile and saved use it to reload the own
	 * profile.
	 */
	public static String myuid;
	/**
	 * Set by login and registration from the server's answer.
	 */
	public static String access_token;
	public static String xiaomi_regid;

	/** The code checked by mobilereg(mobile, "1", code), sent again with registration. */
	private static String mobileCode;
	/** The mobile number whose code mobileCode is. */
	private static String mobileChecked;
	/** The last answer of userSearch(int, int, User), for userSearchWithCache. */
	private static ArrayList<User> lastSearch;

	public static User getUser() {
		return user;
	}

	public static void setUser(User u) {
		user = u;
		// setUser(null) clears user but leaves myuid as it was.
		if (u != null) {
			myuid = u.uid;
		}
	}

	// ---- account

	public static User login(String username, String password) throws ToastException {
		SWDictionary data = SWDataProvider.login(username, password);
		// The token is read first. When the answer carries no profile, the user is built from the
		// bare uid.
		access_token = data.objectForKey("access_token").stringValue();
		SWDictionary profile = data.objectForKey("profile").dictionaryValue();
		User u;
		if (profile != null) {
			u = toUser(profile);
		} else {
			u = new User();
			u.uid = data.objectForKey("uid").stringValue();
		}
		setUser(u);
		return u;
	}

	/** type "0" sends the SMS code to mobile, "1" checks the code typed in. */
	public static String mobilereg(String mobile, String type, String code) throws ToastException {
		// Type "1" checks the typed code and remembers the code and number, so registration can
		// take the mobile route. Any other type only sends a code. "1" is returned whenever no
		// exception was thrown.
		if ("1".equals(type)) {
			SWDataProvider.checkAuthCode(mobile, code);
			mobileCode = code;
			mobileChecked = mobile;
		} else {
			SWDataProvider.sendAuthCode(mobile);
		}
		return "1";
	}

	/** type "2" checks an e-mail address, others a user name; null when it is taken. */
	public static String chkreg(String name, String type) throws ToastException {
		// "1" means the name is free, null means it is taken.
		boolean free = "2".equals(type) ? SWDataProvider.checkEmail(name) : SWDataProvider.checkUsername(name);
		return free ? "1" : null;
	}

	/** Registers by mobile when that number's code was checked before, else by e-mail; logs the new user in. */
	public static String registration(String username, String password, String email, String mobile, String gender,
			String match, String a, String b, String c) throws ToastException {
		// An unparsable gender becomes 0.
		int g = toInt(gender);
		SWDictionary data;
		// The mobile route needs the same number that was last checked with mobilereg type "1".
		// Example: after mobilereg(m, "1", c), registration with m sends c. With any other number,
		// or none, the e-mail route is used.
		if (mobile != null && mobile.equals(mobileChecked)) {
			data = SWDataProvider.registerByMobile(mobile, mobileCode, password, username, g);
		} else {
			data = SWDataProvider.registerByEmail(email, password, username, g);
		}
		access_token = data.objectForKey("access_token").stringValue();
		myuid = data.objectForKey("uid").stringValue();
		// With no profile in the answer, a bare User holding only the new uid is used, so user is
		// set either way.
		User u = toUser(data.objectForKey("profile").dictionaryValue());
		if (u == null) {
			u = new User();
			u.uid = myuid;
		}
		setUser(u);
		return "1";
	}

	public static void updatepwd(String newpwd) throws ToastException {
		SWDataProvider.changePassword(newpwd);
	}

	public static void updatepwd(String oldpwd, String newpwd) throws ToastException {
		SWDataProvider.changePassword(newpwd);
	}

	/** Sends the notice settings of the logged-in user. */
	public static void setnotice() throws ToastException {
		// Reads fields of the logged-in user, so user must be non-null. The quiet hours come from
		// Config and default to 23 and 8.
		SWDictionary params = new SWDictionary("dis_wish", user.dis_wish, "dis_like", user.dis_like, "dis_pm",
				user.dis_pm, "disturb", user.disturb, "from", Config._from(), "to", Config._to());
		SWDataProvider.updateNoticeConfig(params);
	}

	public static String bindmobile(String mobile, String type, String code) throws ToastException {
		// Same two steps as mobilereg: type "1" binds the number with its code, any other type
		// sends the code.
		if ("1".equals(type)) {
			SWDataProvider.bindMobile(mobile, code);
		} else {
			SWDataProvider.sendAuthCode(mobile);
		}
		return "1";
	}

	public static String verifyemail(String email) throws ToastException {
		SWDataProvider.sendBindEmail(email);
		return "1";
	}

	public static String debindwb(String type) throws ToastException {
		SWDataProvider.unbindAccount(type);
		return "1";
	}

	// ---- profiles

	public static User getProfile(String uid) throws ToastException {
		// null when SWDataProvider gives back no profile, since toUser maps null to null.
		return toUser(SWDataProvider.getProfile(uid));
	}

	public static User getSimpleProfile(String uid, int flag) throws ToastException {
		return getProfile(uid);
	}

	public static User getSimpleUser(String uid) throws ToastException {
		return getProfile(uid);
	}

	/** The profile from the local cache, else from the server (then cached). */
	/** null when the profile is neither cached nor to be had from the server. */
	public static User getSimpleProfileCache(AibaDB db, String uid) {
		// The cache is tried first, so only a miss causes a server request.
		String json = db.getProfile(uid);
		SWDictionary profile = json != null ? new SWDictionary(json) : null;
		if (profile == null) {
			try {
				profile = SWDataProvider.getProfile(uid);
			} catch (ToastException e) {
				AibaLog.e("HttpRequestApi", "getProfile: " + e.getMessage());
				return null;
			}
			// Only a fetched profile is stored. An entry already cached is returned as is, without
			// asking the server.
			db.saveProfile(uid, profile.toString());
		}
		return toUser(profile);
	}

	/** Sends only the fields of u that differ from the stored profile: one shortened for display (a long name) stays whole. */
	public static void updateProfile(User u) throws ToastException {
		// Both sides go through profileParams so they share the same keys and string forms.
		SWDictionary params = profileParams(u), stored = profileParams(getProfile(myuid));
		for (String key : stored.allKeys()) {
			// A key whose value equals the stored one is dropped. Example: an unchanged nickname
			// is not sent, while a changed height stays in params.
			if (Objects.equals(params.objectForKey(key).stringValue(), stored.objectForKey(key).stringValue())) {
				params.removeObject(key);
			}
		}
		// After the update, saved reloads the own profile into user.
		saved(SWDataProvider.updateProfile(params));
	}

	public static void updateMate(User u) throws ToastException {
		// Maps the mate_* fields of u onto the match-info keys. The search filter in searchFilter
		// uses the same keys.
		SWDictionary params = new SWDictionary("age_begin", u.mate_minage, "age_end", u.mate_maxage, "height_begin",
				u.mate_minheight, "height_end", u.mate_maxheight, "idcard_authed", u.mate_level, "house_status",
				u.mate_house, "wedlock", u.mate_wedlock, "education", u.mate_edu, "income", u.mate_salary,
				"living_province_id", u.mate_province, "living_city_id", u.mate_city, "origin_province_id",
				u.mate_native_province, "origin_city_id", u.mate_native_city);
		saved(SWDataProvider.updateMatchInfo(params));
	}

	/** After a save: the own profile in memory as the server now holds it; returns result. */
	private static <T> T saved(T result) throws ToastException {
		// Costs one more getProfile request. copy overwrites user's public User fields with the
		// fresh values, keeping the same object for screens that hold it.
		if (user != null) copy(getProfile(myuid), user);
		return result;
	}

	public static ArrayList<Photo> getAlbum(String uid) throws ToastException {
		User u = getProfile(uid);
		// A profile without photos gives an empty list instead of null.
		return u.photoes != null ? u.photoes : new ArrayList<Photo>();
	}

	public static String setavatar(String photoid) throws ToastException {
		SWDataProvider.setAvatar(photoid);
		// The reload makes the new avatar show in user.photoes and its avatar fields.
		return saved("1");
	}

	public static String delphoto(String photoid) throws ToastException {
		SWDataProvider.deletePhoto(photoid);
		return saved("1");
	}

	/** type "idcard" or "callingcard": a picture (base64) sent for verification. */
	public static String addphoto(String type, String data, String ext) throws ToastException {
		// The order differs from this method's signature: SWDataProvider gets data, ext, type.
		SWDataProvider.applyAuth(data, ext, type);
		return "1";
	}

	public static AuthStatus authstatus() throws ToastException {
		AuthStatus status = new AuthStatus();
		// AuthStatus is filled only through fill, from same-named keys.
		fill(status, SWDataProvider.getAuthStatus());
		return status;
	}

	/** type "photo" asks the user to upload a photo, "idcard" to verify the ID. */
	public static String invite(String type, String uid) throws ToastException {
		// Any type other than "idcard" sends the photo-upload invitation.
		if ("idcard".equals(type)) {
			SWDataProvider.inviteAuth(uid);
		} else {
			SWDataProvider.inviteUploadPhoto(uid);
		}
		return "1";
	}

	public static WeiboInfo getsinalist(String uid) throws ToastException {
		SWDictionary data = SWDataProvider.getWeiboInfo(uid);
		WeiboInfo info = new WeiboInfo();
		fill(info, data);
		info.statuses = new ArrayList<WeiboStatus>();
		// A missing statuses array leaves info.statuses empty.
		SWArray statuses = data.objectForKey("statuses").arrayValue();
		for (int i = 0; statuses != null && i < statuses.count(); i++) {
			WeiboStatus status = new WeiboStatus();
			fill(status, statuses.objectAtIndex(i).dictionaryValue());
			// A retweet becomes a nested WeiboStatus filled the same way. It stays null when the
			// status has none.
			SWDictionary retweeted = statuses.objectAtIndex(i).objectForKey("retweeted_status").dictionaryValue();
			if (retweeted != null) {
				status.retweeted_status = new WeiboStatus();
				fill(status.retweeted_status, retweeted);
			}
			info.statuses.add(status);
		}
		return info;
	}

	// ---- users

	/** Search from the Aiba page: orderby is lastvisit, reg or distance; setting.id (SearchPage's id box) searches one id. */
	public static ArrayList<User> userSearch(String uid, String type, String orderby, String page, String keyword,
			User setting) throws ToastException {
		// "reg" maps to 1 and "distance" to 2. Anything else, including "lastvisit" and null, maps
		// to 0.
		int order = "reg".equals(orderby) ? 1 : "distance".equals(orderby) ? 2 : 0;
		SWDictionary filter = searchFilter(setting);
		filter.addObject("page", page);
		// setting.id is used only when no keyword was given, so an explicit keyword wins.
		if (keyword == null && setting != null) {
			keyword = setting.id;
		}
		return toUsers(SWDataProvider.searchUser(filter, order, keyword));
	}

	/** Search by order index (0 last visit, 1 registration, 2 distance); setting.id searches one id. */
	public static ArrayList<User> userSearch(int order, int page, User setting) throws ToastException {
		SWDictionary filter = searchFilter(setting);
		filter.addObject("page", page);
		// Same order indexes as the String overload, with the id box as the keyword.
		ArrayList<User> result = toUsers(SWDataProvider.searchUser(filter, order, setting != null ? setting.id : null));
		// Only page 1 is kept, so the cached list is always the first page of the latest search.
		if (page == 1) {
			lastSearch = result;
		}
		return result;
	}

	public static ArrayList<User> userSearchWithCache() {
		// null until a page-1 search through userSearch(int, int, User) has succeeded.
		return lastSearch;
	}

	public static void like(String uid) throws ToastException {
		SWDataProvider.likeUser(uid);
	}

	/** "1" when followed, "2" when the follow is now mutual. */
	public static String addFollowee(String uid) throws ToastException {
		String status = SWDataProvider.followUserStatus(uid);
		// A null status from the server is taken as "1", a plain follow.
		return status != null ? status : "1";
	}

	public static String delFollowee(String uid) throws ToastException {
		SWDataProvider.unFollowUser(uid);
		return "1";
	}

	public static ArrayList<User> getOnesFans(String uid, String page) throws ToastException {
		// The server wraps these lists in a dictionary under rowsets.
		return toUsers(SWDataProvider.getFollowedList(toInt(page)).objectForKey("rowsets").arrayValue());
	}

	public static ArrayList<User> getOnesFollowee(String uid, String page) throws ToastException {
		return toUsers(SWDataProvider.getMyFollowList(toInt(page)).objectForKey("rowsets").arrayValue());
	}

	public static ArrayList<User> getLook(String uid, String page) throws ToastException {
		return toUsers(SWDataProvider.getVisitorList(toInt(page)).objectForKey("rowsets").arrayValue());
	}

	public static ArrayList<User> seeklist(String uid, String page) throws ToastException {
		return toUsers(SWDataProvider.getSeekList(uid, toInt(page)));
	}

	public static ArrayList<User> villagerlist(String page) throws ToastException {
		return toUsers(SWDataProvider.getVillagerList(toInt(page)));
	}

	public static ArrayList<User> blacklist(String page) throws ToastException {
		return toUsers(SWDataProvider.getBlockedList(toInt(page)));
	}

	/**
	 * type "1" blocks, "2" reports with reason (1-4) and blocks, "3" blocks from a date; the block
	 * is made on the chat server too, so the member's messages stop there.
	 */
	public static String blackuser(String uid, String type, String reason) throws ToastException {
		if ("2".equals(type)) {
			// Type "2" reports first; the reason is parsed by toInt, so bad text becomes 0. Types
			// "1" and "3" only block here.
			SWDataProvider.reportUser(uid, toInt(reason));
		}
		SWDataProvider.blockUser(uid);
		// Runs after the server-side block. A chat failure raises ToastException even though
		// blockUser already returned.
		chatBlock(uid, true);
		return "1";
	}

	public static String delblack(String uid) throws ToastException {
		SWDataProvider.unblockUser(uid);
		chatBlock(uid, false);
		return "1";
	}

	/** Blocks or unblocks uid on the chat server (XEP-0191), over the chat link, made if need be. */
	private static void chatBlock(String uid, boolean block) throws ToastException {
		try {
			// A null connection gets the same message as a dropped link, so callers handle one
			// exception type.
			if (XmppTool.getConnection() == null) {
				throw new ToastException("聊天服务器连接失败");
			}
			if (block) {
				XmppTool.blockUser(uid);
			} else {
				XmppTool.unblockUser(uid);
			}
		} catch (SmackException.NotConnectedException e) {
			throw new ToastException("聊天服务器连接失败");
		}
	}

	public static Banner getbanner() throws ToastException {
		SWDictionary data = SWDataProvider.getBanner();
		// No banner in the answer gives null, not an exception.
		if (data == null) {
			return null;
		}
		try {
			// The dictionary goes through its string form to build the JSONObject that Banner
			// takes.
			return new Banner(new JSONObject(data.toString()));
		} catch (JSONException e) {
			throw new ToastException("JSONException");
		}
	}

	// ---- private messages

	public static ArrayList<PMItem> getmypmuser(String page) throws ToastException {
		return toItems(SWDataProvider.getPMUserList(toInt(page)));
	}

	public static ArrayList<PMItem> getmypmone(String uid, String page) throws ToastException {
		return toItems(SWDataProvider.getPMList(uid, toInt(page)));
	}

	public static void delallpm(String type) throws ToastException {
		SWDataProvider.deleteAllPM(type);
	}

	// ---- recommendations

	public static ArrayList<Recommand> recommendlist(String province, String gender, String minage, String maxage,
			String minheight, String maxheight, String native_province, String page, String keyword)
			throws ToastException {
		// The filter strings are passed as given. Only the page is parsed, by toInt.
		SWDictionary filter = new SWDictionary("province", province, "gender", gender, "minage", minage, "maxage",
				maxage, "minheight", minheight, "maxheight", maxheight, "native_province", native_province,
				"keyword", keyword);
		return toRecommands(SWDataProvider.getRecommendList(filter, toInt(page)));
	}

	public static ArrayList<Recommand> getonesrecommend(String uid, String page, String keyword) throws ToastException {
		return toRecommands(SWDataProvider.getUserRecommendList(uid, toInt(page)));
	}

	/** type "1" likes the recommendation; returns the new count. */
	public static String commentrecommend(String type, String rid, String content, String reply_to)
			throws ToastException {
		return SWDataProvider.commentRecommend(type, rid, content, reply_to);
	}

	public static ArrayList<Comment> commentlist(String type, String rid, String page, String page_size)
			throws ToastException {
		SWArray ary = SWDataProvider.getRecommendComments(type, rid, toInt(page), toInt(page_size));
		ArrayList<Comment> list = new ArrayList<Comment>();
		// A null array gives an empty list.
		for (int i = 0; ary != null && i < ary.count(); i++) {
			list.add(new Comment(ary.objectAtIndex(i).dictionaryValue()));
		}
		return list;
	}

	public static String addrecommend(User friend) throws ToastException {
		// Returns the server's result after saved has reloaded the own profile.
		return saved(SWDataProvider.saveRecommend(recommendParams(friend)));
	}

	public static String modifyrecommend(User friend, String rid) throws ToastException {
		SWDictionary params = recommendParams(friend);
		// Adding rid makes the same save call change an existing recommendation.
		params.addObject("rid", rid);
		return saved(SWDataProvider.saveRecommend(params));
	}

	/** One recommendation with its photos (photolist) and first page of comments (commentlist). */
	public static Recommand recommenddetail(String rid) throws ToastException {
		// Goes straight through getData, and the payload sits under return_data. Photos and
		// comments are read from that payload after toRecommand.
		SWDictionary d = SWDataProvider.getData("recommenddetail", new SWDictionary("id", rid))
				.objectForKey("return_data").dictionaryValue();
		Recommand r = toRecommand(d);
		r.photolist = new ArrayList<Photo>();
		SWArray photos = d.objectForKey("photolist").arrayValue();
		for (int i = 0; photos != null && i < photos.count(); i++) {
			Photo photo = new Photo(photos.objectAtIndex(i).dictionaryValue());
			// fill sets only the Photo fields its constructor left null or 0.
			fill(photo, photos.objectAtIndex(i).dictionaryValue());
			r.photolist.add(photo);
		}
		r.commentlist = new ArrayList<Comment>();
		SWArray comments = d.objectForKey("commentlist").arrayValue();
		for (int i = 0; comments != null && i < comments.count(); i++) {
			r.commentlist.add(new Comment(comments.objectAtIndex(i).dictionaryValue()));
		}
		return r;
	}

	// ---- dates (meetings)

	public static Dating meetinglist(String type, String purpose, String content, String interval, String order,
			String page) throws ToastException {
		SWDictionary params = new SWDictionary("type", type, "purpose", purpose, "content", content, "interval",
				interval, "order", order, "page", page);
		return toDating(SWDataProvider.getMeetingList(params));
	}

	public static Dating meetinghistory(String type, String order, String page) throws ToastException {
		// The same meeting-list call, with history set to 1 and no filter fields.
		SWDictionary params = new SWDictionary("type", type, "order", order, "page", page, "history", 1);
		return toDating(SWDataProvider.getMeetingList(params));
	}

	public static Meeting meetingdetail(String mid) throws ToastException {
		return toMeeting(SWDataProvider.getMeetingDetail(mid));
	}

	public static String newmeeting(String purpose, String content, String time, String payment, String memo,
			String invite_uid) throws ToastException {
		SWDictionary params = new SWDictionary("purpose", purpose, "content", content, "time", time, "payment",
				payment, "memo", memo, "invite_uid", invite_uid);
		return SWDataProvider.saveMeeting(params);
	}

	public static String meetingmodify(String mid, String purpose, String content, String time, String payment,
			String memo) throws ToastException {
		SWDictionary params = new SWDictionary("mid", mid, "purpose", purpose, "content", content, "time", time,
				"payment", payment, "memo", memo);
		return SWDataProvider.saveMeeting(params);
	}

	public static String meetingapply(String mid) throws ToastException {
		// Each meeting action is the same call with a different action name. Only choose and pay
		// pass a uid.
		return SWDataProvider.meetingAction(mid, "apply", null);
	}

	public static String meetingcancel(String mid) throws ToastException {
		return SWDataProvider.meetingAction(mid, "cancel", null);
	}

	public static String meetingcomplete(String mid) throws ToastException {
		return SWDataProvider.meetingAction(mid, "complete", null);
	}

	public static String meetingignore(String mid) throws ToastException {
		return SWDataProvider.meetingAction(mid, "ignore", null);
	}

	public static String meetingchoose(String mid, String uid) throws ToastException {
		return SWDataProvider.meetingAction(mid, "choose", uid);
	}

	/** Unlocks an applicant: the new bean count, or "-4" when the beans are too few. */
	public static String meetingpay(String mid, String uid) throws ToastException {
		return SWDataProvider.meetingAction(mid, "pay", uid);
	}

	public static ArrayList<User> meetinguserlist(String mid, String page) throws ToastException {
		return toUsers(SWDataProvider.getMeetingUserList(mid, toInt(page)));
	}

	// ---- beans, apps, orders

	public static BeanStatus freebeanstatus() throws ToastException {
		BeanStatus status = new BeanStatus();
		fill(status, SWDataProvider.getFreeBeanStatus());
		return status;
	}

	/** Claims the free beans for type (info, mateinfo, photo, ...): the new bean count. */
	public static String getfreebean(String type) throws ToastException {
		// The concatenation turns the returned count into a String.
		return "" + SWDataProvider.getFreeBean(type);
	}

	@SuppressWarnings("unchecked")
	public static <T extends AppInfo> ArrayList<T> getfriendlink(String page) throws ToastException {
		SWArray ary = SWDataProvider.getFriendLink(toInt(page));
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; ary != null && i < ary.count(); i++) {
			try {
				// Each entry goes through its JSON string into an App and is cast unchecked to T.
				// A single JSONException ends the whole call.
				list.add((T) new App(new JSONObject(ary.objectAtIndex(i).dictionaryValue().toString())));
			} catch (JSONException e) {
				throw new ToastException("JSONException");
			}
		}
		return list;
	}

	public static String exchangepoint() throws ToastException {
		return "" + SWDataProvider.exchangePoint();
	}

	/** [0] the order number, [1] the order text for Alipay. */
	public static String[] getAlipayOrder(int months) throws ToastException {
		SWDictionary data = SWDataProvider.getOrderNumber("alipay", months);
		// Index 0 is order_number, index 1 is order_info, both read from the same answer.
		return new String[] { data.objectForKey("order_number").stringValue(),
				data.objectForKey("order_info").stringValue() };
	}

	public static String getAlipayWebOrder(int months) throws ToastException {
		return SWDataProvider.getOrderNumber("alipay_web", months).objectForKey("url").stringValue();
	}

	public static SWDictionary getWXOrder(int months) throws ToastException {
		return SWDataProvider.getOrderNumber("weixin", months);
	}

	public static String getUnionPayOrder(int months) throws ToastException {
		return SWDataProvider.getOrderNumber("unionpay", months).objectForKey("tn").stringValue();
	}

	public static SWDictionary checkOrderNumber(String order_number) throws ToastException {
		return SWDataProvider.checkOrderNumber(order_number);
	}

	// ---- wishes

	public static ArrayList<Wish> userWishList(String uid, int page) throws ToastException {
		return toWishes(SWDataProvider.userWishList(uid, page));
	}

	public static ArrayList<Wish> myWishList(int page) throws ToastException {
		return toWishes(SWDataProvider.myWishList(page));
	}

	public static ArrayList<Wish> getWishList(int page) throws ToastException {
		return toWishes(SWDataProvider.getWishList(page));
	}

	public static Wish_notice_info getNoticeInfo() throws ToastException {
		return new Wish_notice_info(SWDataProvider.getNoticeInfo());
	}

	public static SWDictionary publishWish(String photos, String description, String poi_name, String weixin)
			throws ToastException {
		return SWDataProvider.publishWish(photos, description, poi_name, weixin);
	}

	// ---- wrapping answers into the models

	/** A profile as User, with the fields User(SWDictionary) leaves unset read from the same-named keys. */
	static User toUser(SWDictionary profile) {
		// null in, null out. Callers such as login test for it.
		if (profile == null) {
			return null;
		}
		// The common UserProfile constructor reads the dictionary first. fill then sets only what
		// is still null or 0, never overwriting a value the constructor set.
		User u = new UserProfile(profile);
		fill(u, profile);
		// The nested meeting is null when the profile has none.
		u.meeting = toMeeting(profile.objectForKey("meeting").dictionaryValue());
		SWDictionary self = profile.objectForKey("recommendSelf").dictionaryValue();
		if (self != null) {
			try {
				// A recommendation that fails to parse is only printed, and the user is still
				// returned without it.
				u.recommendSelf = toRecommand(self);
			} catch (ToastException e) {
				e.printStackTrace();
			}
		}
		return u;
	}

	private static Recommand toRecommand(SWDictionary d) throws ToastException {
		try {
			Recommand r = new Recommand(new JSONObject(d.toString()));
			// the constructor leaves out the recommender_* strings and the counts the rows show
			fill(r, d);
			return r;
		} catch (JSONException e) {
			throw new ToastException("JSONException");
		}
	}

	public static ArrayList<User> toUsers(SWArray ary) {
		ArrayList<User> list = new ArrayList<User>();
		for (int i = 0; ary != null && i < ary.count(); i++) {
			// An entry that is not a dictionary yields a null element, since toUser maps null to
			// null.
			list.add(toUser(ary.objectAtIndex(i).dictionaryValue()));
		}
		return list;
	}

	protected static ArrayList<Wish> toWishes(SWArray ary) {
		ArrayList<Wish> list = new ArrayList<Wish>();
		for (int i = 0; ary != null && i < ary.count(); i++) {
			list.add(new Wish(ary.objectAtIndex(i).dictionaryValue()));
		}
		return list;
	}

	private static ArrayList<PMItem> toItems(SWArray ary) {
		ArrayList<PMItem> list = new ArrayList<PMItem>();
		for (int i = 0; ary != null && i < ary.count(); i++) {
			// PMItem is filled entirely by fill, so its public field names must match the answer's
			// keys.
			PMItem item = new PMItem();
			fill(item, ary.objectAtIndex(i).dictionaryValue());
			list.add(item);
		}
		return list;
	}

	private static ArrayList<Recommand> toRecommands(SWArray ary) throws ToastException {
		ArrayList<Recommand> list = new ArrayList<Recommand>();
		for (int i = 0; ary != null && i < ary.count(); i++) {
			list.add(toRecommand(ary.objectAtIndex(i).dictionaryValue()));
		}
		return list;
	}

	private static Meeting toMeeting(SWDictionary d) {
		if (d == null) {
			return null;
		}
		Meeting m = new Meeting();
		fill(m, d);
		// The meeting's owner and applicants are built as users. applylist stays at Meeting's
		// default when the key is absent.
		m.user = toUser(d.objectForKey("user").dictionaryValue());
		SWArray applylist = d.objectForKey("applylist").arrayValue();
		if (applylist != null) {
			m.applylist = toUsers(applylist);
		}
		return m;
	}

	private static ArrayList<Meeting> toMeetings(SWArray ary) {
		ArrayList<Meeting> list = new ArrayList<Meeting>();
		for (int i = 0; ary != null && i < ary.count(); i++) {
			list.add(toMeeting(ary.objectAtIndex(i).dictionaryValue()));
		}
		return list;
	}

	private static Dating toDating(SWDictionary d) {
		Dating dating = new Dating();
		fill(dating, d);
		// Each of the four lists comes back empty, not null, when its key is missing, because
		// toMeetings accepts a null array.
		dating.attends = toMeetings(d.objectForKey("attends").arrayValue());
		dating.invites = toMeetings(d.objectForKey("invites").arrayValue());
		dating.mys = toMeetings(d.objectForKey("mys").arrayValue());
		dating.others = toMeetings(d.objectForKey("others").arrayValue());
		return dating;
	}

	/** The profile fields of u that are set, under the keys getProfile answers with. */
	private static SWDictionary profileParams(User u) {
		// The keys must match those getProfile answers with, or updateProfile's comparison would
		// never find equal values.
		return new SWDictionary("nickname", u.nickname, "gender", u.gender, "height", u.height, "weight", u.weight,
				"birthday", u.birthday, "education", u.education, "living_province_id", u.province,
				"living_city_id", u.city, "origin_province_id", u.native_province, "origin_city_id",
				u.native_city, "income", u.salary, "house_status", u.house, "wedlock", u.wedlock, "work_id",
				u.work, "introduction", u.introduction, "weixin", u.weixin, "bloodtype", u.bloodtype,
				"constellation_id", u.constellation, "nation_id", u.nation, "graduate_school", u.graduate_sc,
				"seeking_marry", u.ma_flag, "quiet", u.quiet, "declaration", u.declaration, "tags", u.tags,
				"specialty", u.specialty, "car", u.car, "qq", u.qq_uid, "email", u.email);
	}

	/** A recommendation's profile and what only Recommand shows: age, contacts, animal, self flag, photo keys. */
	private static SWDictionary recommendParams(User u) {
		// Starts from the profile keys and adds the fields only a recommendation carries.
		SWDictionary params = profileParams(u);
		params.addObject("age", u.age);
		params.addObject("phone", u.phone);
		params.addObject("sina", u.sina_name);
		params.addObject("animal", u.animal);
		params.addObject("isself", u.isself);
		params.addObject("photoids", u.photoids);
		return params;
	}

	/** The search filter of setting (the mate_* fields of the filter user). */
	private static SWDictionary searchFilter(User s) {
		if (s == null) {
			// A null setting gives an empty filter; the callers still add the page.
			return new SWDictionary();
		}
		return new SWDictionary("gender", s.mate_gender, "age_begin", s.mate_minage, "age_end", s.mate_maxage,
				"height_begin", s.mate_minheight, "height_end", s.mate_maxheight, "living_province_id",
				s.mate_province, "living_city_id", s.mate_city, "origin_province_id", s.mate_native_province,
				"origin_city_id", s.mate_native_city, "education", s.mate_edu, "wedlock", s.mate_wedlock, "income",
				s.mate_salary, "house_status", s.mate_house, "idcard_authed", s.mate_level, "has_photo",
				s.has_photo, "has_level", s.has_level);
	}

	/** Copies every public field of from (a User) onto to. */
	protected static void copy(User from, User to) {
		// The fields come from User.class, so fields declared only on a subclass such as
		// UserProfile are not copied.
		for (Field f : User.class.getFields()) {
			// Final fields are skipped because reflection cannot set them on an instance here.
			if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
				continue;
			}
			try {
				// References are copied, so to and from then share the same list objects.
				f.set(to, f.get(from));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/** Sets each public String or int field of target that is still unset from the same-named key of d. */
	static void fill(Object target, SWDictionary d) {
		if (d == null) {
			return;
		}
		// Uses the runtime class, so a subclass's own public fields are filled along with those of
		// its superclasses.
		for (Field f : target.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			try {
				// Example: a nickname the constructor set stays, while a null field takes the
				// value under its own name in d. Fields of other types, such as lists or booleans,
				// are left alone.
				if (f.getType() == String.class && f.get(target) == null) {
					f.set(target, d.objectForKey(f.getName()).stringValue());
				} else if (f.getType() == int.class && f.getInt(target) == 0) {
					String v = d.objectForKey(f.getName()).stringValue();
					// Text that is not a number becomes 0 through toInt, leaving the field as it
					// was.
					f.setInt(target, toInt(v));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	private static int toInt(String s) {
		try {
			// Surrounding spaces are trimmed, so " 12 " gives 12. null gives 0, and "" or "abc"
			// also give 0 through the caught exception.
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
