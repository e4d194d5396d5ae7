/*
 * Shows wishes in a RecyclerView, one inflated wish_list_item row each, filled in onBindViewHolder
 * from the wish and its creator. clear and addAll change the backing list and redraw all rows. The
 * avatar and the whole row report clicks to the same listener. The avatar's plain tag holds a uid
 * and the row's temp_tag1 holds the wish, so the listener can read either, depending on which view
 * it receives.
 */
package com.brarelor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.R;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.Wish;
import com.brarelor.app.api.FormatUtils;
import com.brarelor.app.widget.ImageLoader;

import java.util.ArrayList;

/**
 * The wish list of the main screen's wish page: one row per wish with its creator, text, place and
 * first photo. The avatar carries the creator's uid as its tag, the row its wish under temp_tag1;
 * both report clicks to the listener.
 */
public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.WishHolder> {
	private View.OnClickListener listener;
	private ArrayList<Wish> wishes = new ArrayList<Wish>();

	public WishListAdapter(View.OnClickListener listener) {
		this.listener = listener;
	}

	static class WishHolder extends RecyclerView.ViewHolder {
		ImageView avatar, photo;
		TextView name, time, msg, location;

		WishHolder(View view) {
			super(view);
			avatar = (ImageView) view.findViewById(R.id.avatar);
			photo = (ImageView) view.findViewById(R.id.photo);
			name = (TextView) view.findViewById(R.id.name);
			time = (TextView) view.findViewById(R.id.time);
			msg = (TextView) view.findViewById(R.id.msg);
			location = (TextView) view.findViewById(R.id.location);
		}
	}

	public void clear() {
		wishes.clear();
		notifyDataSetChanged();
	}

	public void addAll(ArrayList list) {
		// A null list adds nothing, yet the redraw still runs.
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
		return new WishHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wish_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(WishHolder h, int position) {
		Wish wish = wishes.get(position);
		h.msg.setText(wish.description);
		h.location.setText(wish.poi_name);
		// Without create_time the text is set to "" so a recycled row shows no earlier wish's
		// time.
		h.time.setText(wish.create_time != null ? FormatUtils.timestamp2Date2(wish.create_time) : "");
		if (wish.creator != null) {
			h.name.setText(wish.creator.nickname);
			if (wish.creator.avatar != null && !"".equals(wish.creator.avatar))
				ImageLoader.obtain().setUrl(h.avatar, wish.creator.avatar, h.avatar.getResources().getDrawable(R.drawable.default_avatar));
			else
				h.avatar.setImageResource(R.drawable.default_avatar);
		} else {
			// With no creator, the name and avatar are reset so a recycled row keeps none of an
			// earlier creator's data.
			h.name.setText("");
			h.avatar.setImageResource(R.drawable.default_avatar);
		}
		// Falls back to the wish's own uid when there is no creator object, so the avatar tag is
		// set on every bind.
		h.avatar.setTag(wish.creator != null ? wish.creator.uid : wish.uid);
		h.avatar.setOnClickListener(listener);
		h.itemView.setTag(R.string.temp_tag1, wish);
		h.itemView.setOnClickListener(listener);
		// Visibility is set in both branches because rows are recycled; a row with no photos must
		// hide a photo shown before.
		if (wish.photo_list != null && wish.photo_list.size() > 0) {
			h.photo.setVisibility(View.VISIBLE);
			// The first entry is cast to Photo and its small picture (pic_s) is loaded without a
			// placeholder.
			ImageLoader.obtain().setUrl(h.photo, ((Photo) wish.photo_list.get(0)).pic_s);
		} else {
			h.photo.setVisibility(View.GONE);
		}
	}
}
