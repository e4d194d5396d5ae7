/*
 * Hosts a set of pages inside one ViewFlipper and builds each page on demand from a string id.
 * onCreate sets the layout, finds the flipper, loads the "pageaiba" page and then passes that same
 * id to gotoPage. Later navigation calls loadPage with other ids; it inflates the matching layout,
 * appends it to the flipper and stores a new page object in the inherited currentpage field. Photo
 * results are forwarded to the page held by _current, and the create, pause and resume hooks
 * report to Umeng analytics. The back key is intercepted so it never reaches the superclass key
 * handler.
 */
package com.brarelor.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.File;
import java.util.ArrayList;

/**
 * Specialises MainActivity with its own layout and page table; tabViewFlipper, currentpage,
 * gotoPage and _current all come from the superclass.
 */
public class MainRecommendActivity extends MainActivity{
	@Override
	public void onCreate(Bundle saveInstanceState){
		super.onCreate(saveInstanceState);
		// Registers this activity with Umeng error reporting before any page is built, so failures
		// during page setup can be reported.
		MobclickAgent.onError(this);
		setContentView(R.layout.main_recommend);
		tabViewFlipper = (ViewFlipper)findViewById(R.id.tabflipper);
		// The null Bundle is passed through to the page constructor. AibaPage's constructor does
		// not take a Bundle, so it is unused here.
		loadPage("pageaiba",tabViewFlipper,false,null);
		gotoPage("pageaiba",tabViewFlipper,"left2right",false);
	}
	
