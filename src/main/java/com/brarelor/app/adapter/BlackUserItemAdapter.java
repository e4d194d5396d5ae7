/*
 * Shows blacklisted User records, with their profile details and badges, in recycled rows. Each
 * bind fills a gender icon, an attribute line and a second line built from AibaDictionary code
 * maps, social and contact badges, a work colour swatch, the last-visit text, a verification icon
 * and a meeting marker. A delete icon, whose visibility follows the static BlackListPage.mode,
 * sends clicks to the given Page, with the uid in its unkeyed tag. The avatar is loaded through
 * FinalBitmap, and the placeholder is used when no avatar exists.
 */
package com.brarelor.app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.model.User;
import com.brarelor.app.model.Work;
import com.brarelor.app.page.BlackListPage;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Utility;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class BlackUserItemAdapter extends ArrayAdapter {
	private ArrayList<User> followData = null;
	private LayoutInflater inflater = null;
	private FinalBitmap fb;
	private Activity context = null;
	Drawable placeholder;
	public int showbloodtype = 0;
	public String matchby = null;
	int resourceId = R.layout.adapter_blackuserlistitem;
	/**
	 * Receives delete-icon clicks from every row; the tapped user is identified by the icon's tag.
	 */
	Page page = null;
	ViewHolder holder;

	public BlackUserItemAdapter(Activity _context, ArrayList<User> _followData,Page _page) {
		super(_context, R.layout.adapter_blackuserlistitem, _followData);
		page = _page;
		resourceId = R.layout.adapter_blackuserlistitem;
		this.context = _context;
		inflater = LayoutInflater.from(context);
		followData = _followData;

		placeholder = _context.getResources().getDrawable(R.drawable.default_avatar);
		fb = FinalBitmap.create(_context);
		// The loading image matches the placeholder, so rows look the same while loading and when
		// no avatar exists.
		fb.configLoadingImage(R.drawable.default_avatar);
	}
	public void setTemplate(int r){
		resourceId = r;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {

			// Only new rows use resourceId; a template set later applies just to rows created
			// after the change.
			row = inflater.inflate(resourceId, null);

			holder = new ViewHolder();
			holder.followListView = (View) row.findViewById(R.id.FollowListItem);
			holder.titletxt = (TextView) row.findViewById(R.id.titletxt);
			holder.work_icon = (ImageView) row.findViewById(R.id.work_icon);
			holder.location_icon = (ImageView) row.findViewById(R.id.location_icon);
			holder.gender_icon = (ImageView) row.findViewById(R.id.gender_icon);
			holder.deleteicon = (ImageView) row.findViewById(R.id.deleteicon);
			holder.sinaicon = (ImageView) row.findViewById(R.id.sinaicon);
			holder.renrenicon = (ImageView) row.findViewById(R.id.renrenicon);
			holder.emailicon = (ImageView) row.findViewById(R.id.emailicon);
			holder.phoneicon = (ImageView) row.findViewById(R.id.phoneicon);
			holder.photoicon = (ImageView) row.findViewById(R.id.photoicon);
			holder.statustxt = (TextView) row.findViewById(R.id.statustxt);
			holder.messagetxt = (TextView) row.findViewById(R.id.messagetxt);
			holder.messagetxt1 = (TextView) row.findViewById(R.id.messagetxt1);
			holder.messagetxt2 = (TextView) row.findViewById(R.id.messagetxt2);
			holder.messagetxt3 = (TextView) row.findViewById(R.id.messagetxt3);
			holder.level_icon = (ImageView) row.findViewById(R.id.level_icon);
			holder.photoview = (ImageView) row.findViewById(R.id.photoview);
			holder.hasmeeting = (ImageView) row.findViewById(R.id.hasmeeting);

			// Every view listed above must exist in the template, since each is later used without
			// a null check.
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}

		User i = followData.get(position);
		if (i != null) {

			holder.followListView.setTag(R.string.temp_tag2, i.uid);
			// The nickname is always shown here, unlike the lock-dependent title in the applied
			// list.
			holder.titletxt.setText(i.nickname);
			
			
			// gender is compared directly, so it must be non-null: "1" gives the male icon, "2"
			// the female icon, and any other value hides the icon.
			if(i.gender.equals("1")){
				holder.gender_icon.setImageResource(R.drawable.male_icon);
				holder.gender_icon.setVisibility(View.VISIBLE);
			}else if(i.gender.equals("2")){
				holder.gender_icon.setImageResource(R.drawable.female_icon);
				holder.gender_icon.setVisibility(View.VISIBLE);
			}else{
				holder.gender_icon.setVisibility(View.GONE);
			}
			// The mode is read at bind time, so a change only shows on rows that are bound again;
			// 0 hides the delete icon and any other value shows it.
			if(BlackListPage.mode == 0){
				holder.deleteicon.setVisibility(View.GONE);
			}else{
				holder.deleteicon.setVisibility(View.VISIBLE);
			}
			
			holder.deleteicon.setOnClickListener(page);
			// The unkeyed tag carries the uid so the Page can tell which user's delete icon was
			// tapped.
			holder.deleteicon.setTag(i.uid);
			
			// For example, age "30", height "0", province "5" and education "2" give "30岁  | " +
			// the province text + " | " + the education text; the height part is skipped.
			String attMess = (i.age == null || i.age.equals("0") ? "保密" : i.age + "岁") + " " + " | ";
						
			attMess += (i.height == null || i.height.equals("0") ? "" : i.height + "CM | ");
			
			attMess+=(i.province == null || i.province.equals("0") ? "保密" :  AibaDictionary.province_map.get(i.province));
			
			// Education null or "0" adds nothing; otherwise it is appended after its own
			// separator.
			attMess+=(i.education == null || i.education.equals("0") ? "" :  " | "+AibaDictionary.education_map.get(i.education));
			
			holder.messagetxt.setText(attMess);
			// The photo icon shows only for 2 or more photos.
			if(i.ph_num>1){
				holder.photoicon.setVisibility(View.VISIBLE);
			}else{
				holder.photoicon.setVisibility(View.GONE);
			}
			
			// Each badge depends only on its field being non-null, so an empty string still shows
			// the badge.
			if(i.sina_uid != null){
				holder.sinaicon.setVisibility(View.VISIBLE);
			}else{
				holder.sinaicon.setVisibility(View.GONE);
			}
			
			if(i.renren_token != null){
				holder.renrenicon.setVisibility(View.VISIBLE);
			}else{
				holder.renrenicon.setVisibility(View.GONE);
			}
			
			if(i.phone != null){
				holder.phoneicon.setVisibility(View.VISIBLE);
			}else{
				holder.phoneicon.setVisibility(View.GONE);
			}
			
			if(i.email != null){
				holder.emailicon.setVisibility(View.VISIBLE);
			}else{
				holder.emailicon.setVisibility(View.GONE);
			}
			
			
			
			// Code "0" never shows an icon, even if work_map holds it. iconColor is an ARGB colour.
			if(i.work != null && AibaDictionary.work_map.containsKey(i.work) && !i.work.equals("0")){
				Work w = AibaDictionary.work_map.get(i.work);
				
				// iconColor is used as the background, so the icon's view shows the work
				// category's colour.
				holder.work_icon.setBackgroundColor(w.iconColor);
				holder.work_icon.setVisibility(View.VISIBLE);
			}else{
				holder.work_icon.setVisibility(View.GONE);
			}
			
			String work_mess = "";
			// The first part has no leading separator; e.g. wedlock "1", salary "0" and house "2"
			// give the wedlock text + " | " + the house text.
			work_mess = i.wedlock == null || i.wedlock.equals("0") ? "" : AibaDictionary.wedlock_map.get(i.wedlock);
			work_mess += i.salary == null || i.salary.equals("0") ? "" : " | "+ AibaDictionary.salary_map.get(i.salary);
			work_mess += i.house == null || i.house.equals("0") ? "" : " | "+AibaDictionary.house_map.get(i.house);
			holder.messagetxt1.setText(work_mess);
			
			if (i.introduction == null) {
				holder.messagetxt2.setVisibility(View.GONE);
			} else {
				holder.messagetxt2.setText(i.introduction);
				holder.messagetxt2.setVisibility(View.VISIBLE);
			}
			
			// Always hidden in this list, whatever the user data.
			holder.location_icon.setVisibility(View.GONE);
			// Converts the lastvisit value into display text through Utility.calculateDate.
			holder.statustxt.setText(Utility.calculateDate(i.lastvisit));
			if (i.avatar != null && !i.avatar.equals("")) {
				holder.photoview.setVisibility(View.VISIBLE);
				fb.display(holder.photoview, i.avatar);
			} else {
				holder.photoview.setImageDrawable(placeholder);
				holder.photoview.setVisibility(View.VISIBLE);
			}
			// The verification icon shows only when idcard_status is exactly "accept".
			if(i.idcard_status != null && i.idcard_status.equals("accept")){
				holder.level_icon.setVisibility(View.VISIBLE);
			}else{
				holder.level_icon.setVisibility(View.GONE);
			}
			// Any non-null hasmeeting value, even an empty one, shows the marker.
			if(i.hasmeeting == null){
				holder.hasmeeting.setVisibility(View.GONE);
			}
			else{
				holder.hasmeeting.setVisibility(View.VISIBLE);
			}
		}
		holder = null;
		return row;
	}

	@Override
	public int getCount() {
		return followData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		return (followData != null && followData.size() > position ? followData.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		User contact = followData.get(position);
		// The uid must parse as a long; e.g. "88" gives 88L, and anything else throws
		// NumberFormatException.
		return Long.parseLong(contact.uid);
	}

	public static class ViewHolder {
		View followListView;
		TextView titletxt;
		TextView statustxt;
		TextView match_by;
		TextView pic_mark;
		TextView hottxt;
		TextView messagetxt;
		TextView messagetxt1;
		TextView messagetxt2;
		TextView messagetxt3;
		ImageView photoview;
		ImageView level_icon;
		ImageView gender_icon;
		ImageView work_icon;
		ImageView location_icon;
		ImageView deleteicon;
		ImageView hasmeeting;
		
		ImageView img_icon;
		ImageView sinaicon;
		ImageView renrenicon;
		ImageView emailicon;
		ImageView phoneicon;
		ImageView photoicon;
	}

}
