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
import com.brarelor.app.model.Wish_notice_item;
import com.brarelor.app.util.Utility;
import com.handmark.pulltorefresh.library.MyListView;

import java.util.ArrayList;

/**
 * Binds wish notices into adapter_notice. Each item needs a non-null sender and wish_info.
 */
public class NoticeAdapter extends ArrayAdapter<Wish_notice_item>
{

    private int resourceId = R.layout.adapter_notice;
    private LayoutInflater inflater;
    private ArrayList<Wish_notice_item> followData;
    private ViewHolder holder;

    public NoticeAdapter(Activity context, ArrayList<Wish_notice_item> data, MyListView l) {
        super(context, R.layout.adapter_notice, data);
        this.inflater = LayoutInflater.from(context);
        this.followData = data;
        this.listview = l;
    }

    private MyListView listview;

    /**
     * holder class to contain inflated xml file elements
     */
    private static class ViewHolder {
        TextView nickname;
        TextView content;
        TextView time;
        TextView wish;
        ImageView avatar;
        ImageView photo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
        {
            row = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.nickname = (TextView) row.findViewById(R.id.nickname);
            holder.content = (TextView) row.findViewById(R.id.content);
            holder.time = (TextView) row.findViewById(R.id.time);
            holder.wish = (TextView) row.findViewById(R.id.wish);
            holder.photo = (ImageView) row.findViewById(R.id.photo);
            holder.avatar = (ImageView) row.findViewById(R.id.avatar);
            row.setTag(holder);
        }
        else
            holder = (ViewHolder) row.getTag();
        // While the list is measuring, binding is skipped and the row keeps its earlier content.
        if (listview == null || !listview.isOnMeasure())
        {

            Wish_notice_item item = followData.get(position);
            if (item != null)
            {
                // The whole wish_info is stored on the row so the wish can be read back from it.
                row.setTag(R.string.temp_tag1, item.wish_info);
                holder.nickname.setText(item.sender.nickname);
                // Type "11" shows a fixed text in place of _content.
                if ("11".equals(item._type)) {
                    holder.content.setText("报名了你的愿望");
                } else {
                    holder.content.setText(item._content);
                }
                holder.time.setText(Utility.timestamp2Date(item.create_time));
                // This small-avatar placeholder also applies to the photo loaded below, because
                // the loader keeps one placeholder at a time.
                MainActivity._fb().configLoadingImage(R.drawable.default_avatar_small);
                MainActivity._fb().display_corner(holder.avatar, item.sender.avatar_s, true, true, true, true);

                // A photo is shown only when photo_num is positive and photo_list has at least one
                // entry. Only the first picture is used, and the description is hidden. Both
                // branches set both views because rows are recycled.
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
        return row;
    }

    @Override
    public int getCount() {
        return followData.size();
    }

    /**
     * Returns null instead of throwing when the list is null or the position is at or past the
     * end.
     */
    @Override
    public Wish_notice_item getItem(int position) {
        return (followData != null && followData.size() > position) ? followData
                .get(position) : null;
    }

}
