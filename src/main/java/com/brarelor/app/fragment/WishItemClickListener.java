/*
 * Opens WishDetailActivity for a tapped wish list row. It first saves the row's position in the
 * fragment's clickedPosition, then starts the activity for a result with request code 1000.
 */
package com.brarelor.app.fragment;

import android.content.Intent;
import android.view.View;

import com.brarelor.app.R;
import com.brarelor.app.activity.WishDetailActivity;
import com.brarelor.app.model.Wish;

final class WishItemClickListener implements View.OnClickListener{
	
	private UserStatusFragment fragment;
	
	 WishItemClickListener(UserStatusFragment fragment) {
		 this.fragment = fragment;
	 }

	@Override
	public final void onClick(View v) {
		switch(v.getId()){
			case R.id.he_list_item_layout:
				// 存储位置，并进入愿望详情
				this.fragment.clickedPosition = Integer.parseInt(v.getTag(R.string.temp_tag1).toString());			
				Wish wish=(Wish)v.getTag();
				Intent intent1=new Intent(this.fragment.getActivity(),WishDetailActivity.class);
				intent1.putExtra("wish",wish);
				this.fragment.startActivityForResult(intent1, 1000);
				break;
			default:
				break;
		}
	}

}
