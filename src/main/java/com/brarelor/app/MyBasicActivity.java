package com.brarelor.app;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.brarelor.app.api.XmppManager;
import com.brarelor.app.common.Logger;
import com.brarelor.app.common.UserProfile;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.data.AppInfo;
import com.brarelor.app.image.AlbumActivity;
import com.brarelor.app.image.ImagePickerConfig;
import com.brarelor.app.image.MyCarmeaActivity;
import com.brarelor.app.service.BackgroundService;
import com.brarelor.app.widget.AppToast;
import com.brarelor.app.widget.ImageLoader;
import com.brarelor.app.widget.MyToast;
import com.brarelor.app.widget.ToolBarHelper;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base activity for the app's screens. onCreate restores a saved user and the access token,
 * registers a local receiver for "aiba.app.exit" and creates the loading dialog, and onDestroy
 * unregisters that receiver. onPause and onResume report to the analytics and bug tracking
 * libraries and record the pause time; on screens other than LoadingActivity and LoginActivity
 * they also cancel unfinished tasks on finish and reconnect XMPP on resume. Subclasses also get a
 * toolbar-wrapped setContentView, a bottom pay dialog, picture picker launchers and inBackground
 * for simple worker-thread jobs.
 */
public class MyBasicActivity extends AppCompatActivity {
    protected View payDialogView; // 支付的布局对象
    /**
     * Recreated by each showPayDialog call and read by DialogDismissListener, so it is always the
     * latest dialog; null before the first call.
     */
    public Dialog payDialog; // 支付的展示对象
    /**
     * Created in setContentView for any layout except launch_view, so getToolBarHelper returns
     * null before that or when only launch_view was set.
     */
    private ToolBarHelper toolBarHelper;
    private Toolbar toolbar;
    public android.support.v7.a.LoadingDialog actionBarHelper;
    private LocalReceiver localReceiver;
    /**
     * Tasks added here are cancelled in onPause when the activity is finishing, except in
     * LoadingActivity and LoginActivity; null and finished entries are skipped, and every entry
     * must be an AsyncTask because onPause casts it.
     */
    public List tasks = new ArrayList();
    /** The older screens' names: task is tasks, actionBar the toolbar helper, progressDialog the loading dialog. */
    public List task = tasks;
    public ToolBarHelper actionBar;
    public android.support.v7.a.LoadingDialog progressDialog;

    public final ToolBarHelper getToolBarHelper() {
        return this.toolBarHelper;
    }

    /**
     * Each call inflates a new layout and dialog, replacing payDialogView and payDialog; a tap
     * outside or on btn3 closes it.
     */
    protected final void showPayDialog(int imgId, int resId) {
        payDialogView = getLayoutInflater().inflate(R.layout.pay_dialog_layout, null);
        View view = payDialogView.findViewById(R.id.btn3);
        payDialog = new Dialog(this, R.style.custom_dialog);
        payDialog.setContentView(payDialogView, new ViewGroup.LayoutParams(-1, -2));
        Window localWindow = payDialog.getWindow();
        localWindow.setWindowAnimations(R.style.dialog_animation);
        WindowManager.LayoutParams params = localWindow.getAttributes();

        params.x = 0;
        params.y = getWindowManager().getDefaultDisplay()
                .getHeight();

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog spans the screen width and is as
        // tall as its content.
        params.width = -1;
        params.height = -2;
        payDialog.onWindowAttributesChanged(params);
        payDialog.setCanceledOnTouchOutside(true);

        view.setOnClickListener(new DialogDismissListener(this));
        payDialog.show();
    }

    /**
     * Adds the fragment to container resId with the platform fragment manager and puts it on the
     * back stack, so a back stack pop removes it again; a null fragment is ignored, and commit
     * runs asynchronously.
     */
    protected final void addFragment(int resId, Fragment fragment) {
        if (fragment != null) {
            getFragmentManager()
                    .beginTransaction()
                    .add(resId, fragment)
                    .addToBackStack(null)
                    .commit();
        }

    }

