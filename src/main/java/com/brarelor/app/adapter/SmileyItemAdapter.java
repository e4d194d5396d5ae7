/*
 * Shows smiley icons in a grid, loading each image from the app assets by the smiley's iconpath.
 * getView builds a new 25dp square, transparent ImageView on every call. It tags that view with
 * the smiley's iconid under temp_tag2 for whatever handles clicks on the grid.
 */
package com.brarelor.app.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.model.Smiley;
import com.brarelor.app.util.AibaLog;
import com.brarelor.app.util.PxDp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SmileyItemAdapter extends ArrayAdapter<Smiley> {
	
	 private ArrayList<Smiley> _data = null;
	 private AssetManager assets;
	 private Context context;
	public SmileyItemAdapter(Context context, ArrayList<Smiley> data) {
		super(context, 0, data);
		assets = context.getAssets();
	     this._data = data;
	     this.context = context;
	}

	/** The page era's form; the page (the grid's item click listener) needs nothing more. */
	public SmileyItemAdapter(Context context, ArrayList<Smiley> data, Page page) {
		// The Page argument is not used; this delegates straight to the two-argument constructor.
		this(context, data);
	}
	
	
	@Override
	public int getCount() {
		return _data.size();
	}
	
	@Override
	public Smiley getItem(int position) {
		return _data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		 // A fresh view is created on every call, so convertView is never reused.
		 ImageView imageicon = new ImageView(context);
		imageicon.setPadding(5, 5, 5, 5);
		imageicon.setLayoutParams(new AbsListView.LayoutParams(
				PxDp.dip2px(25), PxDp.dip2px(25)));
		imageicon.setBackgroundColor(0x00000000);
		
		AibaLog.v("PMItemAdapter", "PMItemAdapter");
		
		Smiley s = _data.get(position);
		if (s != null) {
			
			imageicon.setTag(R.string.temp_tag2, s.iconid);
			
			 InputStream is = null;  
               try {  
            	   
                   // strip the "asset://" prefix
                   is = assets.open(s.iconpath.substring(8));  
                   Drawable d = Drawable.createFromStream(is, "src");   
                   imageicon.setImageDrawable(d);   
               } catch (IOException e) {  
            	  
               }finally{  
                   if (is != null) {  
                       try {  
                           is.close();  
                       } catch (IOException e) {  
                       } 
                      
                   }  
                
               }  
			
		
		}
		return imageicon;
	}

}
