/*
 * Hosts the app's pages inside one ViewFlipper, starting on the message page. loadPage turns a
 * page id into a layout and a page object. It inflates the view, adds it to the flipper and stores
 * the object in the inherited currentpage, which onResume and the back-key handling then use.
 * keyDownPage records the id of the last loaded page, and pmPage keeps the last PMPage, so the
 * back key can send that page to its previous state. Photo selection results are forwarded to a
 * current page, and pause and resume are also reported to MobclickAgent.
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

public class MainMessageActivity extends MainActivity {

	/**
	 * The flipper that page views are added to; loadPage uses it whenever a caller passes a null
	 * flipper.
	 */
	public ViewFlipper tabViewFlipper;

	/**
	 * The full id passed to the last loadPage call, suffix included. onKeyDown compares it and
	 * clears it after handling back.
	 */
	String keyDownPage;
	/**
	 * Set only by the "pagepm" branch of loadPage and never cleared in this class.
	 */
	PMPage pmPage = null;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.main_message);

		tabViewFlipper = (ViewFlipper) findViewById(R.id.tabflipper);

		// The first page is loaded into tabViewFlipper before gotoPage is called with the same id,
		// so currentpage is already a MessagePage by then.
		loadPage("pagemessage", tabViewFlipper, false, null);
		gotoPage("pagemessage", tabViewFlipper, "left2right", false);

	}

	@Override
	public void loadPage(String pageId, ViewFlipper viewFlipper, boolean reset,
			Bundle data) {
		// A null flipper means the tab flipper, so callers may pass null.
		if (viewFlipper == null) {
			viewFlipper = tabViewFlipper;
		}

		// Only the part before the first underscore picks the page: "pageprofile_12" selects
		// pageprofile, while keyDownPage keeps "pageprofile_12". An underscore at index 0 is not
		// treated as a separator, since indexOf must be above 0.
		String page = keyDownPage = pageId;
		if (pageId.indexOf("_") > 0)
			page = pageId.substring(0, pageId.indexOf("_"));

		Log.v("================== page =", "page: " + page);

		View view;

		// Each branch inflates a fresh view and appends it to the flipper, so loading the same id
		// twice adds two views. An id that matches no branch adds nothing and leaves currentpage
		// as it was. Pages that take data receive the caller's Bundle as given, which may be null.
		if (page.equals("pagemyprofile")) {
			view = View.inflate(this, R.layout.page_myprofile, null);
			viewFlipper.addView(view);
			// Each load overwrites currentpage, so onResume resumes only the newest page object.
			currentpage = new MyProfilePage(this, view, viewFlipper);
		} else if (page.equals("pagebasicprofile")) {
			view = View.inflate(this, R.layout.page_mybasicprofile, null);
			viewFlipper.addView(view);
			currentpage = new MyBasicProfilePage(this, view, viewFlipper);
		} else if (page.equals("pagemateprofile")) {
			view = View.inflate(this, R.layout.page_mymateprofile, null);
			viewFlipper.addView(view);
			currentpage = new MyMateProfilePage(this, view, viewFlipper);
		} else if (page.equals("pageprofile")) {
			view = View.inflate(this, R.layout.page_profile, null);
			viewFlipper.addView(view);
			currentpage = new ProfilePage(this, view, viewFlipper, data);
		} else if (page.equals("pagepm")) {
			view = View.inflate(this, R.layout.page_pm, null);
			viewFlipper.addView(view);
			currentpage = new PMPage(this, view, viewFlipper, data);
			// Kept so onKeyDown can tell whether the page now shown is still this same PMPage
			// object.
			pmPage = (PMPage) currentpage;
		} else if (page.equals("pagephoto")) {
			view = View.inflate(this, R.layout.page_photo, null);
			viewFlipper.addView(view);
			currentpage = new PhotoPage(this, view, viewFlipper, data);
		} else if (page.equals("pagework")) {
			view = View.inflate(this, R.layout.page_work, null);
			viewFlipper.addView(view);
			currentpage = new WorkPage(this, view, viewFlipper, data);
		} else if (page.equals("pagesetting")) {
			view = View.inflate(this, R.layout.page_setting, null);
			viewFlipper.addView(view);
			currentpage = new SettingPage(this, view, viewFlipper);
		} else if (page.equals("pagelevel")) {
			view = View.inflate(this, R.layout.page_level, null);
			viewFlipper.addView(view);
			currentpage = new LevelPage(this, view, viewFlipper);
		} else if (page.equals("pageweibo")) {
			view = View.inflate(this, R.layout.page_weibo, null);
			viewFlipper.addView(view);
			currentpage = new WeiboPage(this, view, viewFlipper, data);
		} else if (page.equals("pagefollowee")) {
			view = View.inflate(this, R.layout.page_followee, null);
			viewFlipper.addView(view);
			currentpage = new FolloweePage(this, view, viewFlipper);
		} else if (page.equals("pagefollower")) {
			view = View.inflate(this, R.layout.page_follower, null);
			viewFlipper.addView(view);
			currentpage = new FollowerPage(this, view, viewFlipper);
		} else if (page.equals("pageseek")) {
			view = View.inflate(this, R.layout.page_seek, null);
			viewFlipper.addView(view);
			currentpage = new SeekPage(this, view, viewFlipper);
		} else if (page.equals("pagelook")) {
			view = View.inflate(this, R.layout.page_look, null);
			viewFlipper.addView(view);
			currentpage = new LookPage(this, view, viewFlipper);
		} else if (page.equals("pageblacklist")) {
			view = View.inflate(this, R.layout.page_blacklist, null);
			viewFlipper.addView(view);
			currentpage = new BlackListPage(this, view, viewFlipper);
		} else if (page.equals("pagelevelupload")) {
			view = View.inflate(this, R.layout.page_levelupload, null);
			viewFlipper.addView(view);
			currentpage = new LevelUploadPage(this, view, viewFlipper);
		} else if (page.equals("pageoption")) {
			view = View.inflate(this, R.layout.page_option, null);
			viewFlipper.addView(view);
			currentpage = new OptionPage(this, view, viewFlipper, data);
		} else if (page.equals("pageoptionwheel")) {
			view = View.inflate(this, R.layout.page_optionwheel, null);
			viewFlipper.addView(view);
			currentpage = new OptionWheelPage(this, view, viewFlipper, data);
		} else if (page.equals("pagesort")) {
			view = View.inflate(this, R.layout.page_sort, null);
			viewFlipper.addView(view);
			currentpage = new SortPage(this, view, viewFlipper, data);
		} else if (page.equals("pagebindphone")) {
			view = View.inflate(this, R.layout.page_bindphone, null);
			viewFlipper.addView(view);
			currentpage = new BindPhonePage(this, view, viewFlipper, data);
		} else if (page.equals("pagebindemail")) {
			view = View.inflate(this, R.layout.page_bindemail, null);
			viewFlipper.addView(view);
			currentpage = new BindEmailPage(this, view, viewFlipper, data);
		} else if (page.equals("pagepublishyuen")) {
			view = View.inflate(this, R.layout.page_publishyuen, null);
			viewFlipper.addView(view);
			currentpage = new PublishYuenPage(this, view, viewFlipper, data);
		} else if (page.equals("pageapplist")) {
			view = View.inflate(this, R.layout.page_applist, null);
			viewFlipper.addView(view);
			currentpage = new AppListPage(this, view, viewFlipper);
		} else if (page.equals("pagepayment")) {
			view = View.inflate(this, R.layout.page_payment, null);
			viewFlipper.addView(view);
			currentpage = new PaymentPage(this, view, viewFlipper);
		} else if (page.equals("pagefreepayment")) {
			view = View.inflate(this, R.layout.page_freepayment, null);
			viewFlipper.addView(view);
			currentpage = new FreepaymentPage(this, view, viewFlipper);
		} else if (page.equals("pageyuenhui")) {
			view = View.inflate(this, R.layout.page_yuenhui, null);
			viewFlipper.addView(view);
			currentpage = new YuenHuiPage(this, view, viewFlipper, data);
		} else if (page.equals("pageyuan")) {
			view = View.inflate(this, R.layout.page_yuan, null);
			viewFlipper.addView(view);
			currentpage = new YuanPage(this, view, viewFlipper);
		} else if (page.equals("pageyuanhistory")) {
			view = View.inflate(this, R.layout.page_yuanhistory, null);
			viewFlipper.addView(view);
			currentpage = new YuanHistoryPage(this, view, viewFlipper);
		} else if (page.equals("pageapplied")) {
			view = View.inflate(this, R.layout.page_applied, null);
			viewFlipper.addView(view);
			currentpage = new AppliedPage(this, view, viewFlipper, data);
		} else if (page.equals("pageuserhelp")) {
			view = View.inflate(this, R.layout.page_userhelp, null);
			viewFlipper.addView(view);
			currentpage = new UserHelpPage(this, view, viewFlipper);
		} else if (page.equals("pagered")) {
			view = View.inflate(this, R.layout.page_red, null);
			viewFlipper.addView(view);
			currentpage = new RedPage(this, view, viewFlipper, data);
		} else if (page.equals("pagemessage")) {
			view = View.inflate(this, R.layout.page_message, null);
			viewFlipper.addView(view);
			currentpage = new MessagePage(this, view, viewFlipper);
		} else if (page.equals("pagesamecity")) {
			view = View.inflate(this, R.layout.page_samecity, null);
			viewFlipper.addView(view);
			currentpage = new SamecityPage(this, view, viewFlipper);
		} else if (page.equals("pageaiba")) {
			view = View.inflate(this, R.layout.page_aiba, null);
			viewFlipper.addView(view);
			currentpage = new AibaPage(this, view, viewFlipper);
		} else if (page.equals("pagesearch")) {
			view = View.inflate(this, R.layout.page_search, null);
			viewFlipper.addView(view);
			currentpage = new SearchPage(this, view, viewFlipper);
		} else if (page.equals("pagesinglerec")) {
			view = View.inflate(this, R.layout.page_singlerec, null);
			viewFlipper.addView(view);
			currentpage = new SingleRecPage(this, view, viewFlipper);
		} else if (page.equals("pagesinglerecdetail")) {
			view = View.inflate(this, R.layout.page_singlerecdetail, null);
			viewFlipper.addView(view);
			currentpage = new SingleRecDetailPage(this, view, viewFlipper, data);
		} else if (page.equals("pagerecommend")) {
			view = View.inflate(this, R.layout.page_recommend, null);
			viewFlipper.addView(view);
			currentpage = new RecommendPage(this, view, viewFlipper, data);
		} else if (page.equals("pagesinglesearch")) {
			view = View.inflate(this, R.layout.page_singlesearch, null);
			viewFlipper.addView(view);
			currentpage = new SingleSearchPage(this, view, viewFlipper, data);
		} else if (page.equals("pagesingleinfo")) {
			view = View.inflate(this, R.layout.page_singleinfo, null);
			viewFlipper.addView(view);
			currentpage = new SingleInfoPage(this, view, viewFlipper, data);
		} else if (page.equals("pagemyrecommend")) {
			view = View.inflate(this, R.layout.page_mysinglerec, null);
			viewFlipper.addView(view);
			currentpage = new MySingleRecPage(this, view, viewFlipper, data);
		}
	}

	@Override
	public void callbackFromSelectPhoto(Bitmap image) {
		Log.v("MainMessageActivity callbackFromSelectPhoto",
				"MainMessageActivity callbackFromSelectPhoto");
		// Photo results go to _current's currentpage rather than to this activity's own
		// currentpage. Nothing happens while _current is null.
		if (_current != null) {
			_current.currentpage.callbackFromSelectPhoto(image);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnval = false;
		switch (keyCode) {
		// Back is handled specially only for a page loaded with the exact id "pagepm"; a suffixed
		// id such as "pagepm_3" fails the equals test.
		case KeyEvent.KEYCODE_BACK:
			// When this matches, pmPage is non-null, because loadPage assigns both from the same
			// "pagepm" call; once PMPage has gone back by its own button, it no longer matches.
			if (keyDownPage.equals("pagepm") && currentpage == pmPage) {
				pmPage.goPrevious();
				// Clearing the id means a further back press skips this branch until "pagepm" is
				// loaded again.
				keyDownPage = "";
				return true;
			}
		// A back press that doesn't match falls through to here, then skips the call to super
		// below.
		default:
			break;
		}
		// Only keys other than back reach MainActivity.onKeyDown. Back presses that don't match
		// return false.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			returnval = super.onKeyDown(keyCode, event);
		return returnval;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onCreate's loadPage sets currentpage before the first resume; the argument 1 is passed
		// to the page as is.
		currentpage.resume(1);
	}

}