    public void closeInputMethod() {
        // peekDecorView returns null before the window's decor exists; then there is no window
        // token and nothing is hidden.
        View localView = getWindow().peekDecorView();
        if (localView != null) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
        com.bugtags.library.Bugtags.onDispatchTouchEvent(this, paramMotionEvent);
        return super.dispatchTouchEvent(paramMotionEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.e("activity", this.getClass().getSimpleName() + "=>onCreate");
        super.onCreate(savedInstanceState);
        // Only when the activity is recreated from saved state and no user is loaded: the user
        // written by onSaveInstanceState is put back.
        if (savedInstanceState != null && ApiService._user() == null) {
            Serializable serial = savedInstanceState.getSerializable("user");
            if (serial != null && serial instanceof UserProfile) ApiService.setUser((UserProfile) serial);
        }
        // Falls back to the stored access_token preference; stays null if none was saved.
        if (ApiService.accessToken == null) ApiService.accessToken = MyApp._perferences().getString("access_token", null);
        // This receiver must be unregistered in onDestroy through the same LocalBroadcastManager
        // instance.
        this.localReceiver = new LocalReceiver(this, (byte) 0);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("aiba.app.exit");
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).registerReceiver(this.localReceiver, localIntentFilter);
        this.actionBarHelper = new android.support.v7.a.LoadingDialog(this);
        this.progressDialog = this.actionBarHelper;
        AppToast.getInstance(this);
    }

    public void onCreateCustomToolBar(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }

