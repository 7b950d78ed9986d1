/*
 * Gathers what the Robolectric tests share: one StubServer that starts on first use and is pointed
 * back at the app on every call, two ways of pumping the main looper while Volley's worker threads
 * answer in real time, a sign-in of the seeded member, and a drag gesture. Both waitFor and settle
 * alternate idling the paused main looper with short real sleeps. Answers are posted from other
 * threads and run only when the looper is idled. login calls server() before its request and
 * waitFor after it. Reset runs before every test and clears the static state the last test left in
 * the process.
 */
package com.synenex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.nineoldandroids.animation.ValueAnimator;
import com.synenex.activity.LoginActivity;
import com.synenex.core.CommonDataLoader;
import com.synenex.helper.LocationHelper;
import com.synenex.manager.MemberManager;
import com.synenex.pay.PayOrderActivity;
import com.synenex.util.LocationUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * What the job tests share: the stand-in server (started once, before the first screen asks),
 * waiting for Volley's answers while the main looper runs, and a member signed in through the
 * app's own MemberManager.
 */
public final class Harness {

    /** The seeded account of stubs/seed.json. */
    public static final String MOBILE = "13800138000";
    /**
     * Used with MOBILE by login(); the pair has to match the seeded account, or isLogin never
     * turns true and login() times out.
     */
    public static final String PASSWORD = "123456";

    /**
     * Shared by every test in this class loader: it is created on the first server() call and kept
     * afterwards.
     */
    private static StubServer server;

    private Harness() {
    }

    /**
     * synchronized so that two first calls at once still start only one server.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start();
        }
        // A test's own server, or a test class in another Robolectric sandbox (which has a server of
        // its own), may have moved the app's URL settings: point them back here.
        server.pointApp();
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive from Volley's threads). */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is 15 seconds of wall-clock time, not looper time, because the answers come
        // from real threads.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // Idling before the check runs any answer that is already posted, so a condition
                // that already holds returns without a sleep.
                shadowOf(Looper.getMainLooper()).idle();
                // Boolean.TRUE.equals treats a null result as false instead of failing on
                // unboxing.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // The timeout is rethrown as it is, so the catch below does not wrap it in a second
            // AssertionError.
            throw e;
        } catch (Exception e) {
            // Any other exception from the condition fails the test as an AssertionError that
            // carries the cause; Callable lets checked exceptions through.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a while of real time, so that every request sent has its answer. */
    public static void settle(long millis) {
        // Unlike waitFor there is no condition, so the full time is always spent; settle(500)
        // gives about 25 rounds of idle plus a 20 ms sleep.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs the seeded member in through MemberManager.login, as LoginActivity does, and waits for
     * its answer (App's DB session is static, so a member signed in by an earlier test may still be
     * there, and a late answer would sign the member in again after a test's logout).
     */
    public static void login() {
        server();
        // A one-element array lets the anonymous Handler set the flag; the Handler runs on the
        // main looper, which only waitFor's idle drives here.
        final boolean[] answered = {false};
        // The handler ignores what the message says and only records that some answer came back.
        new MemberManager().login(App.getInstance(), MOBILE, PASSWORD, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answered[0] = true;
            }
        }, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the answer alone could be a failure, and isLogin alone could
                // still be true from an earlier test, which would let a late answer arrive after
                // login() returns.
                return answered[0] && MemberManager.isLogin();
            }
        });
    }

    /** A finger put down mid-list and moved dy pixels (down if positive) in steps, then lifted. */
    public static void pull(View list, int dy) {
        // All events share downTime t, and their event times step on from it, so the views see one
        // continuous gesture.
        long t = SystemClock.uptimeMillis();
        // The finger starts at the centre of the view.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            // Each of the eight MOVE events is 10 ms after the last and covers one eighth of dy;
            // with dy = 400 the finger is 50, 100, ..., 400 pixels below the start.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 8f, 0));
        }
        // UP lands at the full offset 100 ms after DOWN, which is 20 ms after the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Run by Robolectric before each test (META-INF/services), while the last test's App is still
     * the current one: what one test leaves in the process must not reach the next. Nothing
     * destroys the last test's screens, so their windows are closed here (screens' timers still
     * tick and would lay them out while the next test starts), and their requests still on the way
     * are cancelled. Leftover nineoldandroids animations and the pay countdown end, nobody is
     * signed in, no city is chosen and no location fix is known (as in a new process), and neither
     * a WeChat line, a login callback nor a location helper made for those screens is kept.
     */
    public static final class Reset implements TestEnvironmentLifecyclePlugin {
        /**
         * The window manager seen at the last setup, kept across tests so that the next setup can
         * close that test's windows.
         */
        private static WindowManagerGlobal windows;

        @Override
        public void onSetupApplicationState() {
            // This is null on the first setup in a sandbox, when no earlier test has windows.
            if (windows != null) {
                for (Object root : ReflectionHelpers.<List<?>>getField(windows, "mRoots")) {
                    // Each view root of the last test is marked as no longer added; its activities
                    // themselves are left alone.
                    ReflectionHelpers.setField(root, "mAdded", false);
                }
            }
            // It is recorded after the loop, so the next setup closes the windows of this test.
            windows = WindowManagerGlobal.getInstance();
            // The field is null when no earlier test made the loader, and then there are no
            // requests to cancel.
            CommonDataLoader loader = ReflectionHelpers.getStaticField(CommonDataLoader.class, "mInstance");
            if (loader != null) {
                // Both the data queue and the image queue are emptied; a filter that accepts every
                // request cancels them all.
                loader.getmRequestQueue().cancelAll(r -> true);
                ReflectionHelpers.<com.synenex.volley.RequestQueue>getField(loader, "mImgRequestQueue").cancelAll(r -> true);
            }
            ValueAnimator.clearAllAnimations();
            PayOrderActivity.endTimer();
            // App is null before the first application exists, and then there is nobody to log
            // out.
            if (App.getInstance() != null) {
                new MemberManager().logout(App.getInstance(), null, 0);
            }
            // Static references made with the last test's App or screens are dropped, so the next
            // test builds its own.
            ReflectionHelpers.setStaticField(App.class, "wxApi", null);
            WXAPIFactory.setTestWeChat(false, null, false);
            ReflectionHelpers.setStaticField(LoginActivity.class, "callBack", null);
            ReflectionHelpers.setStaticField(LoginActivity.class, "backCallBack", null);
            // The four city fields are set to empty strings, not null.
            for (String city : new String[] {"CITYNAME", "CITYCODE", "GPS_CITYNAME", "GPS_CITYCODE"}) {
                ReflectionHelpers.setStaticField(LocationUtil.class, city, "");
            }
            ReflectionHelpers.setStaticField(LocationUtil.class, "bdLocation", null);
            ReflectionHelpers.setStaticField(LocationUtil.class, "instence", null);
            ReflectionHelpers.setStaticField(LocationHelper.class, "instance", null);
            ReflectionHelpers.setStaticField(LocationHelper.class, "locatedCallBack", null);
            // The app-wide city code and App's GPS fields are cleared as well, with the
            // coordinates set to 0.
            Constant.APP_CITYCODE = "";
            App.setGpsCityCode(null);
            App.setGpsCityName(null);
            App.setGpsLatitude(0);
            App.setGpsLongitude(0);
        }
    }
}
