package com.brarelor.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.adapter.WishListAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.model.Wish;
import com.brarelor.app.widget.AppToast;

import java.util.ArrayList;

/**
 * All of the user's own statuses (wishes), opened from the own profile's menu; a page at a time,
 * the next one when the list is scrolled to its end.
 */
public class DynamicAllListActivity extends MyBasicActivity implements View.OnClickListener {
	private WishListAdapter adapter;
	private int page = 1;
	private boolean loading;
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_all_list);
		getToolBarHelper().setTitle("我的动态");
		RecyclerView list = (RecyclerView) findViewById(R.id.dynamic_list);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		list.setLayoutManager(layoutManager);
		adapter = new WishListAdapter(this);
		list.setAdapter(adapter);
		list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
					load();
				}
			}
		});
		progressDialog.show();
		load();
	}

	private void load() {
		if (loading || !hasMore) {
			return;
		}
		loading = true;
		tasks.add(new AsyncTask<Void, Void, ArrayList<Wish>>() {
			private String error;

			@Override
			protected ArrayList<Wish> doInBackground(Void... params) {
				try {
					return HttpRequestApi.myWishList(page);
				} catch (ToastException e) {
					error = e.getMessage();
					return null;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<Wish> wishes) {
				progressDialog.dismiss();
				loading = false;
				if (wishes == null) {
					AppToast.makeText(error);
					return;
				}
				hasMore = !wishes.isEmpty();
				page++;
				adapter.addAll(wishes);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
	}

	/** A wish's avatar: the creator's profile. */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.avatar && v.getTag() != null) {
			Intent intent = new Intent(this, H6ProfileActivity.class);
			intent.putExtra("uid", (String) v.getTag());
			startActivity(intent);
		}
	}
}
