/*
 * Shows a list of App records as list rows, reusing recycled rows through a ViewHolder that is
 * stored as each row's tag. getView inflates the current template only when no recycled row is
 * given, caches the child views, and then fills the title, the content and the image for the App
 * at that position. A non-empty pic is handed to the shared drawable manager on MyApplication,
 * together with the progress bar and the placeholder. Without a pic, the placeholder is shown
 * directly.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarelor.app.MyApplication;
import com.brarelor.app.R;
import com.brarelor.app.model.App;

import java.util.ArrayList;

public class AppItemAdapter extends ArrayAdapter {
	private ArrayList<App> appData = null;
	private LayoutInflater inflater = null;
	/**
	 * Loaded once in the constructor; shown when an App has no pic and passed to the loader for
	 * its own use.
	 */
	private Bitmap bitmap = null;
	private Activity context = null;
	Drawable placeholder;
	public int showbloodtype = 0;
	public String matchby = null;
	/**
	 * Layout inflated for new rows only; setTemplate changes it, but rows already created and
	 * later recycled keep the layout they were inflated with.
	 */
	int resourceId = R.layout.adapter_applistitem;

	/**
	 * Set at the start of each getView call and cleared before it returns, so it only ever refers
	 * to the row being bound.
	 */
	ViewHolder holder;

	public AppItemAdapter(Activity _context, ArrayList<App> _contactData) {
		super(_context, R.layout.adapter_applistitem, _contactData);
		this.context = _context;
		inflater = LayoutInflater.from(context);
		appData = _contactData;

		placeholder = _context.getResources().getDrawable(R.drawable.default_avatar);

	}
	public void setTemplate(int r){
		resourceId = r;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {

			row = inflater.inflate(resourceId, null);

			holder = new ViewHolder();
			
			holder.listItem = (View) row.findViewById(R.id.listItem);
			holder.titletxt = (TextView) row.findViewById(R.id.titletxt);
			holder.messagetxt = (TextView) row.findViewById(R.id.messagetxt);
			holder.messagetxt1 = (TextView) row.findViewById(R.id.messagetxt1);
			holder.messagetxt2 = (TextView) row.findViewById(R.id.messagetxt2);
			holder.photoview = (ImageView) row.findViewById(R.id.photoview);
			holder.progressbar = (ProgressBar) row.findViewById(R.id.progressBar);

			// Storing the holder on the row lets later binds of a recycled row skip the
			// findViewById lookups.
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}

		App i = appData.get(position);
		if (i != null) {
			// The App id goes under the temp_tag2 key on the item view, so anything reading that
			// key can map the row back to its App.
			holder.listItem.setTag(R.string.temp_tag2,i.id);
			
			if(i.pic != null && !i.pic.isEmpty()){
				// Both views are made visible before loading because a recycled row may have had
				// them changed by an earlier bind; the loader receives the progress bar to manage
				// during the load.
				holder.photoview.setVisibility(View.VISIBLE);
				holder.progressbar.setVisibility(View.VISIBLE);
				MyApplication.drawableManager.loadDrawable(i.pic, holder.photoview, holder.progressbar,placeholder);
			}else{
				// Hidden here because a recycled row may still show a progress bar from a previous
				// App that had a pic.
				holder.progressbar.setVisibility(View.GONE);
				holder.photoview.setImageDrawable(placeholder);
				holder.photoview.setVisibility(View.VISIBLE);
			}
			holder.titletxt.setText(i.title);
			
			holder.messagetxt.setText(i.content);
		}
		holder = null;
		return row;
	}

	@Override
	public int getCount() {
		return appData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of an out-of-range exception.
		return (appData != null && appData.size() > position ? appData.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		App contact = appData.get(position);
		// The id must be a decimal number string, e.g. "42" gives 42L; a non-numeric id throws
		// NumberFormatException.
		return Long.parseLong(contact.id);
	}

	public static class ViewHolder {
		View listItem;
		TextView titletxt;
		TextView messagetxt;
		TextView messagetxt1;
		TextView messagetxt2;
		ImageView photoview;
		ProgressBar progressbar;
	}

}
