/*
 * Runs the match-search screen: a list of user profiles with an optional banner header, plus a
 * slide-down filter panel whose choices live in the shared ApiService.searchFilter.
 * onActivityCreated sets up the list and fills searchFilter from saved preferences, or else from
 * the logged-in user's own mate preferences. The menu item inflates the panel, and each picker
 * reports back through getItem, which writes one filter field and refreshes its label. Closing the
 * panel runs reverseAnimRun, whose listeners detach the panel and can call reload, which resets
 * paging and starts a background task. filterShowing and the menu item's enabled flag keep an open
 * and a close animation from running at once.
 */
package com.brarelor.app.fragment;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MessageReceiver;
import com.brarelor.app.MyApp;
import com.brarelor.app.R;
import com.brarelor.app.adapter.UserListAdapter;
import com.brarelor.app.adapter.decoration.ItemSpaceDecoration;
import com.brarelor.app.api.DensityUtil;
import com.brarelor.app.api.FormatUtils;
import com.brarelor.app.api.RegionTables;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.model.BannerItem;
import com.brarelor.app.model.UserProfile;
import com.brarelor.app.widget.AppToast;
import com.brarelor.app.widget.BannerPager;
import com.brarelor.app.widget.CustomDialog;
import com.brarelor.app.widget.ImageLoader;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the FilterItemListener that picker fragments report to and as the MessageReceiver
 * registered with MainActivity, so pickers and the activity call back into the same instance.
 */
public class XunYuanFragment extends BaseFragmentSupport implements FilterItemListener, MessageReceiver {

    Intent resultIntent;

    private BannerPager bannerView;
    
    /**
     * Raw list; loadData casts every element to BannerItem, so it must hold only BannerItem
     * objects.
     */
    List bannerList;
        
    UserListAdapter listAdapter;
    
    SuperRecyclerView recyclerView;
    
    /**
     * Inflated anew each time the panel opens and removed when it closes; it stays null until the
     * menu is first used, which reload checks before touching it.
     */
    View filterView;
    /**
     * Fully open panel height in pixels, set just before the open animation; both animation update
     * listeners multiply it by the animated fraction.
     */
    int filterMaxHeight = 0;
    /**
     * Disabled as soon as the menu is tapped and enabled again only at the end of the open or
     * close animation, so taps can't start a second animation mid-way.
     */
    MenuItem filterMenuItem;
    
    /**
     * Static, so every instance shares it; it turns true when the open animation ends and false
     * when the close animation ends, and decides whether a menu tap opens or closes the panel.
     */
    public static boolean filterShowing = false;
    
    /**
     * Shows 不限 unless the province is set; a city is shown only when both are set. The "0".equals
     * and "".equals checks are null-safe, so the null test last still catches null. Example:
     * province set and city "0" shows only the province name; province "0" shows 不限 whatever the
     * city holds.
     */
    private void updateProvinceCityText() {
        if (!"0".equals(ApiService.searchFilter.mate_province) && !"".equals(ApiService.searchFilter.mate_province) && ApiService.searchFilter.mate_province != null)
        {
            if (!"0".equals(ApiService.searchFilter.mate_city) && !"".equals(ApiService.searchFilter.mate_city) && ApiService.searchFilter.mate_city != null)
            {
                // Needs an entry in provinceCities for the province whenever a city is set; the
                // cast and the .cities lookup rely on it.
                android.support.v7.a.CityTable idx_city = (android.support.v7.a.CityTable) RegionTables.provinceCities.get(ApiService.searchFilter.mate_province);
                homeText.setText((String) RegionTables.provinceNames.get(ApiService.searchFilter.mate_province) + " " + (String) idx_city.cities.get(ApiService.searchFilter.mate_city));
            }
            else
                homeText.setText((CharSequence) RegionTables.provinceNames.get(ApiService.searchFilter.mate_province));
        }
        else 
            homeText.setText("不限");
        
    }
    
    UserProfile searchCondition;
    
    private TextView genderText;//性别 
    private TextView heightText;//身高 
    private TextView homeText;
    private TextView ageText;
    
    int pendingCount;
    String pendingString;
    EditText searchEdit;
    ImageView searchIcon;
    
    BaseCondition conditionFragment;
    
    Bundle savedBundle;
    private Drawable redArrowUp;
    private Drawable redArrowDown;
    
    private TextView checkNameKeyText;
    private TextView checkNameText;
    
    private TextView houseKeyText;
    private TextView houseText;
    
    private TextView marriedKeyText;
    private TextView marriedText;
    
    private TextView eduKeyText;
    private TextView eduText;
    
    private TextView moneyKeyText;
    private TextView moneyText;
    
    private TextView townKeyText;
    private TextView townText;
    
    /**
     * Result page counter; every reset in this class puts it back to 1, the first page.
     */
    int pageIndex = 1;
	/**
	 * While this is 0, loadData shows cached results or starts a fresh fetch; otherwise it only
	 * sets up the banner.
	 */
	long offset = 0;
	/**
	 * Recomputed on each panel open from vip_status; when true the advanced rows are drawn greyed.
	 */
	private boolean vipRequired = false;
	
