/*
 * Feeds a RecyclerView with user profiles, optionally preceded by a single header row. headCount()
 * decides whether position 0 is the header: that needs both enableHeadView(true) and a header
 * added through addHeadView. getItemCount, getItemViewType and onBindViewHolder all shift user
 * indexes by that count. Each bound row and its like button carry the same user and adapter
 * position as tags and report to one shared listener, which can pass that position back to
 * updatePostion to redraw the row. At bind time the header view is moved into a FrameLayout
 * holder.
 */
package com.brarelor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.R;
import com.brarelor.app.api.RegionTables;
import com.brarelor.app.model.UserProfile;
import com.brarelor.app.widget.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The search list: an optional header view (the banner) at position 0, then one row per user.
 * A row (he_list_item_layout) and its like button (likeview) carry the user under temp_tag1 and
 * the adapter position under temp_tag2, and report clicks to the listener.
 */
public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_HEAD = 0;
	private static final int TYPE_USER = 1;

	private View.OnClickListener listener;
	private List<UserProfile> users = new ArrayList<UserProfile>();
	/**
	 * Enabling alone shows nothing: headCount() also requires headView to be non-null.
	 */
	private boolean headEnabled;
	private View headView;

	public UserListAdapter(View.OnClickListener listener) {
		this.listener = listener;
	}

	private static class HeadHolder extends RecyclerView.ViewHolder {
		HeadHolder(View view) {
			super(view);
		}
	}

	private static class UserHolder extends RecyclerView.ViewHolder {
		View layout, likeview, crown;
		ImageView avatar;
		TextView name, info, likenum;

		UserHolder(View view) {
			super(view);
			layout = view.findViewById(R.id.he_list_item_layout);
			avatar = (ImageView) view.findViewById(R.id.avatar);
			name = (TextView) view.findViewById(R.id.name);
			info = (TextView) view.findViewById(R.id.note);
			crown = view.findViewById(R.id.crown_icon);
			likeview = view.findViewById(R.id.likeview);
			likenum = (TextView) view.findViewById(R.id.likenum);
		}
	}

	public void enableHeadView(boolean enable) {
		// No notify happens here, so the list shows the change only at the next refresh, such as
		// addHeadView, addAll or clear.
		headEnabled = enable;
	}

	public void addHeadView(View view) {
		headView = view;
		notifyDataSetChanged();
	}

	public View getHeadView() {
		return headView;
	}

	private int headCount() {
		// Example: enabled with a header gives 1, so users.get(0) is drawn at position 1.
		// Disabled, or with no header, gives 0, and users.get(0) is at position 0.
		return headEnabled && headView != null ? 1 : 0;
	}

	/** Drops the rows and the header. */
	public void clear() {
		users.clear();
		// With headView null, headCount() drops to 0, so the header row disappears even while
		// headEnabled stays true.
		headView = null;
		notifyDataSetChanged();
	}

	/** Drops the rows and keeps the header. */
	public void clearNoHead() {
		users.clear();
		notifyDataSetChanged();
	}

	public void addAll(List list) {
		// The raw List is appended without checking its element types, then every row is redrawn.
		users.addAll(list);
		notifyDataSetChanged();
	}

	public List<UserProfile> getAll() {
		// Returns the live backing list, so changes made through it reach the screen only after a
		// later notify.
		return users;
	}

	/** Redraws the row at this adapter position (as carried in temp_tag2). */
	public void updatePostion(int position) {
		// The position includes the header offset, which is the value stored in temp_tag2.
		notifyItemChanged(position);
	}

	@Override
	public int getItemCount() {
		return headCount() + users.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position < headCount() ? TYPE_HEAD : TYPE_USER;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEAD) {
			// A container for the header, so the header view can change between binds.
			FrameLayout frame = new FrameLayout(parent.getContext());
			// RecyclerView.LayoutParams are set by hand because this frame is built in code, not
			// inflated against the parent.
			frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return new HeadHolder(frame);
		}
		return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof HeadHolder) {
			ViewGroup frame = (ViewGroup) holder.itemView;
			// The frame is emptied first so a rebound holder never holds two headers.
			frame.removeAllViews();
			// A view can have only one parent, so addView would throw if headView were still in an
			// earlier holder's frame. It is detached first.
			if (headView.getParent() != null)
				((ViewGroup) headView.getParent()).removeView(headView);
			frame.addView(headView);
			return;
		}
		UserHolder h = (UserHolder) holder;
		// Subtracts the header offset. With a header, position 3 shows users.get(2).
		UserProfile user = users.get(position - headCount());
		h.name.setText(user.nickname);
		StringBuilder info = new StringBuilder();
		// An age or height of null, "" or "0" is left out. Example: age "25", height "", a known
		// province: the text is the age with its suffix, then the province name.
		if (user.age != null && !"0".equals(user.age) && !"".equals(user.age))
			info.append(user.age).append("岁 ");
		if (user.height != null && !"0".equals(user.height) && !"".equals(user.height))
			info.append(user.height).append("cm ");
		if (user.province != null && RegionTables.provinceNames.get(user.province) != null)
			info.append(RegionTables.provinceNames.get(user.province));
		// trim drops the trailing space left when the last part present is the age or the height.
		h.info.setText(info.toString().trim());
		// The crown shows only when vip_status is exactly "1".
		h.crown.setVisibility("1".equals(user.vip_status) ? View.VISIBLE : View.GONE);
		// default_avatar serves as the placeholder while the URL loads, and as the image when
		// there is no URL.
		if (user.avatar != null && !"".equals(user.avatar))
			ImageLoader.obtain().setUrl(h.avatar, user.avatar, h.avatar.getResources().getDrawable(R.drawable.default_avatar));
		else
			h.avatar.setImageResource(R.drawable.default_avatar);
		h.likeview.setSelected("1".equals(user.like));
		// The concatenation always hands setText a String, whatever type the count has.
		h.likenum.setText("" + user.liked_nums);

		// Tags and listeners are reset on every bind because holders are recycled. Otherwise a
		// reused row would report the previous user.
		h.layout.setTag(R.string.temp_tag1, user);
		h.layout.setTag(R.string.temp_tag2, Integer.valueOf(position));
		h.layout.setOnClickListener(listener);
		h.likeview.setTag(R.string.temp_tag1, user);
		h.likeview.setTag(R.string.temp_tag2, Integer.valueOf(position));
		h.likeview.setOnClickListener(listener);
	}
}
