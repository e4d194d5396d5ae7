package com.brarelor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.CommonApi;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.fragment.YuanFenFragment.Order;
import com.brarelor.app.model.User;
import com.brarelor.app.util.Utility;
import com.handmark.pulltorefresh.library.MyListView;

import java.util.ArrayList;

/**
 * Binds User rows for a list. The row layout is fixed, and the status line depends on the sort
 * order passed in as mode.
 */
public class UserItemAdapter extends ArrayAdapter<User> {
	private ArrayList<User> followData = null;
	private LayoutInflater inflater = null;
	private Order mode = Order.Lastvisit;
	private int resourceId = R.layout.adapter_userlistitem_6;

	private View.OnClickListener listener;

	private ViewHolder holder;
	private Context context;
	private MyListView listview;

	public UserItemAdapter(Activity context, ArrayList<User> follow_params, View.OnClickListener listener, Order mode, MyListView listview) {
		super(context, R.layout.adapter_userlistitem_6, follow_params);
		this.inflater = LayoutInflater.from(context);
		this.followData = follow_params;
		this.mode = mode;
		this.context = context;
		this.listview = listview;
		this.listener = listener;
	}

	/** The pages' form: the page hears the rows' clicks; setTemplate picks the row layout. */
	public UserItemAdapter(Activity context, ArrayList<User> follow_params, com.brarelor.app.Page page) {
		this(context, follow_params, page, Order.Lastvisit, null);
	}

