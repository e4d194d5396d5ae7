/*
 * Turns a list of Wish records into rows of the h6_adapter_wish layout, caching view lookups in a
 * ViewHolder kept as each row's tag. getView binds the creator's avatar, name, VIP badge, age and
 * height. It also binds the wish's photo, location, elapsed time, attend count and completion
 * mark, and it skips binding while the attached MyListView reports it is measuring. Only the
 * avatar gets the click listener, tagged with the wish's uid, while the row carries the whole Wish
 * under temp_tag1.
 */
package com.brarelor.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R;
import com.brarelor.app.model.Wish;
import com.brarelor.app.util.Utility;
import com.handmark.pulltorefresh.library.MyListView;

import java.util.ArrayList;

public class WishAdapter extends ArrayAdapter<Wish> {
	private MyListView listview;
	private int resourceId;
	private LayoutInflater inflater;
	/**
	 * Shared between calls and pointed at the current row's holder at the start of each getView.
	 */
	private ViewHolder holder;
	private ArrayList<Wish> data;

	private View.OnClickListener listener;

	/**
	 * The same list goes to the superclass, so ArrayAdapter methods and data act on one list.
	 */
	public WishAdapter(Activity context, ArrayList<Wish> data, View.OnClickListener listener, MyListView listview) {
		super(context, R.layout.h6_adapter_wish, data);
		this.data = data;
		this.resourceId = R.layout.h6_adapter_wish;
		this.listener = listener;
		this.listview = listview;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewWrapper = convertView;
		if (viewWrapper == null) {
			// With a null root, the layout params of the XML root element are not applied.
			viewWrapper = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) viewWrapper.findViewById(R.id.avatar);
			holder.wx_icon = (ImageView) viewWrapper.findViewById(R.id.wx_icon);
			holder.time = (TextView) viewWrapper.findViewById(R.id.time);
			holder.name = (TextView) viewWrapper.findViewById(R.id.name);
			holder.vip = (TextView) viewWrapper.findViewById(R.id.vip);
			holder.location = (TextView) viewWrapper.findViewById(R.id.location);
			holder.msg = (TextView) viewWrapper.findViewById(R.id.msg);
			holder.photo = (ImageView) viewWrapper.findViewById(R.id.photo);
			holder.finish = (ImageView) viewWrapper.findViewById(R.id.finish);
			holder.help = (TextView) viewWrapper.findViewById(R.id.help);
			holder.time = (TextView) viewWrapper.findViewById(R.id.time);
			holder.basic_info = (TextView) viewWrapper.findViewById(R.id.basic_info);

			viewWrapper.setTag(holder);
		} else {
			holder = (ViewHolder) viewWrapper.getTag();
		}

		// While the list is measuring, the row is returned without binding, so a recycled row
		// keeps its previous wish.
		if (listview != null && listview.isOnMeasure())
			return viewWrapper;

		// Each Wish reaching this point needs a non-null creator, since its avatar, age, height,
		// name and vip_status are read directly below.
		Wish item = this.data.get(position);
		viewWrapper.setTag(R.string.temp_tag1, item);

		

		MainActivity._fb().configLoadingImage(R.drawable.default_avatar_small);
		MainActivity._fb().display_corner(holder.avatar, item.creator.avatar, true, true, true, true);

		// Shows pic_s of the first photo only when photo_num is positive and photo_list is
		// non-empty; with photo_num above zero, photo_list must be non-null.
		if (item.photo_num > 0 && item.photo_list.size() > 0) {
			holder.photo.setVisibility(View.VISIBLE);
			MainActivity._fb().configLoadingImage(R.drawable.default_avatar);
			MainActivity._fb().display(holder.photo, item.photo_list.get(0).pic_s);
		} else {
			holder.photo.setVisibility(View.GONE);
		}

		// The formatted elapsed time since create_time gets the suffix 前 appended.
		holder.time.setText(Utility.calculateDate(item.create_time) + "前");
		holder.help.setText(item.attend_num + "");
		holder.avatar.setTag(item.uid);
		holder.avatar.setOnClickListener(listener);


		// The wx_icon badge shows for any non-null, non-empty weixin value.
		if (item.weixin != null && !item.weixin.equals("")) {
			holder.wx_icon.setVisibility(View.VISIBLE);
		} else {
			holder.wx_icon.setVisibility(View.GONE);
		}

		if ("1".equals(item.wish_status)) {
			holder.finish.setVisibility(View.VISIBLE);
		} else {
			holder.finish.setVisibility(View.GONE);
		}

		// null, "" and "0" count as missing. For example, age "25" with height "0" shows "25岁",
		// height "170" alone shows "170cm", and both missing hides the line.
		if (item.creator.age != null && item.creator.height != null &&  !item.creator.age.equals("") && !item.creator.height.equals("") && !item.creator.age.equals("0") && !item.creator.height.equals("0")) {
			holder.basic_info.setText(item.creator.age + "岁/" + item.creator.height + "cm");
			holder.basic_info.setVisibility(View.VISIBLE);
		} else if (item.creator.age != null && !item.creator.age.equals("") && !item.creator.age.equals("0")) {
			holder.basic_info.setText(item.creator.age + "岁");
			holder.basic_info.setVisibility(View.VISIBLE);
		} else if (  item.creator.height != null && !item.creator.height.equals("") && !item.creator.height.equals("0")) {
			holder.basic_info.setText(item.creator.height + "cm");
			holder.basic_info.setVisibility(View.VISIBLE);
		} else {
			holder.basic_info.setVisibility(View.GONE);
		}
		
		// Selected is true only when a poi_name is present; a distance alone shows with selected
		// false. For example, poi_name "Park" and distance "1km" show "Park 1km".
		if(( item.poi_name != null && !item.poi_name.equals(""))  && item.distance != null &&  !item.distance.equals("") ) {
			holder.location.setVisibility(View.VISIBLE);
			holder.location.setSelected(true);
			holder.location.setText( item.poi_name +" "+item.distance);
		} else if( item.poi_name != null && !item.poi_name.equals(""))  {
			holder.location.setVisibility(View.VISIBLE);
			holder.location.setSelected(true);
			holder.location.setText( item.poi_name);
		} else if(item.distance != null &&  !item.distance.equals("") ) {
			holder.location.setSelected(false);
			holder.location.setVisibility(View.VISIBLE);
			holder.location.setText(  item.distance);
		} else {
			holder.location.setVisibility(View.GONE);
		}

		holder.msg.setText(item.description);

		holder.name.setText(item.creator.nickname);

		// VIP creators get the name enabled and the vip badge shown; all others get the name
		// disabled and the badge hidden.
		if ("1".equals(item.creator.vip_status)) {
			holder.name.setEnabled(true);
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.name.setEnabled(false);
			holder.vip.setVisibility(View.GONE);
		}

		return viewWrapper;
	}

	@Override
	public int getCount() {
		return this.data.size();
	};

	@Override
	public Wish getItem(int position) {
		// Returns null for a null list or a position at or past the end.
		if (data == null || data.size() <= position)
			return null;
		else
			return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Parses wish_id as a decimal long; a null or non-numeric id throws NumberFormatException,
		// and an out-of-range position throws from get.
		Wish item = this.data.get(position);
		return Long.parseLong(item.wish_id);
	}

	private static class ViewHolder {
		ImageView avatar, wx_icon, photo, finish;
		TextView name, vip, time, msg, help, location;
		TextView basic_info;

	}
}
