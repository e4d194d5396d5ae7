/*
 * Runs a single-recommendation screen as one ViewFlipper that holds stacked page views. onCreate
 * and reload both load and show the "pagesinglerec" page. loadPage maps a page id to a layout and
 * a page class, adds the inflated view to a flipper and stores the new page object in the
 * inherited currentpage field. Photo-selection results are forwarded to the page of the inherited
 * _current object. Umeng analytics calls are made at creation, pause and resume.
 */
package com.brarelor.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.brarelor.app.page.AibaPage;
import com.brarelor.app.page.AppListPage;
import com.brarelor.app.page.AppliedPage;
import com.brarelor.app.page.BindEmailPage;
import com.brarelor.app.page.BindPhonePage;
import com.brarelor.app.page.BlackListPage;
import com.brarelor.app.page.FolloweePage;
import com.brarelor.app.page.FollowerPage;
import com.brarelor.app.page.FreepaymentPage;
import com.brarelor.app.page.LevelPage;
import com.brarelor.app.page.LevelUploadPage;
import com.brarelor.app.page.LookPage;
import com.brarelor.app.page.MessagePage;
import com.brarelor.app.page.MyBasicProfilePage;
import com.brarelor.app.page.MyMateProfilePage;
import com.brarelor.app.page.MyProfilePage;
import com.brarelor.app.page.MySingleRecPage;
import com.brarelor.app.page.OptionPage;
import com.brarelor.app.page.OptionWheelPage;
import com.brarelor.app.page.PMPage;
import com.brarelor.app.page.PaymentPage;
import com.brarelor.app.page.PhotoPage;
import com.brarelor.app.page.ProfilePage;
import com.brarelor.app.page.PublishYuenPage;
import com.brarelor.app.page.RecommendPage;
import com.brarelor.app.page.RedPage;
import com.brarelor.app.page.SamecityPage;
import com.brarelor.app.page.SearchPage;
import com.brarelor.app.page.SeekPage;
import com.brarelor.app.page.SettingPage;
import com.brarelor.app.page.SingleInfoPage;
import com.brarelor.app.page.SingleRecDetailPage;
import com.brarelor.app.page.SingleRecPage;
import com.brarelor.app.page.SingleSearchPage;
import com.brarelor.app.page.SortPage;
import com.brarelor.app.page.UserHelpPage;
import com.brarelor.app.page.WeiboPage;
import com.brarelor.app.page.WorkPage;
import com.brarelor.app.page.YuanHistoryPage;
import com.brarelor.app.page.YuanPage;
import com.brarelor.app.page.YuenHuiPage;
import com.umeng.analytics.MobclickAgent;

/**
 * Relies on state and helpers inherited from MainActivity: currentpage, _current and gotoPage are
 * not declared here, so their behaviour comes from the parent.
 */
public class MainSingleRecActivity extends MainActivity {
	/**
	 * Holds every page view this activity inflates. It is set in onCreate and is the fallback
	 * container whenever loadPage receives a null flipper.
	 */
	public ViewFlipper tabViewFlipper;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		// The superclass must finish its own creation before the layout and pages are built on top
		// of it.
		super.onCreate(saveInstanceState);
		// Registers this activity with Umeng's error reporting before any page code runs.
		MobclickAgent.onError(this);

		// setContentView has to come first, because findViewById below would otherwise return
		// null. tabViewFlipper, and so loadPage's null fallback, would then be null.
		setContentView(R.layout.main_singlerec);

		tabViewFlipper = (ViewFlipper)findViewById(R.id.tabflipper);

