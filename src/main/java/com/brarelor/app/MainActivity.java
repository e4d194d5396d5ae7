package com.brarelor.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brarelor.app.page.YuanPage;
import com.brarelor.app.provider.Messages;
import com.brarelor.app.service.BackgroundService;

import net.tsz.afinal.FinalBitmap;

import java.util.ArrayList;

/**
 * Two roles. Started itself, it is the main screen: a ViewPager over MainPagerAdapter (search,
 * wishes, messages, me) driven by the tab buttons, with tips on the tabs. As the base of the five
 * tab activities of MainActivityGroup it keeps each tab's stack of Pages in a ViewFlipper.
 */
public class MainActivity extends MyBasicActivity {
    public static int screenWidth;
    public static int screenHeight;
    /** The tab activity whose page was shown last; service replies and photos go to its page. */
    public static MainActivity _current;
    private static FinalBitmap finalBitmap;

    // main screen
    TabHost tabHost;
    ViewPager viewPager;
    int currentTab;
    MainPagerAdapter pagerAdapter;
    boolean messageNeedsReload;
    int lastNoticeCount = -1;
    boolean dynamicTipHidden;
    private TextView[] tips;
    private PromptsReceiver promptsReceiver;
    private MessagePmObserver pmObserver;
    private GuardServiceConnection guardConnection;
    private MessageReceiver sendMsgToFragment;

    // tab activities
    public Page currentpage;
    public ViewFlipper tabViewFlipper;
    /** The meeting tab's first YuanPage (set by MainYuanActivity); null in the other tabs. */
    public YuanPage pageYuan;
    private ArrayList<Page> history = new ArrayList<Page>();

    public static FinalBitmap _fb() {
        if (finalBitmap == null) finalBitmap = FinalBitmap.create(MyApplication.getAppContext());
        return finalBitmap;
    }

    public static float spToPixels(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        if (getClass() != MainActivity.class) return;
        setContentView(R.layout.main);
        getToolBarHelper().setTitle("寻缘广场");
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        int[] contents = { R.id.tab_content0, R.id.tab_content1, R.id.tab_content2, R.id.tab_content3, R.id.tab_content4 };
        for (int i = 0; i < contents.length; i++) {
            tabHost.addTab(tabHost.newTabSpec("tab" + i).setIndicator("" + i).setContent(contents[i]));
        }
        tips = new TextView[] { (TextView) findViewById(R.id.tab_tip0), (TextView) findViewById(R.id.tab_tip1),
                (TextView) findViewById(R.id.tab_tip2), (TextView) findViewById(R.id.tab_tip3) };
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
        TabClickListener tabClickListener = new TabClickListener(this);
        findViewById(R.id.tab0_btn).setOnClickListener(tabClickListener);
        findViewById(R.id.tab1_btn).setOnClickListener(tabClickListener);
        findViewById(R.id.tab4_btn).setOnClickListener(tabClickListener);
        findViewById(R.id.tab5_btn).setOnClickListener(tabClickListener);
        findViewById(R.id.send_status_btn).setOnClickListener(new SendStatusClickListener(this));
        int pageId = getIntent().getIntExtra("pageid", 0);
        if (pageId > 0 && pageId < 4) {
            currentTab = pageId;
            viewPager.setCurrentItem(pageId, false);
        }
        promptsReceiver = new PromptsReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(promptsReceiver, new IntentFilter(MyApplication.SERVICE));
        pmObserver = new MessagePmObserver(this, new Handler());
        getContentResolver().registerContentObserver(Messages.Message.CONTENT_URI, true, pmObserver);
        guardConnection = new GuardServiceConnection(this);
        bindService(new Intent(this, BackgroundService.class), guardConnection, Context.BIND_AUTO_CREATE);
        new Handler().post(new GetPromptsTask(this));
    }

    @Override
    protected void onDestroy() {
        if (promptsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(promptsReceiver);
            getContentResolver().unregisterContentObserver(pmObserver);
            unbindService(guardConnection);
        }
        super.onDestroy();
    }

    /** Shows count on the tip of page index (0..3); 0 hides it. */
    public void setTip(int index, int count) {
        if (tips == null || index < 0 || index >= tips.length) return;
        if (index == 1) lastNoticeCount = count;
        tips[index].setText("" + count);
        tips[index].setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void setSendMsgToFragment(MessageReceiver receiver) {
        this.sendMsgToFragment = receiver;
    }

    // ---- the tab activities' pages ----

    /** The tab activities build their pages here; the base has none. */
    public void loadPage(String page, ViewFlipper viewFlipper, boolean reloadIfLoaded, Bundle b) {
    }

    /** Shows the page loadPage just added (the flipper's last child) and pushes it on the stack. */
    public void gotoPage(String page, ViewFlipper viewFlipper, String direction, boolean hideTab) {
        if (viewFlipper == null) viewFlipper = tabViewFlipper;
        history.add(currentpage);
        viewFlipper.setDisplayedChild(viewFlipper.getChildCount() - 1);
        _current = this;
    }

    public void goPrevious() {
        goPrevious(0);
    }

    /** Drops the shown page and shows the one before, which gets resume(reload). */
    public void goPrevious(int reload) {
        if (back()) currentpage.resume(reload);
    }

    /** As goPrevious, handing the bundle to the previous page's reload. */
    public void goPrevious(Bundle bundle) {
        if (back()) currentpage.reload(bundle);
    }

    private boolean back() {
        if (history.size() < 2) return false;
        Page page = history.remove(history.size() - 1);
        ViewFlipper flipper = page.mViewFlipper != null ? page.mViewFlipper : tabViewFlipper;
        flipper.removeView(page.parentView);
        flipper.setDisplayedChild(flipper.getChildCount() - 1);
        currentpage = history.get(history.size() - 1);
        _current = this;
        return true;
    }

    public void reload() {
    }

    public void callbackFromSelectPhoto(Bitmap bm) {
        if (currentpage != null) currentpage.callbackFromSelectPhoto(bm);
    }

    public String getTranslate(int resId) {
        return getResources().getString(resId);
    }
}
