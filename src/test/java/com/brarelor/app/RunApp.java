/*
 * Runs the app by hand rather than as a unit test. main sets a Robolectric property if it is
 * unset, calls AppDriver.startProsody, runs this class's two @Test methods through JUnitCore, and
 * exits with 0 only if both pass. launch opens the manifest's launcher activity against the
 * backend, follows the screen it moves on to and saves a screenshot; when app.user is set it also
 * registers and logs that member in. register does something only when app.register is set: it
 * signs up through the screens and saves one screenshot per tab. write renders an activity's decor
 * view into a PNG file.
 */
package com.brarelor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.brarelor.app.api.HttpRequestApi;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import server.BackendServer;

/**
 * The start (not a unit test: its name matches no Surefire pattern). Starts the backend stand-in
 * and the local Prosody, launches the manifest's launcher under Robolectric and writes
 * target/run-app.png. With -Dapp.user=MOBILE -Dapp.password=PW it registers that member through
 * the app's own register calls (SMS code from the stand-in), logs in on the log-in screen as a user
 * would, and writes the screen reached to target/run-app-login.png. With -Dapp.register=MOBILE it
 * taps the log-in screen's sign-up link instead, registers on RegistrationActivity as a user would,
 * and writes each tab of the MainActivityGroup it reaches to target/run-app-tab0..4.png.
 *   mvn -q test-compile exec:java [-Dapp.user=13800000000 -Dapp.password=secret | -Dapp.register=13900000000]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    public static void main(String[] args) {
        // Only sets the property if it is unset, so a -D value from the command line wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        AppDriver.startProsody();
        // Runs both launch and register. register returns at once unless app.register is set.
        Result result = JUnitCore.runClasses(RunApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "RunApp: OK" : "RunApp: FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        BackendServer server = AppDriver.backend();
        System.out.println("Backend stand-in: " + server.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // The launcher is built from the manifest's launch intent rather than a fixed class, so
        // the run follows whatever the manifest declares.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Advances the main looper by 3 seconds of simulated time, so delayed messages posted in
        // that window run before the next screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity reached = AppDriver.follow(activity);
        // follow gives null when nothing new was started; the launcher itself is then the screen
        // that gets shot.
        if (reached != null) activity = reached;
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        write(activity, "target/run-app.png");

        String user = System.getProperty("app.user");
        if (user != null && activity instanceof LoginActivity) {
            String password = System.getProperty("app.password", "secret");
            // The first call asks for a code for the number. The second passes the code the server
            // recorded for it, which registration requires.
            HttpRequestApi.mobilereg(user, "0", "");
            HttpRequestApi.mobilereg(user, "1", server.lastSmsCode(user));
            // The nickname is "m" followed by the number, for example "m13800000000".
            HttpRequestApi.registration("m" + user, password, "", user, "1", "1", null, null, null);
            System.out.println("Registered " + user + " as uid " + HttpRequestApi.myuid);
            AppDriver.type(activity, R.id.login_account, user);
            AppDriver.type(activity, R.id.login_password, password);
            AppDriver.click(activity, R.id.login_btn);
            Activity main = AppDriver.follow(activity);
            // Null means the log-in started no new screen, so the last toast is printed as the
            // reason.
            if (main == null) {
                System.out.println("Stayed on the log-in screen: " + AppDriver.lastToast());
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                // The condition never holds, so this waits out the full time waitFor allows,
                // giving late answers a chance to land before the screenshot.
                AppDriver.waitFor(() -> false);
                System.out.println("Logged in; screen: " + main.getClass().getSimpleName());
                write(main, "target/run-app-login.png");
            }
        }
    }

    @Test
    public void register() throws Exception {
        String mobile = System.getProperty("app.register");
        if (mobile == null) return;
        AppDriver.backend();
        // Starts at LoadingActivity, the screen that hands over to the log-in screen.
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Activity login = AppDriver.follow(loading);
        AppDriver.click(login, R.id.register_btn);
        MainActivityGroup group = AppDriver.registerOn(AppDriver.follow(login), mobile,
                System.getProperty("app.password", "secret"), true);
        System.out.println("Registered " + mobile + "; screen: " + (group == null ? "none" : "MainActivityGroup"));
        // Shoots tabs 0 to 4 and stops at once if registration reached no MainActivityGroup.
        for (int i = 0; group != null && i < 5; i++) {
            MainActivity tab = AppDriver.tab(group, i);
            // the page loads on worker threads: give their answers real time to arrive
            AppDriver.settled();
            System.out.println("Tab " + i + ": " + tab.getClass().getSimpleName() + ", page "
                    + (tab.currentpage == null ? "none" : tab.currentpage.getClass().getSimpleName()));
            // The whole group is drawn, so each file shows the tab that is selected at that
            // moment.
            write(group, "target/run-app-tab" + i + ".png");
        }
    }

    static void write(Activity activity, String path) throws Exception {
        View view = activity.getWindow().getDecorView();
        // A window that was never laid out has zero size, and Bitmap.createBitmap throws on a zero
        // width or height. The view is therefore measured at exactly 360x640 and laid out first.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        // The path needs a parent directory: "target/run-app.png" creates target, while a bare
        // file name would give a null parent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
