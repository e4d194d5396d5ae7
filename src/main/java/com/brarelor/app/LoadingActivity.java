package com.brarelor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.brarelor.app.model.AibaConfig;
import com.brarelor.app.model.Prompt;
import com.brarelor.app.widget.ImageLoader;

/**
 * The launcher: shows the launch image, checks the stored log-in with LoginCheckTask (step 1 = no
 * stored token, step 2 = stored token) and moves on to LoginActivity or MainActivity.
 */
public class LoadingActivity extends MyBasicActivity {
    /** The app's one preferences object; MyApp._perferences() returns the same. */
    public static SharedPreferences mPerferences;
    public static double latitude;
    public static double longitude;
    public static AibaConfig aibaConfig;
    public static Prompt prompt = new Prompt();
    public static int start;
    public static long lastupdate;

    ImageView loadingImage;
    View placeholderView;
    Intent intent;
    int pageId;

    public static SharedPreferences _perferences() {
        if (mPerferences == null) {
            mPerferences = MyApplication.getAppContext().getSharedPreferences("aiba_perferences", Context.MODE_PRIVATE);
        }
        return mPerferences;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_view);
        loadingImage = (ImageView) findViewById(R.id.launch_img);
        placeholderView = findViewById(R.id.bottom_view);
        pageId = getIntent().getIntExtra("pageid", 0);
        int step = _perferences().getString("access_token", null) == null ? 1 : 2;
        new LoginCheckTask(this, (byte) 0).execute(new Integer[] { Integer.valueOf(step) });
    }

    /** Shows the stored launch image, then opens cls (LoadingImageListener decides when). */
    void proceedTo(Class cls) {
        ImageLoader.obtain().setUrl(loadingImage, _perferences().getString("loading_path", ""), null,
                new LoadingImageListener(this, cls));
    }

    void startActivityDelayed(int delay, Class cls) {
        new Handler().postDelayed(new StartActivityTask(this, cls), delay);
    }
}
