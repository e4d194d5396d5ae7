/*
 * Builds every screen of the app as an inflated layout plus a Page controller, and hosts them all
 * as children of one ViewFlipper. onCreate sets the content view, stores the flipper in
 * tabViewFlipper, then calls loadPage and gotoPage for "pageyuan"; reload repeats that same pair.
 * loadPage maps a page name to a layout and a Page subclass, adds the view to the flipper and
 * leaves the new controller in currentpage. Photo results go to _current's currentpage, the back
 * key is swallowed, and onPause/onResume report to the Umeng analytics agent.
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
 * @desc 主界面，所有Page都加载到同一个ViewFlipper中，初始为缘分Page
 */
public class MainYuanActivity  extends MainActivity {
    /*
     * 第一次加载的缘分Page
     */
    public ViewFlipper tabViewFlipper;

    /**
     * The order of steps is required: setContentView must run before findViewById, and
     * tabViewFlipper must be set before loadPage, because loadPage falls back to tabViewFlipper
     * whenever it is passed a null flipper.
     */
    @Override
    public void onCreate(Bundle saveInstanceState) {
        // The parent's onCreate runs first so inherited setup is done before this activity adds
        // its own layout and pages.
        super.onCreate(saveInstanceState);

        // 向统计服务上报错误
        MobclickAgent.onError(this);

        // 初始化。
        setContentView(R.layout.main_yuan);
        // findViewById only finds the flipper once R.layout.main_yuan is the content view; if it
        // came back null, the addView inside loadPage would fail.
        tabViewFlipper = (ViewFlipper) findViewById(R.id.tabflipper);
        // YuanPage's constructor takes no Bundle, so passing null here loses nothing.
        loadPage("pageyuan", tabViewFlipper, false, null);
        // loadPage only adds a view and sets currentpage and never changes which child is shown,
        // so a separate gotoPage call with the same name follows it.
        gotoPage("pageyuan", tabViewFlipper, "left2right", false);
    }
    
	/**
	 * Each call inflates a fresh page_yuan view and adds it to tabViewFlipper. The flipper
	 * therefore gains one more child on every reload, and earlier pageyuan views stay in it.
	 */
	@Override
	public void reload() {
	       // A new YuanPage becomes currentpage, but pageYuan keeps the first YuanPage because of
	       // the null check in the pageyuan branch.
	       loadPage("pageyuan", tabViewFlipper, false, null);
	       gotoPage("pageyuan", tabViewFlipper, "left2right", false);
	}	

