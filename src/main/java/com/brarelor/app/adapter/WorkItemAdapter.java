/*
 * Shows a list of Work entries. Each row has an icon TextView that holds the short name on the
 * entry's iconColor background, and a title that holds the full name. Rows are reused through a
 * ViewHolder stored as the row tag, and each row also carries the entry id under the temp_tag2
 * key.
 */
package com.brarelor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.R;
import com.brarelor.app.model.Work;

import java.util.ArrayList;

public class WorkItemAdapter extends ArrayAdapter{
	 	private ArrayList<Work> _Data = null;
	    private LayoutInflater inflater = null;

	    public WorkItemAdapter(MainActivity context,ArrayList<Work> events) {
	        super(context,R.layout.adapter_worklistitem,  events);
	 
	        // Cache the LayoutInflate to avoid asking for a new one each time.
	        inflater = LayoutInflater.from(context);
	        this._Data = events;
	        
	    }
	    
	    /**
	     * Populate new items in the list.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup par) {
	        View row = convertView;
	        if (row == null) {
	            // This always inflates adapter_worklistitem, so every recycled row has the same
	            // layout.
	            row = inflater.inflate(R.layout.adapter_worklistitem, null);
	            holder = new ViewHolder();
	            holder.work_icon = (TextView)row.findViewById(R.id.work_icon);
	            holder.work_title=(TextView)row.findViewById(R.id.work_title);
	            row.setTag(holder);
	        } else {
	            holder = (ViewHolder)row.getTag();
	        }
	        
	        Work item = _Data.get(position);
	        if (item != null) {
	        	// The id is stored under a key so that it does not replace the ViewHolder kept as
	        	// the plain tag.
	        	row.setTag(R.string.temp_tag2, item.id);
	        	holder.work_title.setText(item.name);
	        	holder.work_icon.setText(item.short_name);
	        	holder.work_icon.setBackgroundColor(item.iconColor);
	        }
	        // Clearing the holder leaves no row's views referenced from the adapter between calls.
	        holder=null;
	        return row;
	    }
	 
	    @Override
	    public int getCount() {
	        return _Data.size();
	    }
	    
	    @Override
	    public Object getItem(int position) {
	        return _Data.get(position);
	    }
	    
	    
	    @Override
	    public long getItemId(int position) {
	    	Work item = _Data.get(position);
	        // The id must be a decimal string: "12" gives 12. A non-numeric or null id makes
	        // Long.parseLong throw NumberFormatException.
	        return Long.parseLong(item.id);
	    }

	    ViewHolder holder;
	    
	    public static class ViewHolder {
	         TextView work_icon;
	         TextView work_title;
	    }

}
