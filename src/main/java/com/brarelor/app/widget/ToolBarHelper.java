/*
 * Builds a vertical layout with a Toolbar above the inflated screen layout and a centred TextView
 * for the title. Callers use getContentView as the activity's content and getToolBar for the
 * action bar. The Up arrow takes effect only once the activity is an AppCompatActivity whose
 * support action bar is set.
 */
package com.brarelor.app.widget;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a screen's layout under a Toolbar; MyBasicActivity makes the toolbar the support action
 * bar. The title is a centred TextView inside the toolbar.
 */
public class ToolBarHelper
{
	private Activity activity;
	private LinearLayout contentView;
	private Toolbar toolbar;
	private TextView centerTitle;

	public ToolBarHelper(Activity activity, int layoutId)
	{
		this.activity = activity;
		contentView = new LinearLayout(activity);
		contentView.setOrientation(LinearLayout.VERTICAL);
		// In these layout params, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
		contentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		toolbar = new Toolbar(activity);
		toolbar.setTitle("");
		centerTitle = new TextView(activity);
		centerTitle.setTextSize(18);
		toolbar.addView(centerTitle, new Toolbar.LayoutParams(-2, -2, Gravity.CENTER));
		contentView.addView(toolbar, new LinearLayout.LayoutParams(-1, -2));
		// Inflated against contentView without attaching it, then added with height 0 and weight
		// 1, so it fills all the space under the toolbar.
		View userView = LayoutInflater.from(activity).inflate(layoutId, contentView, false);
		contentView.addView(userView, new LinearLayout.LayoutParams(-1, 0, 1));
	}

	public Toolbar getToolBar()
	{
		return toolbar;
	}

	public View getContentView()
	{
		return contentView;
	}

	public void setTitle(String title)
	{
		centerTitle.setText(title);
	}

	public View getTitle()
	{
		return centerTitle;
	}

	public TextView getCenterTitle()
	{
		return centerTitle;
	}

	/** Shows the Up arrow; a press goes to the activity's onOptionsItemSelected (Back). */
	public void showAsUpEnable(boolean enable)
	{
		// Does nothing for other activities, or when no support action bar exists yet.
		if (activity instanceof android.support.v7.app.AppCompatActivity) {
			android.support.v7.app.ActionBar bar = ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar();
			if (bar != null) bar.setDisplayHomeAsUpEnabled(enable);
		}
	}

	/** Same as showAsUpEnable. */
	public void backEnable(boolean enable)
	{
		showAsUpEnable(enable);
	}

	/**
	 * Replaces the toolbar's navigation click handling with this listener.
	 */
	public void setOnBacklisterner(View.OnClickListener listener)
	{
		toolbar.setNavigationOnClickListener(listener);
	}

	public void hideToolbar()
	{
		toolbar.setVisibility(View.GONE);
	}
}
