/*
 * On creation it binds BackgroundService, wires the five tab buttons with their index as tag and
 * shows the tab named by LoadingActivity.start. switchActivity starts or reuses a tab activity
 * through the local activity manager, puts its window in the container and records it in
 * MainActivity._current. That shared static is also where onActivityResult sends a decoded photo,
 * so a photo goes to whichever tab was switched to last.
 */
package com.brarelor.app;

import android.app.ActivityGroup;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarelor.app.service.BackgroundService;

import java.io.File;
import java.io.InputStream;

/**
 * Hosts the five tab activities (Main{Yuan,Recommend,SingleRec,Message,MyProfile}Activity) and
 * the BackgroundService their pages talk to. Photos picked for a page come back here and go on
 * to the shown page.
 */
public class MainActivityGroup extends ActivityGroup implements View.OnClickListener {
    /**
     * Static and replaced on every onCreate, so it belongs to the newest group instance.
     */
    public static android.support.v7.a.LoadingDialog progressDialog;
    /** 1 when the page asked for a cropped photo. */
    public static int withCrop;
    /**
     * Null until the service connection reports in, and again after a disconnect; callers must
     * allow for null.
     */
    public BackgroundService backgroundService;
    /** The pages' indexes: setTip("2", ...) is the messages' tip, switchActivity(3) the own profile. */
    private static final String[] TABS = { "MainYuanActivity", "MainRecommendActivity", "MainMessageActivity",
            "MainMyProfileActivity", "MainSingleRecActivity" };
    private FrameLayout container;
    private TextView[] tips;

    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            backgroundService = ((BackgroundService.LocalBinder) service).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            backgroundService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_group);
        progressDialog = new android.support.v7.a.LoadingDialog(this);
        container = (FrameLayout) findViewById(R.id.group_container);
        tips = new TextView[] { (TextView) findViewById(R.id.group_tip0), (TextView) findViewById(R.id.group_tip1),
                (TextView) findViewById(R.id.group_tip2), (TextView) findViewById(R.id.group_tip3),
                (TextView) findViewById(R.id.group_tip4) };
        int[] buttons = { R.id.group_tab0, R.id.group_tab1, R.id.group_tab2, R.id.group_tab3, R.id.group_tab4 };
        for (int i = 0; i < buttons.length; i++) {
            View button = findViewById(buttons[i]);
            // The index stored here is read back in onClick and unboxed as the tab number.
            button.setTag(i);
            button.setOnClickListener(this);
        }
        bindService(new Intent(this, BackgroundService.class), connection, Context.BIND_AUTO_CREATE);
        // The stored start value must lie in 0..4, because it indexes TABS directly.
        switchActivity(LoadingActivity.start);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    public void onClick(View v) {
        switchActivity((Integer) v.getTag());
    }

    /** Shows tab index (0..4), starting its activity the first time. */
    public void switchActivity(int index) {
        Intent intent = new Intent();
        intent.setClassName(this, getPackageName() + "." + TABS[index]);
        // Together with the fixed id TABS[index], a tab started before is brought back rather than
        // created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Cleared first so that only the chosen tab's window is shown in the container.
        container.removeAllViews();
        try {
            Window window = getLocalActivityManager().startActivity(TABS[index], intent);
            container.addView(window.getDecorView());
            // Makes the chosen tab the target for photo results and the service replies that go
            // through _current.
            MainActivity._current = (MainActivity) getLocalActivityManager().getActivity(TABS[index]);
        } catch (RuntimeException e) {
            // If the tab cannot start, the error is logged and the container is left empty.
            Log.e("MainActivityGroup", "tab " + TABS[index] + " can't be started", e);
        }
    }

    /** Shows count on the tip of tab index; "0" hides it. */
    public void setTip(String index, String count) {
        // The index arrives as text, for example "2" for the messages' tip; text that is not a
        // number throws NumberFormatException.
        TextView tip = tips[Integer.parseInt(index)];
        tip.setText(count);
        // Any other text, for example "5", makes the tip visible.
        tip.setVisibility("0".equals(count) || "".equals(count) ? View.GONE : View.VISIBLE);
    }

    /**
     * Codes 0 and 6: the system camera wrote aiba_cam.jpg; 1 and 3: CamaraActivity returns the
     * path in "data"; others: a picked image's Uri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored, and no page callback happens.
        if (resultCode != RESULT_OK) return;
        Bitmap bitmap = null;
        try {
            if (requestCode == 0 || requestCode == 6) {
                bitmap = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "aiba_cam.jpg").getPath());
            } else if ((requestCode == 1 || requestCode == 3) && data != null) {
                bitmap = BitmapFactory.decodeFile(data.getStringExtra("data"));
            } else if (data != null && data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                // Decoding reads the whole stream first, so closing it here is safe.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A file that is missing or cannot be decoded leaves bitmap null, and nothing is
        // delivered.
        if (bitmap != null && MainActivity._current != null) MainActivity._current.callbackFromSelectPhoto(bitmap);
    }
}