	public void setTemplate(int resource) {
		resourceId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewWrapper = convertView;
		if (viewWrapper == null) {
			viewWrapper = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.name = (TextView) viewWrapper.findViewById(R.id.name);
			holder.age = (TextView) viewWrapper.findViewById(R.id.age);
			holder.gender = (ImageView) viewWrapper.findViewById(R.id.gender);
			holder.sinaicon = (ImageView) viewWrapper.findViewById(R.id.sinaicon);
			holder.phoneicon = (ImageView) viewWrapper.findViewById(R.id.phoneicon);

			holder.statustxt = (TextView) viewWrapper.findViewById(R.id.statustxt);
			holder.height = (TextView) viewWrapper.findViewById(R.id.height);
			holder.note = (TextView) viewWrapper.findViewById(R.id.note);

			holder.level_icon = viewWrapper.findViewById(R.id.level_icon);
			holder.crown_icon = viewWrapper.findViewById(R.id.crown_icon);

			holder.photoview = (ImageView) viewWrapper.findViewById(R.id.photoview);
			holder.likeview = viewWrapper.findViewById(R.id.likeview);
			holder.likenum = (TextView) viewWrapper.findViewById(R.id.likenum);
			
			holder.hi = viewWrapper.findViewById(R.id.hi);

			viewWrapper.setTag(holder);
		} else {
			holder = (ViewHolder) viewWrapper.getTag();
		}

		// While the list is measuring, the row is returned without binding, so a recycled row
		// keeps its previous content.
		if (listview != null && listview.isOnMeasure())
			return viewWrapper;

		User item = followData.get(position);
		if (item != null) {
			// The keyed tag keeps the uid apart from the plain tag, which holds the ViewHolder.
			viewWrapper.setTag(R.string.temp_tag1, item.uid);

			LinearLayout layout = (LinearLayout) viewWrapper.findViewById(R.id.gender_age);

			holder.name.setText(item.nickname);

			// Only "1" counts as male. Any other value, including null, gets the female icon and
			// background.
			if ("1".equals(item.gender)) {
				holder.gender.setImageResource(R.drawable.male);
				layout.setBackgroundResource(R.drawable.background_sex_year);
			} else {
				holder.gender.setImageResource(R.drawable.female);
				layout.setBackgroundResource(R.drawable.background_sex_year_female);
			}
			
			holder.hi.setSelected(item.sayhi );
			// The shared listener gets the whole User from hi's tag.
			holder.hi.setTag(item);
			holder.hi.setOnClickListener(listener);
		

			// The like state goes under the temp_tag1 key, and the plain tag gets the uid below.
			// These are two separate slots, so neither overwrites the other.
			if (!"1".equals(item.like)) {
				holder.likeview.setSelected(false);
				holder.likeview.setTag(R.string.temp_tag1, false);
			} else {
				holder.likeview.setSelected(true);
				holder.likeview.setTag(R.string.temp_tag1, true);
			}
			holder.likeview.setOnClickListener(listener);

			holder.likenum.setText("" + item.liked_nums);
			holder.likeview.setTag(item.uid);

			// Null, empty and "0" all count as unknown and hide the field.
			if (item.age == null || item.age.equals("0") || item.age.equals("")) {
				holder.age.setVisibility(View.GONE);
			} else {
				holder.age.setVisibility(View.VISIBLE);
				holder.age.setText(item.age);
			}

			if (item.height == null || item.height.equals("0") || item.height.equals("")) {
				holder.height.setVisibility(View.GONE);
			} else {
				holder.height.setVisibility(View.VISIBLE);
				// For example, "170" shows as "170 cm".
				holder.height.setText(item.height + " cm");
			}

			if (item.sina_token != null)
				holder.sinaicon.setVisibility(View.VISIBLE);
			else
				holder.sinaicon.setVisibility(View.GONE);

			if (item.phone != null)
				holder.phoneicon.setVisibility(View.VISIBLE);
			else
				holder.phoneicon.setVisibility(View.GONE);

			// The introduction takes priority. Without it, mate requirements are shown, falling
			// back to basic info when getMateInfo returns null.
			if (item.introduction != null)
				holder.note.setText(item.introduction);
			else {
				String mate_info = CommonApi.getMateInfo(item);

				if (mate_info == null)
					holder.note.setText("基本资料：" + CommonApi.getBasicInfo(item, false));
				else
					holder.note.setText("择偶要求：" + CommonApi.getMateInfo(item));
			}

			// The logged-in user's own row never shows a status.
			if (HttpRequestApi.getUser() != null && item.uid != null && item.uid.equals(HttpRequestApi.getUser().uid)) {
				holder.statustxt.setVisibility(View.GONE);
			} else if (Order.Distance == mode && item.distance != null) {
				holder.statustxt.setVisibility(View.VISIBLE);
				holder.statustxt.setText(item.distance);
			} else if (Order.Lastvisit == mode) {
				holder.statustxt.setVisibility(View.VISIBLE);
				holder.statustxt.setText(Utility.timestamp2DateForLastvisit(item.lastvisit));
			} else {
				holder.statustxt.setVisibility(View.GONE);
			}

			if (item.avatar == null || item.avatar.equals("")) {
				holder.photoview.setImageResource(R.drawable.default_avatar);
			} else {
				// The placeholder is configured right before each load, so it applies to this
				// request.
				MainActivity._fb().configLoadingImage(R.drawable.default_avatar);
				MainActivity._fb().display_corner(holder.photoview, item.avatar, true, false, false, false);
			}

			if ("1".equals(item.vip_status)) {
				holder.name.setTextColor(context.getResources().getColor(R.color.xml_red));
				holder.crown_icon.setVisibility(View.VISIBLE);
			} else {
				holder.name.setTextColor(context.getResources().getColor(R.color.xml_font_black));
				holder.crown_icon.setVisibility(View.GONE);
			}

			if ("accept".equals(item.idcard_status)) {
				holder.level_icon.setVisibility(View.VISIBLE);
			} else {
				holder.level_icon.setVisibility(View.GONE);
			}

			// This runs only when item is non-null. Every call reassigns holder at the top.
			holder = null;
		}

		return viewWrapper;
	}

	@Override
	public int getCount() {
		// followData must be non-null here, although getItem tolerates null.
		return followData.size();
	};

	@Override
	public User getItem(int position) {
		// An index at or past the end returns null instead of throwing.
		if (followData == null || followData.size() <= position)
			return null;
		else
			return followData.get(position);
	}

	@Override
	public long getItemId(int position) {
		User item = followData.get(position);
		// uid must be a decimal string. A null or non-numeric uid throws NumberFormatException.
		return Long.parseLong(item.uid);
	}

	private static class ViewHolder {
		TextView name;
		TextView age;
		TextView height;
		ImageView gender;
		ImageView sinaicon;
		ImageView phoneicon;

		TextView statustxt, note;
		View level_icon, crown_icon;
		ImageView photoview;
		
		View hi;
		View likeview;
		TextView likenum;
	}
}
