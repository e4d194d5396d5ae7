/*
 * Holds an in-memory list of Wish objects, filled through clear and addAll, and binds each one to
 * a row held by WishHolder. Both mutators call notifyDataSetChanged, so the whole list redraws
 * each time a page is added. All rows share one click listener, which tells them apart by the tags
 * set in onBindViewHolder.
 */
package com.brarelor.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.R;
import com.brarelor.app.api.FormatUtils;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.Wish;
import com.brarelor.app.widget.ImageLoader;

import java.util.ArrayList;

/**
 * One member's wishes for UserStatusFragment: a row (he_list_item_layout) per wish with its text,
 * first photo, place and time. The row carries the Wish as its tag and its position under
 * temp_tag1, as WishItemClickListener reads them.
 */
final class UserWishAdapter extends RecyclerView.Adapter<UserWishAdapter.WishHolder> {
	private View.OnClickListener listener;
	private ArrayList<Wish> wishes = new ArrayList<Wish>();

	UserWishAdapter(View.OnClickListener listener) {
		this.listener = listener;
	}

	static class WishHolder extends RecyclerView.ViewHolder {
		View layout;
		ImageView photo;
		TextView msg, location, time;

		WishHolder(View view) {
			super(view);
			layout = view.findViewById(R.id.he_list_item_layout);
			photo = (ImageView) view.findViewById(R.id.photo);
			msg = (TextView) view.findViewById(R.id.msg);
			location = (TextView) view.findViewById(R.id.location);
			time = (TextView) view.findViewById(R.id.time);
		}
	}

	void clear() {
		wishes.clear();
		notifyDataSetChanged();
	}

	/**
	 * The raw list's elements must be Wish objects, as onBindViewHolder reads them as such. A null
	 * list adds nothing but still notifies.
	 */
	void addAll(ArrayList list) {
		if (list != null)
			wishes.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return wishes.size();
	}

	@Override
	public WishHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new WishHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_wish_item, parent, false));
	}

	@Override
	public void onBindViewHolder(WishHolder h, int position) {
		Wish wish = wishes.get(position);
		h.msg.setText(wish.description);
		h.location.setText(wish.poi_name);
		// A missing timestamp sets an empty string so that a recycled row does not keep its old
		// time.
		h.time.setText(wish.create_time != null ? FormatUtils.timestamp2Date2(wish.create_time) : "");
		if (wish.photo_list != null && wish.photo_list.size() > 0) {
			h.photo.setVisibility(View.VISIBLE);
			ImageLoader.obtain().setUrl(h.photo, ((Photo) wish.photo_list.get(0)).pic_s);
		} else {
			h.photo.setVisibility(View.GONE);
		}
		h.layout.setTag(wish);
		h.layout.setTag(R.string.temp_tag1, position);
		h.layout.setOnClickListener(listener);
	}
}
