package com.brarelor.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.fragment.PhotoFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Photo viewer: extra "json" holds the photos ([{id, pic, pic_s, status}]), "id" the one to open
 * at. Without EXTRA_IS_PROFILE (or with EXTRA_UID my own uid) the photos are mine, and a long press
 * offers to set one as avatar or delete it; after either the screen closes with RESULT_OK.
 */
public class PhotoNewActivity extends MyBasicActivity {

	public static final String EXTRA_IS_PROFILE = "is_profile";
	public static final String EXTRA_UID = "uid";

	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<String> pics = new ArrayList<String>();
	private boolean mine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_new);
		getToolBarHelper().showAsUpEnable(true);
		String uid = getIntent().getStringExtra(EXTRA_UID);
		mine = !getIntent().getBooleanExtra(EXTRA_IS_PROFILE, false) || (uid != null && uid.equals(ApiService._uid()));
		String current = getIntent().getStringExtra("id");
		int start = 0;
		try {
			JSONArray json = new JSONArray(getIntent().getStringExtra("json"));
			for (int i = 0; i < json.length(); i++) {
				JSONObject photo = json.getJSONObject(i);
				String id = photo.optString("id");
				if (id.equals(current)) {
					start = ids.size();
				}
				ids.add(id);
				pics.add(photo.optString("pic", photo.optString("pic_s")));
			}
		} catch (Exception e) {
		}
		final ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return PhotoFragment.newInstance(ids.get(position), pics.get(position), mine);
			}

			@Override
			public int getCount() {
				return ids.size();
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		pager.setCurrentItem(start);
		showTitle(start);
	}

	private void showTitle(int position) {
		getToolBarHelper().setTitle(ids.isEmpty() ? "照片" : (position + 1) + "/" + ids.size());
	}
}
