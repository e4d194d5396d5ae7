/*
 * Shows a pageable list of users found by a search, with pull-to-refresh, a load-more footer, an
 * optional banner header, a filter dialog, a sort dialog, and like and say-hi actions on rows.
 * onActivityCreated restores the sort order and the filter into HttpRequestApi.currSetting, then
 * starts a banner fetch and a cached list fetch, and the cached fetch chains into a fresh first
 * page. All network work goes through MyAsyncTask: doInBackground picks a call by type code, and
 * onPostExecute applies the result on the UI thread to listData, the footer and the adapter. The
 * shared state is listData, the cacheList of uids already shown, the refreshCount generation and
 * the static currentPage and ordeby. getSearchFilter must run before any search task, because
 * userSearch reads currSetting.
 */
package com.brarelor.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.MyApplication;
import com.brarelor.app.R;
import com.brarelor.app.activity.H6ProfileActivity;
import com.brarelor.app.activity.WebActivity;
import com.brarelor.app.adapter.UserItemAdapter;
import com.brarelor.app.api.CommonApi;
import com.brarelor.app.api.Config;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.Banner;
import com.brarelor.app.model.City;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaDictionary;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.ListDialog;
import com.brarelor.app.widget.MyToast;
import com.brarelor.app.widget.NumDialog;
import com.brarelor.app.widget.ProvinceDialog;
import com.brarelor.app.widget.SortDialog;
import com.handmark.pulltorefresh.library.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class YuanFenFragment extends Fragment implements View.OnClickListener {

	/**
	 * Key in LoadingActivity._perferences() that stores the sort order as Order.Index(), so the
	 * chosen order survives restarts.
	 */
	private static final String SEARCH_ORDER = "SEARCH_ORDER";

	// MyAsyncTask task types
	private static final int INIT_LIST = 1;
	private static final int LIST_MORE = 2;
	private static final int GET_CACHE = 3;
	private static final int GET_BANNER = 4;
	private static final int LIKE = 5;
	private static final int SAYHI = 6;

	/**
	 * Both fields are static, so the sort order and page number outlive a fragment instance.
	 * currentPage is the last page merged into listData: LIST_MORE requests currentPage + 1 and
	 * increments it only after a successful, current-generation result.
	 */
	public static Order ordeby = Order.Lastvisit;
	public static int currentPage = 1;
	private UserItemAdapter adapter;
	/**
	 * Backing list given to every UserItemAdapter built here. It is only cleared, refilled or
	 * appended in onPostExecute and onActivityResult, so it is touched on the UI thread only.
	 */
	private ArrayList<User> listData = new ArrayList<User>();
	/**
	 * uids of users loaded since the last reset. Background tasks add to it while refresh and
	 * reload clear it on the UI thread, so every access is synchronized on the list itself.
	 * LIST_MORE uses it to drop users that are already shown.
	 */
	private ArrayList<String> cacheList = new ArrayList<String>();
	/**
	 * Generation counter, bumped by each pull-to-refresh and reload. A task snapshots it when
	 * created, so a LIST_MORE that finishes after a reset sees a different value and its page is
	 * discarded.
	 */
	private int refreshCount = 0;

	/**
	 * Stays 0 until the first successful INIT_LIST. onActivityCreated uses it to tell a first
	 * start from a view recreated on the same instance, where listData is already filled and only
	 * the footer needs reattaching.
	 */
	private long time1 = 0;
	private View more_btn;
	private ViewSwitcher footerView;
	private ImageView banner_img;
	private View bannerView;
	private MyListView myListView;
	private TextView message_view;
	/**
	 * True when the last list result returned a full page, meaning the footer is attached and more
	 * pages may exist.
	 */
	private boolean hasfoot = false;
	private PullToRefreshListView mPullRefreshListView;
	private View view;

	/**
	 * Sort orders: toString gives the string form, and Index gives the number stored in
	 * preferences and passed to HttpRequestApi.userSearch.
	 */
	public enum Order {
		Lastvisit("lastvisit", 0), Reg("reg", 1), Distance("distance", 2);
		private String order;
		private int index;

		Order(String name, int index) {
			order = name;
			this.index = index;
		}

		public String toString() {
			return order;
		}

		public int Index() {
			return index;
		}

		/**
		 * Maps the index to the action bar icon for this order. An index outside 0 to 2 keeps the
		 * last-visit icon.
		 */
		public int iconResid() {
			int i = R.drawable.actionbar_lastvisit3;
			switch (index) {
			case 0:
				i = R.drawable.actionbar_lastvisit3;
				break;
			case 1:
				i = R.drawable.actionbar_reg3;
				break;
			case 2:
				i = R.drawable.actionbar_distance3;
				break;
			}
			return i;
		}

		/**
		 * Inverse of Index(). Any unmatched value, for example 5 or -1 from stored preferences,
		 * falls back to Lastvisit.
		 */
		public static Order OrderByIndex(int i) {
			Order order = Order.Lastvisit;

			switch (i) {
			case 0:
				order = Order.Lastvisit;
				break;
			case 1:
				order = Order.Reg;
				break;
			case 2:
				order = Order.Distance;
				break;
			}
			return order;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. The view is fetched again through getView() in
		// onActivityCreated.
		View view = inflater.inflate(R.layout.fragment_yuanfen, null, true);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = getView();
		int index = 0;
		try {
			// Any failure reading the preference leaves index at 0, so ordeby becomes Lastvisit.
			index = LoadingActivity._perferences().getInt(SEARCH_ORDER, 0);
		} catch (Exception e) {
		}
		ordeby = Order.OrderByIndex(index);
		message_view = (TextView) getView().findViewById(R.id.message_view);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<MyListView> refreshView) {
						// Same reset as reload(), but without a progress dialog or a new adapter,
						// since the pull gesture shows its own indicator.
						message_view.setVisibility(View.GONE);
						currentPage = 1;
						synchronized (cacheList) {
							cacheList.clear();
						}
						refreshCount++;
						new MyAsyncTask()
								.execute(new Integer[] { INIT_LIST });
					}
				});
		// Auto-loads the next page. Child 0 of the footer switcher is the more button and child 1
		// the loading state set by showNext, so repeated callbacks while a page loads do nothing.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			public void onLastItemVisible(){
				if (hasfoot && footerView.getDisplayedChild() == 0){
					more_btn.performClick();
				}
			}
		});
		myListView = mPullRefreshListView.getRefreshableView();
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's uid is read from its temp_tag1 tag, and uids in Config.Aiba_List open
				// no profile. Request code 909 is handled in onActivityResult to copy a like made
				// on the profile back into the list.
				String uid = (String) view.getTag(R.string.temp_tag1);
				if (!Config.Aiba_List.contains(uid)) {
					Intent intent = new Intent(getActivity(), H6ProfileActivity.class);
					intent.putExtra("uid", uid);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, 909);
				}
			}

		});
		myListView.setVisibility(View.VISIBLE);



		// Banner and footer are inflated once per view creation. Later task results attach and
		// detach them as headers and footers.
		bannerView = getActivity().getLayoutInflater().inflate(R.layout.banner,
				null, false);
		banner_img = (ImageView) bannerView.findViewById(R.id.img);
		

		footerView = (ViewSwitcher) getActivity().getLayoutInflater()
				.inflate(R.layout.more_list_footer, null, false);
		more_btn = footerView.findViewById(R.id.more_btn);
		more_btn.setOnClickListener(this);

		// Must run before the adapter and any task: it rebuilds HttpRequestApi.currSetting, which
		// every search reads.
		getSearchFilter();


		// The adapter is built with the current ordeby and gets this fragment as its click
		// listener, so row buttons reach onClick below.
		adapter = new UserItemAdapter(getActivity(), listData, this, ordeby,
				myListView);
		myListView.setAdapter(adapter);
		
		new MyAsyncTask().execute(new Integer[] { GET_BANNER });

		// On a first start the cached list is shown at once, and GET_CACHE then triggers a live
		// first page. On a recreated view the old listData is kept, and the footer is re-added if
		// more pages were available.
		if (time1 == 0) {
			currentPage = 1;
			new MyAsyncTask().execute(new Integer[] { GET_CACHE });
		} else if (hasfoot) {
			myListView.addFooterView(footerView, null, false);
		}
	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Item ids 0 and 1 are the cases in onOptionsItemSelected. The sort icon follows ordeby
		// and is redrawn when reload() invalidates the menu.
		MenuItem searchItem = menu.add(0, 0, 0, "筛选").setIcon(
				R.drawable.actionbar_search);
		MenuItem sortItem = menu.add(0, 1, 0, "排序").setIcon(ordeby.iconResid());
		// 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM.
		searchItem.setShowAsAction(1);
		sortItem.setShowAsAction(1);

	}

	/**
	 * Draft copy of the filter edited by the dialog and by Listener. It is written back into
	 * HttpRequestApi.currSetting only when the yes button is pressed, so cancelling discards the
	 * edits.
	 */
	Dialog dialog;
	private String gender;
	private String edu;
	private String province;
	private String city;
	private int age_min, age_max;
	private int height_min, height_max;
	private String native_province;
	private String native_city;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Draft fields are reloaded from currSetting each time the dialog opens. If
			// currSetting is null, the previous draft values stay.
			if (HttpRequestApi.currSetting != null) {
				gender = HttpRequestApi.currSetting.mate_gender;
				edu = HttpRequestApi.currSetting.mate_edu;
				province = HttpRequestApi.currSetting.mate_province;
				city = HttpRequestApi.currSetting.mate_city;
				native_province = HttpRequestApi.currSetting.mate_native_province;
				native_city = HttpRequestApi.currSetting.mate_native_city;
				age_max = Utility
						.parseInt(HttpRequestApi.currSetting.mate_maxage);
				age_min = Utility
						.parseInt(HttpRequestApi.currSetting.mate_minage);
				height_max = Utility
						.parseInt(HttpRequestApi.currSetting.mate_maxheight);
				height_min = Utility
						.parseInt(HttpRequestApi.currSetting.mate_minheight);
			}
			Listener myListener = new Listener();
			dialog = new Dialog(getActivity(), R.style.searchdialog);
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View search_dialog = inflater.inflate(R.layout.search_dialog, null,
					false);
			// gender
			View genderview = search_dialog.findViewById(R.id.genderview);
			genderview.setOnClickListener(myListener);
			if (gender != null) {
				TextView gendertxt = (TextView) search_dialog
						.findViewById(R.id.gender);
				gendertxt.setText(AibaDictionary.gender_map.get(gender));
			}
			// mate_education
			View eduview = search_dialog.findViewById(R.id.eduview);
			eduview.setOnClickListener(myListener);
			if (edu != null) {
				TextView edutxt = (TextView) search_dialog.findViewById(R.id.edu);
				edutxt.setText(AibaDictionary.mate_education_map.get(edu));
			}
			// province city
			View provinceview = search_dialog.findViewById(R.id.provinceview);
			provinceview.setOnClickListener(myListener);
			TextView provincetxt = (TextView) search_dialog
					.findViewById(R.id.province);
			// A province of "0", "" or null means no restriction and shows the unrestricted label.
			// A city adds its name from the province's City entry after a space.
			if (!"0".equals(province) && !"".equals(province)
					&& province != null) {
				if (!"0".equals(city) && !"".equals(city) && city != null) {
					// 有城市的
					City cities = AibaDictionary.city_map.get(province);
					provincetxt.setText(AibaDictionary.province_map
							.get(province)
							+ ' '
							+ cities.citys.get(city));
				} else {
					provincetxt.setText(AibaDictionary.province_map
							.get(province));
				}
			} else {
				provincetxt.setText("不限");
			}
			// native_province
			View nativeprovinceview = search_dialog
					.findViewById(R.id.native_province_view);
			nativeprovinceview.setOnClickListener(myListener);
			TextView nativeprovincetxt = (TextView) search_dialog
					.findViewById(R.id.native_province);
			if (!"0".equals(native_province) && !"".equals(native_province)
					&& native_province != null) {
				if (!"0".equals(native_city) && !"".equals(native_city)
						&& native_city != null) {
					// 有城市的
					City cities = AibaDictionary.city_map.get(native_province);
					nativeprovincetxt.setText(AibaDictionary.province_map
							.get(native_province)
							+ ' '
							+ cities.citys.get(native_city));
				} else {
					nativeprovincetxt.setText(AibaDictionary.province_map
							.get(native_province));
				}
			} else {
				nativeprovincetxt.setText("不限");
			}
			// age
			View age = search_dialog.findViewById(R.id.ageview);
			age.setOnClickListener(myListener);
			TextView agetxt = (TextView) search_dialog.findViewById(R.id.age);
			// A value of 0 means no bound on that side. For example, min 25 and max 0 shows
			// "25岁以上", min 0 and max 30 shows "30岁以下", and 25 with 30 shows "25~30岁".
			if (age_max == 0 && age_min == 0) {
				agetxt.setText("不限");
			} else if (age_max == 0 && age_min != 0) {
				agetxt.setText(age_min + "岁以上");
			} else if (age_max != 0 && age_min == 0) {
				agetxt.setText(age_max + "岁以下");
			} else {
				agetxt.setText(age_min + "~" + age_max + "岁");
			}
			// height
			View height = search_dialog.findViewById(R.id.heightview);
			height.setOnClickListener(myListener);
			TextView heighttxt = (TextView) search_dialog
					.findViewById(R.id.height);
			// Same rule as age, in centimetres: min 160 and max 0 shows "160CM以上".
			if (height_max == 0 && height_min == 0) {
				heighttxt.setText("不限");
			} else if (height_max == 0 && height_min != 0) {
				heighttxt.setText(height_min + "CM以上");
			} else if (height_max != 0 && height_min == 0) {
				heighttxt.setText(height_max + "CM以下");
			} else {
				heighttxt.setText(height_min + "~" + height_max + "CM");
			}
			// The entered text goes into currSetting.id. INIT_LIST sets that id back to null after
			// its search, so it applies to one search only.
			final EditText searchid = (EditText) search_dialog
					.findViewById(R.id.searchid);
			search_dialog.findViewById(R.id.yes).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Copies every draft field into currSetting. Ages and heights go back
							// as strings, so 0 is stored as "0".
							HttpRequestApi.currSetting.id = searchid.getText()
									.toString();
							HttpRequestApi.currSetting.mate_gender = gender;
							HttpRequestApi.currSetting.mate_province = province;
							HttpRequestApi.currSetting.mate_edu = edu;
							HttpRequestApi.currSetting.mate_city = city;
							HttpRequestApi.currSetting.mate_native_province = native_province;
							HttpRequestApi.currSetting.mate_native_city = native_city;
							HttpRequestApi.currSetting.mate_maxage = age_max
									+ "";
							HttpRequestApi.currSetting.mate_minage = age_min
									+ "";
							HttpRequestApi.currSetting.mate_maxheight = height_max
									+ "";
							HttpRequestApi.currSetting.mate_minheight = height_min
									+ "";
							dialog.dismiss();
							// reload() starts a fresh page-1 search with the new filter.
							reload();
						}
					});
			search_dialog.findViewById(R.id.no).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			// The content is set after show(). The window is then widened to the screen width
			// minus 50 pixels.
			dialog.show();
			dialog.setContentView(search_dialog);
			WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();
			lp.width = MainActivity.screenWidth - 50;
			dialog.getWindow().setAttributes(lp);
			break;
		case 1:
			// When the sort dialog calls back, the current ordeby index is stored under
			// SEARCH_ORDER, and reload() refreshes both the list and the menu icon.
			SortDialog dialog2 = new SortDialog(getActivity(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SharedPreferences.Editor editor = LoadingActivity._perferences()
									.edit();
							editor.putInt(SEARCH_ORDER, ordeby.Index());
							editor.commit();
							reload();
						}
					});
			dialog2.show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebuilds the adapter because it is constructed with ordeby. It resets paging and the uid
	 * cache, and bumps refreshCount so any pending LIST_MORE result is ignored. ProgressAsyncTask
	 * shows the host's progress dialog during the search.
	 */
	public void reload() {
		getActivity().invalidateOptionsMenu();
		adapter = new UserItemAdapter(getActivity(), listData, this, ordeby,
				myListView);
		myListView.setAdapter(adapter);
		message_view.setVisibility(View.GONE);
		currentPage = 1;
		synchronized (cacheList) {
			cacheList.clear();
		}
		refreshCount++;
		new ProgressAsyncTask().execute(new Integer[] { INIT_LIST });
	}

	/**
	 * Handles taps on the filter dialog rows. Each opens a chooser, writes the chosen value into a
	 * draft field and updates the label inside the tapped row v, whose id selects the case.
	 */
	private class Listener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {

			switch (v.getId()) {
			case R.id.genderview:
				String[] array = MyApplication.getAppContext().getResources()
						.getStringArray(R.array.gender);
				Vector<String> list = new Vector<String>();
				for (String item : array) {
					list.add(item);
				}
				// Gender is stored 1-based while ListDialog positions are 0-based. A null or
				// unparsable gender defaults to 1, so position 0 is preselected, and choosing
				// position 1 stores "2".
				int genderIndex = Utility.parseInt(gender, 1);
				final ListDialog genderDialog = new ListDialog(getActivity(),
						genderIndex - 1, list);
				genderDialog.create(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						gender = 1 + genderDialog.getSelected() + "";
						TextView gendertxt = (TextView) v
								.findViewById(R.id.gender);
						gendertxt.setText(AibaDictionary.gender_map.get(gender));
					}
				}).show();
				break;
			case R.id.provinceview:
				// ProvinceDialog starts from the current draft province and city. The null check
				// on the label guards against a tapped row without a province label before the
				// drafts are overwritten.
				final ProvinceDialog provinceDialog = new ProvinceDialog(getActivity(),
						province, city);
				provinceDialog.create(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TextView provincetxt = (TextView) v
								.findViewById(R.id.province);
						if (provincetxt != null) {
							province = provinceDialog.getProvince();
							city = provinceDialog.getCity();
							if (!"0".equals(province) && !"".equals(province)
									&& province != null) {
								if (!"0".equals(city) && !"".equals(city)
										&& city != null) {
									// 有城市的
									City cities = AibaDictionary.city_map
											.get(province);
									provincetxt
											.setText(AibaDictionary.province_map
													.get(province)
													+ ' ' + cities.citys.get(city));
								} else {
									provincetxt
											.setText(AibaDictionary.province_map
													.get(province));
								}
							} else {
								provincetxt.setText("不限");
							}
						}
					}
				}).show();
				break;
			case R.id.ageview:
				// Age choices run from 18 to 60. The drafts and the label follow the same
				// 0-means-unbounded rule as the dialog.
				final NumDialog ageDialog = new NumDialog(getActivity(), 18, 60,
						age_min, age_max, "岁");
				ageDialog.create(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TextView agetxt = (TextView) v.findViewById(R.id.age);
						if (agetxt != null) {
							age_max = ageDialog.getCurrentto();
							age_min = ageDialog.getCurrentfrom();
							if (age_max == 0 && age_min == 0) {
								agetxt.setText("不限");
							} else if (age_max == 0 && age_min != 0) {
								agetxt.setText(age_min + "岁以上");
							} else if (age_max != 0 && age_min == 0) {
								agetxt.setText(age_max + "岁以下");
							} else {
								agetxt.setText(age_min + "~" + age_max + "岁");
							}
						}
					}
				}).show();
				break;
			case R.id.heightview:
				// Height choices run from 151 to 190 centimetres.
				final NumDialog heightDialog = new NumDialog(getActivity(), 151,
						190, height_min, height_max, "CM");
				heightDialog.create(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TextView heighttxt = (TextView) v
								.findViewById(R.id.height);
						if (heighttxt != null) {
							height_max = heightDialog.getCurrentto();
							height_min = heightDialog.getCurrentfrom();
							if (height_max == 0 && height_min == 0) {
								heighttxt.setText("不限");
							} else if (height_max == 0 && height_min != 0) {
								heighttxt.setText(height_min + "CM以上");
							} else if (height_max != 0 && height_min == 0) {
								heighttxt.setText(height_max + "CM以下");
							} else {
								heighttxt.setText(height_min + "~" + height_max
										+ "CM");
							}
						}
					}
				}).show();
				break;
			case R.id.eduview:
				String[] eduArray = MyApplication.getAppContext().getResources()
						.getStringArray(R.array.mate_education);
				Vector<String> eduList = new Vector<String>();
				for (String item : eduArray) {
					eduList.add(item);
				}
				// Education is stored as the 0-based position itself, unlike gender: position 3
				// stores "3". The default is 0.
				int eduIndex = Utility.parseInt(edu, 0);
				final ListDialog eduDialog = new ListDialog(getActivity(),
						eduIndex, eduList);
				eduDialog.create(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						edu = eduDialog.getSelected() + "";
						TextView txt = (TextView) v.findViewById(R.id.edu);
						txt.setText(AibaDictionary.mate_education_map.get(edu));
					}
				}).show();
				break;
			case R.id.native_province_view:
				// Same flow as the province row, but it writes the native place drafts and their
				// label.
				final ProvinceDialog nativeProvinceDialog = new ProvinceDialog(getActivity(),
						native_province, native_city);
				nativeProvinceDialog.create(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TextView provincetxt = (TextView) v
								.findViewById(R.id.native_province);
						if (provincetxt != null) {
							native_province = nativeProvinceDialog.getProvince();
							native_city = nativeProvinceDialog.getCity();
							if (!"0".equals(native_province)
									&& !"".equals(native_province)
									&& native_province != null) {
								if (!"0".equals(native_city)
										&& !"".equals(native_city)
										&& native_city != null) {
									// 有城市的
									City cities = AibaDictionary.city_map
											.get(native_province);
									provincetxt
											.setText(AibaDictionary.province_map
													.get(native_province)
													+ ' ' + cities.citys.get(native_city));
								} else {
									provincetxt
											.setText(AibaDictionary.province_map
													.get(native_province));
								}
							} else {
								provincetxt.setText("不限");
							}
						}
					}
				}).show();
				break;
			}
		}
	}

	/**
	 * uid handed to the next LIKE task. Each task copies it at construction, so a later tap cannot
	 * change an in-flight request.
	 */
	private String like_uid;

	@Override
	public void onClick(View v) {
		// Receives the footer's more button and the row buttons wired up by the adapter.
		switch (v.getId()) {
		case R.id.more_btn:
			// Flips the footer to its loading child. LIST_MORE's onPostExecute flips it back.
			footerView.showNext();
			new MyAsyncTask().execute(new Integer[] { LIST_MORE });
			break;
		case R.id.likeview:
			like_uid = (String) v.getTag();
			// A like view carries the uid in its plain tag and the already-liked flag under
			// temp_tag1. Only unliked rows send a request.
			Boolean liked = (Boolean) v.getTag(R.string.temp_tag1);
			if (!liked) {
				new MyAsyncTask().execute(new Integer[] { LIKE });
			}
			break;

		case R.id.hi:
			if (v.getTag() instanceof User) {
				// The task snapshots currentUser when it is created, so the SAYHI result updates
				// the user that was tapped.
				currentUser = (User) v.getTag();
				new MyAsyncTask().execute(new Integer[] { SAYHI });
			}
			break;
		}
	}

	User currentUser;

	/**
	 * Adds the host's progress dialog around a normal task. The cast requires the host activity to
	 * be MainActivity, and isAdded() skips the dialog once the fragment is detached.
	 */
	class ProgressAsyncTask extends MyAsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isAdded())
				((MainActivity) getActivity()).progressDialog.show();
		}

		@Override
		protected void onPostExecute(HashMap<String, Integer> result) {
			if (isAdded())
				((MainActivity) getActivity()).progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * Returns a map with "type" (the task code), "more" and "success" (each 1 or 0). The instance
	 * fields are set when the task is constructed on the UI thread, which fixes the generation,
	 * like_uid and currentUser this task works with.
	 */
	class MyAsyncTask extends AsyncTask<Integer, Integer, HashMap<String, Integer>> {
		ArrayList<User> resultList = new ArrayList<User>();
		String error = "操作失败";
		int generation = refreshCount;
		String like_uid = YuanFenFragment.this.like_uid;
		User currentUser = YuanFenFragment.this.currentUser;
		Banner banner = null;

		@Override
		protected HashMap<String, Integer> doInBackground(Integer... params) {
			HashMap<String, Integer> result = new HashMap<String, Integer>();
			resultList.clear();
			// Defaults are written first, so every early return reports failure along with its
			// type, and onPostExecute can still branch on it.
			result.put("type", params[0]);
			result.put("more", 0);
			result.put("success", 0);
			switch (params[0]) {
			case INIT_LIST:
				try {
					// INIT_LIST always asks for page 1. The one-time id search is cleared right
					// after the call.
					resultList = HttpRequestApi.userSearch(ordeby.Index(), 1,
							HttpRequestApi.currSetting);
					HttpRequestApi.currSetting.id = null;

					// An empty page counts as failure, with a no-match message, and the filter is
					// not saved. A successful non-empty search saves it, and so does a thrown
					// error.
					if (resultList.size() == 0) {
						error = "没有找到匹配的用户！";
						return result;
					} else {
						saveSearchFilter();
					}
				} catch (Exception e) {
					saveSearchFilter();
					error = e.getMessage();
					return result;
				}
				// 20 is the full-page threshold: a page of 20 or more turns on the load-more
				// footer, and a short page means the end.
				if (resultList.size() >= 20) {
					result.put("more", 1);
				}
				// Seeds the uid cache with page 1, so later pages can skip these users.
				synchronized (cacheList) {
					for (User item : resultList) {
						cacheList.add(item.uid);
					}
				}
				break;
			case LIST_MORE:
				try {
					resultList = HttpRequestApi.userSearch(ordeby.Index(),
							currentPage + 1, HttpRequestApi.currSetting);

				} catch (Exception e) {
					error = e.getMessage();
					return result;
				}
				if (resultList.size() >= 20) {
					result.put("more", 1);
				}
				// Removes users already loaded through the iterator while recording new uids. If a
				// user moves between pages between requests, it is still shown only once.
				Iterator<User> e = resultList.iterator();
				synchronized (cacheList) {
					while (e.hasNext()) {
						User item = e.next();
						if (!cacheList.contains(item.uid)) {
							cacheList.add(item.uid);
						} else {
							e.remove();
						}
					}
				}
				break;
			case LIKE:

				try {
					if (like_uid != null)
						HttpRequestApi.like(like_uid);
				} catch (Exception e1) {
					error = e1.getMessage();
					return result;
				}
				break;
			case SAYHI:
				try {
					CommonApi.sayhi(currentUser);
				} catch (Exception e1) {
					error = e1.getMessage();
					return result;
				}
				break;
			case GET_CACHE:
				// A null cache leaves success at 0, and onPostExecute then starts a live search
				// with the progress dialog.
				resultList = HttpRequestApi.userSearchWithCache();
				if (resultList != null) {
					if (resultList.size() >= 20) {
						result.put("more", 1);
					}
				} else {
					return result;
				}
				break;
			case GET_BANNER:
				try {
					// Banner failures are silent: success stays 0 and onPostExecute hides the
					// banner view.
					banner = HttpRequestApi.getbanner();
				} catch (Exception e1) {
					return result;
				}
				break;
			}
			result.put("success", 1);
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, Integer> result) {
			// The footer is removed first, then re-added only when more pages exist, so at most
			// one footer is attached. Banner results carry no paging information and leave the
			// footer alone.
			if (result.get("success") == 1 && result.get("type") != GET_BANNER) {
				if (isAdded()) {
					myListView.removeFooterView(footerView);
				}
				if (result.get("more") == 1) {
					if (isAdded()) {
						myListView.addFooterView(footerView, null, false);
					}
					hasfoot = true;
				} else {
					hasfoot = false;
				}
			}
			switch (result.get("type")) {
			case INIT_LIST:
				if (result.get("success") == 1) {
					// A success replaces the whole list. setAdapter is called again to rebind, and
					// time1 marks that a live list has loaded. onRefreshComplete runs on success
					// and on failure, so the pull indicator always stops.
					listData.clear();
					listData.addAll(resultList);
					if (isAdded()) {
						myListView.setAdapter(adapter);
					}
					time1 = System.currentTimeMillis();
				} else {
					MyToast.makeText(error);
				}
				if (isAdded()) {
					mPullRefreshListView.onRefreshComplete();
				}
				break;

			case GET_CACHE:
				if (result.get("success") == 1) {
					// Cached users are shown at once, then a plain INIT_LIST replaces them.
					// Without a cache, the progress variant is used, since the list is empty.
					listData.clear();
					listData.addAll(resultList);
					if (isAdded()) {
						myListView.setAdapter(adapter);
					}
					new MyAsyncTask().execute(new Integer[] { INIT_LIST });
				} else {
					new ProgressAsyncTask().execute(new Integer[] { INIT_LIST });
				}
				break;
			case LIKE:
				if (result.get("success") == 1) {
					// Marks only the first row with the matching uid as liked and adds 1 to its
					// count.
					for (User user : listData) {
						if (user.uid.equals(like_uid)) {
							user.like = "1";
							user.liked_nums++;
							adapter.notifyDataSetChanged();

							break;
						}
					}
				} else {
					MyToast.makeText(error);
				}
				like_uid = null;
				break;
			case SAYHI:
				if (result.get("success") == 1) {
					currentUser.sayhi = true;
					adapter.notifyDataSetChanged();
				} else {
					MyToast.makeText(error);
				}
				break;
			case GET_BANNER:
				// The header is always removed before it may be re-added, so repeated banner
				// fetches, such as after returning from request 852, never stack headers. The else
				// branch hides the banner ImageView inside the fragment layout.
				if (isAdded())
					myListView.removeHeaderView(bannerView);
				if (result.get("success") == 1 && banner != null
						&& banner.image != null && banner.link != null
						&& isAdded()) {
					myListView.addHeaderView(bannerView, null, false);
					MainActivity._fb().display(banner_img, banner.image);
					banner_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("text", "活动详情");
							intent.putExtra("url", banner.link);
							startActivityForResult(intent, 852);
						}
					});
				} else {
					if (isAdded())
						((ImageView) view.findViewById(R.id.banner))
								.setVisibility(View.GONE);
				}
				break;
			case LIST_MORE:
				// The footer returns to its button before the generation check, so it never stays
				// in the loading state. A page from an older generation is dropped without
				// advancing currentPage.
				if (isAdded())
					footerView.showPrevious();
				if (generation != refreshCount)
					break;
				if (result.get("success") == 1) {
					currentPage++;
					listData.addAll(resultList);
					if (isAdded())
						adapter.notifyDataSetChanged();
				} else {
					MyToast.makeText(error);
				}
				break;
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Persists each non-null filter field of currSetting into the "SearchFilter" preferences,
	 * leaving stored values for null fields unchanged. It writes the filterSaved marker that
	 * switches getSearchFilter to the stored branch, and it is called from the INIT_LIST
	 * background thread.
	 */
	private void saveSearchFilter() {
		if (null == HttpRequestApi.currSetting) {
			return;
		}

		SharedPreferences sharedPreferences = MyApplication.getAppContext()
				.getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (null != HttpRequestApi.currSetting.mate_minage) {
			editor.putString("minage", HttpRequestApi.currSetting.mate_minage);
		}
		if (null != HttpRequestApi.currSetting.mate_maxage) {
			editor.putString("maxage", HttpRequestApi.currSetting.mate_maxage);
		}
		if (null != HttpRequestApi.currSetting.mate_minheight) {
			editor.putString("minheight", HttpRequestApi.currSetting.mate_minheight);
		}
		if (null != HttpRequestApi.currSetting.mate_maxheight) {
			editor.putString("maxheight", HttpRequestApi.currSetting.mate_maxheight);
		}
		if (null != HttpRequestApi.currSetting.mate_province) {
			editor.putString("province", HttpRequestApi.currSetting.mate_province);
		}
		if (null != HttpRequestApi.currSetting.mate_city) {
			editor.putString("city", HttpRequestApi.currSetting.mate_city);
		}
		if (null != HttpRequestApi.currSetting.mate_house) {
			editor.putString("house", HttpRequestApi.currSetting.mate_house);
		}
		if (null != HttpRequestApi.currSetting.mate_wedlock) {
			editor.putString("wedlock", HttpRequestApi.currSetting.mate_wedlock);
		}
		if (null != HttpRequestApi.currSetting.mate_edu) {
			editor.putString("education", HttpRequestApi.currSetting.mate_edu);
		}
		if (null != HttpRequestApi.currSetting.mate_salary) {
			editor.putString("salary", HttpRequestApi.currSetting.mate_salary);
		}
		if (null != HttpRequestApi.currSetting.mate_native_province) {
			editor.putString("native_province",
					HttpRequestApi.currSetting.mate_native_province);
		}
		if (null != HttpRequestApi.currSetting.mate_native_city) {
			editor.putString("native_city",
					HttpRequestApi.currSetting.mate_native_city);
		}
		if (null != HttpRequestApi.currSetting.mate_photo) {
			editor.putString("has_photo",
					HttpRequestApi.currSetting.mate_photo);
		}
		if (null != HttpRequestApi.currSetting.mate_level) {
			editor.putString("mate_level",
					HttpRequestApi.currSetting.mate_level);
		}
		if (null != HttpRequestApi.currSetting.mate_gender) {
			editor.putString("gender", HttpRequestApi.currSetting.mate_gender);
		}
		editor.putString("filterSaved", "1");
		editor.commit();
	}

	// 依赖HttpRequestApi.getUser()的性别来设置mate_gender，所以应当在getUser()可用之后调用
	private void getSearchFilter() {
		// With the marker present, each missing key defaults to "0", meaning no restriction.
		// Gender defaults to the opposite of the current user's: "1" gives "2", anything else
		// gives "1". Without the marker, the filter starts from the user's own mate preferences
		// and requires a photo.
		SharedPreferences sharedPreferences = MyApplication.getAppContext()
				.getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
		String filterSaved = sharedPreferences.getString("filterSaved", null);
		if (null != filterSaved) {
			HttpRequestApi.currSetting = new User();
			HttpRequestApi.currSetting.mate_gender = sharedPreferences.getString(
					"gender", HttpRequestApi.getUser().gender.equals("1") ? "2"
							: "1");
			HttpRequestApi.currSetting.mate_province = sharedPreferences
					.getString("province", "0");
			HttpRequestApi.currSetting.mate_city = sharedPreferences.getString(
					"city", "0");
			HttpRequestApi.currSetting.mate_photo = sharedPreferences.getString(
					"has_photo", "0");
			HttpRequestApi.currSetting.mate_level = sharedPreferences.getString(
					"mate_level", "0");
			HttpRequestApi.currSetting.mate_minage = sharedPreferences
					.getString("minage", "0");
			HttpRequestApi.currSetting.mate_maxage = sharedPreferences
					.getString("maxage", "0");
			HttpRequestApi.currSetting.mate_minheight = sharedPreferences
					.getString("minheight", "0");
			HttpRequestApi.currSetting.mate_maxheight = sharedPreferences
					.getString("maxheight", "0");
			HttpRequestApi.currSetting.mate_house = sharedPreferences.getString(
					"house", "0");
			HttpRequestApi.currSetting.mate_wedlock = sharedPreferences
					.getString("wedlock", "0");
			HttpRequestApi.currSetting.mate_edu = sharedPreferences.getString(
					"education", "0");
			HttpRequestApi.currSetting.mate_salary = sharedPreferences
					.getString("salary", "0");
			HttpRequestApi.currSetting.mate_native_province = sharedPreferences
					.getString("native_province", "0");
			HttpRequestApi.currSetting.mate_native_city = sharedPreferences
					.getString("native_city", "0");
		} else {
			HttpRequestApi.currSetting = new User();
			HttpRequestApi.currSetting.mate_photo = "1";
			if ("1".equals(HttpRequestApi.getUser().gender)) {
				HttpRequestApi.currSetting.mate_gender = "2";
			} else {
				HttpRequestApi.currSetting.mate_gender = "1";
			}
			HttpRequestApi.currSetting.mate_minage = HttpRequestApi.getUser().mate_minage;
			HttpRequestApi.currSetting.mate_maxage = HttpRequestApi.getUser().mate_maxage;
			HttpRequestApi.currSetting.mate_minheight = HttpRequestApi
					.getUser().mate_minheight;
			HttpRequestApi.currSetting.mate_maxheight = HttpRequestApi
					.getUser().mate_maxheight;
			HttpRequestApi.currSetting.mate_province = HttpRequestApi.getUser().mate_province;
			HttpRequestApi.currSetting.mate_city = HttpRequestApi.getUser().mate_city;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 90 reloads on RESULT_OK. Request 909 comes back from a profile and copies its
		// like state into the matching row, adding 1 to that row's count. Request 852 comes back
		// from the banner page and refetches the banner.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 90) {
			if (resultCode == Activity.RESULT_OK) {
				reload();
			}
		}
		if (requestCode == 909) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String uid = data.getStringExtra("uid");
					String like = data.getStringExtra("like");
					if (uid != null && like != null) {
						for (User u : listData) {
							if (u.uid.equals(uid)) {
								u.like = like;
								u.liked_nums++;
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		if (requestCode == 852) {
			new MyAsyncTask().execute(new Integer[] { GET_BANNER });
		}
	}
}
