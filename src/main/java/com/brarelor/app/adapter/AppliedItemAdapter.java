/*
 * Shows applicant User records as rows whose clicks go to a Page, which is registered as the
 * listener on the photo and on the action label. Each bind builds an age, height and province
 * summary, shows the introduction, loads the avatar through FinalBitmap and toggles a verification
 * icon. The action label's text, background and clickability depend on lockstatus. Tags store the
 * uid under temp_tag2 and the position, as a string, under temp_tag3, so the Page can identify the
 * row that was tapped. Because rows are recycled, every branch sets each state it touches
 * explicitly.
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
import com.brarelor.app.util.AibaDictionary;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class AppliedItemAdapter extends ArrayAdapter {
	private ArrayList<User> followData = null;
	private LayoutInflater inflater = null;
	/**
	 * Created per adapter; configured to show default_avatar while a remote avatar is loading.
	 */
	private FinalBitmap fb;
	private Activity context = null;
	Drawable placeholder;
	public int showbloodtype = 0;
	public String matchby = null;
	int resourceId = R.layout.adapter_appliedlistitem;
	/**
	 * Receives click events from the photo and from the action label of every row.
	 */
	Page page = null;
	ViewHolder holder;

	/**
	 * The Page must be non-null for clicks to reach anything, since it is attached as the listener
	 * without a check.
	 */
	public AppliedItemAdapter(Activity _context, ArrayList<User> _followData, Page _page) {
		super(_context, R.layout.adapter_appliedlistitem, _followData);
		page = _page;
		resourceId = R.layout.adapter_appliedlistitem;
		this.context = _context;
		inflater = LayoutInflater.from(context);
		followData = _followData;

		placeholder = _context.getResources().getDrawable(R.drawable.default_avatar);
		// Set up the FinalBitmap loader
		fb = FinalBitmap.create(_context);
		// The same drawable as placeholder, so loading and missing avatars look alike.
		fb.configLoadingImage(R.drawable.default_avatar);
	}

	public void setTemplate(int r) {
		resourceId = r;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {

			row = inflater.inflate(resourceId, null);

			holder = new ViewHolder();
			holder.followListView = (View) row.findViewById(R.id.FollowListItem);
			holder.titletxt = (TextView) row.findViewById(R.id.titletxt);
			holder.messagetxt = (TextView) row.findViewById(R.id.messagetxt);
			holder.messagetxt2 = (TextView) row.findViewById(R.id.messagetxt2);
			holder.messagetxt3 = (TextView) row.findViewById(R.id.messagetxt3);
			holder.level_icon = (ImageView) row.findViewById(R.id.level_icon);
			holder.photoview = (ImageView) row.findViewById(R.id.photoview);

			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}

		User i = followData.get(position);
		if (i != null) {

			// The list item carries the uid under temp_tag2 and the position, as a decimal string,
			// under temp_tag3.
			holder.followListView.setTag(R.string.temp_tag2, i.uid);
			holder.followListView.setTag(R.string.temp_tag3, position + "");
			// Age null or "0" shows the fixed placeholder word instead of a number; e.g. age "25",
			// height "170" and province "11" give "25岁  | 170CM | " followed by province_map's
			// value for "11".
			String attMess = (i.age == null || i.age.equals("0") ? "保密" : i.age + "岁") + " " + " | ";
						
			// A height of null or "0" adds nothing, and the separator is skipped with it.
			attMess += (i.height == null || i.height.equals("0") ? "" : i.height + "CM | ");
			
			// Province null or "0" falls back to the same placeholder word that is used for age.
			attMess+=(i.province == null || i.province.equals("0") ? "保密" :  AibaDictionary.province_map.get(i.province));
			
			holder.messagetxt.setText(attMess);
			
			String mode = i.mode;
			if(mode != null){
				mode.equals("unselect");
			}
			// The unkeyed tag holds the uid; lockstatus is compared below with equals directly, so
			// it must be non-null.
			holder.photoview.setTag(i.uid);
			//lockstatus
			//lock 被锁
			//unlock 未锁,已解锁
			//pay 对方已付费解锁
			if(i.lockstatus.equals("lock")){
				// Locked: the nickname is replaced by fixed text, and the action label becomes
				// clickable with the uid and position in its keyed tags.
				holder.titletxt.setText("解锁后显示昵称");
				holder.messagetxt2.setText("解锁资料");
				holder.messagetxt2.setTag(R.string.temp_tag2,i.uid);
				holder.messagetxt2.setTag(R.string.temp_tag3,position+"");
				holder.photoview.setTag(R.string.temp_tag3,position+"");
				holder.messagetxt2.setOnClickListener(page);
				holder.photoview.setOnClickListener(page);
				
				// grayroundrect2 marks the label states that keep a click listener (locked and
				// default); the others use grayroundrect3.
				holder.messagetxt2.setBackgroundResource(R.drawable.grayroundrect2);
			}else if(i.lockstatus.equals("unlock")){
				// Unlocked by this user: the listener is cleared because a recycled row may still
				// carry the one set in the locked branch.
				holder.titletxt.setText(i.nickname);
				holder.messagetxt2.setText("你已付费解锁资料");
				holder.messagetxt2.setOnClickListener(null);
				holder.photoview.setOnClickListener(page);
				holder.messagetxt2.setBackgroundResource(R.drawable.grayroundrect3);
			}else if(i.lockstatus.equals("pay")){
				// Paid by the other side: shown the same way as unlocked, with only a different
				// label.
				holder.titletxt.setText(i.nickname);
				holder.messagetxt2.setText("对方已付费解锁资料");
				holder.messagetxt2.setOnClickListener(null);
				holder.photoview.setOnClickListener(page);
				holder.messagetxt2.setBackgroundResource(R.drawable.grayroundrect3);
			}else if(i.lockstatus.equals("select")){
				// Already selected: the position is stored in the label's unkeyed tag, but the
				// label no longer responds to clicks.
				holder.titletxt.setText(i.nickname);
				holder.messagetxt2.setText("已选择");
				holder.messagetxt2.setTag(position+"");
				holder.messagetxt2.setOnClickListener(null);
				holder.photoview.setOnClickListener(page);
				holder.messagetxt2.setBackgroundResource(R.drawable.grayroundrect3);
			}else{
				// Any other lockstatus value, including an empty one, offers selection; the
				// position sits in the label's unkeyed tag for the Page.
				holder.titletxt.setText(i.nickname);
				holder.messagetxt2.setText("选择他");
				holder.messagetxt2.setTag(position+"");
				holder.messagetxt2.setOnClickListener(page);
				holder.photoview.setOnClickListener(page);
				holder.messagetxt2.setBackgroundResource(R.drawable.grayroundrect2);
			}
			
			//用来传递position对象
			holder.photoview.setTag(R.string.temp_tag3,position+"");
			// Set again after the branches so that every status sends photo taps to the Page along
			// with the position tag.
			holder.photoview.setOnClickListener(page);
			
			
			String notice = i.mode;
			if(notice != null){
				notice.equals("unselect");
			}
			// Only null hides the introduction; an empty string keeps the view visible with no
			// text.
			if(i.introduction == null){
				holder.messagetxt3.setVisibility(View.GONE);
			}else{
				holder.messagetxt3.setText(i.introduction);
				holder.messagetxt3.setVisibility(View.VISIBLE);
			}
			
			
			if (i.avatar != null && !i.avatar.equals("")) {
				holder.photoview.setVisibility(View.VISIBLE);
				// FinalBitmap shows the configured loading image until the avatar arrives.
				fb.display(holder.photoview, i.avatar);
			} else {
				holder.photoview.setVisibility(View.VISIBLE);
				holder.photoview.setImageDrawable(placeholder);
			}
			// The verification icon shows only when idcard_status is exactly "accept".
			if(i.idcard_status != null && i.idcard_status.equals("accept")){
				holder.level_icon.setVisibility(View.VISIBLE);
			}else{
				holder.level_icon.setVisibility(View.GONE);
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
		// The uid must be a decimal number string; e.g. "1007" gives 1007L, and anything else
		// throws NumberFormatException.
		return Long.parseLong(contact.uid);
	}

	public static class ViewHolder {
		View followListView;
		TextView titletxt;
		ImageView photoview;
		ImageView level_icon;
		TextView messagetxt;
		TextView messagetxt2;
		TextView messagetxt3;
	}

}
