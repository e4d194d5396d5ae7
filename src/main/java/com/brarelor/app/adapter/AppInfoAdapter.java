/*
 * Renders a list of AppInfo entries into adapter_applist rows, each with a name, description,
 * size, icon and one action button. getView reuses a recycled row's ViewHolder or builds a new
 * one, then fills it only when the attached MyListView is absent or not measuring. The action
 * button carries the item's url, appname, package_name and a state code in tags temp_tag1 to
 * temp_tag4. Every button reports to the single click listener given at construction, which can
 * read those tags.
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
import com.brarelor.app.api.MyPackageManager;
import com.brarelor.app.model.AppInfo;
import com.brarelor.app.util.AibaLog;
import com.handmark.pulltorefresh.library.MyListView;

import java.util.ArrayList;

public class AppInfoAdapter extends ArrayAdapter<AppInfo>
{

    private int resourceId = R.layout.adapter_applist;
    private LayoutInflater inflater;
    /**
     * Kept by reference to the caller's list; getView, getCount and getItem read it directly, so
     * its size is the row count.
     */
    private ArrayList<AppInfo> followData;
    /**
     * Shared scratch field, reassigned at the top of every getView call before use, so it holds no
     * state between rows.
     */
    private ViewHolder holder;
    private View.OnClickListener listener;

    public AppInfoAdapter(Activity context, ArrayList<AppInfo> data,
                          View.OnClickListener mlistener, MyListView l) {
        super(context, R.layout.adapter_applist, data);
        this.inflater = LayoutInflater.from(context);
        this.followData = data;
        this.listview = l;
        this.listener = mlistener;
    }

    /**
     * May be null, in which case every getView call binds data.
     */
    private MyListView listview;

    /**
     * holder class to contain inflated xml file elements
     */
    private static class ViewHolder {
        TextView appname;
        ImageView photo;
        TextView description;
        TextView download;
        TextView size;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        // With no recycled row, a new one is inflated and its child views are cached in a
        // ViewHolder stored as the row tag, so later reuse skips the findViewById lookups.
        if (row == null)
        {
            row = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.appname = (TextView) row
                    .findViewById(R.id.appname);
            holder.description = (TextView) row
                    .findViewById(R.id.description);
            holder.download = (TextView) row.findViewById(R.id.download);
            holder.size = (TextView) row.findViewById(R.id.size);
            holder.photo = (ImageView) row.findViewById(R.id.photoview);
            row.setTag(holder);
        }
        else
            holder = (ViewHolder) row.getTag();
        // While the list reports isOnMeasure, the row is returned without binding, so a recycled
        // row keeps whatever it showed last.
        if (listview == null || !listview.isOnMeasure())
        {
            AibaLog.e("adapter", "position:" + position);
            AppInfo item = followData.get(position);
            if (item != null)
            {
                holder.appname.setText(item.appname);
                holder.description.setText(item.description);

                holder.download.setTag(R.string.temp_tag1, item.url);
                holder.download.setTag(R.string.temp_tag2, item.appname);
                holder.download.setTag(R.string.temp_tag3,
                        item.package_name);
                // The install check comes first, so an installed app shows 打开 with state "2" even
                // when status is "1". Otherwise status "1" gives 已领取 with state "1". Anything else
                // shows the bean count followed by 积分 with state "0", e.g. bean 50 gives "50积分".
                if (MyPackageManager.isAvilible(
                        item.package_name)) {
                    holder.download.setText("打开");
                    holder.download.setTag(R.string.temp_tag4, "2");
                } else if ("1".equals(item.status)) {
                    holder.download.setText("已领取");
                    holder.download.setTag(R.string.temp_tag4, "1");
                } else {
                    holder.download.setText(item.bean + "积分");
                    holder.download.setTag(R.string.temp_tag4, "0");
                }

                holder.download.setOnClickListener(listener);

                holder.size.setText(item.size);

                // A photo made only of spaces counts as missing: replace strips them, so " "
                // becomes "" and the default drawable is shown.
                if (item.photo != null
                        && !item.photo.replace(" ", "").equals(""))
                {
                    MainActivity._fb().configLoadingImage(
                            R.drawable.default_avatar_corner);
                    MainActivity
                            ._fb()
                            .display_corner(holder.photo, item.photo, true, true, true, true);
                }
                else {
                    holder.photo
                            .setImageResource(R.drawable.default_avatar_corner);
                }

            }

        }
        return row;
    }

    @Override
    public int getCount() {
        return followData.size();
    }

    @Override
    public AppInfo getItem(int position) {
        // Returns null for a position at or past the end instead of throwing.
        return (followData != null && followData.size() > position) ? followData
                .get(position) : null;
    }

}