    protected void onDestroy() {
        Logger.e("activity descory", "MyBaseActivity  onDestroy");
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).unregisterReceiver(this.localReceiver);
        super.onDestroy();
    }

    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        boolean rc;

        // 4 is KEYCODE_BACK: every screen except MainActivity finishes itself on back and consumes
        // the key, while MainActivity keeps the default handling.
        if (!(this instanceof MainActivity) && paramInt == 4) {
            finish();
            rc = true;
        } else {
            rc = super.onKeyDown(paramInt, paramKeyEvent);
        }

        return rc;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's home button goes through onKeyDown as a back press, so it closes the
        // screen the same way.
        if (!(this instanceof MainActivity) && item.getItemId() == android.R.id.home) {
            return onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        Logger.e("activity", this.getClass().getSimpleName() + "=>onPause");
        super.onPause();
        com.bugtags.library.Bugtags.onPause(this);
        MobclickAgent.onPause(this);
        TalkingDataGA.onPause(this);
        (MyApp._perferences()).edit().putLong("lastLaunch", System.currentTimeMillis()).apply();
        // The lastLaunch time written above is what onResume measures the time away against. Tasks
        // are cancelled with interruption only when the screen is finishing, not on an ordinary
        // pause.
        if (!(this instanceof LoadingActivity) && !(this instanceof LoginActivity)) {
            if ((this.isFinishing()) && (tasks.size() > 0)) {
                Iterator<AsyncTask> iterator = this.tasks.iterator();
                while (iterator.hasNext()) {
                    AsyncTask localAsyncTask = iterator.next();
                    if ((localAsyncTask != null) && (localAsyncTask.getStatus() != android.os.AsyncTask.Status.FINISHED)) {
                        localAsyncTask.cancel(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("activity", this.getClass().getSimpleName() + "=>onResume");
        // 1 is SCREEN_ORIENTATION_PORTRAIT; it is requested only when not already set.
        if (this.getRequestedOrientation() != 1) {
            this.setRequestedOrientation(1);
        }
        // show the launch image again after 30 minutes in the background
        if (System.currentTimeMillis() - MyApp._perferences().getLong("lastLaunch", 0L) >= 1800000L) {
            // The launch_view inflated here is not attached yet: SplashImageListener adds it over
            // the screen only after the loading_path image loads, then removes it 3000 ms later.
            // With no lastLaunch stored the default 0 makes the check pass.
            View localView = this.getLayoutInflater().inflate(R.layout.launch_view, null);
            ImageView localImageView = (ImageView) localView.findViewById(R.id.launch_img);
            // 8 is View.GONE, hiding the bottom part of the launch view.
            localView.findViewById(R.id.bottom_view).setVisibility(8);
            String str = MyApp._perferences().getString("loading_path", "");
            Logger.e("---base--path---", str);
            ColorDrawable drawable = new ColorDrawable(0xffffffff);
            ImageLoader.obtain().setUrl(localImageView, str, drawable, new SplashImageListener(this, localImageView, localView));
        }
        MobclickAgent.onResume(this);
        TalkingDataGA.onResume(this);
        com.bugtags.library.Bugtags.onResume(this);
        if (!(this instanceof LoadingActivity) && !(this instanceof LoginActivity)) {
            // When XMPP is disconnected, XmppManager.connected is cleared, an empty AppInfo.xmpp
            // is refilled from the xmpp_tag preferences, and only then is a reconnect requested.
            if (BackgroundService.xmppConntectionState()) {
                Logger.e("xmpp", "xmpp服务已经连接");
            }  else {
                Logger.e("xmpp", "xmpp服务没有连接");
                XmppManager.connected = false;
                Logger.e("---------------------", AppInfo.xmpp);
                if ("".equals(AppInfo.xmpp)) AppInfo.xmpp = this.getSharedPreferences("xmpp_tag", 0).getString("xmpp", "");
                Logger.e("*********************", AppInfo.xmpp);

                BackgroundService.xmppReconnect();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Saves the current user so onCreate can restore it if the activity is recreated.
        outState.putSerializable("user", ApiService._user());
        super.onSaveInstanceState(outState);
    }

    public void setContentView(int id) {
        // launch_view is set directly, without a toolbar. Any other layout is wrapped by
        // ToolBarHelper, whose toolbar becomes the support action bar and is then passed to
        // onCreateCustomToolBar, which subclasses may override. Both branches call the View
        // overload, so this method does not recurse.
        if (id == R.layout.launch_view) {
            this.setContentView(this.getLayoutInflater().inflate(R.layout.launch_view, null));
        } else {
            this.toolBarHelper = new ToolBarHelper(this, id);
            this.actionBar = this.toolBarHelper;
            this.toolbar = this.toolBarHelper.getToolBar();
            this.setContentView(this.toolBarHelper.getContentView());
            this.setSupportActionBar(this.toolbar);
            this.onCreateCustomToolBar(this.toolbar);
        }
    }

    public void showPictureCarma() {
        showPictureCarma(true);
    }

    /**
     * ImagePickerConfig.type is a static read by the picker, so it is set before startActivity;
     * the no-argument form passes true. 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT.
     */
    public void showPictureCarma(boolean type) {
        Intent intent = new Intent(this, MyCarmeaActivity.class);
        ImagePickerConfig.type = type;
        intent.setFlags(131072);
        startActivity(intent);
    }

    public void showPictureResource() {
        showPictureResource(true);
    }

    /**
     * Same as the camera launcher, but opens AlbumActivity.
     */
    public void showPictureResource(boolean type) {
        Intent intent = new Intent(this, AlbumActivity.class);
        ImagePickerConfig.type = type;
        intent.setFlags(131072);
        startActivity(intent);
    }

    /** Runs work on a worker thread; back on the main thread, shows its error or runs done. */
    protected void inBackground(final Callable<?> work, final Runnable done) {
        // Each call starts a new thread with no limit or cancellation hook; these threads are not
        // in tasks, so onPause does not stop them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    work.call();
                } catch (Exception e) {
                    // Exceptions without a message fall back to toString, which includes the class
                    // name, so the toast is never blank.
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final String message = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-null message means work failed, and done is skipped; the value
                        // returned by work.call() is discarded.
                        if (message != null) {
                            MyToast.makeText(message);
                            return;
                        }
                        done.run();
                    }
                });
            }
        }).start();
    }
}
