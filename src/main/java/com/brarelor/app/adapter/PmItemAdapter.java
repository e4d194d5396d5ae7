/*
 * Binds conversation summaries into list rows showing the other party's name, avatar, unread
 * count, date and a preview of the last message. For each item, getView compares senderid with the
 * logged-in user's uid to decide who the other party is. It stores that party's id, name and
 * privacy flag as row tags for the click listener, and tags the avatar so the listener opens a
 * profile. The preview is shown in full for VIP viewers, listed senders, the viewer's own messages
 * and private conversations; otherwise Utility.maskText hides it and its last bracketed part turns
 * red. Rows built through the three-argument constructor also carry their position and delete
 * controls, shown according to MessagePage.showDelete.
 */
package com.brarelor.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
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
import com.brarelor.app.page.MessagePage;
import com.brarelor.app.util.AibaLog;
import com.brarelor.app.util.Utility;
import com.handmark.pulltorefresh.library.MyListView;

import java.util.ArrayList;

public class PmItemAdapter extends ArrayAdapter<PMItem> {
	
	private ArrayList<PMItem> followData = null;
	private LayoutInflater inflater = null;
	 private ViewHolder holder;
	 private MyListView listview;
	 private  View.OnClickListener listener ;

	public PmItemAdapter(Activity context, ArrayList<PMItem> data,
			 View.OnClickListener listener, MyListView listview ) {
		super(context, R.layout.adapter_pmlistitem, data);
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		this.followData = data;
		this.listview = listview;
	}

	/** MessagePage's form: its rows also carry their position (temp_tag4) and the delete controls. */
	public PmItemAdapter(Activity context, ArrayList<PMItem> data, View.OnClickListener listener) {
		this(context, data, listener, null);
		// Set after the delegated constructor returns; getView adds the position tag and delete
		// controls only when this is true.
		pageForm = true;
	}

	private boolean pageForm;
	
	
	 private class ViewHolder {
	     ImageView photoview;
		 TextView titletxt, datetxt, messagetxt, newnum,title_service;
		 View vip , aiba , r_jt , level_icon;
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
		return Long.parseLong(p.pmid);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.adapter_pmlistitem, null);
			 holder = new ViewHolder();
			 holder.vip = v.findViewById(R.id.vip);
			 holder.aiba = v.findViewById(R.id.aiba);
			 holder.r_jt = v.findViewById(R.id.r_jt);
			 holder.level_icon = v.findViewById(R.id.level_icon);
			
