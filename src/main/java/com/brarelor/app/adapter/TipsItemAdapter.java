/*
 * Lists tips as single text rows, recycling inflated rows through a ViewHolder stored in each
 * row's tag. Each bound row also carries the tip's content under temp_tag2, so a click handler can
 * read the text straight from the view.
 */
package com.brarelor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.model.Tips;
import com.brarelor.app.util.AibaLog;

import java.util.ArrayList;

public class TipsItemAdapter extends ArrayAdapter<Tips> {

    private ArrayList<Tips> _data = null;
    private LayoutInflater inflater = null;
    private ViewHolder holder;

    public TipsItemAdapter(Context context, ArrayList<Tips> data) {
        super(context, R.layout.adapter_tipsitem, data);
        inflater = LayoutInflater.from(context);
        this._data = data;
    }

    /** The page era's form; the page (the list's item click listener) needs nothing more. */
    public TipsItemAdapter(Context context, ArrayList<Tips> data, Page page) {
        // The Page argument is not used; this delegates straight to the two-argument constructor.
        this(context, data);
    }


    private class ViewHolder {
        TextView textview;
    }


    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Tips getItem(int position) {
        return _data.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.adapter_tipsitem, null);
            holder = new ViewHolder();

            holder.textview = (TextView) v.findViewById(R.id.textview);


            v.setTag(holder);

        } else {
            // A recycled row already holds its ViewHolder from the inflate branch, so the lookups
            // are not repeated.
            holder = (ViewHolder) v.getTag();
            AibaLog.v("ViewGroup", "ViewGroup");
        }

        Tips s = _data.get(position);
        if (s != null) {

            // The content is stored on the row as well as shown, so an item click can read it
            // without the list.
            v.setTag(R.string.temp_tag2, s.content);

            holder.textview.setText(s.content);

        }

        // Clears the shared holder field so no row reference is kept between calls.
        holder = null;

        return v;

    }

}
