package com.brarelor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.service.BackgroundService;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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
        settle();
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
            startProsody();
            server = BackendServer.start(0);
            System.setProperty("brarelor.api.base", server.baseUrl());
        }
        return server;
    }

    /**
     * Lets the app's worker threads of the test before finish, and runs what they posted while
     * that test's session still stands, so that no late reply reaches the next test's screens.
     */
    private static void settle() {
        try {
            loaded();
        } catch (Exception e) {
            // a late reply that fails belongs to the test before
        }
    }

    /** Lets the pages' delayed work run (a second of the main looper's clock), then waits for their loads. */
    public static void settled() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        loaded();
    }

    /**
     * Waits as a user does until the screens' loads have answered: the app's worker threads have
     * ended and the main looper has run what they posted (which may start further loads).
     */
    public static void loaded() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!appThreadRunning() && shadowOf(Looper.getMainLooper()).isIdle()) return;
            Thread.sleep(50);
        }
    }

    private static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith("com.brarelor.app.") && !frame.getClassName().contains("Test")) return true;
            }
        }
        return false;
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

    /** From the launch, logs in on the log-in screen and answers the screen that opens. */
    public static Activity logIn(String account, String password) throws Exception {
        Activity login = follow(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        return follow(login);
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

    /**
     * Starts the local chat server once per JVM (Robolectric's sandboxes share the system
     * properties): Debian's Prosody from src/test/resources/prosody.cfg.lua on a free loopback
     * port, data and a new TLS certificate in a temp folder, stopped when the JVM exits. Sets
     * brarelor.chat.port, which api.Config reads, brarelor.prosody.config, with which the backend
     * stand-in registers the chat accounts, and the JVM's trust store to that certificate. Answers
     * null when it runs already or cannot start.
     */
    public static synchronized Process startProsody() {
        if (System.getProperty("brarelor.prosody.config") != null) return null;
        try {
            int port;
            try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
            File dir = Files.createTempDirectory("prosody").toFile();
            String cfg = new String(Files.readAllBytes(new File("src/test/resources/prosody.cfg.lua").toPath()), "UTF-8")
                    .replace("@DIR@", dir.getAbsolutePath()).replace("@PORT@", String.valueOf(port));
            // The server's certificate for the chat service, which the test JVM is made to trust.
            Process cert = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30",
                    "-subj", "/CN=" + com.brarelor.app.api.Config.CHAT_SERVICE, "-keyout", new File(dir, "chat.key").getPath(),
                    "-out", new File(dir, "chat.crt").getPath()).redirectErrorStream(true)
                    .redirectOutput(new File(dir, "openssl.out")).start();
            cert.waitFor();
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            try (FileInputStream in = new FileInputStream(new File(dir, "chat.crt"))) {
                trust.setCertificateEntry("chat", CertificateFactory.getInstance("X.509").generateCertificate(in));
            }
            File trustFile = new File(dir, "trust.p12");
            try (FileOutputStream out = new FileOutputStream(trustFile)) {
                trust.store(out, "chat-trust".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "chat-trust");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            File cfgFile = new File(dir, "prosody.cfg.lua");
            Files.write(cfgFile.toPath(), cfg.getBytes("UTF-8"));
            new File(dir, "data").mkdirs();
            Process p = new ProcessBuilder("prosody", "--config", cfgFile.getAbsolutePath())
                    .redirectErrorStream(true).redirectOutput(new File(dir, "stdout")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            for (int i = 0; i < 100 && p.isAlive(); i++) {
                try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    break;
                } catch (IOException notYet) {
                    Thread.sleep(100);
                }
            }
            System.setProperty("brarelor.chat.port", String.valueOf(port));
            System.setProperty("brarelor.prosody.config", cfgFile.getAbsolutePath());
            System.out.println("Prosody on 127.0.0.1:" + port + ": " + cfgFile);
            return p;
        } catch (Exception e) {
            System.out.println("Prosody not started: " + e);
            return null;
        }
    }

    /**
     * Registers a new member by mobile on RegistrationActivity as a user does (the SMS code comes
     * from the stand-in) and returns the MainActivityGroup that registration opens.
     */
    public static MainActivityGroup registerOnScreen(String mobile, String password, boolean male) throws Exception {
        return registerOn(Robolectric.buildActivity(RegistrationActivity.class).setup().get(), mobile, password, male);
    }

    /** As registerOnScreen, on a RegistrationActivity that is shown already. */
    public static MainActivityGroup registerOn(Activity reg, String mobile, String password, boolean male) throws Exception {
        ViewFlipper pages = (ViewFlipper) reg.findViewById(R.id.viewflipper);
        type(reg, R.id.mobile, mobile);
        click(reg, R.id.next_btn);
        if (!waitFor(() -> pages.getDisplayedChild() == 2)) return null;
        type(reg, R.id.confirmcode_txt, server.lastSmsCode(mobile));
        type(reg, R.id.passwordbymobile, password);
        click(reg, R.id.next_btn);
        if (!waitFor(() -> pages.getDisplayedChild() == 3)) return null;
        type(reg, R.id.username, "n" + mobile);
        click(reg, male ? R.id.male_btn : R.id.female_btn);
        click(reg, R.id.next_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return (MainActivityGroup) follow(reg);
    }

    /** A new mobile number for each member a test makes. */
    public static String newMobile() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000);
    }

    /** Taps tab index of the group and returns that tab's activity once its root page is shown. */
    public static MainActivity tab(MainActivityGroup group, int index) throws Exception {
        group.switchActivity(index);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity tab = MainActivity._current;
        waitFor(() -> tab != null && tab.currentpage != null);
        return tab;
    }
}