    /**
     * One listener instance is attached to every filter row, the VIP bar and each banner image,
     * and is also given to UserListAdapter.
     */
    private View.OnClickListener itemClickListener = new XunYuanFragClickListener(this);
    private TextWatcher searchTextWatcher = new XunYuanFragTextWatcher(this);
	
    /**
     * Only resets paging; the argument is passed through and does not change the result.
     */
    void prepareReload(int i) {
        resetPageIndex(this, i);
    }

    // The search runs on searchCondition: it takes the panel's filter, keeping the id from the
    // search box.
    void buildUserSearch() {
        // Created lazily so the first search has a condition object to fill.
        if (ApiService.searchCondition == null)
            ApiService.searchCondition = new UserProfile();
        UserProfile filter = ApiService.searchFilter;
        UserProfile condition = ApiService.searchCondition;
        // Fields are copied one by one, so later changes to searchFilter reach the condition only
        // when this runs again; any field not listed here keeps its previous value.
        condition.mate_gender = filter.mate_gender;
        condition.mate_province = filter.mate_province;
        condition.mate_city = filter.mate_city;
        condition.mate_minage = filter.mate_minage;
        condition.mate_maxage = filter.mate_maxage;
        condition.mate_minheight = filter.mate_minheight;
        condition.mate_maxheight = filter.mate_maxheight;
        condition.mate_edu = filter.mate_edu;
        condition.mate_native_province = filter.mate_native_province;
        condition.mate_native_city = filter.mate_native_city;
        condition.mate_salary = filter.mate_salary;
        condition.mate_wedlock = filter.mate_wedlock;
        condition.mate_house = filter.mate_house;
        condition.mate_level = filter.mate_level;
    }

    void showToastMessage(String message) {
        AppToast.makeText(message);
    }

    /**
     * Static helper taking the fragment explicitly; it returns the new page index, always 1.
     */
    static int resetPageIndex(XunYuanFragment fragment, int i) {
        fragment.pageIndex = 1;
        return 1;
    }
    
    // Shows the "open membership" bar at the top of the filter panel
    static void showOpenVipTip(XunYuanFragment fragment, int i, boolean show) {
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // intrinsic minimum size first or the arrow would not show.
        Drawable arrow = fragment.getResources().getDrawable(R.drawable.choice_arrow_white_next);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        fragment.vipText.setCompoundDrawables(null, null, arrow, null);
        fragment.vipText.setText("开通会员");
        fragment.vipText.setTextColor(Color.WHITE);
        fragment.vipLayoutParent.setBackgroundColor(fragment.getResources().getColor(R.color.m_open_vip));
    }
    
