package com.brarelor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.service.BackgroundService;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** Test helper: one backend stand-in for the JVM, and ways to drive the screens as a user would. */
public final class AppDriver {
    public static BackendServer server;

    private AppDriver() {}

    /**
     * Starts the backend stand-in once and points the app's API setting at it. The app's statics
     * outlive one test's Application here, so the session they hold is cleared for each test.
     */
    public static synchronized BackendServer backend() {
        LoadingActivity.mPerferences = null;
        HttpRequestApi.setUser(null);
        HttpRequestApi.access_token = null;
        HttpRequestApi.myuid = null;
        ApiService.accessToken = null;
        // Robolectric hands bindService a null binder unless told which service answers it.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class),
                Robolectric.setupService(BackgroundService.class).onBind(null));
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("brarelor.api.base", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper (and lets background work finish) until the condition holds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    /** Waits for the activity to start another one, then creates and shows it. */
    public static Activity follow(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (next[0] == null) return null;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
