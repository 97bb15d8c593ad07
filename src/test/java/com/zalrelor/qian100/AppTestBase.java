package com.zalrelor.qian100;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.util.SharedPreferencesUtil;

import server.BackendServer;
import server.State;

/**
 * Runs the app as a device would under Robolectric, against the backend replacement started in
 * this process (the app reaches it through the system property qian100.server).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    private static int mobiles;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("qian100.server", server.root());
        // The app keeps its session in static fields; each test starts as a fresh install does.
        Provider.user = null;
        Provider.loginFlag = null;
        Provider.gestureFlag = null;
        java.lang.reflect.Field prefs = SharedPreferencesUtil.class.getDeclaredField("spUtil");
        prefs.setAccessible(true);
        prefs.set(null, null);
        UICore.getInstance().setContext(app());
        app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, android.os.Bundle state) {
                screens.add(a);
            }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, android.os.Bundle state) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    private final List<Activity> screens = new ArrayList<>();

    /**
     * The screens a test opened are destroyed at its end, as a device destroys the screens it
     * leaves: their own onDestroy stops the countdown threads and timers they started, so none
     * of them posts into the next test.
     */
    @After
    public void destroyScreens() {
        settle(); // calls still on their way post into the screens, not into the next test
        for (Activity a : screens) {
            if (!a.isDestroyed()) {
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            }
        }
        idle();
    }

    /** A mobile number that no test has used yet. */
    protected static String newMobile() {
        return String.format("139%08d", ++mobiles);
    }

    /** A member that the backend knows, as if registered earlier, with a plain password. */
    protected State.Member member(double balance) {
        synchronized (server.state) {
            State.Member m = new State.Member();
            m.id = server.state.newId();
            m.mobile = newMobile();
            m.pwd = "abc123";
            m.icon = "";
            m.regTime = "2026-01-01 10:00:00";
            m.balance = balance;
            server.state.members.put(m.id, m);
            return m;
        }
    }

    /** Logs the member in through the app's login screen. */
    protected void login(State.Member m) {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText(m.mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(m.pwd);
        login.findViewById(R.id.btn_next_step).performClick();
        // the login screen closes once it has stored the member (also when that member was logged in already)
        waitFor(() -> login.isFinishing() && Provider.getInstance().isLogin());
        while (nextStarted() != null) {
            // the login screen's own hand-over to Main is not followed here
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts an activity the way the system does, and lets its first work run. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent(app(), type);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Lets the background calls that the screens started (CommandTask) finish and their results
     * reach the screens, so that a test goes on from a loaded screen as a user would. (A call
     * finishing while another screen's call is the latest cancels that one: UICore keeps one.)
     */
    protected void settle() {
        java.util.concurrent.ThreadPoolExecutor calls = calls();
        do {
            waitFor(() -> calls.getActiveCount() == 0 && calls.getQueue().isEmpty());
        } while (calls.getActiveCount() > 0);
    }

    /** The pool that runs the screens' background calls (CommandTask). */
    protected static java.util.concurrent.ThreadPoolExecutor calls() {
        try {
            java.lang.reflect.Field f = com.zalrelor.qian100.event.CommandTask.class.getDeclaredField("sExecutor");
            f.setAccessible(true);
            return (java.util.concurrent.ThreadPoolExecutor) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that the app started last, started in its turn (null when there is none). */
    protected Activity follow() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app asked to start, without starting it. */
    protected Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets time pass on the main looper, e.g. for an animation or a delayed post. */
    protected void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the main looper until the condition holds (background work posts back to it), for up
     * to 30 s: the ID-card screen's upload progress takes 20 s.
     */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text that the activity's window shows, in layout order. */
    protected static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    protected static String shown(Activity activity) {
        return String.join(" | ", texts(activity));
    }

    protected static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * AddressDbHelper (the province/city picker's database) copies its file to the device path
     * "/data" + Environment.getDataDirectory() + "/" + package, i.e. /data/data/com.zalrelor.qian100,
     * which a host has no such directory for. This points that path at the app's data directory
     * that Robolectric gives each test, so the helper's own copy-and-open code runs there.
     */
    protected void addressDbInAppDataDir() {
        try {
            java.lang.reflect.Field path = com.zalrelor.qian100.database.AddressDbHelper.class.getField("DATABASE_PATH");
            path.get(null); // initialises the class first, which sets the device path
            Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
            java.lang.reflect.Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            Object base = unsafeType.getMethod("staticFieldBase", java.lang.reflect.Field.class).invoke(unsafe, path);
            long offset = (Long) unsafeType.getMethod("staticFieldOffset", java.lang.reflect.Field.class).invoke(unsafe, path);
            unsafeType.getMethod("putObject", Object.class, long.class, Object.class)
                    .invoke(unsafe, base, offset, app().getDataDir().getAbsolutePath());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page that a file:///android_asset/ address names, as the app's assets hold it. */
    protected String assetPage(String url) {
        try (java.io.InputStream in = app().getAssets().open(url.substring("file:///android_asset/".length()))) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** What the backend replacement answers at an address (GET), e.g. an upload it serves. */
    protected static byte[] fetch(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the toast shown last, also where the app shows its own toast view (ToastUtil). */
    protected String appToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) {
            return latestToast();
        }
        TextView tv = (TextView) t.getView().findViewById(R.id.tv_toast);
        return tv == null ? latestToast() : tv.getText().toString();
    }
}