    /**
     * Adds the picker over the whole activity content and puts it on the back stack, so Back
     * removes it and returns to the panel. The fragment is passed in as the picker's item
     * listener, the FilterItemListener whose getItem applies a pick.
     */
    static void showConditionFragment(XunYuanFragment fragment, Bundle bundle, BaseCondition condition) {
        FragmentTransaction transaction = fragment.getActivity().getFragmentManager().beginTransaction();
        condition.setIconItem(fragment);
        condition.setArguments(bundle);
        transaction.add(android.R.id.content, condition);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    /**
     * A single confirm button with no listener, which just dismisses the dialog.
     */
    static void showMessageDialog(XunYuanFragment fragment, String message) {
        CustomDialog dialog = new CustomDialog(fragment.getActivity());
        dialog.setMessage(message);
        dialog.btnEnter("确定", null);
        dialog.show();
    }
    
    // Advanced search is for members only; otherwise offers to open a membership
    static boolean checkVip(XunYuanFragment fragment) {
        // Membership is tested with endsWith("1"): "1" passes, while "0" shows the offer dialog
        // and returns false, so callers must stop when false comes back. A null vip_status or null
        // user throws here.
        if (!ApiService._user().vip_status.endsWith("1")) {
            CustomDialog dialog = new CustomDialog(fragment.getActivity());
            dialog.setMessage("只有星缘会员才能使用高级搜索功能，是否开通会员?");
            // Only the right button has an action; the left one just closes the dialog.
            dialog.btnRight("开通会员", new OpenVipClickListener(fragment));
            dialog.btnLeft("继续单身", null);
            dialog.show();
            return false;
        }
        return true;
    }
    
    /**
     * Does nothing while searchFilter is null. The filterSaved flag of "1" is what tells
     * onActivityCreated to restore from these keys instead of building defaults from the user's
     * profile, and each key must match the one read there.
     */
    static void saveSearchFilter(XunYuanFragment fragment) {
        if (ApiService.searchFilter != null) {
            // Mode 0 is the private mode; commit writes synchronously before returning.
            MyApp.getAppContext().getSharedPreferences("SearchFilter", 0).edit().putString("filterSaved", "1")
                    .putString("gender", 			ApiService.searchFilter.mate_gender)
                    .putString("province", 			ApiService.searchFilter.mate_province)
                    .putString("city", 				ApiService.searchFilter.mate_city)
                    .putString("minage", 			ApiService.searchFilter.mate_minage)
                    .putString("maxage", 			ApiService.searchFilter.mate_maxage)
                    .putString("minheight", 		ApiService.searchFilter.mate_minheight)
                    .putString("maxheight", 		ApiService.searchFilter.mate_maxheight)
                    .putString("education", 		ApiService.searchFilter.mate_edu)
                    .putString("native_province", 	ApiService.searchFilter.mate_native_province)
                    .putString("native_city", 		ApiService.searchFilter.mate_native_city)
                    .putString("salary", 			ApiService.searchFilter.mate_salary)
                    .putString("wedlock", 			ApiService.searchFilter.mate_wedlock)
                    .putString("house", 			ApiService.searchFilter.mate_house)
                    .putString("level", 			ApiService.searchFilter.mate_level).commit();
        }
    }
	
    /**
     * Both bounds are parsed to ints, and 0 means no bound. Example: min 25 and max 0 give
     * "25岁以上", min 0 and max 30 give "30岁以下", 25 and 30 give "25~30岁".
     */
    private void updateAgeText() {
        int minage = FormatUtils.parseInt(ApiService.searchFilter.mate_minage);
        int maxage = FormatUtils.parseInt(ApiService.searchFilter.mate_maxage);
        if (maxage == 0 && minage == 0)
            ageText.setText("不限");
        else if (maxage == 0 && minage != 0)
            ageText.setText(minage + "岁以上");
        else if (maxage != 0 && minage == 0)
            ageText.setText(maxage + "岁以下");
        else
            ageText.setText(minage + "~" + maxage + "岁");
    }
    
    /**
     * Same scheme as the age label with cm. Example: min 160 and max 0 give "160cm以上"; 160 and 175
     * give "160~175cm".
     */
    private void updateHeightText() {
        int minheight = FormatUtils.parseInt(ApiService.searchFilter.mate_minheight);
        int maxheight = FormatUtils.parseInt(ApiService.searchFilter.mate_maxheight);
        if (maxheight == 0 && minheight == 0)
            heightText.setText("不限");
        else if (maxheight == 0 && minheight != 0)
            heightText.setText(minheight + "cm以上");
        else if (maxheight != 0 && minheight == 0)
            heightText.setText(maxheight + "cm以下");
        else
            heightText.setText(minheight + "~" + maxheight + "cm");
    }
    
    /**
     * The animated fraction runs from 0 to 1 over 300 ms; the visible growth comes from
     * UpdateListener, which scales the panel's layout height, and ObjectListener marks the panel
     * as shown when it ends.
     */
    public void animRun() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(filterView, "zhy", 0.0f, 1.0f).setDuration(300);
        animator.start();
        animator.addUpdateListener(new UpdateListener());
        animator.addListener(new ObjectListener());
    }
    
    /**
     * Sets only the six advanced key labels to #999999; the value labels keep whatever colour they
     * already have.
     */
    private void setFilterKeysGray(boolean sure) {
    	int darkColor = (int) Color.parseColor("#999999");
    	
    	TextView[] keys = new TextView[]{
    			eduKeyText, moneyKeyText, townKeyText, houseKeyText, marriedKeyText, checkNameKeyText
    	};
    	for (int i = 0; i < keys.length; i++) {
    		keys[i].setTextColor(darkColor);
    	}
    }
    