		// The page view must be in the flipper before gotoPage is asked to show it, so loading
		// always precedes going. A null bundle is enough here because SingleRecPage is built
		// without one.
		loadPage("pagesinglerec", tabViewFlipper, false, null);
		gotoPage("pagesinglerec", tabViewFlipper, "left2right", false);
	}

	@Override
	public void reload() {
		// Each reload inflates another start page and appends it, replacing currentpage. This
		// method removes no view that was added earlier.
		loadPage("pagesinglerec", tabViewFlipper, false, null);
		gotoPage("pagesinglerec", tabViewFlipper, "left2right", false);
	}

	@Override
	public void loadPage(String pageid, ViewFlipper baseViewFlipper_tmp, boolean nopop, Bundle b) {
		// Callers may pass null to mean this activity's own flipper, so every branch below has a
		// non-null container, provided onCreate has run.
		if (baseViewFlipper_tmp == null) baseViewFlipper_tmp = tabViewFlipper;

		// page ids may carry a suffix after '_'; only the part before it selects the page
		String page = pageid;
		// For example, "pageprofile_123" has its '_' at index 11 and becomes "pageprofile".
		// Because the test is > 0, an id that starts with '_' or has no '_' is used whole.
		if (pageid.indexOf("_") > 0) page = pageid.substring(0, pageid.indexOf("_"));
		Log.v("================== page =", "page: " + page);
		// Each branch inflates the layout and adds the view to the flipper before constructing the
		// page, so the page object receives a view that is already attached. An id matching no
		// branch adds nothing and leaves currentpage unchanged.
		View v = null;

		if (page.equals("pagemyprofile")) {
			v = View.inflate(this, R.layout.page_myprofile, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new MyProfilePage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagebasicprofile")) {
			v = View.inflate(this, R.layout.page_mybasicprofile, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new MyBasicProfilePage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagemateprofile")) {
			v = View.inflate(this, R.layout.page_mymateprofile, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new MyMateProfilePage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pageprofile")) {
			v = View.inflate(this, R.layout.page_profile, null);
			baseViewFlipper_tmp.addView(v);
			// Only some pages take the bundle b. For the others, any data passed in b is ignored.
			currentpage = new ProfilePage(this, v, baseViewFlipper_tmp, b);
		}  else if (page.equals("pagepm")) {
			v = View.inflate(this, R.layout.page_pm, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new PMPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagephoto")) {
			v = View.inflate(this, R.layout.page_photo, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new PhotoPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagework")) {
			v = View.inflate(this, R.layout.page_work, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new WorkPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagesetting")) {
			v = View.inflate(this, R.layout.page_setting, null);
			baseViewFlipper_tmp.addView(v);
			// The setting page is built from the view and flipper alone, like the other pages here
			// that take no bundle.
			currentpage = new SettingPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagelevel")) {
			v = View.inflate(this, R.layout.page_level, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new LevelPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pageweibo")) {
			v = View.inflate(this, R.layout.page_weibo, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new WeiboPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagefollowee")) {
			v = View.inflate(this, R.layout.page_followee, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new FolloweePage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagefollower")) {
			v = View.inflate(this, R.layout.page_follower, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new FollowerPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pageseek")) {
			v = View.inflate(this, R.layout.page_seek, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new SeekPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagelook")) {
			v = View.inflate(this, R.layout.page_look, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new LookPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pageblacklist")) {
			v = View.inflate(this, R.layout.page_blacklist, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new BlackListPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagelevelupload")) {
			v = View.inflate(this, R.layout.page_levelupload, null);
			baseViewFlipper_tmp.addView(v);
			// This branch closes the profile and social pages. The option, binding, payment and
			// matching pages follow.
			currentpage = new LevelUploadPage(this, v, baseViewFlipper_tmp);

		} else if (page.equals("pageoption")) {
			v = View.inflate(this, R.layout.page_option, null);
			baseViewFlipper_tmp.addView(v);
			// The option, option wheel and sort pages all receive b, so their content can come
			// from the caller's bundle.
			currentpage = new OptionPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pageoptionwheel")) {
			v = View.inflate(this, R.layout.page_optionwheel, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new OptionWheelPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagesort")) {
			v = View.inflate(this, R.layout.page_sort, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new SortPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagebindphone")) {
			v = View.inflate(this, R.layout.page_bindphone, null);
			baseViewFlipper_tmp.addView(v);
			// The phone and email binding pages are also handed b.
			currentpage = new BindPhonePage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagebindemail")) {
			v = View.inflate(this, R.layout.page_bindemail, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new BindEmailPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagepublishyuen")) {
			v = View.inflate(this, R.layout.page_publishyuen, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new PublishYuenPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pageapplist")) {
			v = View.inflate(this, R.layout.page_applist, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new AppListPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagepayment")) {
			v = View.inflate(this, R.layout.page_payment, null);
			baseViewFlipper_tmp.addView(v);
			// The payment and free payment pages take no bundle and build only from their view.
			currentpage = new PaymentPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagefreepayment")) {
			v = View.inflate(this, R.layout.page_freepayment, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new FreepaymentPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pageyuenhui")) {
			v = View.inflate(this, R.layout.page_yuenhui, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new YuenHuiPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pageyuan")) {
			v = View.inflate(this, R.layout.page_yuan, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new YuanPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pageyuanhistory")) {
			v = View.inflate(this, R.layout.page_yuanhistory, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new YuanHistoryPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pageapplied")) {
			v = View.inflate(this, R.layout.page_applied, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new AppliedPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pageuserhelp")) {
			v = View.inflate(this, R.layout.page_userhelp, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new UserHelpPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagered")) {
			v = View.inflate(this, R.layout.page_red, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new RedPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagemessage")) {
			v = View.inflate(this, R.layout.page_message, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new MessagePage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagesamecity")) {
			v = View.inflate(this, R.layout.page_samecity, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new SamecityPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pageaiba")) {
			v = View.inflate(this, R.layout.page_aiba, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new AibaPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagesearch")) {
			v = View.inflate(this, R.layout.page_search, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new SearchPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagesinglerec")) {
			v = View.inflate(this, R.layout.page_singlerec, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new SingleRecPage(this, v, baseViewFlipper_tmp);
		} else if (page.equals("pagesinglerecdetail")) {
			v = View.inflate(this, R.layout.page_singlerecdetail, null);
			baseViewFlipper_tmp.addView(v);
			// The detail page takes b, so whatever opens it decides, through the bundle, what it
			// shows.
			currentpage = new SingleRecDetailPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagerecommend")) {
			v = View.inflate(this, R.layout.page_recommend, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new RecommendPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagesinglesearch")) {
			v = View.inflate(this, R.layout.page_singlesearch, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new SingleSearchPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagesingleinfo")) {
			v = View.inflate(this, R.layout.page_singleinfo, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new SingleInfoPage(this, v, baseViewFlipper_tmp, b);
		} else if (page.equals("pagemyrecommend")) {
			// The id and the layout name differ here: "pagemyrecommend" inflates page_mysinglerec
			// and builds MySingleRecPage.
			v = View.inflate(this, R.layout.page_mysinglerec, null);
			baseViewFlipper_tmp.addView(v);
			currentpage = new MySingleRecPage(this, v, baseViewFlipper_tmp, b);
		}

	}
	
	@Override
	public void callbackFromSelectPhoto(Bitmap b) {
		// The bitmap goes to _current's page, not to this activity's currentpage field. When
		// _current is null, the bitmap is dropped and only an error is logged.
		if (_current != null) _current.currentpage.callbackFromSelectPhoto(b);
		else Log.e("_CURRENT", "CURRENT IS NULL");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key is not handled here
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Every key other than back keeps the parent's handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onPause() {
            // super.onPause runs before the analytics call, following the usual lifecycle order.
            super.onPause();
            // Paired with MobclickAgent.onResume below, so that Umeng can measure the time this
            // activity is in the foreground.
            MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
            super.onResume();
            // Called after super.onResume on every resume, which opens the period that onPause
            // closes.
            MobclickAgent.onResume(this);
    }

}