	@Override
	public void loadPage(String pageId,ViewFlipper viewFlipper,boolean reset,Bundle data){
		// A null flipper means the default tab flipper. This lets callers omit it.
		if (viewFlipper==null){
			viewFlipper = tabViewFlipper;
		}
		// An id may carry a suffix after the first underscore, and only the part before it chooses
		// the page. For example, "pageprofile_42" becomes "pageprofile". The check uses > 0 rather
		// than >= 0, so an id that starts with "_" is kept whole and matches no page.
		String page = pageId;
		if(pageId.indexOf("_")>0){
			page = pageId.substring(0, pageId.indexOf("_"));
		}
		
		Log.v("================== page =", "page: "+page);
		// Every branch follows the same order: inflate the layout with no parent, add it to the
		// flipper, then construct the page with that view. The view is therefore already attached
		// when the page's constructor runs. Only some page types receive the data Bundle; for the
		// others it is dropped.
		View view;
		if(page.equals("pagemyprofile")){
			view = View.inflate(this, R.layout.page_myprofile, null);
			viewFlipper.addView(view);
			currentpage = new MyProfilePage(this,view,viewFlipper);
		}else if(page.equals("pagebasicprofile")){
			view = View.inflate(this, R.layout.page_mybasicprofile, null);
			viewFlipper.addView(view);
			currentpage = new MyBasicProfilePage(this,view,viewFlipper);
		}else if(page.equals("pagemateprofile")){
			view = View.inflate(this, R.layout.page_mymateprofile, null);
			viewFlipper.addView(view);
			currentpage = new MyMateProfilePage(this,view,viewFlipper);
		}else if(page.equals("pageprofile")){
			view = View.inflate(this, R.layout.page_profile, null);
			viewFlipper.addView(view);
			currentpage = new ProfilePage(this,view,viewFlipper,data);
		}else if(page.equals("pagepm")){
			view = View.inflate(this, R.layout.page_pm, null);
			viewFlipper.addView(view);
			currentpage = new PMPage(this,view,viewFlipper,data);
		}else if(page.equals("pagephoto")){
			view = View.inflate(this, R.layout.page_photo, null);
			viewFlipper.addView(view);
			currentpage = new PhotoPage(this,view,viewFlipper,data);
		}else if(page.equals("pagework")){
			view = View.inflate(this, R.layout.page_work, null);
			viewFlipper.addView(view);
			currentpage = new WorkPage(this,view,viewFlipper,data);
		}else if(page.equals("pagesetting")){
			view = View.inflate(this, R.layout.page_setting, null);
			viewFlipper.addView(view);
			currentpage = new SettingPage(this,view,viewFlipper);
		}else if(page.equals("pagelevel")){
			view = View.inflate(this, R.layout.page_level, null);
			viewFlipper.addView(view);
			currentpage = new LevelPage(this,view,viewFlipper);
		}else if(page.equals("pageweibo")){
			view = View.inflate(this, R.layout.page_weibo, null);
			viewFlipper.addView(view);
			currentpage = new WeiboPage(this,view,viewFlipper,data);
		}else if(page.equals("pagefollowee")){
			view = View.inflate(this, R.layout.page_followee, null);
			viewFlipper.addView(view);
			currentpage = new FolloweePage(this,view,viewFlipper);
		}else if(page.equals("pagefollower")){
			view = View.inflate(this, R.layout.page_follower, null);
			viewFlipper.addView(view);
			currentpage = new FollowerPage(this,view,viewFlipper);
		}else if(page.equals("pageseek")){
			view = View.inflate(this, R.layout.page_seek, null);
			viewFlipper.addView(view);
			currentpage = new SeekPage(this,view,viewFlipper);
		}else if(page.equals("pagelook")){
			view = View.inflate(this, R.layout.page_look, null);
			viewFlipper.addView(view);
			currentpage = new LookPage(this,view,viewFlipper);
		}else if(page.equals("pageblacklist")){
			view = View.inflate(this, R.layout.page_blacklist, null);
			viewFlipper.addView(view);
			currentpage = new BlackListPage(this,view,viewFlipper);
		}else if(page.equals("pagelevelupload")){
			view = View.inflate(this, R.layout.page_levelupload, null);
			viewFlipper.addView(view);
			currentpage = new LevelUploadPage(this,view,viewFlipper);
		}else if(page.equals("pageoption")){
			view = View.inflate(this, R.layout.page_option, null);
			viewFlipper.addView(view);
			currentpage = new OptionPage(this,view,viewFlipper,data);
		}else if(page.equals("pageoptionwheel")){
			view = View.inflate(this, R.layout.page_optionwheel, null);
			viewFlipper.addView(view);
			currentpage = new OptionWheelPage(this,view,viewFlipper,data);
		}else if(page.equals("pagesort")){
			view = View.inflate(this, R.layout.page_sort, null);
			viewFlipper.addView(view);
			currentpage = new SortPage(this,view,viewFlipper,data);
		}else if(page.equals("pagebindphone")){
			view = View.inflate(this, R.layout.page_bindphone, null);
			viewFlipper.addView(view);
			currentpage = new BindPhonePage(this,view,viewFlipper,data);
		}else if(page.equals("pagebindemail")){
			view = View.inflate(this, R.layout.page_bindemail, null);
			viewFlipper.addView(view);
			currentpage = new BindEmailPage(this,view,viewFlipper,data);
		}else if(page.equals("pagepublishyuen")){
			view = View.inflate(this, R.layout.page_publishyuen, null);
			viewFlipper.addView(view);
			currentpage = new PublishYuenPage(this,view,viewFlipper,data);
		}else if(page.equals("pageapplist")){
			view = View.inflate(this, R.layout.page_applist, null);
			viewFlipper.addView(view);
			currentpage = new AppListPage(this,view,viewFlipper);
		}else if(page.equals("pagepayment")){
			view = View.inflate(this, R.layout.page_payment, null);
			viewFlipper.addView(view);
			currentpage = new PaymentPage(this,view,viewFlipper);
		}else if(page.equals("pagefreepayment")){
			view = View.inflate(this, R.layout.page_freepayment, null);
			viewFlipper.addView(view);
			currentpage = new FreepaymentPage(this,view,viewFlipper);
		}else if(page.equals("pageyuenhui")){
			view = View.inflate(this, R.layout.page_yuenhui, null);
			viewFlipper.addView(view);
			currentpage = new YuenHuiPage(this,view,viewFlipper,data);
		}else if(page.equals("pageyuan")){
			view = View.inflate(this, R.layout.page_yuan, null);
			viewFlipper.addView(view);
			currentpage = new YuanPage(this,view,viewFlipper);
		}else if(page.equals("pageyuanhistory")){
			view = View.inflate(this, R.layout.page_yuanhistory, null);
			viewFlipper.addView(view);
			currentpage = new YuanHistoryPage(this,view,viewFlipper);
		}else if(page.equals("pageapplied")){
			view = View.inflate(this, R.layout.page_applied, null);
			viewFlipper.addView(view);
			currentpage = new AppliedPage(this,view,viewFlipper,data);
		}else if(page.equals("pageuserhelp")){
			view = View.inflate(this, R.layout.page_userhelp, null);
			viewFlipper.addView(view);
			currentpage = new UserHelpPage(this,view,viewFlipper);
		}else if(page.equals("pagered")){
			view = View.inflate(this, R.layout.page_red, null);
			viewFlipper.addView(view);
			currentpage = new RedPage(this,view,viewFlipper,data);
		}else if(page.equals("pagemessage")){
			view = View.inflate(this, R.layout.page_message, null);
			viewFlipper.addView(view);
			currentpage = new MessagePage(this,view,viewFlipper);
		}else if(page.equals("pagesamecity")){
			view = View.inflate(this, R.layout.page_samecity, null);
			viewFlipper.addView(view);
			currentpage = new SamecityPage(this,view,viewFlipper);
		}else if(page.equals("pageaiba")){
			view = View.inflate(this, R.layout.page_aiba, null);
			viewFlipper.addView(view);
			currentpage = new AibaPage(this,view,viewFlipper);
		}else if(page.equals("pagesearch")){
			view = View.inflate(this, R.layout.page_search, null);
			viewFlipper.addView(view);
			currentpage = new SearchPage(this,view,viewFlipper);
		}else if(page.equals("pagesinglerec")){
			view = View.inflate(this, R.layout.page_singlerec, null);
			viewFlipper.addView(view);
			currentpage = new SingleRecPage(this,view,viewFlipper);
		}else if(page.equals("pagesinglerecdetail")){
			view = View.inflate(this, R.layout.page_singlerecdetail, null);
			viewFlipper.addView(view);
			currentpage = new SingleRecDetailPage(this,view,viewFlipper,data);
		}else if(page.equals("pagerecommend")){
			view = View.inflate(this, R.layout.page_recommend, null);
			viewFlipper.addView(view);
			currentpage = new RecommendPage(this,view,viewFlipper,data);
		}else if(page.equals("pagesinglesearch")){
			view = View.inflate(this, R.layout.page_singlesearch, null);
			viewFlipper.addView(view);
			currentpage = new SingleSearchPage(this,view,viewFlipper,data);
		}else if(page.equals("pagesingleinfo")){
			view = View.inflate(this, R.layout.page_singleinfo, null);
			viewFlipper.addView(view);
			currentpage = new SingleInfoPage(this,view,viewFlipper,data);
		}else if(page.equals("pagemyrecommend")){
			view = View.inflate(this, R.layout.page_mysinglerec, null);
			viewFlipper.addView(view);
			currentpage = new MySingleRecPage(this,view,viewFlipper,data);
		}
	}
	