    /**
     * item[0] is the numeric condition type and Integer.parseInt throws on anything else.
     * Two-value types (home, age, height, hometown) read item[1] and item[2]; single-value types
     * read only item[2], which is why callers pass "" as item[1]. Each branch writes searchFilter
     * first and then redraws its label from it.
     */
    @Override
    public void getItem(String... item) {
        int val = Integer.parseInt(item[0]);
        if (val == ConditionType.Gender.value) {
            String selectedItem = item[1];
            // Any label other than "男" maps to "2", so the stored gender is only ever "1" or "2"
            // after a pick.
            ApiService.searchFilter.mate_gender = "男".equals(selectedItem) ? "1" : "2";
            genderText.setText(selectedItem);
        }
        else if (val == ConditionType.Home.value) {
            // Stored as given; updateProvinceCityText then decides what label to show, including
            // for "0".
            ApiService.searchFilter.mate_province = item[1];
            ApiService.searchFilter.mate_city = item[2];
            updateProvinceCityText();
        }
        else if (val == ConditionType.Age.value) {
            ApiService.searchFilter.mate_minage = item[1];
            ApiService.searchFilter.mate_maxage = item[2];
            updateAgeText();
        }
        else if (val == ConditionType.Height.value) {
            ApiService.searchFilter.mate_minheight = item[1];
            ApiService.searchFilter.mate_maxheight = item[2];
            updateHeightText();
        }
        else if (val == ConditionType.SureName.value) {
        	ApiService.searchFilter.mate_level = item[2];
            // The label is looked up by the stored code; a code missing from the name table gives
            // a null lookup.
            checkNameText.setText((CharSequence) RegionTables.mateLevelNames.get(ApiService.searchFilter.mate_level));
        }
        else if (val == ConditionType.House.value) {
        	ApiService.searchFilter.mate_house = item[2];
            houseText.setText((CharSequence) RegionTables.mateHouseNames.get(ApiService.searchFilter.mate_house));
        }
        else if (val == ConditionType.Married.value) {
        	ApiService.searchFilter.mate_wedlock = item[2];
            marriedText.setText((CharSequence) RegionTables.wedlockNames.get(ApiService.searchFilter.mate_wedlock));
        }
        else if (val == ConditionType.Edu.value) {
        	ApiService.searchFilter.mate_edu = item[2];
            eduText.setText((CharSequence) RegionTables.eduNames.get(ApiService.searchFilter.mate_edu));
        }
        else if (val == ConditionType.Meony.value) {
        	ApiService.searchFilter.mate_salary = item[2];
            moneyText.setText((CharSequence) RegionTables.salaryNames.get(ApiService.searchFilter.mate_salary));
        }
        else if (val == ConditionType.Town.value) {
            ApiService.searchFilter.mate_native_province = item[1];
            ApiService.searchFilter.mate_native_city = item[2];
            
            // Same rule as updateProvinceCityText, applied to the hometown pair and townText: 不限
            // unless the province is set, and the city shown only when it is set too.
            if (!"0".equals(ApiService.searchFilter.mate_native_province) && !"".equals(ApiService.searchFilter.mate_native_province) && ApiService.searchFilter.mate_native_province != null)
            {
                if (!"0".equals(ApiService.searchFilter.mate_native_city) && !"".equals(ApiService.searchFilter.mate_native_city) && ApiService.searchFilter.mate_native_city != null)
                {
                    // A set city needs a provinceCities entry for its province; the cast and the
                    // .cities lookup rely on it.
                    android.support.v7.a.CityTable idx_city = (android.support.v7.a.CityTable) RegionTables.provinceCities.get(ApiService.searchFilter.mate_native_province);
                    townText.setText((String) RegionTables.provinceNames.get(ApiService.searchFilter.mate_native_province) + " " + (String) idx_city.cities.get(ApiService.searchFilter.mate_native_city));
                }
                else
                	townText.setText((CharSequence) RegionTables.provinceNames.get(ApiService.searchFilter.mate_native_province));
            }
            else 
            	townText.setText("不限");
        }
        
    }
    
