/*
 * Fills adapter_userlookitem rows with a User's profile summary: avatar, nickname, gender and age
 * badge, height, introduction, Sina and phone icons, VIP crown, ID-verified icon and a follow
 * button. The mode passed at construction controls two parts of each row: modes 1 to 3 show how
 * long ago the user looked, and mode 4 hides the follow button. Binding is skipped while the
 * MyListView reports isOnMeasure. Follow taps go to the construction-time listener with the User
 * as the button's tag, and the row carries the uid under temp_tag1.
 */
package com.brarelor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaLog;
import com.brarelor.app.util.Utility;
import com.handmark.pulltorefresh.library.MyListView;

import java.util.ArrayList;

public class LookAdapter extends ArrayAdapter<User>
{
    /**
     * Held by reference; getView, getCount, getItem and getItemId index into it directly.
     */
    private ArrayList<User> followData = null;
    private LayoutInflater inflater = null;
    private int resourceId;
    /**
     * Reassigned at the start of every getView call and cleared after binding, so it never carries
     * a holder from one call to the next.
     */
    private ViewHolder holder;
    private View.OnClickListener listener;
    /**
     * Values 1, 2 and 3 turn on the look-time line, and 4 hides the follow button. Any other value
     * shows the follow button and hides the look-time line.
     */
    private int mode;
    private MyListView listview;

    public LookAdapter(Context context, ArrayList<User> data,
                       View.OnClickListener l, int _mode, MyListView _l) {
        super(context, R.layout.adapter_userlookitem, data);
        this.listener = l;
        this.resourceId = R.layout.adapter_userlookitem;
        this.inflater = LayoutInflater.from(context);
        this.followData = data;
        this.mode = _mode;
        this.listview = _l;
    }

