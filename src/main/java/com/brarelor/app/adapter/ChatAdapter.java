package com.brarelor.app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarelor.app.R;
import com.brarelor.app.common.ChatMessage;
import com.handmark.pulltorefresh.library.MyListView;

import java.util.ArrayList;

/**
 * The chat screen's bubbles: PmDetailItemAdapter (text, smileys, profile links, the VIP lock)
 * over ChatMessages, plus photo and voice bubbles. A media bubble carries its kind in temp_tag1,
 * the file key in temp_tag2 and a voice message's seconds in temp_tag3, and is handed to the
 * listener when tapped.
 */
public class ChatAdapter extends PmDetailItemAdapter {

	private Activity context;
	private View.OnClickListener listener;

	public ChatAdapter(Activity context, ArrayList data, View.OnClickListener listener, ListView listview) {
		super(context, data, listener, listview instanceof MyListView ? (MyListView) listview : null);
		this.context = context;
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		ChatMessage msg = (ChatMessage) getItem(position);
		boolean mine = v.findViewById(R.id.right_view).getVisibility() == View.VISIBLE;
		View bubble = v.findViewById(mine ? R.id.right_bubble : R.id.left_bubble);
		TextView text = (TextView) bubble.findViewById(R.id.messagetxt);
		text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		if ("audio".equals(msg.type) || "image".equals(msg.type)) {
			bubble.setTag(R.string.temp_tag1, msg.type);
			bubble.setTag(R.string.temp_tag2, msg.mediaKey);
			bubble.setTag(R.string.temp_tag3, msg.seconds);
			bubble.setOnClickListener(listener);
			if ("audio".equals(msg.type)) {
				Drawable anim = context.getResources().getDrawable(R.drawable.chat_voice_anim);
				text.setCompoundDrawablesWithIntrinsicBounds(mine ? null : anim, null, mine ? anim : null, null);
				text.setText(msg.seconds + "″" + (!mine && !"1".equals(msg.playStatus) ? " 未听" : ""));
			} else {
				text.setText("[图片] 点击查看");
			}
		} else if (mine) {
			bubble.setTag(R.string.temp_tag1, null);
			bubble.setOnClickListener(null);
		}
		return v;
	}
}