	/**
	 * Returns the fixed path <external storage>/tmp/aiba_cache/aiba_cam.jpg for a temporary camera
	 * image. It only builds the File object and does not create the file or its directories.
	 */
	public File getCamTmp(){
		File sdDir = null; 
		// The value comes from the platform's primary external storage directory, so the path
		// changes from device to device.
		sdDir = Environment.getExternalStorageDirectory();
		String baseDir = sdDir.getAbsolutePath();
		File fi = new File(baseDir+File.separator+"tmp"+File.separator+"aiba_cache"+File.separator+"aiba_cam.jpg");
		return fi;
	}
	
	
	/**
	 * Callers can branch on this to decide how to handle camera capture results. Because the
	 * method returns true unconditionally, the affected path is always taken.
	 */
	public boolean hasImageCaptureBug() {
		// device list is built but not consulted; every device is treated as affected
		ArrayList<String> devices = new ArrayList<String>();
		devices.add("android-devphone1/dream_devphone/dream");
		devices.add("generic/sdk/generic");
		devices.add("vodafone/vfpioneer/sapphire");
		devices.add("tmobile/kila/dream");
		devices.add("verizon/voles/sholes");
		devices.add("google_ion/google_ion/sapphire");


		return true;
	}
	
	
	@Override
	public void callbackFromSelectPhoto(Bitmap image){
		if(_current!=null){
			_current.currentpage.callbackFromSelectPhoto(image);
		}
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
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode==KeyEvent.KEYCODE_BACK){
             return false;
        }

	 return super.onKeyDown(keyCode, event);
	}
}