    /**
     * Sets the panel to full screen width and to filterMaxHeight times the animated fraction on
     * each frame; requestLayout is needed because changing LayoutParams alone does not redraw.
     */
    class UpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currentValue = (Float) animation.getAnimatedValue();
            filterView.getLayoutParams().width = MainActivity.screenWidth;
            // Example: with filterMaxHeight 1770 and a fraction of 0.5 the panel is 885 px tall;
            // the int cast truncates.
            filterView.getLayoutParams().height = (int) (filterMaxHeight * currentValue);
            filterView.requestLayout();
        }
        
    }
    
    /**
     * Only the end of the open animation matters: it marks the panel as shown and lets the menu
     * item be used again.
     */
    class ObjectListener implements AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animation) {
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            filterShowing = true;
            filterMenuItem.setEnabled(true);
        }
        
        @Override
        public void onAnimationRepeat(Animator animation) {
        }
        
        @Override
        public void onAnimationStart(Animator animation) {
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        recyclerView = (SuperRecyclerView) rootView.findViewById(R.id.xuyuan_recycle_id);
        
        // The recycler needs a layout manager before any adapter content can be shown.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.getRecyclerView().setHasFixedSize(true);
        recyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        recyclerView.setRefreshingColor(Color.RED, Color.RED, Color.RED, Color.RED);
        
        // Item spacing is given in dp and converted to pixels for the current screen.
        recyclerView.addItemDecoration(new ItemSpaceDecoration(DensityUtil.dip2px(10f)));
        
        // Runs on the shared thread pool rather than the serial default executor, so it does not
        // queue behind other AsyncTasks.
        new XunYuanLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{3});

        ((MainActivity) getActivity()).setSendMsgToFragment(this);
        
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        
        // Bounds are set once here so the arrows can be used with setCompoundDrawables later.
        redArrowUp = getResources().getDrawable(R.drawable.choice_arrow_red_up);
        redArrowUp.setBounds(0, 0, redArrowUp.getMinimumWidth(), redArrowUp.getMinimumHeight());
        redArrowDown = getResources().getDrawable(R.drawable.choice_arrow_red_down);
        redArrowDown.setBounds(0, 0, redArrowDown.getMinimumWidth(), redArrowDown.getMinimumHeight());
        
		SharedPreferences settings = MyApp.getAppContext().getSharedPreferences( "SearchFilter", 0);
		
		// A new filter object replaces any earlier one on each creation, so every field below
		// starts null until assigned.
		ApiService.searchFilter = new UserProfile();
		if (settings == null)
		{
			ApiService.searchFilter.mate_gender = "0";
		} else {
			// The flag only exists once saveSearchFilter has run; without it the filter is rebuilt
			// from the user's profile.
			String strSaved = settings.getString("filterSaved", null);
			if (strSaved != null)
	        {
				// The gender default is the opposite of the user's own: a user gender of "1" gives
				// "2", any other value gives "1". It is used only when no gender key was saved;
				// with no user the filter gender is "0".
				if (ApiService._user() != null)
					ApiService.searchFilter.mate_gender	= settings.getString("gender", 
	   					("1".equals(ApiService._user().gender) ? "2" : "1"));
				else
					ApiService.searchFilter.mate_gender = "0";
				
				
	        	// Each restored field falls back to "0", the unset value, when its key is missing.
	        	ApiService.searchFilter.mate_province 	        = settings.getString("province", 		"0");
	        	ApiService.searchFilter.mate_city 		        = settings.getString("city", 			"0");
	        	ApiService.searchFilter.mate_minage 	        = settings.getString("minage", 			"0");
	        	ApiService.searchFilter.mate_maxage 	        = settings.getString("maxage", 			"0");
	        	ApiService.searchFilter.mate_minheight 	        = settings.getString("minheight", 		"0");
	        	ApiService.searchFilter.mate_maxheight 	        = settings.getString("maxheight", 		"0");
	        	ApiService.searchFilter.mate_edu 		        = settings.getString("education", 		"0");
	        	ApiService.searchFilter.mate_native_province 	= settings.getString("native_province",	"0");
	        	ApiService.searchFilter.mate_native_city 		= settings.getString("native_city",  	"0");
	        	ApiService.searchFilter.mate_salary 	        = settings.getString("salary", 			"0");
	        	ApiService.searchFilter.mate_wedlock 	        = settings.getString("wedlock", 		"0");
	        	ApiService.searchFilter.mate_house 		        = settings.getString("house", 			"0");
	        	ApiService.searchFilter.mate_level 		        = settings.getString("level", 			"0");
	        } else {
	        	
    	        // Without a logged-in user only gender is set; all other fields stay null.
    	        if (ApiService._user() == null)
    	        {
    	        	ApiService.searchFilter.mate_gender = "0";
    	        }
    	        else {
    	        	ApiService.searchFilter.mate_gender	= ("1".equals(ApiService._user().gender) ? "2" : "1");
    	        	
    	        	ApiService.searchFilter.mate_province 	= ApiService._user().mate_province;
    	        	ApiService.searchFilter.mate_city 		= ApiService._user().mate_city;
    	        	ApiService.searchFilter.mate_minage 	= ApiService._user().mate_minage;
    	        	ApiService.searchFilter.mate_maxage 	= ApiService._user().mate_maxage;
    	        	ApiService.searchFilter.mate_minheight 	= ApiService._user().mate_minheight;
    	        	ApiService.searchFilter.mate_maxheight 	= ApiService._user().mate_maxheight;
    	        	
    	        	// Only an exact "1" counts as member here, while the panel checks use
    	        	// endsWith("1"); for anyone else the advanced fields are forced to "0", so
    	        	// they show as unset.
    	        	if ("1".equals(ApiService._user().vip_status))
    	        	{
						ApiService.searchFilter.mate_native_province = ApiService._user().mate_native_province;
						ApiService.searchFilter.mate_native_city     = ApiService._user().mate_native_city;
						ApiService.searchFilter.mate_edu     		 = ApiService._user().mate_edu;
						ApiService.searchFilter.mate_salary     	 = ApiService._user().mate_salary;
						ApiService.searchFilter.mate_wedlock     	 = ApiService._user().mate_wedlock;
						ApiService.searchFilter.mate_house     		 = ApiService._user().mate_house;
						ApiService.searchFilter.mate_level     		 = ApiService._user().mate_level;
    	        	}
    	        	else {
    	        		ApiService.searchFilter.mate_native_province = "0";
    	        		ApiService.searchFilter.mate_native_city     = "0";
    	        		ApiService.searchFilter.mate_edu     		 = "0";
    	        		ApiService.searchFilter.mate_salary     	 = "0";
    	        		ApiService.searchFilter.mate_wedlock     	 = "0";
    	        		ApiService.searchFilter.mate_house     		 = "0";
    	        		ApiService.searchFilter.mate_level     		 = "0";
    	        	}
    	        	
    	        }
	        }
		}
		
        
        // Pull-to-refresh and load-more are handled by task-starting listeners that receive this
        // fragment.
        recyclerView.setRefreshListener(new XunYuanRefreshListener(this));
        recyclerView.setLoadingMore(true);
        recyclerView.setupMoreListener(new XunYuanLoadMoreListener(this), 1);
        // The adapter is created last; loadData and onActivityResult use it, so they rely on this
        // step having run.
        listAdapter = new UserListAdapter(itemClickListener);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request 90 with RESULT_OK reloads the list from page 1.
        if (requestCode == 90 && resultCode == Activity.RESULT_OK)
        {
            reload();
        }
        if (requestCode == 9121) {
            "1".equals(ApiService._user().vip_status);
        }
        
        // Request 909 reports a like: the returned uid and like value are applied to the matching
        // profile already in the list.
        if (requestCode == 909 && resultCode == Activity.RESULT_OK && data != null)
        {
        	String uid 	= data.getStringExtra("uid");
        	String like = data.getStringExtra("like");
        	// Both extras are required; if either is missing nothing changes.
        	if (null == uid || null == like)
        		return;
        	
        	UserProfile profile;
        	// Unchecked cast; the adapter must hold only UserProfile items.
        	List<UserProfile> list = (List<UserProfile>) listAdapter.getAll();
        	for (int x = 0; x < list.size(); x++)
        	{
        		profile = list.get(x);
        		// Only the first matching profile is updated, and every listed profile needs a
        		// non-null uid for this comparison.
        		if (profile.uid.equals(uid))
        		{
        			profile.like = like;
        			profile.liked_nums ++;
        			break;
        		}
        	}
        	
        	// Runs even when no uid matched, which just redraws the unchanged list.
        	listAdapter.notifyDataSetChanged();
        }
    }
    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// The id is the only identity given; onOptionsItemSelected does not check it and handles
		// any item the same way.
		filterMenuItem = menu.add(0, R.id.main_menu_filter, 1, "");
		filterMenuItem.setIcon(R.drawable.menu_filter_icon);
		filterMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in rootView, which onActivityCreated later searches for the
        // recycler.
        rootView = inflater.inflate(R.layout.main_xunyuan, container, false);
        return rootView;
    }
    
    LinearLayout vipLayout;
    RelativeLayout vipLayoutParent;
    TextView vipText;
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Disabled before either branch; the open or close animation's end listener enables it
    	// again.
    	filterMenuItem.setEnabled(false);
    	if (!filterShowing) {
    		// A fresh panel each time, with a null parent, so it gets default layout params until
    		// it is attached below.
    		filterView = getActivity().getLayoutInflater().inflate(R.layout.xunyuan_filter_data, null);
    		
    		filterView.setOnTouchListener(new FilterViewTouchListener(this));
    		
    		// Membership here uses endsWith("1"), matching checkVip.
    		vipRequired = !(ApiService._user().vip_status.endsWith("1"));
    		
            vipLayoutParent = (RelativeLayout) filterView.findViewById(R.id.filter_vip_txt_parent);
            vipLayoutParent.setOnClickListener(itemClickListener);
            
            vipText = (TextView) filterView.findViewById(R.id.filter_vip_txt);
            vipLayout = (LinearLayout) filterView.findViewById(R.id.filter_vip_layout);
            
    		searchEdit = (EditText) filterView.findViewById(R.id.filter_edit_search);
    		searchEdit.addTextChangedListener(searchTextWatcher);
    		searchIcon = (ImageView) filterView.findViewById(R.id.filter_edit_icon);
    		
    		//性别
    		filterView.findViewById(R.id.filter_gender_choose).setOnClickListener(itemClickListener);
    		filterView.findViewById(R.id.filter_key_gender);
            genderText = (TextView) filterView.findViewById(R.id.filter_val_gender);
            // Any stored value other than "1", including "0", shows as "女".
            genderText.setText(ApiService.searchFilter.mate_gender.equals("1") ? "男" : "女");
            
            //年龄
    		filterView.findViewById(R.id.filter_age_choose)	.setOnClickListener(itemClickListener);
    		filterView.findViewById(R.id.filter_key_age);
    		ageText = (TextView) filterView.findViewById(R.id.filter_val_age);
    		// Age, home and height labels are drawn from the current filter right after their
    		// views are found.
    		updateAgeText();
    		
    		//居住地
    		filterView.findViewById(R.id.filter_home_choose).setOnClickListener(itemClickListener);
    		filterView.findViewById(R.id.filter_key_home);
    		homeText = (TextView) filterView.findViewById(R.id.filter_val_home);
    		updateProvinceCityText();
            
            //身高
    		filterView.findViewById(R.id.filter_heigh_choose).setOnClickListener(itemClickListener);
    		filterView.findViewById(R.id.filter_key_height);
            heightText = (TextView) filterView.findViewById(R.id.filter_val_height);
    		updateHeightText();
            
    		//身份认证
    		filterView.findViewById(R.id.filter_checkname_choose).setOnClickListener(itemClickListener);
    		checkNameKeyText = (TextView) filterView.findViewById(R.id.filter_key_checkName);
            checkNameText = (TextView) filterView.findViewById(R.id.filter_val_checkName);
    		
    		//住房
    		filterView.findViewById(R.id.filter_house_choose).setOnClickListener(itemClickListener);
    		houseKeyText = (TextView) filterView.findViewById(R.id.filter_key_house);
    		houseText = (TextView) filterView.findViewById(R.id.filter_val_house);
    		
    		//婚姻状况
    		filterView.findViewById(R.id.filter_married_choose).setOnClickListener(itemClickListener);
    		marriedKeyText = (TextView) filterView.findViewById(R.id.filter_key_married);
    		marriedText = (TextView) filterView.findViewById(R.id.filter_val_married);
    		
    		//学历
    		filterView.findViewById(R.id.filter_education_choose).setOnClickListener(itemClickListener);
    		eduKeyText = (TextView) filterView.findViewById(R.id.filter_key_edu);
    		eduText = (TextView) filterView.findViewById(R.id.filter_val_edu);
    		
    		//年收入
    		filterView.findViewById(R.id.filter_money_choose).setOnClickListener(itemClickListener);
    		moneyKeyText = (TextView) filterView.findViewById(R.id.filter_key_money);
    		moneyText = (TextView) filterView.findViewById(R.id.filter_val_money);
    		
    		//家乡
    		filterView.findViewById(R.id.filter_hometwon_choose).setOnClickListener(itemClickListener);
    		townKeyText = (TextView) filterView.findViewById(R.id.filter_key_town);
    		townText = (TextView) filterView.findViewById(R.id.filter_val_town);
    		
    		// Each advanced label is filled by replaying the current value through getItem, which
    		// writes the same value back and sets the label; single-value types take it from
    		// item[2].
    		getItem(ConditionType.Town.value + "", ApiService.searchFilter.mate_native_province, ApiService.searchFilter.mate_native_city);
            getItem(ConditionType.Edu.value + "", "", ApiService.searchFilter.mate_edu);
            getItem(ConditionType.Meony.value + "", "", ApiService.searchFilter.mate_salary);
            getItem(ConditionType.Married.value + "", "", ApiService.searchFilter.mate_wedlock);    		
    		getItem(ConditionType.Town.value + "", ApiService.searchFilter.mate_native_province, ApiService.searchFilter.mate_native_city);
    		getItem(ConditionType.SureName.value + "", "", ApiService.searchFilter.mate_level);
    		 // Rewrites mate_house in place before showing it: "3" (the other screens' code for
    		 // 已购房(有贷款)) becomes "1", a value the picker offers stays, and any other value becomes
    		 // "0". The rewritten value is what saveSearchFilter later stores.
    		 getItem(ConditionType.House.value + "", "", ApiService.searchFilter.mate_house = ApiService.searchFilter.mate_house.equals("3") ? "1"
    				 : RegionTables.mateHouseNames.containsKey(ApiService.searchFilter.mate_house) ? ApiService.searchFilter.mate_house : "0");
    		 
        	// For non-members both the key and value labels of the six advanced rows are drawn in
        	// #cccccc.
        	if (vipRequired) {
        		checkNameKeyText.setTextColor(Color.parseColor("#cccccc"));
        		checkNameText.setTextColor(Color.parseColor("#cccccc"));
        		houseKeyText.setTextColor(Color.parseColor("#cccccc"));
        		houseText.setTextColor(Color.parseColor("#cccccc"));
        		marriedKeyText.setTextColor(Color.parseColor("#cccccc"));
        		marriedText.setTextColor(Color.parseColor("#cccccc"));
        		eduKeyText.setTextColor(Color.parseColor("#cccccc"));
        		eduText.setTextColor(Color.parseColor("#cccccc"));
        		moneyKeyText.setTextColor(Color.parseColor("#cccccc"));
        		 moneyText.setTextColor(Color.parseColor("#cccccc"));
        		townKeyText.setTextColor(Color.parseColor("#cccccc"));
        		townText.setTextColor(Color.parseColor("#cccccc"));
        	}
    		 
        	// Alpha 70 out of 255 makes the panel background mostly see-through.
        	filterView.getBackground().setAlpha(70);
             // An exact "1" hides the open-membership bar and shows the member layout; otherwise
             // the keys are set again to #999999 after the #cccccc step, while the value labels
             // stay #cccccc.
             if (ApiService._user().vip_status.equals("1"))
             {
            	 vipLayoutParent.setVisibility(View.GONE);
            	 vipLayout.setVisibility(View.VISIBLE);
             } else {
            	 setFilterKeysGray(false);
             }
             
            // The panel starts 50 dp below the top and is added with height 0, so it is invisible
            // until animRun grows it.
            filterView.setX(0);
            filterView.setY(DensityUtil.dip2px(50));
            
            // Example: a 1920 px screen where 50 dp is 150 px gives a full height of 1770 px.
            filterMaxHeight = MainActivity.screenHeight - DensityUtil.dip2px(50);
            getActivity().addContentView(filterView, new ViewGroup.LayoutParams(MainActivity.screenWidth, 0));
            animRun();
    	} else {
    		// A menu tap while the panel is shown closes it and asks for a reload.
    		reverseAnimRun(true);
    	}
    	
        // Returns true for any item, marking the selection as handled.
        return true;
    }

    /**
     * Shrinks the panel from full height to 0 over 500 ms, then detaches it. The reload argument
     * only reaches XunYuanFilterAnimListener; ReverseObjectListener is always built with false, so
     * it never reloads itself.
     */
    public void reverseAnimRun(boolean reload) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(filterView, "zhy", 1, 0);
        animator.setDuration(500).start();
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                filterView.getLayoutParams().width = MainActivity.screenWidth;
                filterView.getLayoutParams().height = (int) (filterMaxHeight * currentValue);
                filterView.requestLayout();
            }
        });
        animator.addListener(new ReverseObjectListener(false));
        // Takes the search box into searchCondition.id and reloads when asked.
        animator.addListener(new XunYuanFilterAnimListener(this, reload));
    }
    
    /**
     * Runs when the close animation ends; its own reload flag triggers reload only when built with
     * true.
     */
    class ReverseObjectListener implements AnimatorListener {
    	boolean reload;
    	public ReverseObjectListener(boolean reload) {
    		this.reload = reload;
    	}
        @Override
        public void onAnimationCancel(Animator animation) {
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            ((ViewGroup)filterView.getParent()).removeView(filterView);
            filterShowing = false;
            // Clearing filterShowing and re-enabling the menu item together lets the next tap open
            // a fresh panel.
            filterMenuItem.setEnabled(true);
        	if (reload)
        		reload();
        }
        
        @Override
        public void onAnimationRepeat(Animator animation) {
        }
        
        @Override
        public void onAnimationStart(Animator animation) {
        }
    }

	/**
	 * msg[0] is read as an int through its string form and throws on non-numeric text; 0 closes
	 * the panel without reloading, and other values are ignored.
	 */
	@Override
	public void receiveMsg(Object... msg) {
		int did = Integer.parseInt(msg[0].toString());
		
		if (did == 0)
		{
			reverseAnimRun(false);
		}
	}

    /**
     * Adds a banner header when there are banners, then on the first page either shows cached
     * results at once or starts a fetch; offsets other than 0 skip the list step.
     */
    public void loadData() {
    	
    	if (bannerList != null && bannerList.size() > 0)
    	{
    		listAdapter.enableHeadView(true);
    		
	        int width = getResources().getDisplayMetrics().widthPixels;
	        // Banner height keeps a 750:200 ratio with integer math. Example: 1080 px wide gives
	        // 200 * 1080 / 750 = 288 px.
	        int height = 200 * width / 750;
	        
	        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
	        
	        bannerView = new BannerPager(getActivity());
	        bannerView.setLayoutParams(params);
	        bannerView.setId(R.id.banner_viewpager_id);
	        bannerView.setType(2);
	        
	        ArrayList<ViewGroup> bannerViewGroups = new ArrayList<>();
	        bannerViewGroups.clear();
	        for (int i = 0; i < bannerList.size(); i++) {
	            BannerItem item = (BannerItem) bannerList.get(i);
	            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.hp_focus_top_item, null, false);
	            ImageView imageView = (ImageView) viewGroup.findViewById(R.id.focus_top_img);
	            imageView.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
	            // Images use a 640:300 ratio. Example: 1080 px wide gives 1080 * 300 / 640 = 506
	            // px after truncation.
	            imageView.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 300 / 640;
	            ImageLoader.obtain().setUrl(imageView, item.getImage());
	            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	            viewGroup.findViewById(R.id.focus_slide_title).setVisibility(View.INVISIBLE);
	            
	            // The open type travels in the view's tag and the link in its content description,
	            // so the shared click listener gets both from the clicked view.
	            imageView.setTag(Integer.valueOf(item.getOpenType()));
	            imageView.setContentDescription(item.getUrl());
	            imageView.setOnClickListener(itemClickListener);
	            
	            bannerViewGroups.add(viewGroup);
	        }
	        
	        bannerView.setType(2);
	        bannerView.setViewGroups(bannerViewGroups);
	        // setup runs after the pages are set so the pager is built from them.
	        bannerView.setup();
	        
	        listAdapter.addHeadView(bannerView);
    	}
    	
    	if (offset == 0)
    	{
			if (ApiService.userSearch_cache() != null && ApiService.userSearch_cache().size() > 0)
			{
	            // The adapter is attached only when cached results exist; otherwise the load task
	            // runs.
	            recyclerView.setAdapter(listAdapter);
	            listAdapter.addAll(ApiService.userSearch_cache());
			}
			else {
				// The fetch runs on the shared thread pool like the other tasks.
				new XunYuanLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
			}
			pageIndex = 1;
    	}
    }

    /**
     * Drops an attached panel before refetching, and resets paging so the task starts from page 1.
     */
    public void reload() {
        if (filterView != null && filterView.getParent() != null)
            ((ViewGroup) filterView.getParent()).removeView(filterView);
        
        pageIndex = 1;
        new XunYuanProgressTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
    }
    
}