    /**
     * holder class to contain inflated xml file elements
     */
    private class ViewHolder
    {
        TextView name;
        TextView age;
        ImageView gender;
        ImageView photoview;
        TextView statustxt;
        TextView followbtn;
        ImageView sinaicon;
        ImageView phoneicon;
        TextView note;
        TextView height;
        View level_icon;
        View crown_icon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        // Child views are inflated and cached only for a new row; a recycled row brings its holder
        // back through getTag.
        if (row == null)
        {
            row = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.name = (TextView) row.findViewById(R.id.name);
            holder.age = (TextView) row.findViewById(R.id.age);
            holder.gender = (ImageView) row.findViewById(R.id.gender);
            holder.statustxt = (TextView) row.findViewById(R.id.statustxt);
            holder.sinaicon = (ImageView) row.findViewById(R.id.sinaicon);
            holder.phoneicon = (ImageView) row.findViewById(R.id.phoneicon);
            holder.height = (TextView) row.findViewById(R.id.height);
            holder.note = (TextView) row.findViewById(R.id.note);
            holder.level_icon = row.findViewById(R.id.level_icon);
            holder.crown_icon = row.findViewById(R.id.crown_icon);
            holder.photoview = (ImageView) row.findViewById(R.id.photoview);
            holder.followbtn = (TextView) row.findViewById(R.id.followbtn);
            row.setTag(holder);
        }
        else
            holder = (ViewHolder) row.getTag();
        // A null listview means the row is always bound. While isOnMeasure is true, the row is
        // returned as is, possibly still showing an earlier user.
        if (listview == null || !listview.isOnMeasure()) {

            User userItem = followData.get(position);
            if (userItem != null) {
                row.setTag(R.string.temp_tag1, userItem.uid);
                // Looked up on each bind rather than cached in the holder; its background follows
                // the gender.
                View layout = row.findViewById(R.id.gender_age);
                holder.name.setText(userItem.nickname);
                // Only gender "1" is male; null or any other value falls through to the female
                // icon and background.
                if ("1".equals(userItem.gender)) {
                    holder.gender.setImageResource(R.drawable.male);
                    layout.setBackgroundResource(R.drawable.background_sex_year);
                } else {
                    holder.gender.setImageResource(R.drawable.female);
                    layout.setBackgroundResource(R.drawable.background_sex_year_female);
                }
                // Age and height are hidden for null, "0" or "", and shown otherwise; height gets
                // " cm" appended, e.g. "175" becomes "175 cm". Each branch sets visibility both
                // ways so recycled rows are reset.
                if (userItem.age == null || userItem.age.equals("0") || userItem.age.equals("")) {
                    holder.age.setVisibility(View.GONE);

                } else {
                    holder.age.setVisibility(View.VISIBLE);
                    holder.age.setText(userItem.age);
                }

                if (userItem.height == null || userItem.height.equals("0") || userItem.height.equals("")) {
                    holder.height.setVisibility(View.GONE);
                } else {
                    holder.height.setVisibility(View.VISIBLE);
                    holder.height.setText(userItem.height + " cm");
                }

                // A null introduction uses INVISIBLE, which keeps the line's space; an empty
                // string is still shown.
                if (userItem.introduction == null) {
                    holder.note.setVisibility(View.INVISIBLE);
                } else {
                    holder.note.setText(userItem.introduction);
                    holder.note.setVisibility(View.VISIBLE);
                }

                // Only nullness matters for these icons, so an empty token or phone still shows
                // the icon.
                if (userItem.sina_token != null) {
                    holder.sinaicon.setVisibility(View.VISIBLE);
                } else {
                    holder.sinaicon.setVisibility(View.GONE);
                }

                if (userItem.phone != null) {
                    holder.phoneicon.setVisibility(View.VISIBLE);
                } else {
                    holder.phoneicon.setVisibility(View.GONE);
                }

                AibaLog.e("look", "uid:" + userItem.uid + "avatar:" + userItem.avatar);
                // With no avatar URL the default drawable is set directly, so a recycled row never
                // keeps the previous user's picture.
                if (userItem.avatar != null && !userItem.avatar.equals("")) {
                    MainActivity._fb().configLoadingImage(
                            R.drawable.default_avatar_corner);
                    MainActivity
                            ._fb()
                            .display_corner(holder.photoview, userItem.avatar, true, true, true, true);
                } else {
                    holder.photoview
                            .setImageResource(R.drawable.default_avatar_corner);
                }
                // vip_status "1" gives the red name and the crown; every other value gives the
                // grey name and hides the crown.
                if ("1".equals(userItem.vip_status)) {
                    holder.name.setTextColor(Color.parseColor("#e23124"));
                    holder.crown_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setTextColor(Color.parseColor("#616161"));
                    holder.crown_icon.setVisibility(View.GONE);
                }
                if ("accept".equals(userItem.idcard_status)) {
                    holder.level_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.level_icon.setVisibility(View.GONE);
                }
                if (mode == 1 || mode == 2 || mode == 3) {
                    holder.statustxt.setVisibility(View.VISIBLE);
                    // The text is the calculateDate result for looktime followed by 前看过我.
                    holder.statustxt.setText(Utility.calculateDate(userItem.looktime) + "前看过我");
                } else {
                    holder.statustxt.setVisibility(View.INVISIBLE);
                }

                if (mode == 4) {
                    holder.followbtn.setVisibility(View.GONE);
                } else {
                    holder.followbtn.setVisibility(View.VISIBLE);
                    // The selected state reflects sayhi, and the listener can read the whole User
                    // from the tag.
                    holder.followbtn.setSelected(userItem.sayhi);
                    holder.followbtn.setTag(userItem);
                    holder.followbtn.setOnClickListener(listener);
                }

                holder = null;
            }
        }

        return row;
    }

    @Override
    public int getCount() {
        return followData.size();
    }

    @Override
    public User getItem(int position) {
        return (followData != null && followData.size() > position) ? followData
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // uid must be a decimal string that fits in a long, or parseLong throws
        // NumberFormatException. An out-of-range position throws from get.
        User userItem = followData.get(position);
        return Long.parseLong(userItem.uid);
    }

}
