package com.brarelor.app.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.Config;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.PMItem;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.PxDp;
import com.brarelor.app.util.Utility;
import com.handmark.pulltorefresh.library.MyListView;

import java.io.InputStream;
import java.util.ArrayList;

public class PmDetailItemAdapter extends ArrayAdapter<PMItem> {

	private ArrayList<PMItem> followData = null;
	private LayoutInflater inflater = null;
	private ViewHolder holder;
	private View.OnClickListener listener;
	private MyListView listview;
	private Html.ImageGetter imageGetter;
	private AssetManager assets;

	public PmDetailItemAdapter(Activity context, ArrayList<PMItem> data,
							   View.OnClickListener listener, MyListView listview) {
		super(context, R.layout.adapter_pmdetaillistitem, data);
		assets = context.getAssets();

		imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {


				if (source.startsWith("asset://")) {
					try {
						InputStream is = assets.open(source.substring(8));
						Drawable d = Drawable.createFromStream(is, "src");
						is.close();
						d.setBounds(0, 0, iconSize, iconSize);
						return d;
					} catch (Exception e) {

					}

				}

				return null;

			}
		};
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		this.followData = data;
		this.listview = listview;
	}

	/** The page era's form: the page takes the clicks, with no pull-to-refresh list. */
	public PmDetailItemAdapter(Activity context, ArrayList<PMItem> data, View.OnClickListener listener) {
		this(context, data, listener, null);
	}

	/**
	 * Field initializers run before the constructor body, so this 20dp size, converted to pixels,
	 * is already set whenever the image getter runs.
	 */
	private int iconSize = PxDp.dip2px(20f);

	private class ViewHolder {
		View left_view, right_view, left_bubble;
		View dateview;

		TextView datetxt;

		View left_line, right_line;

		TextView l_messagetxt;
		ImageView l_photoview;

		TextView r_messagetxt;
		ImageView r_photoview;
	}

	@Override
	public int getCount() {
		return followData.size();
	}

	@Override
	public PMItem getItem(int position) {
		return followData.get(position);
	}

	@Override
	public long getItemId(int position) {
		PMItem p = followData.get(position);
		// pmid must be a decimal number, because a non-numeric value makes parseLong throw
		// NumberFormatException.
		return Long.parseLong(p.pmid);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.adapter_pmdetaillistitem, null);
			holder = new ViewHolder();

			holder.left_view = (View) v.findViewById(R.id.left_view);
			holder.right_view = (View) v.findViewById(R.id.right_view);
			holder.dateview = (View) v.findViewById(R.id.dateview);
			holder.datetxt = (TextView) v.findViewById(R.id.datetxt);
			holder.left_line = (View) v.findViewById(R.id.left_line);
			holder.right_line = (View) v.findViewById(R.id.right_line);
			holder.left_bubble = v.findViewById(R.id.left_bubble);

			// Both side views contain a messagetxt, so each is looked up inside its own side to
			// get two distinct TextViews.
			holder.l_messagetxt = (TextView) holder.left_view
					.findViewById(R.id.messagetxt);
			holder.l_photoview = (ImageView) holder.left_view
					.findViewById(R.id.senderphotoview);

			holder.r_messagetxt = (TextView) holder.right_view
					.findViewById(R.id.messagetxt);
			holder.r_photoview = (ImageView) holder.right_view
					.findViewById(R.id.photoview);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// While the list is measuring, the row is returned as inflated or recycled, with no item
		// data bound.
		if (listview != null && listview.isOnMeasure()) {

		} else {

			PMItem pm = followData.get(position);

			if (pm != null) {


				// Only the first row shows the separator lines, and every other row hides them so
				// recycled rows lose any earlier lines.
				if (position == 0) {
					holder.left_line.setVisibility(View.VISIBLE);
					holder.right_line.setVisibility(View.VISIBLE);
				} else {
					holder.left_line.setVisibility(View.GONE);
					holder.right_line.setVisibility(View.GONE);
				}

				// 日期时间
				if (pm.time != null) {

					String date = Utility.timestamp2Date(pm.time);

					holder.datetxt.setText(date);
					holder.dateview.setVisibility(View.VISIBLE);


				} else {
					holder.dateview.setVisibility(View.GONE);
				}

				// When the sender is the logged-in user, the message goes on the right and the
				// row's temp_tag2 holds the other party, the receiver id.
				if (HttpRequestApi.getUser() != null
						&& pm.senderid.equals(HttpRequestApi.getUser().uid)) {
					v.setTag(R.string.temp_tag2, pm.receiverid);

					// 判断左右
					holder.left_view.setVisibility(View.GONE);
					holder.right_view.setVisibility(View.VISIBLE);

					if (pm.senderavatar != null
							&& !pm.senderavatar.equals("")) {

						MainActivity._fb().configLoadingImage(
								R.drawable.default_avatar_small);
						MainActivity._fb().display_corner(holder.r_photoview,
								pm.senderavatar, true, true, true, true);

					} else {

						holder.r_photoview
								.setImageResource(R.drawable.default_avatar_small);

					}

					// 内容
					String msg = pm.content;

					// Replaces every occurrence of each smiley's iconid with an img tag for its
					// iconpath, walking smily_map in order. The loop runs at most smily_map.size()
					// times and stops early once the text no longer contains both '[' and ']'.
					if (msg.contains("[") && msg.contains("]")) {
						int i = 0;
						while (i < AibaDictionary.smily_map.size()) {
							if (msg.contains("[") && msg.contains("]")) {
							} else {
								break;
							}

							msg = msg
									.replace(
											"" + AibaDictionary.smily_map.get(i).iconid,
											"<img src='" + AibaDictionary.smily_map.get(i).iconpath + "'/>");
							i++;
						}
					}

					holder.r_messagetxt.setText(Html.fromHtml(msg, imageGetter,
							null));

				} else {

					v.setTag(R.string.temp_tag2, pm.senderid);

					// 判断左右
					holder.left_view.setVisibility(View.VISIBLE);
					holder.right_view.setVisibility(View.GONE);

					// 头像
					if (pm.senderavatar != null
							&& !pm.senderavatar.equals("")) {

						MainActivity._fb().configLoadingImage(
								R.drawable.default_avatar_small);
						MainActivity._fb().display_corner(holder.l_photoview,
								pm.senderavatar, true, true, true, true);

					} else {

						holder.l_photoview
								.setImageResource(R.drawable.default_avatar_small);

					}

					// Clears any listener left from a recycled row, so the bubble is clickable
					// only when a branch below sets one.
					holder.left_bubble.setOnClickListener(null);

					// 内容
					String msg = pm.content;
					if (msg.contains("[") && msg.contains("]")) {
						int i = 0;
						while (i < AibaDictionary.smily_map.size()) {
							if (msg.contains("[") && msg.contains("]")) {

							} else {
								break;
							}
							msg = msg.replace(
									"" + AibaDictionary.smily_map.get(i).iconid,
									"<img src='" + AibaDictionary.smily_map.get(i).iconpath + "'/>");
							i++;
						}
					}


					// Looks for an embedded link starting with <a href="aiba:. istart > 0 requires
					// a match after index 0, so a link at the very start falls through to the else
					// branch.
					int istart = msg.indexOf("<a href=\"aiba:");

					if (istart > 0) {

						int iend = msg.indexOf(">", istart);
						int iend2 = msg.indexOf("</a>", iend);

						// The id runs from after the prefix to one character before the closing
						// '>', which drops the quote, so <a href="aiba:42">x</a> gives 42. The
						// whole anchor is then replaced by a red underlined italic prompt followed
						// by the text after </a>.
						String id = msg.substring(
								istart + "<a href=\"aiba:".length(), iend - 1);

						msg = msg.substring(0, istart) + "<br/><font color=\"red\"><u><i>点击查看</i></u></font>"
								+ msg.substring(iend2 + 4);
						holder.left_bubble.setTag(R.string.temp_tag1,
								"profile");
						holder.left_bubble.setTag(R.string.temp_tag2, id);
						holder.left_bubble.setOnClickListener(listener);

						holder.l_messagetxt.setText(Html.fromHtml(msg,
								imageGetter, null));
					} else {
						// The text is locked when the viewer isn't VIP, the sender is neither in
						// Config.Aiba_List nor the viewer, and pm_privacy isn't "1". The bubble is
						// then tagged "pay" for the listener.
						if (!"1".equals(HttpRequestApi.getUser().vip_status) && !Config.Aiba_List.contains(pm.senderid)
								&& !pm.senderid.equals(HttpRequestApi.getUser().uid)
								&& !"1".equals(pm.pm_privacy)) {
							String mess = "[消息已锁定，点击开通会员，永久免费沟通]";
							holder.l_messagetxt.setText(mess);
							holder.left_bubble.setTag(R.string.temp_tag1, "pay");
							holder.left_bubble.setOnClickListener(listener);
						} else {
							holder.l_messagetxt.setText(Html.fromHtml(msg,
									imageGetter, null));
						}
					}

					// the listener opens the sender's profile by the uid under temp_tag2
					holder.l_photoview.setTag(R.string.temp_tag2, pm.senderid);
					holder.l_photoview.setOnClickListener(listener);
				}

			}
			// Clears the shared holder field so it keeps no reference to this row between calls.
			holder = null;

		}

		return v;

	}

}
