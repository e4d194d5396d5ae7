/*
 * Binds a list of Meeting records to list rows, one row per meeting. getView inflates the layout
 * held in resourceId, or reuses a recycled row whose ViewHolder is stored as its tag. It then
 * fills the header bar, the creator's summary line, the purpose text and activity icon, and a
 * status or memo line. It also shows either the creator's avatar or up to four applicant avatars,
 * loaded through FinalBitmap. The holder field is scratch state for a single getView call and is
 * cleared before that call returns. Clicks on the main photo go to the Page passed in, and the row
 * position is stored as a tag on the photo.
 */
package com.brarelor.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Meeting;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Utility;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MeetingItemAdapter extends ArrayAdapter{
	 	/**
	 	 * This holds the same list reference given to the super constructor, so getCount, getItem
	 	 * and getView read the caller's list directly and see any change the caller makes to it.
	 	 */
	 	private ArrayList<Meeting> meetingData = null;
	    private LayoutInflater inflater = null;
	    private Bitmap bitmap = null;
	    private Activity context = null;
	    private String currentMode = null;
	    public String matchby = null;
	    
	    /**
	     * This is the layout inflated for new rows. setTemplate can replace it.
	     */
	    int resourceId = R.layout.adapter_meetinglistitem;
	    Drawable placeholder;
	    Page page;
	    private FinalBitmap fb;
	    
	    public MeetingItemAdapter(Activity context, ArrayList<Meeting> meetingData, Page page) {
	        super(context, R.layout.adapter_meetinglistitem, meetingData);
	        this.context = context;
	        this.page = page;
	 
	        // Cache the LayoutInflate to avoid asking for a new one each time.
	        inflater = LayoutInflater.from(context);
	        this.meetingData = meetingData;
	        placeholder = context.getResources().getDrawable(R.drawable.default_avatar);    
	        
	        fb = FinalBitmap.create(context);
	        // While a URL is still loading, FinalBitmap is set to show default_avatar as its
	        // loading image.
	        fb.configLoadingImage(R.drawable.default_avatar);
	    }
	    
	    /**
	     * Only rows inflated after this call use the new layout, because rows built earlier keep
	     * coming back through convertView. Any layout passed here must contain every id that
	     * getView looks up.
	     */
	    public void setTemplate(int resource){
			resourceId = resource;
		}
	    
	    /**
	     * Populate new items in the list.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup par) {
	        // When convertView is null, a new row is inflated and its child views are looked up
	        // once into a ViewHolder kept as the row tag. Otherwise the holder is read back from
	        // that tag. A reused row still shows the previous item's state, so every view that one
	        // branch shows or fills needs another branch that hides or resets it.
	        View row = convertView;
	        if (row == null) {
	            row = inflater.inflate(resourceId, null);
	            holder = new ViewHolder();
	            holder.listView = row.findViewById(R.id.ListItem);
	            holder.photo_frame = row.findViewById(R.id.photo_frame);
	            holder.photo_frame_0 = row.findViewById(R.id.photo_frame_0);
	            holder.photo_frame_1 = row.findViewById(R.id.photo_frame_1);
	            holder.photo_frame_2 = row.findViewById(R.id.photo_frame_2);
	            holder.photo_frame_3 = row.findViewById(R.id.photo_frame_3);
	            holder.photo_more_frame = (TableLayout)row.findViewById(R.id.photo_more_frame);
	            holder.bar = (View)row.findViewById(R.id.bar);
	            holder.bartitle=(TextView)row.findViewById(R.id.bartitle);
	        	holder.titletxt=(TextView)row.findViewById(R.id.titletxt);
	            holder.level_icon=(ImageView)row.findViewById(R.id.level_icon);
	        	holder.datetxt=(TextView)row.findViewById(R.id.datetxt);
	        	holder.messagetxt=(TextView)row.findViewById(R.id.messagetxt);
	        	holder.messagetxt1=(TextView)row.findViewById(R.id.messagetxt1);
	        	holder.messagetxt2=(ImageView)row.findViewById(R.id.messagetxt2);
	        	holder.messagetxt3=(TextView)row.findViewById(R.id.messagetxt3);
	        	holder.messagetxt4=(TextView)row.findViewById(R.id.messagetxt4);
	        	holder.photoview=(ImageView)row.findViewById(R.id.photoview);
	            holder.photoview_0=(ImageView)row.findViewById(R.id.photoview_0);
	            holder.photoview_1=(ImageView)row.findViewById(R.id.photoview_1);
	            holder.photoview_2=(ImageView)row.findViewById(R.id.photoview_2);
	            holder.photoview_3=(ImageView)row.findViewById(R.id.photoview_3);
	            row.setTag(holder);
	        } else {
	            holder = (ViewHolder)row.getTag();
	        }
	        
	        Meeting meetingItem = meetingData.get(position);
	        if (meetingItem != null) {
	        	
	        	// The position is stored as a string under the temp_tag2 key so that click
	        	// handling can find the meeting.
	        	holder.listView.setTag(R.string.temp_tag2, position+"");
	        // A null mode, or any mode other than "0" to "3", hides the header bar. Each of those
	        // four modes shows its own label followed by the count, so mode "2" with count 5 ends
	        // in "(5)". Modes "1" and "3" use the same label.
	        if(meetingItem.mode==null)
	        	holder.bar.setVisibility(View.GONE);
	        else if(meetingItem.mode.equals("0")){
	    		holder.bar.setVisibility(View.VISIBLE);
	        	holder.bartitle.setText("我发起的约会("+meetingItem.count+")");
	        }else if(meetingItem.mode.equals("1")){
	    		holder.bar.setVisibility(View.VISIBLE);
	        	holder.bartitle.setText("我报名的约会("+meetingItem.count+")");
	        }else if(meetingItem.mode.equals("2")){
	    		holder.bar.setVisibility(View.VISIBLE);
	        	holder.bartitle.setText("可报名的约会("+meetingItem.count+")");
	        }
	        else if(meetingItem.mode.equals("3")){
	    		holder.bar.setVisibility(View.VISIBLE);
	        	holder.bartitle.setText("我报名的约会("+meetingItem.count+")");
	        }else{
	        	holder.bar.setVisibility(View.GONE);
	        }

	        
	        holder.titletxt.setText(meetingItem.user.nickname);

	        // The date line is set to GONE here and is never made visible later, even though its
	        // text is still filled in.
	        holder.datetxt.setVisibility(View.GONE);
	     
	        holder.datetxt.setText(Utility.calculateDate(meetingItem.time_created)+"前创建");

	        // The summary is built from parts, and "0" counts as unset. Age "25" and height "170",
	        // with known province and education codes, give "25岁/170CM/<province>/<education>",
	        // where each name comes from its AibaDictionary map. A null or "0" age starts the text
	        // with "保密/". A missing height is skipped. A missing province appends "保密". A missing
	        // education appends nothing.
	        String message="";
	        
	        if(meetingItem.user.age!=null && !"0".equals(meetingItem.user.age)){
	        	message+=meetingItem.user.age+"岁";
	        	message+="/";
	        }
	        else
	        	message="保密/";
	        
	        if(meetingItem.user.height!=null && !"0".equals(meetingItem.user.height))
	        	
	        message+=(meetingItem.user.height+"CM/");
	        
	        if(meetingItem.user.province!=null && !"0".equals(meetingItem.user.province))
	            message+=(AibaDictionary.province_map.get(meetingItem.user.province));
	        else
	        	message+=("保密");
	        
	        if(meetingItem.user.education!=null && !"0".equals(meetingItem.user.education))
	        message+=("/"+AibaDictionary.education_map.get(meetingItem.user.education));
	        holder.messagetxt.setText(message);
	        
	        // If the meeting's uid equals the uid in HttpRequestApi.user, the nickname is hidden.
	        // Otherwise it is shown again, which undoes any hiding left over from a recycled row.
	        if(meetingItem.uid.equals(HttpRequestApi.user.uid)){
	        	holder.titletxt.setVisibility(View.GONE);

	        	holder.datetxt.setVisibility(View.GONE);
	        	
	        }
	        else
	        	holder.titletxt.setVisibility(View.VISIBLE);

	        // "marry" and "friend" each get their own purpose label. Any other value gets the
	        // third label.
	        if(meetingItem.purpose.equals("marry")){
	        	holder.messagetxt1.setText("约会目的:"+"征婚");
	        }
	        else if(meetingItem.purpose.equals("friend")){
	        	holder.messagetxt1.setText("约会目的:"+"交友");
	        }
	        else{
	        	holder.messagetxt1.setText("约会目的:"+"两者皆可");
	        }
	        
	        // Each known content code picks an icon. An unknown code clears the image so that a
	        // recycled row does not keep the previous meeting's icon.
	        if(meetingItem.content.equals("coffee")){
	        	holder.messagetxt2.setImageResource(R.drawable.profile_34);
	        }
	        else if(meetingItem.content.equals("movie")){
	        	holder.messagetxt2.setImageResource(R.drawable.profile_36);
	        }
	        else if(meetingItem.content.equals("meal")){
	        	holder.messagetxt2.setImageResource(R.drawable.profile_35);
	        }
	        else if(meetingItem.content.equals("other")){
	        	holder.messagetxt2.setImageResource(R.drawable.profile_61);
	        }
	        else{
	        	holder.messagetxt2.setImageDrawable(null);
	        }

	        // The line is made visible first so that the branches below only need to hide it. In
	        // mode "-2" it shows the lock status in red, yellow or green. A null or unknown
	        // lockstatus hides it, and messagetxt4 is always shown in this mode.
	        holder.messagetxt3.setVisibility(View.VISIBLE);
	        if(meetingItem.mode!=null&&meetingItem.mode.equals("-2")){
	        if(meetingItem.lockstatus!=null){
	        	if(meetingItem.lockstatus.equals("unlock")){
	        		holder.messagetxt3.setText("对方已解锁你的资料");
	        		holder.messagetxt3.setTextColor(0xFFFF0033);//red
	        	}
	        	else if(meetingItem.lockstatus.equals("lock")){
	        		holder.messagetxt3.setText("对方还未解锁你的资料");
	        		holder.messagetxt3.setTextColor(0xFFFFCC00);//yellow
	        	}
	        	else if(meetingItem.lockstatus.equals("pay")){
	        		holder.messagetxt3.setText("你已付费解锁的资料");
	        		holder.messagetxt3.setTextColor(0xFF339900);//green
	        	}
	        	else{
	        		holder.messagetxt3.setVisibility(View.GONE);
	        	}
	        	
	        }
	        else
        		holder.messagetxt3.setVisibility(View.GONE);

        	holder.messagetxt4.setVisibility(View.VISIBLE);
	        }
	        else
	        {
		        // In every other mode, messagetxt4 is shown only when astatus is "1". messagetxt3
		        // shows memo2 when that is non-null and falls back to memo otherwise.
		        if(meetingItem.astatus!=null && meetingItem.astatus.equals("1")){
		        	holder.messagetxt4.setVisibility(View.VISIBLE);
		        }
		        else
		        {
		        	holder.messagetxt4.setVisibility(View.GONE);
		        }
	        	if(meetingItem.memo2!=null)
	        		holder.messagetxt3.setText(meetingItem.memo2);
	        	else
	        		holder.messagetxt3.setText(meetingItem.memo);
	        }
	        // One applicant uses the single photo frame. Two or more switch to the grid, which has
	        // four slots. Slots 0 and 1 are always filled, since this branch needs at least two
	        // applicants. Slots 2 and 3 are hidden when there are fewer than three or four
	        // applicants. For example, three applicants fill slots 0 to 2 and hide slot 3.
	        // Applicants beyond the fourth are not shown.
	        if(meetingItem.applylist!=null && meetingItem.applylist.size()>0){
	        	if(meetingItem.applylist.size() == 1){
		        	holder.photo_frame.setVisibility(View.VISIBLE);
		        	holder.photo_more_frame.setVisibility(View.GONE);
	        		User applyuser = meetingItem.applylist.get(0);
			        holder.photoview.setVisibility(View.VISIBLE);
				   	fb.display(holder.photoview, applyuser.avatar);
	        	}else{
		        	holder.photo_frame.setVisibility(View.GONE);
		        	holder.photo_more_frame.setVisibility(View.VISIBLE);
	        		User applyuser = meetingItem.applylist.get(0);
	        		holder.photo_frame_0.setVisibility(View.VISIBLE);
			        holder.photoview_0.setVisibility(View.VISIBLE);
				   	fb.display(holder.photoview_0, applyuser.avatar);
				   	if(meetingItem.applylist.size()>=2){
				   		applyuser = meetingItem.applylist.get(1);
	        			holder.photo_frame_1.setVisibility(View.VISIBLE);
				        holder.photoview_1.setVisibility(View.VISIBLE);
					   	fb.display(holder.photoview_1, applyuser.avatar);
				   	}
				   	if(meetingItem.applylist.size()>=3){
				   		applyuser = meetingItem.applylist.get(2);
	        			holder.photo_frame_2.setVisibility(View.VISIBLE);
				        holder.photoview_2.setVisibility(View.VISIBLE);
					   	fb.display(holder.photoview_2, applyuser.avatar);
				   	}
				   	else{
				   		holder.photo_frame_2.setVisibility(View.GONE);
				   	}
				   	if(meetingItem.applylist.size()>=4){
				   		applyuser = meetingItem.applylist.get(3);
	        			holder.photo_frame_3.setVisibility(View.VISIBLE);
				        holder.photoview_3.setVisibility(View.VISIBLE);
					   	fb.display(holder.photoview_3, applyuser.avatar);
				   	}
				   	else{
				   		holder.photo_frame_3.setVisibility(View.GONE);
				   	}
	        	}
	        }
	        else{
	        	// With no applicants, the creator's avatar is loaded. When that avatar is null or
	        	// empty, default_avatar is set directly instead of going through FinalBitmap.
	        	holder.photo_frame.setVisibility(View.VISIBLE);
	        	holder.photo_more_frame.setVisibility(View.GONE);
		        if (meetingItem.user.avatar != null && !"".equals(meetingItem.user.avatar)) {
			        holder.photoview.setVisibility(View.VISIBLE);
				   	fb.display(holder.photoview, meetingItem.user.avatar);
		        }
		        else
		        {
			       holder.photoview.setVisibility(View.VISIBLE);
			       holder.photoview.setImageResource(R.drawable.default_avatar);
		        }
	        }
	        
	        
	        // The tag and the listener are set on every call because a recycled row may still
	        // carry the values for another position.
	        holder.photoview.setTag(R.string.temp_tag2, position+"");       
	        holder.photoview.setOnClickListener(page);	        
	        
	       // The level icon appears only when idcard_status is "accept".
	       if(meetingItem.user.idcard_status!=null && meetingItem.user.idcard_status.equals("accept")){
	        holder.level_icon.setVisibility(View.VISIBLE);
	       }
	       else{
	            holder.level_icon.setVisibility(View.GONE);
	       }
	        
	        }
	        // Clearing the holder leaves no row's views referenced from the adapter between calls.
	        holder=null;
	        return row;
	    }
	 
	    @Override
	    public int getCount() {
	        // The count is the size of the list, so meetingData must be non-null here.
	        return meetingData.size();
	    }
	    
	    @Override
	    public Object getItem(int position) {
	    	// A position at or past the end returns null instead of throwing.
	    	if(meetingData == null || meetingData.size() <= position){
	    		return null;
	    	}
	        return meetingData.get(position);
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        // Ids are plain positions, so an item's id changes whenever items are inserted or
	        // removed before it.
	        return position;
	    }
	    
	    ViewHolder holder;
	    
	    /**
	     * This holds the child views found once for each inflated row, so a reused row needs no
	     * further findViewById calls.
	     */
	    public static class ViewHolder {
	    	View listView;
	    	View photo_frame;
	    	View photo_frame_0;
	    	View photo_frame_1;
	    	View photo_frame_2;
	    	View photo_frame_3;
	    	TableLayout photo_more_frame;
	    	View bar;
        	TextView bartitle;
	    	TextView titletxt;
	    	ImageView level_icon;
	    	TextView datetxt;
	    	TextView messagetxt;
	    	TextView messagetxt1;
	    	ImageView messagetxt2;
	    	TextView messagetxt3;
	    	TextView messagetxt4;
	    	ImageView photoview;
            ImageView photoview_0;
            ImageView photoview_1;
            ImageView photoview_2;
            ImageView photoview_3;
	    }

}
