/*
 * Shows the contact details of one recommendation, whose id comes as "rid" in the constructor
 * bundle. reload asks the background service for the detail under the page tag
 * "singlerecdetailpage". The answer comes back through call, which stores the Recommand and shows
 * it, or shows the error text in a toast. A comment result leads to a reload. Back hands status 1
 * to the previous page when updated is 1.
 */
package com.brarelor.app.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MainActivityGroup;
import com.brarelor.app.Page;
import com.brarelor.app.R;
import com.brarelor.app.model.Recommand;
import com.brarelor.app.widget.CustomToast;

/**
 * The Class SingleInfoPage.
 */
public class SingleInfoPage extends Page implements View.OnClickListener
{

	/** The loading. */
	int loading = 0;

	/** The current view. */
	View currentView = null;

	/** The current recommand. */
	Recommand currentRecommand = null;

	/** The updated. 为1时返回上一页带回状态1 */
	int updated = 0;

	/** The recommand id. */
	String recommandId = null;

	/**
	 * data must carry "rid"; the request is sent at the end of the constructor, and the page fills
	 * in only when call receives the result.
	 */
	public SingleInfoPage(MainActivity parentActivity, View theParentView, ViewFlipper mViewFlipper, Bundle data)
	{
		this.parentView = theParentView;
		this.parentActivity = parentActivity;
		this.mViewFlipper = mViewFlipper;

		// 参数
		recommandId = data.getString("rid");

		// 页面初始化
		View back_btn = this.parentView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		// 加载显示内容
		reload();
	}

	/**
	 * Reload.
	 */
	@Override
	public void reload()
	{
		// Skipped while loading is 1; otherwise the request is only queued, and nothing is shown
		// until call runs.
		if (loading == 1) return;
		((MainActivityGroup) parentActivity.getParent()).backgroundService.api_recommenddetail(
				"singlerecdetailpage", recommandId);

	}

	/**
	 * Show recommand.
	 */
	public void showRecommand()
	{
		// A null contact field hides its row. A present field makes its row visible again, so a
		// later refresh can bring it back.
		if (currentRecommand != null)
		{
			if (currentRecommand.phone != null)
			{
				TextView profile_textview_1 = (TextView) parentView.findViewById(R.id.profile_textview_1);
				profile_textview_1.setText(currentRecommand.phone);
				parentView.findViewById(R.id.profile_view_1).setVisibility(View.VISIBLE);
			}
			else
			{
				View profile_view_1 = parentView.findViewById(R.id.profile_view_1);
				profile_view_1.setVisibility(View.GONE);
			}
			if (currentRecommand.qq != null)
			{
				TextView profile_textview_2 = (TextView) parentView.findViewById(R.id.profile_textview_2);
				profile_textview_2.setText(currentRecommand.qq);
				parentView.findViewById(R.id.profile_view_2).setVisibility(View.VISIBLE);
			}
			else
			{
				View profile_view_2 = parentView.findViewById(R.id.profile_view_2);
				profile_view_2.setVisibility(View.GONE);
			}
			if (currentRecommand.weixin != null)
			{
				TextView profile_textview_3 = (TextView) parentView.findViewById(R.id.profile_textview_3);
				profile_textview_3.setText(currentRecommand.weixin);
				parentView.findViewById(R.id.profile_view_3).setVisibility(View.VISIBLE);
			}
			else
			{
				View profile_view_3 = parentView.findViewById(R.id.profile_view_3);
				profile_view_3.setVisibility(View.GONE);
			}
			if (currentRecommand.sina != null)
			{
				TextView profile_textview_4 = (TextView) parentView.findViewById(R.id.profile_textview_4);
				profile_textview_4.setText(currentRecommand.sina);
				parentView.findViewById(R.id.profile_view_4).setVisibility(View.VISIBLE);
			}
			else
			{
				View profile_view_4 = parentView.findViewById(R.id.profile_view_4);
				profile_view_4.setVisibility(View.GONE);
			}
			// The outer container is shown only once a recommendation is present; with none,
			// nothing on the page changes.
			parentView.findViewById(R.id.profile_view).setVisibility(View.VISIBLE);
		}

	}

	/* (non-Javadoc)
	 * @see com.brarelor.app.Page#call(android.os.Bundle)
	 */
	@Override
	public void call(Bundle bundle)
	{
		// Results for other page tags are ignored. The bundle must hold "page" and, for these
		// commands, "isException", or equals throws NullPointerException; "1" marks a failure.
		String cmd = bundle.getString("cmd");
		if (bundle.getString("page").equals("singlerecdetailpage"))
		{
			if (cmd.equals("api_recommenddetail"))
			{
				String isException = bundle.getString("isException");
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");

				// The stored recommendation is replaced only when the bundle carries one;
				// otherwise the earlier one is shown again.
				if (bundle.containsKey("recommand")) currentRecommand = (Recommand) bundle
						.getSerializable("recommand");

				if (!isException.equals("1"))
				{
					showRecommand();
				}
				else
				{
					CustomToast.makeText(parentActivity, resultMessage, Toast.LENGTH_SHORT).show();
				}
			}
			else if (cmd.equals("api_commentrecommend"))
			{
				String isException = bundle.getString("isException");
				String result = bundle.getString("result");
				String resultMessage = bundle.getString("resultMessage");
				if (!isException.equals("1"))
				{
					// After a successful comment, the detail is fetched again so the page shows
					// current data.
					reload();
				}
				else
				{
					CustomToast.makeText(parentActivity, resultMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			// updated 1 makes goPrevious hand status 1 back to the previous page.
			if (updated == 1)
			{
				parentActivity.goPrevious(1);
			}
			else
			{
				parentActivity.goPrevious();
			}
			break;
		}
	}
}
