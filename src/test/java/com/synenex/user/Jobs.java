/*
 * Test helpers for the user screens: type into a view, tap it with the toast record cleared, wait
 * for a given toast, read the SMS code the test backend holds for a mobile, make unused mobiles,
 * and register and sign in a fresh member. signInNewMember runs its MemberManager calls in a fixed
 * order: send a code, wait for it, register with it, wait for the backend record, log in, then
 * wait for the signed-in state. Each step needs the result of the one before it.
 */
package com.synenex.user;

import android.app.Activity;
import android.widget.EditText;

import com.synenex.App;
import com.synenex.Harness;
import com.synenex.manager.MemberManager;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * What the user screens' tests share: typing, waiting for a toast, and a member of their own
 * (registered and signed in through MemberManager), so that no test changes the seeded one.
 */
final class Jobs {

    /**
     * The login password every member from signInNewMember gets, so tests can type it as the old
     * password.
     */
    static final String PASSWORD = "abc123";
    /**
     * Last eight-digit suffix handed out, shared by all callers in the JVM and only changed under
     * newMobile's lock.
     */
    private static long last;

    private Jobs() {
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap; toasts shown before it are forgotten. */
    static void click(Activity a, int id) {
        // Clearing first means toast() and waitToast see only what this tap shows, so an earlier
        // identical toast cannot satisfy them at once.
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(final String text) {
        Harness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Calling equals on the expected text means a missing latest toast (null) reads as
                // not yet, not as an exception; text itself must not be null.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static String code(String mobile) {
        // Null until the backend has seen the code request, which is why signInNewMember waits on
        // it.
        return Harness.server().backend().smsCode(mobile);
    }

    /** An unused mobile, also usable as a nickname after its first letter. */
    static synchronized String newMobile() {
        // Takes the larger of the next number and the clock, so suffixes never repeat in a run
        // even when the clock stands still or goes back; for example, with last at 12345678 and
        // the clock giving 12345600, the result is 12345679.
        last = Math.max(last + 1, System.currentTimeMillis() % 100000000L);
        // Zero-pads to eight digits behind 139, giving an 11-digit mobile, e.g. 12345 becomes
        // 13900012345.
        return String.format("139%08d", last);
    }

    static void signOut() {
        new MemberManager().logout(App.getInstance(), null, 0);
    }

    /** Registers a new member and signs them in; returns the mobile. */
    static String signInNewMember() {
        final String mobile = newMobile();
        final MemberManager manager = new MemberManager();
        manager.sendRegDKey(App.getInstance(), mobile, null, 0);
        Harness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code(mobile) != null;
            }
        });
        // The nickname is "u" plus the eight digits after 139, e.g. u00012345, so it is as unique
        // as the mobile.
        manager.reg(App.getInstance(), mobile, code(mobile), "u" + mobile.substring(3), PASSWORD, null, 0);
        Harness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Login waits for the backend record, so it cannot run before registration has
                // landed.
                return Harness.server().backend().memberByMobile(mobile) != null;
            }
        });
        manager.login(App.getInstance(), mobile, PASSWORD, null, 0);
        Harness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Matching the mobile keeps an earlier signed-in member from satisfying the wait.
                return MemberManager.isLogin() && mobile.equals(MemberManager.getLoginMember().getMobile());
            }
        });
        return mobile;
    }
}
