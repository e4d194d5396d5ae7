/*
 * Each filter row builds a Bundle and a condition object through one of three helpers (a numeric
 * range, a region or a list of values) and hands both to XunYuanFragment.showConditionFragment,
 * with the condition's flag taken from a ConditionType value. The current choices shown in the
 * pickers are read from the shared ApiService.searchFilter profile. Likes go through
 * XunYuanLoadTask step 5, using the fragment's pendingString and pendingCount fields as the
 * in-flight marker and its input. Each matched id returns from onClick, so only views whose id is
 * not in the switch reach the banner check at the end.
 */
package com.brarelor.app.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brarelor.app.R;
import com.brarelor.app.activity.H6ProfileActivity;
import com.brarelor.app.activity.WebActivity;
import com.brarelor.app.api.FormatUtils;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.model.UserProfile;

/**
 * Clicks of the search page: the filter panel's rows open their condition pickers (member rows
 * only for VIP users), the "open VIP" bar opens the VIP shop, a banner opens its link, and the
 * list rows open a profile or like the user.
 */
final class XunYuanFragClickListener implements View.OnClickListener {
	/**
	 * The search page whose static helpers, resources, activity and pending-like fields every
	 * click works through.
	 */
	private XunYuanFragment fragment;

	XunYuanFragClickListener(XunYuanFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The current bounds arrive as the filter's strings and are stored as ints through
	 * FormatUtils.parseInt next to the fixed from and to of the picker.
	 */
	private void openRange(String title, String tag, int from, int to, String current1, String current2, ConditionType type) {
		Bundle extras = new Bundle();
		extras.putString("title", title);
		extras.putString("tag", tag);
		extras.putInt("from", from);
		extras.putInt("to", to);
		extras.putInt("currentfrom", FormatUtils.parseInt(current1));
		extras.putInt("currentto", FormatUtils.parseInt(current2));
		BaseCondition condition = new XunYuanCondition();
		condition.setCFlag(type.value);
		XunYuanFragment.showConditionFragment(fragment, extras, condition);
	}

	/**
	 * A null province or city is left out of the extras, so the picker gets no key for it rather
	 * than a null value.
	 */
	private void openRegion(String title, String province, String city, ConditionType type) {
		Bundle extras = new Bundle();
		extras.putString("title", title);
		extras.putInt("mode", 1);
		if (province != null)
			extras.putString("province", province);
		if (city != null)
			extras.putString("city", city);
		BaseCondition condition = new XunYuanCondition2();
		condition.setCFlag(type.value);
		XunYuanFragment.showConditionFragment(fragment, extras, condition);
	}

	/**
	 * The picker shows values in the given order; the house, marriage, education and salary lists
	 * come from string arrays in the fragment's resources.
	 */
	private void openValues(String title, String[] values, ConditionType type) {
		Bundle extras = new Bundle();
		extras.putString("title", title);
		extras.putStringArray("values", values);
		BaseCondition condition = new XunYuanCondition3();
		condition.setCFlag(type.value);
		XunYuanFragment.showConditionFragment(fragment, extras, condition);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, so the pickers always open on the filter as it stands now.
		UserProfile filter = ApiService.searchFilter;
		switch (v.getId()) {
		case R.id.filter_gender_choose:
			openValues("性别", new String[] { "男", "女" }, ConditionType.Gender);
			return;
		case R.id.filter_age_choose:
			// For example, a filter with mate_minage "25" and mate_maxage "35" opens a picker
			// spanning 18 to 80 and starting at 25 to 35.
			openRange("年龄", "岁", 18, 80, filter.mate_minage, filter.mate_maxage, ConditionType.Age);
			return;
		case R.id.filter_heigh_choose:
			openRange("身高", "厘米", 145, 200, filter.mate_minheight, filter.mate_maxheight, ConditionType.Height);
			return;
		case R.id.filter_home_choose:
			openRegion("居住地", filter.mate_province, filter.mate_city, ConditionType.Home);
			return;
		case R.id.filter_hometwon_choose:
			// When checkVip answers false, nothing is opened here, but the case still returns
			// before the banner check.
			if (XunYuanFragment.checkVip(fragment))
				openRegion("家乡", filter.mate_native_province, filter.mate_native_city, ConditionType.Town);
			return;
		case R.id.filter_checkname_choose:
			if (XunYuanFragment.checkVip(fragment))
				openValues("身份认证", new String[] { "不限", "实名" }, ConditionType.SureName);
			return;
		case R.id.filter_house_choose:
			if (XunYuanFragment.checkVip(fragment))
				openValues("住房", fragment.getResources().getStringArray(R.array.mate_house_setting), ConditionType.House);
			return;
		case R.id.filter_married_choose:
			if (XunYuanFragment.checkVip(fragment))
				openValues("婚姻状况", fragment.getResources().getStringArray(R.array.mate_wedlock), ConditionType.Married);
			return;
		case R.id.filter_education_choose:
			if (XunYuanFragment.checkVip(fragment))
				openValues("学历", fragment.getResources().getStringArray(R.array.mate_education), ConditionType.Edu);
			return;
		case R.id.filter_money_choose:
			if (XunYuanFragment.checkVip(fragment))
				openValues("年收入", fragment.getResources().getStringArray(R.array.mate_salary), ConditionType.Meony);
			return;
		case R.id.filter_vip_txt_parent:
			// The bar's click is handed on unchanged to OpenVipClickListener, together with this
			// view.
			new OpenVipClickListener(fragment).onClick(v);
			return;
		case R.id.likeview:
			// One like at a time: pendingString is cleared when task 5 ends.
			if (fragment.pendingString == null && !"1".equals(((UserProfile) v.getTag(R.string.temp_tag1)).like)) {
				// The row's temp_tag1 must hold a UserProfile, and its like value "1" marks a user
				// already liked, so no second task starts.
				fragment.pendingString = ((UserProfile) v.getTag(R.string.temp_tag1)).uid;
				fragment.pendingCount = (Integer) v.getTag(R.string.temp_tag2);
				new XunYuanLoadTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { 5 });
			}
			return;
		case R.id.he_list_item_layout: {
			Intent intent = new Intent(fragment.getActivity(), H6ProfileActivity.class);
			// The profile screen gets the uid, avatar and nickname from the row's UserProfile tag,
			// so the row must carry one.
			UserProfile user = (UserProfile) v.getTag(R.string.temp_tag1);
			intent.putExtra("uid", user.uid);
			intent.putExtra("avatar", user.avatar);
			intent.putExtra("nick_name", user.nickname);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// 909 brings the like state back to onActivityResult.
			fragment.startActivityForResult(intent, 909);
			return;
		}
		}
		// A banner image: the open type is its tag, the link its content description.
		if (v instanceof ImageView && v.getTag() instanceof Integer && v.getContentDescription() != null
				&& v.getContentDescription().length() > 0) {
			// The Integer tag is only checked here, not read, so every banner that has a non-empty
			// description opens the same web page with that text as its url.
			Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
			intent.putExtra("text", "活动详情");
			intent.putExtra("url", v.getContentDescription().toString());
			fragment.startActivity(intent);
		}
	}
}
