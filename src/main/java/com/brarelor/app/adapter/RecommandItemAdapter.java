/*
 * Binds Recommand records to list rows. Each row shows a recommended person, the recommender, up
 * to four tags, a photo, and the like and comment counts. getView reuses rows through a ViewHolder
 * kept as the row tag and fills every view from the record. It also wires the recommender avatar
 * and the like control to the Page passed in, which acts as the click listener. Item ids come from
 * each record's rid, so every rid must parse as a long. The holder field is only used during a
 * single getView call.
 */
package com.brarelor.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.Recommand;
import com.brarelor.app.model.Work;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.CircleImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class RecommandItemAdapter extends ArrayAdapter{
    private ArrayList<Recommand> followData = null;
    private LayoutInflater inflater = null;
    private ListView listView = null;
    private Activity context = null;
    /**
     * This is the layout inflated for new rows. setTemplate can replace it.
     */
    int resourceId = R.layout.adapter_recommandlistitem;
    Drawable placeholder;
    Drawable rplaceholder;
    Page page;
    public int showbloodtype = 0;
    private FinalBitmap fb;
    public String matchby = null;
     
    public RecommandItemAdapter(Activity context, ArrayList<Recommand> followData, Page page) {
        // getView below builds each row itself, so it does not use the text-view id passed here.
        super(context,R.layout.adapter_recommandlistitem,R.id.listView, followData);
        this.page = page;
		this.resourceId = R.layout.adapter_recommandlistitem;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.followData = followData;
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_avatar);
    }
    
    
    /**
     * Only rows inflated after this call use the new layout, because recycled rows keep the layout
     * they were built with. Any layout passed here must contain every id that getView looks up.
     */
    public void setTemplate(int resource){
		resourceId = resource;
	}

    /**
     * Populate new items in the list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup par) {
        // When convertView is null, a new row is inflated and its views are looked up once into a
        // ViewHolder stored as the row tag. Otherwise the holder is read back from that tag.
        // Because rows are reused, each view is set both ways below.
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.followListView = row.findViewById(R.id.FollowListItem);
            holder.tagview = (LinearLayout)row.findViewById(R.id.tagview);
        	holder.titletxt=(TextView)row.findViewById(R.id.titletxt);
        	holder.likeicon=(ImageView)row.findViewById(R.id.likeicon);
        	holder.work_icon=(ImageView)row.findViewById(R.id.work_icon);
        	holder.gender_icon=(ImageView)row.findViewById(R.id.gender_icon);
        	holder.messagetxt=(TextView)row.findViewById(R.id.messagetxt);
        	holder.messagetxt1=(TextView)row.findViewById(R.id.messagetxt1);
        	holder.messagetxt2=(TextView)row.findViewById(R.id.messagetxt2);
        	holder.messagetxt3=(TextView)row.findViewById(R.id.messagetxt3);
        	holder.photoview=(CircleImageView)row.findViewById(R.id.photoview);   
        	holder.recphoto=(ImageView)row.findViewById(R.id.rec_photo);   	
        	holder.likeview=row.findViewById(R.id.likeview);
            holder.tag_0 = (TextView)row.findViewById(R.id.tag_0);
            holder.tag_1 = (TextView)row.findViewById(R.id.tag_1);
        	holder.tag_2 = (TextView)row.findViewById(R.id.tag_2);
        	holder.tag_3 = (TextView)row.findViewById(R.id.tag_3);
        	holder.likebtn=(TextView)row.findViewById(R.id.likebtn);
        	holder.commentbtn=(TextView)row.findViewById(R.id.commentbtn);
        	holder.timeText=(TextView)row.findViewById(R.id.recommend_time);
            
            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }
        
        Recommand userItem = followData.get(position);
        if (userItem != null) {
        	// The record's rid is stored under the temp_tag2 key on the row view.
        	holder.followListView.setTag(R.string.temp_tag2, userItem.rid);
        	holder.titletxt.setText(userItem.nickname);
        	// When calculateDate returns null, the "不明" label is shown. Otherwise its result is
        	// shown with "前" appended. calculateDate is called twice with the same dateline.
        	if(Utility.calculateDate(userItem.dateline)==null){
        		holder.timeText.setText("不明");
        	}else{
        		holder.timeText.setText(Utility.calculateDate(userItem.dateline)+"前");
        	}
        	
        	
        	// Gender "1" shows the male icon and "2" shows the female icon. Any other value hides
        	// the icon.
        	if(userItem.gender.equals("1")){
        		holder.gender_icon.setImageResource(R.drawable.male_icon);
        		holder.gender_icon.setVisibility(View.VISIBLE);
        	}
        	else if(userItem.gender.equals("2")){
        		holder.gender_icon.setImageResource(R.drawable.female_icon);
        		holder.gender_icon.setVisibility(View.VISIBLE);
        	}else{
        		holder.gender_icon.setVisibility(View.GONE);
        	}
        	
        	// A null like count shows "0", and a null comment count shows "(0)" in the comment
        	// label.
        	if(userItem.like!=null){
        		holder.likebtn.setText(userItem.like);
        	}
        	else
        		holder.likebtn.setText("0");
        	
        	if(userItem.commentnum!=null)
        	{
        	holder.commentbtn.setText("留言 ("+userItem.commentnum+")");
        	}
        	else
        		holder.commentbtn.setText("留言 (0)");
        	
        	
        	// Tags are comma separated. All four slots are first set to INVISIBLE, which keeps
        	// their space and clears tags left from a recycled row. Then each tag fills the slot
        	// with its index. For example, "a,b" shows tag_0 and tag_1, and "a,b,c,d,e" shows four
        	// tags and stops when i reaches 4. An empty string splits into one empty element, so
        	// it shows one blank tag. Only text that splits into nothing, such as ",", takes the
        	// GONE branch.
        	if(userItem.tags!=null)
        	{
        		String[] tags=userItem.tags.split(",");
        		if(tags.length>0)
        		{
        			holder.tagview.setVisibility(View.VISIBLE);
        			holder.tag_0.setVisibility(View.INVISIBLE);
        			holder.tag_1.setVisibility(View.INVISIBLE);
        			holder.tag_2.setVisibility(View.INVISIBLE);
        			holder.tag_3.setVisibility(View.INVISIBLE);
        			
        			for(int i=0;i<tags.length;i++)
        			{
        	            if (i == 0){
        	            	holder.tag_0.setBackgroundColor(Utility.textToColor(tags[i]));
        	            	holder.tag_0.setText(tags[i]);
        	            	holder.tag_0.setVisibility(View.VISIBLE);
        	            }
        	            else if (i == 1){
        	            	holder.tag_1.setBackgroundColor(Utility.textToColor(tags[i]));
        	            	holder.tag_1.setText(tags[i]);
        	            	holder.tag_1.setVisibility(View.VISIBLE);
        	            }
        	            else if (i == 2){
        	            	holder.tag_2.setBackgroundColor(Utility.textToColor(tags[i]));
        	            	holder.tag_2.setText(tags[i]);
        	            	holder.tag_2.setVisibility(View.VISIBLE);
        	            }        	                           	            
        	            else if (i == 3){
        	            	holder.tag_3.setBackgroundColor(Utility.textToColor(tags[i]));
        	            	holder.tag_3.setText(tags[i]);
        	            	holder.tag_3.setVisibility(View.VISIBLE);
        	            }
        	            
        	            if(i>3)
        	            	break;
        			}
        		}
        		else
        		{
        			holder.tagview.setVisibility(View.GONE);
        		}
        	}
        	else
        	{
        		holder.tagview.setVisibility(View.GONE);
        	}
        	
        	// isself "1" shows the self-recommended label in red. Otherwise the recommender's
        	// nickname is shown in grey, and a null nickname appears as the text "null".
        	if (userItem.isself!=null&&userItem.isself.equals("1")){
        		holder.messagetxt.setText("自荐");
        	    holder.messagetxt.setTextColor(Color.RED);
        	}
        	else{
        	holder.messagetxt.setText("由 "+""+userItem.recommender_nickname+" 推荐");
        	holder.messagetxt.setTextColor(Color.rgb(0xaa, 0xaa, 0xaa));
        	}
        	
        	if( userItem.description!=null){
        		holder.messagetxt1.setText(userItem.description);
        		holder.messagetxt1.setVisibility(View.VISIBLE);
        	}
        	else{
        		holder.messagetxt1.setVisibility(View.GONE);
        	}
        	
        	// Only the first photo's pic_s is loaded.
        	if(userItem.photolist!=null && userItem.photolist.size()>0){
        		holder.recphoto.setVisibility(View.VISIBLE);
        		Photo p = userItem.photolist.get(0);
				fb.display(holder.recphoto, p.pic_s);
        	}else{
        		holder.recphoto.setVisibility(View.INVISIBLE);//保持位置
        	}
        	
        	// The icon is shown only for a non-"0" code present in work_map, in its iconColor.
        	if( userItem.work!=null && AibaDictionary.work_map.containsKey(userItem.work) && !userItem.work.equals("0")){
        		
        		Work work = AibaDictionary.work_map.get(userItem.work);
            	holder.work_icon.setBackgroundColor(work.iconColor);
            	holder.work_icon.setVisibility(View.VISIBLE);
        	}
        	else{
            	holder.work_icon.setVisibility(View.GONE);
        	}
        	
        	// messagetxt2 is shown or hidden by description, the same rule as messagetxt1, but its
        	// text is not set in this method.
        	if(userItem.description==null)
        		holder.messagetxt2.setVisibility(View.GONE);
        	else
        		holder.messagetxt2.setVisibility(View.VISIBLE);
	 
	           // When the recommender has an avatar URL, it is loaded with "#avatar" appended. A
	           // null or empty URL falls back to default_avatar.
	           if (userItem.recommender_avatar != null && !"".equals(userItem.recommender_avatar)) {
	        	   fb.display(holder.photoview, userItem.recommender_avatar + "#avatar");
	           } else {
	        	   holder.photoview.setImageResource(R.drawable.default_avatar);
	           }
	           // recommender_uid is stored as the view's plain tag, with no key, so the Page reads
	           // it back with getTag().
	           holder.photoview.setTag(userItem.recommender_uid);

		        // A liked item, where liked is "1", shows the filled icon and has its listener
		        // removed, so tapping it does nothing. Otherwise the rid is tagged and the Page
		        // handles the tap. Both branches are needed because a recycled row may carry the
		        // other state.
		        if(userItem.liked!=null&&userItem.liked.equals("1")){
		        	holder.likeicon.setImageResource(R.drawable.likea);
		        	holder.likeview.setOnClickListener(null);
		        	
		        }
		        else{
		        	holder.likeicon.setImageResource(R.drawable.like);
		        	holder.likeview.setTag(R.string.temp_tag2, userItem.rid);       
		        	holder.likeview.setOnClickListener(page);	        
		        }

	        holder.photoview.setOnClickListener(page);	 
        
        }
        // Clearing the holder leaves no row's views referenced from the adapter between calls.
        holder=null;
        
        if (row ==null){
			Log.e("Recommend", "GetView returns null");	
		}
        
        return row;
    }

    @Override
    public int getCount() {
        // The count is the size of the list, so followData must be non-null here.
        return followData.size();
    }
    
    @Override
    public Object getItem(int position) {
    	// A position at or past the end returns null instead of throwing.
    	if(followData == null || followData.size() <= position){
    		return null;
    	}
        return followData.get(position);
    }
 
    @Override
    public long getItemId(int position) {
    	// rid must be a decimal string: "42" gives the id 42. A non-numeric or null rid makes
    	// Long.parseLong throw NumberFormatException.
    	Recommand userItem = followData.get(position);
        return Long.parseLong(userItem.rid);
    }

    ViewHolder holder;
    
    /**
     * This holds the child views found once for each inflated row, so a reused row needs no
     * further findViewById calls.
     */
    public static class ViewHolder {
        View followListView;
        LinearLayout tagview;
        TextView tag_0;
        TextView tag_1;
        TextView tag_2;
        TextView tag_3;
    	TextView titletxt;
    	ImageView likeicon;
    	ImageView work_icon;
    	ImageView gender_icon;
    	TextView messagetxt;
    	TextView messagetxt1;
    	TextView messagetxt2;
    	TextView messagetxt3;
    	ImageView img_icon;
    	CircleImageView photoview;
    	ImageView recphoto;
    	View likeview;
    	TextView likebtn;
    	TextView commentbtn;
    	TextView timeText;
    	TextView match_by;
    	TextView pic_mark;
    	TextView hottxt;
    }
}
