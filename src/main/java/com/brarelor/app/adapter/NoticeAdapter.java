/*
 * Holds wish notices for a RecyclerView and appends pages of them through addAll, which triggers a
 * full rebind. onCreateViewHolder inflates one row per holder, and onBindViewHolder fills it with
 * the sender's nickname and avatar, a text that depends on the notice type, and the creation time.
 * It then shows either the wish's first photo or its description. The list starts empty and only
 * grows.
 */
package com.brarelor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R;
import com.brarelor.app.fragment.WishNoticeFragment;
import com.brarelor.app.model.Wish_notice_item;
import com.brarelor.app.util.Utility;

import java.util.ArrayList;

/**
 * Binds wish notices into adapter_notice for WishNoticeFragment's list. Each item needs a non-null
 * sender and wish_info. The row (wish_notice_layout) carries the wish under temp_tag1 and the
 * avatar carries the sender; both report taps to the fragment.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder>
{

    private int resourceId = R.layout.adapter_notice;
    /**
     * Starts empty and is only ever appended to.
     */
    private ArrayList<Wish_notice_item> followData = new ArrayList<Wish_notice_item>();
    private View.OnClickListener listener;

    public NoticeAdapter(WishNoticeFragment fragment) {
        // The fragment itself handles row and avatar taps, so it must implement
        // View.OnClickListener.
        this.listener = fragment;
    }

    /**
     * holder class to contain inflated xml file elements
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nickname;
        TextView content;
        TextView time;
        TextView wish;
        ImageView avatar;
        ImageView photo;

        ViewHolder(View row) {
            super(row);
            nickname = (TextView) row.findViewById(R.id.nickname);
            content = (TextView) row.findViewById(R.id.content);
            time = (TextView) row.findViewById(R.id.time);
            wish = (TextView) row.findViewById(R.id.wish);
            photo = (ImageView) row.findViewById(R.id.photo);
            avatar = (ImageView) row.findViewById(R.id.avatar);
        }
    }

    /**
     * Appends rather than replaces, and no method here removes notices. notifyDataSetChanged
     * rebinds every visible row.
     */
    public void addAll(ArrayList<Wish_notice_item> list) {
        followData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with the parent but attachToRoot false gives the row RecyclerView layout
        // params and leaves attaching to RecyclerView.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        View row = holder.itemView;
        Wish_notice_item item = followData.get(position);
        if (item != null)
        {
            row.setTag(R.string.temp_tag1, item.wish_info);
            row.setOnClickListener(listener);
            holder.avatar.setTag(item.sender);
            holder.avatar.setOnClickListener(listener);
            holder.nickname.setText(item.sender.nickname);
            // Type "11" shows the fixed text 报名了你的愿望; every other type shows the notice's own
            // _content.
            if ("11".equals(item._type)) {
                holder.content.setText("报名了你的愿望");
            } else {
                holder.content.setText(item._content);
            }
            holder.time.setText(Utility.timestamp2Date(item.create_time));
            // The loading drawable is set before the avatar display, and the photo display below
            // follows without resetting it.
            MainActivity._fb().configLoadingImage(R.drawable.default_avatar_small);
            MainActivity._fb().display_corner(holder.avatar, item.sender.avatar_s, true, true, true, true);

            // A photo is shown only when photo_num is positive and photo_list has at least one
            // entry; the first pic then replaces the description text. For photo_num 2 with an
            // empty list, the description is shown instead.
            if (item.wish_info.photo_num > 0 && item.wish_info.photo_list != null && item.wish_info.photo_list.size() > 0) {
                holder.photo.setVisibility(View.VISIBLE);
                MainActivity._fb().display_corner(holder.photo, item.wish_info.photo_list.get(0).pic, true, true, true, true);
                holder.wish.setVisibility(View.GONE);
            } else {
                holder.photo.setVisibility(View.GONE);
                holder.wish.setVisibility(View.VISIBLE);
                holder.wish.setText(item.wish_info.description);
            }
        }
    }

    @Override
    public int getItemCount() {
        return followData.size();
    }

    /**
     * Returns null for a position at or past the end.
     */
    public Wish_notice_item getItem(int position) {
        return (followData != null && followData.size() > position) ? followData
                .get(position) : null;
    }

}
