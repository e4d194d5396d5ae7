/*
 * Shows Comment records in recycled rows, with an avatar loaded through FinalBitmap and the
 * comment text. getView caches the child views in a ViewHolder on first inflation and reuses them
 * on later binds. It hides the progress bar in both avatar branches, because FinalBitmap shows its
 * configured loading image instead. getItemId turns the comment's id string into the row id.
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

import com.brarelor.app.R;
import com.brarelor.app.model.Comment;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class CommentItemAdapter extends ArrayAdapter {
	private ArrayList<Comment> commentData = null;
	private LayoutInflater inflater = null;
	private Bitmap bitmap = null;
	private Activity context = null;
	/**
	 * One loader per adapter; its loading image is set in the constructor.
	 */
	private FinalBitmap fb;
	Drawable placeholder;
	/**
	 * Layout for newly inflated rows; setTemplate changes it only for rows created afterwards.
	 */
	int resourceId = R.layout.adapter_commentlistitem;

	ViewHolder holder;

	public CommentItemAdapter(Activity _context, ArrayList<Comment> _contactData) {
		super(_context, R.layout.adapter_commentlistitem, _contactData);
		this.context = _context;
		inflater = LayoutInflater.from(context);
		commentData = _contactData;

		placeholder = _context.getResources().getDrawable(R.drawable.default_avatar);
		fb = FinalBitmap.create(_context);

		// 设置加载中显示的图片
		fb.configLoadingImage(R.drawable.default_avatar);
	}

	public void setTemplate(int r) {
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

			// Keeping the holder on the row lets recycled rows skip the child-view lookups.
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}

		Comment i = commentData.get(position);
		if (i != null) {
			// The comment id goes under the temp_tag2 key on the item view, for code that reads
			// that key.
			holder.listItem.setTag(R.string.temp_tag2, i.id);

			if (i.avatar != null && !i.avatar.equals("")) {
				holder.photoview.setVisibility(View.VISIBLE);
				// The progress bar is hidden even while loading, because FinalBitmap shows
				// default_avatar during the load.
				holder.progressbar.setVisibility(View.GONE);
				fb.display(holder.photoview, i.avatar);
			} else {
				holder.progressbar.setVisibility(View.GONE);
				holder.photoview.setVisibility(View.VISIBLE);
				// A null or empty avatar shows the placeholder loaded once in the constructor.
				holder.photoview.setImageDrawable(placeholder);
			}
			// The title and the message view both show the comment content.
			holder.titletxt.setText(i.content);

			holder.messagetxt.setText(i.content);
		}
		holder = null;
		return row;
	}

	@Override
	public int getCount() {
		return commentData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null rather than throwing.
		return (commentData != null && commentData.size() > position ? commentData.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		Comment contact = commentData.get(position);
		// The id must be a decimal number string; e.g. "310" gives 310L, and non-numeric text
		// throws NumberFormatException.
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