    /**
     * 按page名（"_"之前的部分）创建对应的Page并加入viewFlipper，赋给currentpage
     * viewflipper   某个viewFlipper，为null时使用tabViewFlipper
     */
    @Override
    public void loadPage(String page, ViewFlipper viewFlipper, boolean reloadIfLoaded, Bundle b) {
        // With a null flipper the page goes into the main flipper, so callers can pass null for
        // the default.
        if (viewFlipper == null) viewFlipper = tabViewFlipper;
        // Everything from the first underscore on is dropped, so "pageprofile_123" becomes
        // "pageprofile" and "pagea_b_c" becomes "pagea". A name that starts with "_" has index 0,
        // is left whole, and matches no branch.
        if(page.indexOf("_") > 0) page = page.substring(0, page.indexOf("_"));
        // Logs the name after the suffix is stripped, which is the key the branches below compare
        // against.
        Log.v("================== page =", "page: " + page);
        // Assigned only inside a matching branch. For an unknown name nothing is inflated or
        // added, and currentpage keeps its previous value.
        View pageview;
        // Each branch does the same three steps: inflate the page layout, add it to the flipper,
        // and build the controller with this activity, the view and the flipper. Only branches
        // whose constructor takes the Bundle b pass it on; all the others ignore b.
        if (page.equals("pagemyprofile")) {
            // The null root means the inflated layout is not attached anywhere yet; the addView on
            // the next line is what attaches it.
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_myprofile, null);
            // The view is added before the controller is built, so the controller's constructor
            // already sees its view inside the flipper.
            viewFlipper.addView(pageview);
            // Each branch overwrites currentpage, so after any successful load it refers to the
            // page just built.
            currentpage = new MyProfilePage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pagebasicprofile")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_mybasicprofile, null);
            viewFlipper.addView(pageview);
            currentpage = new MyBasicProfilePage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pagemateprofile")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_mymateprofile, null);
            viewFlipper.addView(pageview);
            currentpage = new MyMateProfilePage(MainYuanActivity.this, pageview, viewFlipper);            
        } else if (page.equals("pageprofile")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_profile, null);
            viewFlipper.addView(pageview);
            // Passing b lets the caller hand data to the new page, for example an id, when the
            // page name carried a suffix such as "pageprofile_123".
            currentpage = new ProfilePage(MainYuanActivity.this, pageview, viewFlipper,b);
        } else if (page.equals("pagepm")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_pm, null);
            viewFlipper.addView(pageview);
            currentpage = new PMPage(MainYuanActivity.this, pageview, viewFlipper,b);
        } else if (page.equals("pagephoto")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_photo, null);
            viewFlipper.addView(pageview);
            currentpage = new PhotoPage(MainYuanActivity.this, pageview, viewFlipper,b);
        } else if (page.equals("pagework")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_work, null);
            viewFlipper.addView(pageview);
            currentpage = new WorkPage(MainYuanActivity.this, pageview, viewFlipper,b);
        } else if (page.equals("pagesetting")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_setting, null);
            viewFlipper.addView(pageview);
            currentpage = new SettingPage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pagelevel")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_level, null);
            viewFlipper.addView(pageview);
            currentpage = new LevelPage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pageweibo")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_weibo, null);
            viewFlipper.addView(pageview);
            currentpage = new WeiboPage(MainYuanActivity.this, pageview, viewFlipper, b);
        } else if (page.equals("pagefollowee")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_followee, null);
            viewFlipper.addView(pageview);
            currentpage = new FolloweePage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pagefollower")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_follower, null);
            viewFlipper.addView(pageview);
            currentpage = new FollowerPage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pageseek")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_seek, null);
            viewFlipper.addView(pageview);
            currentpage = new SeekPage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pagelook")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_look, null);
            viewFlipper.addView(pageview);
            currentpage = new LookPage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pageblacklist")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_blacklist, null);
            viewFlipper.addView(pageview);
            currentpage = new BlackListPage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pagelevelupload")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_levelupload, null);
            viewFlipper.addView(pageview);
            currentpage = new LevelUploadPage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pageoption")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_option, null);
            viewFlipper.addView(pageview);
            currentpage = new OptionPage(MainYuanActivity.this, pageview, viewFlipper,b);
        } else if (page.equals("pageoptionwheel")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_optionwheel, null);
            viewFlipper.addView(pageview);
            currentpage = new OptionWheelPage(MainYuanActivity.this, pageview, viewFlipper,b);
        } else if (page.equals("pagesort")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_sort, null);
            viewFlipper.addView(pageview);
            currentpage = new SortPage(MainYuanActivity.this, pageview, viewFlipper, b);
        } else if (page.equals("pagebindphone")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_bindphone, null);
            viewFlipper.addView(pageview);
            currentpage = new BindPhonePage(MainYuanActivity.this, pageview, viewFlipper, b);
        } else if (page.equals("pagebindemail")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_bindemail, null);
            viewFlipper.addView(pageview);
            currentpage = new BindEmailPage(MainYuanActivity.this, pageview, viewFlipper, b);
        } else if (page.equals("pagepublishyuen")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_publishyuen, null);
            viewFlipper.addView(pageview);
            currentpage = new PublishYuenPage(MainYuanActivity.this, pageview, viewFlipper, b);
        } else if (page.equals("pageapplist")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_applist, null);
            viewFlipper.addView(pageview);
            currentpage = new AppListPage(MainYuanActivity.this, pageview, viewFlipper);
        }else if (page.equals("pagepayment")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_payment, null);
            viewFlipper.addView(pageview);
            currentpage = new PaymentPage(MainYuanActivity.this, pageview, viewFlipper);
        }else if (page.equals("pagefreepayment")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_freepayment, null);
            viewFlipper.addView(pageview);
            currentpage = new FreepaymentPage(MainYuanActivity.this, pageview, viewFlipper);
        }else if (page.equals("pageyuenhui")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_yuenhui, null);
            viewFlipper.addView(pageview);
            currentpage = new YuenHuiPage(MainYuanActivity.this, pageview, viewFlipper, b);
        }else if (page.equals("pageyuan")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_yuan, null);
            viewFlipper.addView(pageview);
            currentpage = new YuanPage(MainYuanActivity.this, pageview, viewFlipper);
            // Only the first YuanPage is kept in pageYuan; later loads of "pageyuan" replace
            // currentpage but leave pageYuan unchanged.
            if (pageYuan == null) pageYuan = (YuanPage) currentpage;
        } else if (page.equals("pageyuanhistory")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_yuanhistory, null);
            viewFlipper.addView(pageview);
            currentpage = new YuanHistoryPage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pageapplied")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_applied, null);
            viewFlipper.addView(pageview);
            currentpage = new AppliedPage(MainYuanActivity.this, pageview, viewFlipper,b);
        } else if (page.equals("pageuserhelp")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_userhelp, null);
            viewFlipper.addView(pageview);
            currentpage = new UserHelpPage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pagered")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_red, null);
            viewFlipper.addView(pageview);
            currentpage = new RedPage(MainYuanActivity.this, pageview, viewFlipper, b);
        } else if (page.equals("pagemessage")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_message, null);
            viewFlipper.addView(pageview);
            currentpage = new MessagePage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pagesamecity")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_samecity, null);
            viewFlipper.addView(pageview);
            currentpage = new SamecityPage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pageaiba")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_aiba, null);
            viewFlipper.addView(pageview);
            currentpage = new AibaPage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pagesearch")) {
            pageview = View.inflate(MainYuanActivity.this, R.layout.page_search, null);
            viewFlipper.addView(pageview);
            currentpage = new SearchPage(MainYuanActivity.this, pageview, viewFlipper);
        } else if (page.equals("pagesinglerec")) {
			pageview = View.inflate(MainYuanActivity.this, R.layout.page_singlerec, null);
			viewFlipper.addView(pageview);
			currentpage = new SingleRecPage(MainYuanActivity.this, pageview, viewFlipper);
		} else if (page.equals("pagesinglerecdetail")) {
			pageview = View.inflate(MainYuanActivity.this, R.layout.page_singlerecdetail, null);
			viewFlipper.addView(pageview);
			currentpage = new SingleRecDetailPage(MainYuanActivity.this, pageview, viewFlipper,b);
		} else if (page.equals("pagerecommend")) {
			pageview = View.inflate(MainYuanActivity.this, R.layout.page_recommend, null);
			viewFlipper.addView(pageview);
			currentpage = new RecommendPage(MainYuanActivity.this, pageview, viewFlipper,b);
		} else if (page.equals("pagesinglesearch")) {
			pageview = View.inflate(MainYuanActivity.this, R.layout.page_singlesearch, null);
			viewFlipper.addView(pageview);
			currentpage = new SingleSearchPage(MainYuanActivity.this, pageview, viewFlipper,b);
		} else if (page.equals("pagesingleinfo")) {
			pageview = View.inflate(MainYuanActivity.this, R.layout.page_singleinfo, null);
			viewFlipper.addView(pageview);
			currentpage = new SingleInfoPage(MainYuanActivity.this, pageview, viewFlipper,b);
		} else if (page.equals("pagemyrecommend")) {
			// This key does not follow the layout name: "pagemyrecommend" maps to page_mysinglerec
			// and MySingleRecPage, so callers must use "pagemyrecommend".
			pageview = View.inflate(MainYuanActivity.this, R.layout.page_mysinglerec, null);
			viewFlipper.addView(pageview);
			currentpage = new MySingleRecPage(MainYuanActivity.this, pageview, viewFlipper,b);
		} 
    }

    /**
     * @desc 从拍照或者相册选取照片后回调，转发给当前的page
     */
    @Override
    public void callbackFromSelectPhoto(Bitmap bm) {
        // The bitmap goes to _current's currentpage rather than this activity's own currentpage.
        // When _current is null the photo is dropped and only an error is logged.
        if (_current != null) _current.currentpage.callbackFromSelectPhoto(bm);
        else {
            // No page receives the bitmap in this case, so the photo result is lost.
            Log.e("_CURRENT", "CURRENT IS NULL");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For the back key, super.onKeyDown is skipped and false is returned, so the activity's
        // default back handling never starts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 不允许按后退键退出
            return false;
        }
        // Every other key gets the normal activity handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The framework requires super.onPause to be called; the analytics call comes after it.
        super.onPause();
        // Paired with onResume below so that the analytics agent can measure how long this
        // activity stays in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // super.onResume is called first, as the framework requires, before the analytics session
        // resumes.
        super.onResume();
        // Marks the start of the foreground period that the onPause call above closes.
        MobclickAgent.onResume(this);
    }
    
}
