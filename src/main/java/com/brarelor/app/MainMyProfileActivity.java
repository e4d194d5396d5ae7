/*
 * Hosts the profile tab as one activity whose screens are page objects stacked in a ViewFlipper.
 * onCreate sets the layout, finds the flipper, then loads and shows the "pagemyprofile" page. Each
 * call to loadPage turns a string key into a page: it inflates the matching layout, appends it to
 * the flipper and stores a new page object in the inherited currentpage field. The last key passed
 * to loadPage is kept in keyDownPage, and onKeyDown reads it to decide whether to consume the back
 * key. Photo-selection results are forwarded to a page object, and the pause and resume hooks
 * report lifecycle to the Umeng analytics agent.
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

public class MainMyProfileActivity extends MainActivity {//我 Main Activity
	/**
	 * Holds the exact key given to the last loadPage call, suffix included, or "" once the back
	 * key has been handled on the detail page. onCreate sets it before any key event can arrive.
	 */
	private String keyDownPage;
	
	
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		//自动发送未发送的错误报告
		MobclickAgent.onError(this);
		
		// The content view must be set before findViewById, or the flipper lookup below finds
		// nothing.
		setContentView(R.layout.main_myprofile);
		
		// Must be assigned before loadPage runs, because loadPage falls back to this field when it
		// gets a null flipper.
		tabViewFlipper = (ViewFlipper) findViewById(R.id.tabflipper);
		

		// The first page loaded is the profile page, with no Bundle; this also sets keyDownPage to
		// "pagemyprofile".
		loadPage("pagemyprofile", tabViewFlipper, false, null);

		// Passes the same key that was just loaded, with the "left2right" direction string and
		// false, to the inherited gotoPage.
		gotoPage("pagemyprofile", tabViewFlipper, "left2right", false);
	}

	/**
	 * Public so page objects and callers can pass or reach the tab flipper; it stays null until
	 * onCreate has run.
	 */
	public ViewFlipper tabViewFlipper;

	/**
	 * Builds a page and adds its view at the end of the flipper, but does not switch to it;
	 * showing it is left to gotoPage. pagekey must not be null, since indexOf on it would throw.
	 * Pages whose constructor takes b receive the caller's Bundle, and the others ignore it.
	 */
	public void loadPage(String pagekey, ViewFlipper vf, boolean animaition, Bundle b) {// 切换新的Page
		
		// A null flipper means the tab flipper, so callers may pass null to load into the main
		// stack.
		if (vf==null) vf=tabViewFlipper;
		
		
		// The key is recorded before its suffix is cut, so onKeyDown compares the raw key, not the
		// base name.
		keyDownPage=pagekey;
		
		// Cuts at the first underscore. For example, "pageprofile_42" has '_' at index 11 and
		// becomes "pageprofile". A key starting with '_' has index 0, fails the > 0 test, stays
		// whole and matches no branch.
		if (pagekey.indexOf("_")>0) pagekey=pagekey.substring(0, pagekey.indexOf("_"));
		Log.v("================== page =", "page: "+pagekey);
		View v;
		// An exact, case-sensitive match on each key in turn. A key that matches nothing adds no
		// view, leaves currentpage as it was and raises no error.
		if (pagekey.equals("pagemyprofile")) {
			// Each branch inflates with a null parent and then adds the view to the flipper before
			// it builds the page object, so the page gets a view already attached to vf.
			v = View.inflate(this, R.layout.page_myprofile, null);
			vf.addView(v);
			// This branch is the one onCreate uses for the first screen.
			currentpage = new MyProfilePage(MainMyProfileActivity.this, v, vf);
			
		} else if (pagekey.equals("pagebasicprofile")) {
			v = View.inflate(this, R.layout.page_mybasicprofile, null);
			vf.addView(v);
			currentpage = new MyBasicProfilePage(MainMyProfileActivity.this, v, vf);
			
		} else if (pagekey.equals("pagemateprofile")) {
			v = View.inflate(this, R.layout.page_mymateprofile, null);
			vf.addView(v);
			currentpage = new MyMateProfilePage(MainMyProfileActivity.this, v, vf);
			
		} else if (pagekey.equals("pageprofile")) {
			v = View.inflate(this, R.layout.page_profile, null);
			vf.addView(v);
			currentpage = new ProfilePage(MainMyProfileActivity.this, v, vf, b);
			
		} else if (pagekey.equals("pagepm")) {
			v = View.inflate(this, R.layout.page_pm, null);
			vf.addView(v);
			currentpage = new PMPage(MainMyProfileActivity.this, v, vf, b);
			
		} else if (pagekey.equals("pagephoto")) {
			v = View.inflate(this, R.layout.page_photo, null);
			vf.addView(v);
			currentpage = new PhotoPage(MainMyProfileActivity.this, v, vf, b);
				
		} else if (pagekey.equals("pagework")) {
			v = View.inflate(this, R.layout.page_work, null);
			vf.addView(v);
			currentpage = new WorkPage(MainMyProfileActivity.this, v, vf, b);
				
		} else if (pagekey.equals("pagesetting")) {
			v = View.inflate(this, R.layout.page_setting, null);
			vf.addView(v);
			currentpage = new SettingPage(MainMyProfileActivity.this, v, vf);
				
		} else if (pagekey.equals("pagelevel")) {
			v = View.inflate(this, R.layout.page_level, null);
			vf.addView(v);
			currentpage = new LevelPage(MainMyProfileActivity.this, v, vf);
			
		} else if (pagekey.equals("pageweibo")) {
			v = View.inflate(this, R.layout.page_weibo, null);
			vf.addView(v);
			currentpage = new WeiboPage(MainMyProfileActivity.this, v, vf, b);
			
		} else if (pagekey.equals("pagefollowee")) {
			v = View.inflate(this, R.layout.page_followee, null);
			vf.addView(v);
			currentpage = new FolloweePage(MainMyProfileActivity.this, v, vf);
			
		} else if (pagekey.equals("pagefollower")) {
			v = View.inflate(this, R.layout.page_follower, null);
			vf.addView(v);
			currentpage = new FollowerPage(MainMyProfileActivity.this, v, vf);
			
		} else if (pagekey.equals("pageseek")) {
			v = View.inflate(this, R.layout.page_seek, null);
			vf.addView(v);
			currentpage = new SeekPage(MainMyProfileActivity.this, v, vf);
			
		} else if (pagekey.equals("pagelook")) {
			v = View.inflate(this, R.layout.page_look, null);
			vf.addView(v);
			currentpage = new LookPage(MainMyProfileActivity.this, v, vf);
			
		} else if (pagekey.equals("pageblacklist")) {
			v = View.inflate(this, R.layout.page_blacklist, null);
			vf.addView(v);
			currentpage = new BlackListPage(MainMyProfileActivity.this, v, vf);
			
		} else if (pagekey.equals("pagelevelupload")) {
			v = View.inflate(this, R.layout.page_levelupload, null);
			vf.addView(v);
			currentpage = new LevelUploadPage(MainMyProfileActivity.this, v, vf);
			
		} else if (pagekey.equals("pageoption")) {
			v = View.inflate(this, R.layout.page_option, null);
			vf.addView(v);
			currentpage = new OptionPage(MainMyProfileActivity.this, v, vf, b);
			
		} else if (pagekey.equals("pageoptionwheel")) {
			v = View.inflate(this, R.layout.page_optionwheel, null);
			vf.addView(v);
			currentpage = new OptionWheelPage(MainMyProfileActivity.this, v,vf, b);
			
		} else if (pagekey.equals("pagesort")) {
			v = View.inflate(this, R.layout.page_sort, null);
			vf.addView(v);
			currentpage = new SortPage(MainMyProfileActivity.this, v, vf, b);
		
		} else if (pagekey.equals("pagebindphone")) {
			v = View.inflate(this, R.layout.page_bindphone, null);
			vf.addView(v);
			currentpage = new BindPhonePage(MainMyProfileActivity.this, v, vf, b);
	
		} else if (pagekey.equals("pagebindemail")) {
			v = View.inflate(this, R.layout.page_bindemail, null);
			vf.addView(v);
			currentpage = new BindEmailPage(MainMyProfileActivity.this, v, vf, b);
			
		} else if (pagekey.equals("pagepublishyuen")) {
			v = View.inflate(this, R.layout.page_publishyuen, null);
			vf.addView(v);
			currentpage = new PublishYuenPage(MainMyProfileActivity.this, v, vf, b);
			
		} else if (pagekey.equals("pageapplist")) {
			v = View.inflate(this, R.layout.page_applist, null);
			vf.addView(v);
			currentpage = new AppListPage(MainMyProfileActivity.this, v,vf);
			
		} else if (pagekey.equals("pagepayment")) {
			v = View.inflate(this, R.layout.page_payment, null);
			vf.addView(v);
			currentpage = new PaymentPage(MainMyProfileActivity.this, v,vf);
			
		} else if (pagekey.equals("pagefreepayment")) {
			v = View.inflate(this, R.layout.page_freepayment, null);
			vf.addView(v);
			currentpage = new FreepaymentPage(MainMyProfileActivity.this, v,vf);
			
			
		} else if (pagekey.equals("pageyuenhui")) {
			v = View.inflate(this, R.layout.page_yuenhui, null);
			vf.addView(v);
			currentpage = new YuenHuiPage(MainMyProfileActivity.this, v,vf,b);
			
		} else if (pagekey.equals("pageyuan")) {
			v = View.inflate(this, R.layout.page_yuan, null);
			vf.addView(v);
			currentpage = new YuanPage(MainMyProfileActivity.this, v,vf);
			
		} else if (pagekey.equals("pageyuanhistory")) {
			v = View.inflate(this, R.layout.page_yuanhistory, null);
			vf.addView(v);
			currentpage = new YuanHistoryPage(MainMyProfileActivity.this, v,vf);
			
		} else if (pagekey.equals("pageapplied")) {
			v = View.inflate(this, R.layout.page_applied, null);
			vf.addView(v);
			currentpage = new AppliedPage(MainMyProfileActivity.this, v,vf,b);
		} else if (pagekey.equals("pageuserhelp")) {
			v = View.inflate(this, R.layout.page_userhelp, null);
			vf.addView(v);
			currentpage = new UserHelpPage(MainMyProfileActivity.this, v,vf);
		} else if (pagekey.equals("pagered")) {
			v = View.inflate(this, R.layout.page_red, null);
			vf.addView(v);
			currentpage = new RedPage(MainMyProfileActivity.this, v,vf,b);
		} else if (pagekey.equals("pagemessage")) {
			v = View.inflate(this, R.layout.page_message, null);
			vf.addView(v);
			currentpage = new MessagePage(MainMyProfileActivity.this, v,vf);
		} else if (pagekey.equals("pagesamecity")) {
			v = View.inflate(this, R.layout.page_samecity, null);
			vf.addView(v);
			currentpage = new SamecityPage(MainMyProfileActivity.this, v,vf);
		} else if (pagekey.equals("pageaiba")) {
			v = View.inflate(this, R.layout.page_aiba, null);
			vf.addView(v);
			currentpage = new AibaPage(MainMyProfileActivity.this, v,vf);
		} else if (pagekey.equals("pagesearch")) {
			v = View.inflate(this, R.layout.page_search, null);
			vf.addView(v);
			currentpage = new SearchPage(MainMyProfileActivity.this, v,vf);
		} else if (pagekey.equals("pagesinglerec")) {
			v = View.inflate(this, R.layout.page_singlerec, null);
			vf.addView(v);
			currentpage = new SingleRecPage(MainMyProfileActivity.this, v,vf);
		} else if (pagekey.equals("pagesinglerecdetail")) {
			// This is the only page whose key onKeyDown checks for the back key.
			v = View.inflate(this, R.layout.page_singlerecdetail, null);
			vf.addView(v);
			currentpage = new SingleRecDetailPage(MainMyProfileActivity.this, v,vf,b);
		} else if (pagekey.equals("pagerecommend")) {
			v = View.inflate(this, R.layout.page_recommend, null);
			vf.addView(v);
			currentpage = new RecommendPage(MainMyProfileActivity.this, v,vf,b);
		} else if (pagekey.equals("pagesinglesearch")) {
			v = View.inflate(this, R.layout.page_singlesearch, null);
			vf.addView(v);
			currentpage = new SingleSearchPage(MainMyProfileActivity.this, v,vf,b);
		} else if (pagekey.equals("pagesingleinfo")) {
			v = View.inflate(this, R.layout.page_singleinfo, null);
			vf.addView(v);
			currentpage = new SingleInfoPage(MainMyProfileActivity.this, v,vf,b);
		} else if (pagekey.equals("pagemyrecommend")) {
			// The key "pagemyrecommend" maps to the mysinglerec layout and MySingleRecPage, not to
			// a recommend layout.
			v = View.inflate(this, R.layout.page_mysinglerec, null);
			vf.addView(v);
			currentpage = new MySingleRecPage(MainMyProfileActivity.this, v,vf,b);
		}
		
	}


	

	/**
	 * Sends the picked bitmap to _current's currentpage, not to this activity's own currentpage
	 * field. If _current is null the bitmap is dropped without notice.
	 */
	@Override
	public void callbackFromSelectPhoto(Bitmap bitmap) {// c)获得本地图片成功后的动作！
		if (_current != null) {
			_current.currentpage.callbackFromSelectPhoto(bitmap);
		}
	}
	
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		  boolean state=true;

	        // Back is consumed only when the exact key "pagesinglerecdetail" was loaded last and that
	        // page still shows; there it steps back one page once and clears the key. A suffixed key does not match. On every other page
	        // false is returned and super is not called for back. All other keys go to the parent
	        // handler.
	        switch(keyCode) {
	            case KeyEvent.KEYCODE_BACK:
	            	// keyDownPage is non-null here because onCreate's loadPage set it. Both tests
	            	// must hold: after the detail page is loaded and another page replaces it, the
	            	// key matches but the instanceof check fails.
	            	if (keyDownPage.equals("pagesinglerecdetail") && currentpage instanceof SingleRecDetailPage) {
	            		this.goPrevious(1);
	            		keyDownPage="";
	            	}
	            	else state=false;
	                  break;
	            default:
	                  // Keys other than back keep the parent's result, so their handling is left
	                  // to MainActivity.
	                  state= super.onKeyDown(keyCode, event);
	        }

	        return state;
	    }

	 
	/**
	 * super runs first, then the analytics agent is told the activity paused; this call pairs with
	 * the onResume call below for session timing.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Each resume must be matched by the onPause call above, or the Umeng agent cannot close the
	 * session for this activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
	}

}
