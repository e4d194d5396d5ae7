package com.brarelor.app.data;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.common.ApiException;
import com.brarelor.app.common.NoticeInfo;
import com.brarelor.app.common.UserProfile;
import com.brarelor.app.common.VipBanner;
import com.brarelor.app.common.VipProduct;
import com.brarelor.app.model.AibaConfig;
import com.brarelor.app.model.BannerItem;
import com.brarelor.app.model.SWArray;
import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.model.User;
import com.brarelor.app.model.Wish;
import com.brarelor.app.model.Wish_notice_item;

import java.util.ArrayList;
import java.util.List;

/**
 * api.HttpRequestApi under the name the V6 screens use: the same user, uid and requests, with
 * the answers typed as those screens read them.
 */
public class ApiService extends HttpRequestApi {

	/** The token as MyBasicActivity restores it from the preferences. */
	public static String accessToken;
	/** The search filter the user has set. */
	public static com.brarelor.app.model.UserProfile searchFilter = new com.brarelor.app.model.UserProfile();
	/** The filter of the running search (searchFilter plus an id typed in). */
	public static com.brarelor.app.model.UserProfile searchCondition = new com.brarelor.app.model.UserProfile();

	private static ArrayList<com.brarelor.app.model.UserProfile> searchCache;

	/** The logged-in user (HttpRequestApi.user). */
	public static UserProfile _user() {
		User u = HttpRequestApi.user;
		if (u != null && !(u instanceof UserProfile)) {
			UserProfile profile = new UserProfile();
			copy(u, profile);
			HttpRequestApi.user = profile;
			u = profile;
		}
		return (UserProfile) u;
	}

	public static String _uid() {
		return HttpRequestApi.user != null ? HttpRequestApi.user.uid : HttpRequestApi.myuid;
	}

	public static UserProfile getProfile(String uid) throws ToastException {
		return (UserProfile) HttpRequestApi.getProfile(uid);
	}

	/** Loads the app's settings into LoadingActivity.aibaConfig. */
	public static AibaConfig aibaconfig() throws ToastException {
		LoadingActivity.aibaConfig = new AibaConfig(SWDataProvider.getAppConfig());
		return LoadingActivity.aibaConfig;
	}

	public static void lbsrecord(double lat, double lon) throws ToastException {
		SWDataProvider.updateLocation(lat, lon);
	}

	public static ArrayList<com.brarelor.app.model.UserProfile> userSearch(int order, int page,
			com.brarelor.app.model.UserProfile condition) throws ToastException {
		ArrayList<com.brarelor.app.model.UserProfile> result = new ArrayList<com.brarelor.app.model.UserProfile>();
		for (User u : HttpRequestApi.userSearch(order, page, (User) condition)) {
			result.add((com.brarelor.app.model.UserProfile) u);
		}
		if (page == 1) {
			searchCache = result;
		}
		return result;
	}

	public static ArrayList<com.brarelor.app.model.UserProfile> userSearch_cache() {
		return searchCache;
	}

	public static ArrayList<Wish> getWishList(String gender, int page, String category) throws ToastException {
		return toWishes(SWDataProvider.getWishList(gender, page, category));
	}

	public static List<BannerItem> getBannerList() throws ToastException {
		SWArray ary = SWDataProvider.getBannerList();
		List<BannerItem> list = new ArrayList<BannerItem>();
		for (int i = 0; ary != null && i < ary.count(); i++) {
			list.add(new BannerItem(ary.objectAtIndex(i).dictionaryValue()));
		}
		return list;
	}

	/** The VIP shop's tasks catch ApiException alone, so a network error must come as one too. */
	private static ApiException apiException(ToastException e) {
		return e instanceof ApiException ? (ApiException) e : new ApiException(e.getMessage());
	}

	/** The VIP offers the shop lists. */
	public static List<VipProduct> getPayMent() throws ApiException {
		SWArray ary;
		try {
			ary = SWDataProvider.getPayMent();
		} catch (ToastException e) {
			throw apiException(e);
		}
		List<VipProduct> list = new ArrayList<VipProduct>();
		for (int i = 0; ary != null && i < ary.count(); i++) {
			list.add(new VipProduct(ary.objectAtIndex(i).dictionaryValue()));
		}
		return list;
	}

	/** The offer on sale, or null when none is. */
	public static VipBanner getVipDiscount() throws ApiException {
		SWDictionary data;
		try {
			data = SWDataProvider.getVipDiscount();
		} catch (ToastException e) {
			throw apiException(e);
		}
		return data == null || data.objectForKey("vip_type").stringValue() == null ? null : new VipBanner(data);
	}

	/** Claims today's VIP ticket. */
	public static void singInVip() throws ApiException {
		try {
			SWDataProvider.signInVip();
		} catch (ToastException e) {
			throw apiException(e);
		}
	}

	/** Whether today's VIP ticket can still be claimed. */
	public static boolean checkGetTickStatus() throws ApiException {
		try {
			return SWDataProvider.getVipTicketStatus();
		} catch (ToastException e) {
			throw apiException(e);
		}
	}

	public static NoticeInfo getNoticeInfo() throws ToastException {
		return new NoticeInfo(SWDataProvider.getNoticeInfo());
	}

	public static ArrayList<Wish_notice_item> getNoticeList(String timeline) throws ToastException {
		SWArray ary = SWDataProvider.getNoticeList(timeline);
		ArrayList<Wish_notice_item> list = new ArrayList<Wish_notice_item>();
		for (int i = 0; ary != null && i < ary.count(); i++) {
			list.add(new Wish_notice_item(ary.objectAtIndex(i).dictionaryValue()));
		}
		return list;
	}
}