			 holder.title_service = (TextView) v.findViewById(R.id.title_service);
			holder.titletxt = (TextView) v.findViewById(R.id.titletxt);
			holder.messagetxt = (TextView) v.findViewById(R.id.messagetxt);
			holder.datetxt = (TextView) v.findViewById(R.id.datetxt);
			holder.photoview = (ImageView) v.findViewById(R.id.photoview);
			holder.newnum = (TextView) v.findViewById(R.id.newnum);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Binding is skipped while the list reports that it is measuring, and the row is returned
		// as it is.
		if (listview!=null&&listview.isOnMeasure()) {

		} else {
		PMItem pm = followData.get(position);
		
		if (pm != null) {
			
			// The row's temp_tag2 gets the other party's uid, which is the receiver for outgoing
			// messages and the sender for incoming ones.
			if(pm.senderid.equals(HttpRequestApi.getUser().uid)){
				v.setTag(R.string.temp_tag2, pm.receiverid);
			}else{
				v.setTag(R.string.temp_tag2, pm.senderid);
			}


			// temp_tag5 records privacy as "1" or "0"; any pm_privacy value other than "1",
			// including null, counts as "0".
			if("1".equals(pm.pm_privacy)){
				v.setTag(R.string.temp_tag5, "1");
			}else{
				v.setTag(R.string.temp_tag5, "0");
			}

			if(pm.senderid.equals(HttpRequestApi.getUser().uid)){
				
				
				v.setTag(R.string.temp_tag3, pm.receiver);
				holder.titletxt.setText(pm.receiver);
				holder.title_service.setText(pm.receiver);


				if (pm.receiveravatar != null
						&& !pm.receiveravatar.equals("")) {

					MainActivity._fb().configLoadingImage(
							R.drawable.default_avatar_corner);
					MainActivity._fb().display_corner(
							holder.photoview,
							pm.receiveravatar, true, true, true, true);

				} else {

					holder.photoview.setImageResource(R.drawable.default_avatar_corner);

				}	
				
				
				
				
			}else{
				
				v.setTag(R.string.temp_tag3, pm.sender);
				
				holder.titletxt.setText(pm.sender);
				holder.title_service.setText(pm.sender);

				if (pm.senderavatar != null
						&& !pm.senderavatar.equals("")) {

					MainActivity._fb().configLoadingImage(
							R.drawable.default_avatar_corner);
					MainActivity._fb().display_corner(
							holder.photoview,
							pm.senderavatar, true, true, true, true);

				} else {

					holder.photoview.setImageResource(R.drawable.default_avatar_corner);

				}

				
			}



			// VIP parties get a red title and the vip badge, others a grey title with the badge
			// hidden, so recycled rows don't carry over a badge.
			if("1".equals(pm.vip_status)){
				holder.titletxt.setTextColor(Color.parseColor("#e23124"));
				holder.vip.setVisibility(View.VISIBLE);
			}else{
				holder.titletxt.setTextColor(Color.parseColor("#616161"));
				holder.vip.setVisibility(View.GONE);
			}

			// The level icon shows only for idcard_status "accept" when the item's uid is not in
			// Config.Aiba_List.
			if("accept".equals(pm.idcard_status)&&!Config.Aiba_List.contains(pm.uid)){
				holder.level_icon.setVisibility(View.VISIBLE);
			}else{
				holder.level_icon.setVisibility(View.GONE);
			}



			// A null or "0" unread count hides the badge; any other value is shown as text.
			if(pm.newnum == null || "0".equals(pm.newnum)){

				holder.newnum.setVisibility(View.GONE);
				
			}else{
				holder.newnum.setVisibility(View.VISIBLE);
				holder.newnum.setText(pm.newnum+"");
			}

			
			// 内容
			String msg = pm.content;

			AibaLog.e("pm",msg);

			// This fixed sender id always gets the same fixed text in place of its content.
			if("140164".equals(pm.senderid)){
				holder.messagetxt.setText("爱吧是诚信婚恋约会交友应用。");
			}else if(Config.Aiba_List.contains(pm.senderid)||"1".equals(HttpRequestApi.getUser().vip_status)||pm.senderid.equals(HttpRequestApi.getUser().uid)||"1".equals(pm.pm_privacy)){
				holder.messagetxt.setText(msg);
			}else {
				// masked preview: highlight the trailing bracketed notice in red
				holder.messagetxt.setText(Utility.maskText(msg), TextView.BufferType.SPANNABLE);
				// The text was set as SPANNABLE, so getText can be cast to Spannable. The red span
				// runs from the last '[' to the end, so "ab[cd]" is coloured from index 2 to 6. No
				// span is added when there is no '['.
				Spannable sp=(Spannable) holder.messagetxt.getText();
				int iend = holder.messagetxt.getText().length();
				int istart = holder.messagetxt.getText().toString().lastIndexOf("[");
				if(istart>=0) {
					sp.setSpan(new ForegroundColorSpan(Color.RED), istart, iend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			


			holder.datetxt.setText(Utility.timestamp2Date(pm.dateline));


			// Items with these uids use the service layout, where only title_service and the r_jt
			// arrow show and the title, date, message and vip badge are hidden.
			if("8".equals(pm.uid)||"9".equals(pm.uid)||"18".equals(pm.uid)){
				holder.titletxt.setVisibility(View.GONE);
				holder.datetxt.setVisibility(View.GONE);
				holder.messagetxt.setVisibility(View.GONE);
				holder.vip.setVisibility(View.GONE);
				holder.title_service.setVisibility(View.VISIBLE);
				holder.r_jt.setVisibility(View.VISIBLE);

			}else{
				holder.titletxt.setVisibility(View.VISIBLE);
				holder.datetxt.setVisibility(View.VISIBLE);
				holder.messagetxt.setVisibility(View.VISIBLE);
				holder.title_service.setVisibility(View.GONE);
				holder.r_jt.setVisibility(View.GONE);
			}



			// This step runs after the vip step, so for this sender the aiba badge replaces any
			// vip badge.
			if("140164".equals(pm.senderid)){
				holder.aiba.setVisibility(View.VISIBLE);
				holder.vip.setVisibility(View.GONE);
			}else{
				holder.aiba.setVisibility(View.GONE);
			}
			
			// The avatar tags give the listener the action "profile" plus the other party's uid
			// and name.
			holder.photoview.setTag(R.string.temp_tag1, "profile");
			
			if(pm.senderid.equals(HttpRequestApi.getUser().uid)){
				holder.photoview.setTag(R.string.temp_tag2, pm.receiverid);
				holder.photoview.setTag(R.string.temp_tag3, pm.receiver);
			}else{
				holder.photoview.setTag(R.string.temp_tag2, pm.senderid);
				holder.photoview.setTag(R.string.temp_tag3, pm.sender);
			}
			holder.photoview.setOnClickListener(listener);

			// MessagePage: the row's position, and in delete mode an icon that shows the delete button.
			if (pageForm) {
				// The delete views are looked up on every call because the ViewHolder doesn't hold
				// them. The button starts hidden and is tagged with the other party's uid, copied
				// from the row's temp_tag2, and with the position; the icon carries the position.
				v.setTag(R.string.temp_tag4, position + "");
				View deleteicon = v.findViewById(R.id.deleteicon), deletebtn = v.findViewById(R.id.deletebtn);
				deleteicon.setVisibility(MessagePage.showDelete == 1 ? View.VISIBLE : View.GONE);
				deleteicon.setTag(R.string.temp_tag2, position + "");
				deleteicon.setOnClickListener(listener);
				deletebtn.setVisibility(View.GONE);
				deletebtn.setTag(R.string.temp_tag1, v.getTag(R.string.temp_tag2));
				deletebtn.setTag(R.string.temp_tag2, position + "");
				deletebtn.setOnClickListener(listener);
			}


		}

		// Clears the shared holder field so no row reference is kept between calls.
		holder = null;
		
	
		}
		
		
		return v;

	}
	

	
}
