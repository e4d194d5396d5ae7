/*
 * Binds Comment items into adapter_comment rows showing the commenter's avatar, nickname, time and
 * message, plus a VIP badge and a kill control. The kill control's selected state is worked out
 * from three ids: the owner id given at construction, the signed-in user from
 * HttpRequestApi.getUser(), and the comment's author. Avatar and kill taps both go to the one
 * listener passed in. The avatar carries the commenter uid as its tag, and the kill control
 * carries the whole Comment.
 */
package com.brarelor.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Comment;
import com.brarelor.app.util.Utility;

import java.util.ArrayList;

public class CommentAdapter extends ArrayAdapter<Comment>
{
    private int resourceId = R.layout.adapter_comment;
    private LayoutInflater inflater;
    private ArrayList<Comment> followData;
    private ViewHolder holder;
    private View.OnClickListener listener;
    /**
     * Compared with both the signed-in user's uid and each comment's uid; it must be non-null
     * because equals is called on it.
     */
    private String uid;

    public CommentAdapter(Context context, ArrayList<Comment> data,
                          View.OnClickListener l, String _uid) {
        super(context, R.layout.adapter_comment, data);
        this.inflater = LayoutInflater.from(context);
        this.followData = data;
        this.listener = l;
        this.uid = _uid;
    }

    /**
     * holder class to contain inflated xml file elements
     */
    private static class ViewHolder {
        TextView name;
        TextView time;
        TextView msg;
        ImageView avatar;
        View vip;
        View kill;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
        {
            row = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.name = (TextView) row.findViewById(R.id.name);
            holder.time = (TextView) row.findViewById(R.id.time);
            holder.msg = (TextView) row.findViewById(R.id.msg);
            holder.vip = row.findViewById(R.id.vip);
            holder.kill = row.findViewById(R.id.kill);
            holder.avatar = (ImageView) row.findViewById(R.id.avatar);
            row.setTag(holder);
        }
        else
            holder = (ViewHolder) row.getTag();
        // Each item must have a non-null creator and uid. related_user must also be set when
        // related_uid is non-empty and not "0".
        Comment item = followData.get(position);
        if (item != null)
        {
            // Row-level tags keep the commenter's uid and nickname for code that reads them from
            // the row.
            row.setTag(R.string.temp_tag1, item.uid);
            row.setTag(R.string.temp_tag2, item.creator.nickname);

            MainActivity._fb().configLoadingImage(
                    R.drawable.default_circle);
            MainActivity._fb().display_circle(
                    holder.avatar, item.creator.avatar);

            holder.avatar.setTag(item.uid);
            holder.avatar.setOnClickListener(listener);

            holder.name.setText(item.creator.nickname);
            // Only is_vip "1" enables the name and shows the badge. Both branches set state
            // because rows are recycled.
            if ("1".equals(item.is_vip))
            {
                holder.name.setEnabled(true);
                holder.vip.setVisibility(View.VISIBLE);
            }
            else {
                holder.name.setEnabled(false);
                holder.vip.setVisibility(View.GONE);
            }

            // Selected in two cases. First, the signed-in user is the owner and the comment is by
            // someone else who is not VIP. Second, the signed-in user is a VIP other than the
            // owner, and the comment is by a non-VIP who is neither the owner nor the signed-in
            // user. For example, owner "5" viewing a non-VIP comment by "9" gives selected, and
            // VIP user "7" viewing that same comment on owner "5"'s list also gives selected.
            if (uid.equals(HttpRequestApi.getUser().uid)
                    && !item.uid.equals(HttpRequestApi.getUser().uid)
                    && !"1".equals(item.is_vip))
            {
                holder.kill.setSelected(true);
            }
            else if (!uid.equals(HttpRequestApi.getUser().uid)
                    && "1".equals(HttpRequestApi.getUser().vip_status)
                    && !item.uid.equals(uid) && !"1".equals(item.is_vip)
                    && !item.uid.equals(HttpRequestApi.getUser().uid))
            {
                holder.kill.setSelected(true);
            }
            else {
                holder.kill.setSelected(false);
            }

            holder.kill.setTag(item);

            // A related_uid of null, "" or "0" means a plain comment. Otherwise the text is
            // prefixed with 回复 and the replied-to nickname in red, built as HTML.
            if (item.related_uid == null || "".equals(item.related_uid)
                    || "0".equals(item.related_uid))
            {
                holder.msg.setText(item.content);
            }
            else {
                holder.msg.setText(Html.fromHtml("回复 <font color='#E23124'>"
                        + item.related_user.nickname + "</font>：" + item.content));
            }

            holder.time.setText(Utility.timestamp2Date(item.comment_time));

            holder.kill.setOnClickListener(listener);

        }
        return row;
    }

}
