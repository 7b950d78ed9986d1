/*
 * Drives a real MainActivity under Robolectric against the shared test server by clicking tab and
 * toolbar views and pressing back, then checks which fragment is unhidden, the toolbar title, the
 * next started activity and the latest toast. Every test starts signed out from a freshly set-up
 * activity. Every simulated click is followed by draining the main looper, so fragment
 * transactions and posted work have run before anything is asserted. The helpers read state
 * straight from the activity and Robolectric's shadows, so tests share nothing but the server and
 * the member session.
 */
package com.synenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activitycenter.activity.BuildSportActivity;
import com.synenex.activitycenter.activity.SearchSportActivity;
import com.synenex.activitycenter.fragment.ActivityCenterFragment;
import com.synenex.fragment.HomeFragment;
import com.synenex.fragment.MainFragment;
import com.synenex.helper.SearchHelper;
import com.synenex.manager.MemberManager;
import com.nineoldandroids.animation.ValueAnimator;
import com.synenex.partner.PartnerFragment;
import com.synenex.partner.PartnerInviteActivity;
import com.synenex.user.UserFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * MainActivity's tabs (the me tab behind the login gate) and partner page, what each toolbar
 * button opens, and back: a fragment's overlay first, then two presses within two seconds exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    /**
     * Kept beside the activity so a test can pause and resume the same instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Brings the shared server up once for the class, before any activity loads from it.
     */
    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /** Nineoldandroids' running animations outlive a test; their frame messages do not. */
    @Before
    public void open() {
        ValueAnimator.clearAllAnimations();
        // Signing out first makes every test begin in front of the login gate, which the me tab
        // and the partner button depend on.
        new MemberManager().logout(App.getInstance(), null, 0);
        // setup() runs the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Drains whatever startup posted, so the first assertion sees the settled main tab.
        idle();
    }

    private static void idle() {
        // Runs only messages already due; the clock does not advance, so delayed messages stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // The idle after the click lets the click's fragment transaction commit before page()
        // looks.
        main.findViewById(id).performClick();
        idle();
    }

    /** The page on show. */
    private Class<?> page() {
        // Keeps the last unhidden fragment in the manager's order, or null when every fragment is
        // hidden; with MainFragment hidden and HomeFragment shown it returns HomeFragment.
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown = f.getClass();
            }
        }
        return shown;
    }

    private String started() {
        // Each call consumes one started intent, so two launches need two calls.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.title)).getText().toString();
    }

    private void back() {
        // Calls onKeyDown directly, so only the activity's own back handling is exercised.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void theTabsSwitchPagesAndTheMeTabIsBehindTheLoginGate() {
        assertSame(MainFragment.class, page());
        assertEquals("格瓦拉@运动", title());
        click(R.id.tab_layout_book);
        assertSame(HomeFragment.class, page());
        // (the wheel's first sport clears the shared title when it arrives)
        Harness.settle(1000);
        click(R.id.tab_layout_activity);
        assertSame(ActivityCenterFragment.class, page());
        assertEquals("活动", title());

        click(R.id.tab_layout_user);
        // Signed out, the me tab launches LoginActivity and the activity tab stays on show.
        assertEquals(LoginActivity.class.getName(), started());
        assertSame(ActivityCenterFragment.class, page());
        Harness.login();
        // After signing in, the same tap shows UserFragment with the toolbar hidden.
        click(R.id.tab_layout_user);
        assertSame(UserFragment.class, page());
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());

        // Going back to the main tab brings the toolbar back.
        click(R.id.tab_layout_main);
        assertSame(MainFragment.class, page());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void eachTabsToolbarButtonsOpenWhatTheyOffer() {
        // main tab: the city only says so; partners are behind the login gate
        click(R.id.left_tv);
        assertEquals("暂时只对上海地区开放", ShadowToast.getTextOfLatestToast());
        click(R.id.right_btn);
        assertEquals(LoginActivity.class.getName(), started());
        Harness.login();
        click(R.id.right_btn);
        // The partner page takes the whole screen, so the tab bar is hidden.
        assertSame(PartnerFragment.class, page());
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
        // On the partner page the same right button now starts the invite screen.
        click(R.id.right_btn);
        assertEquals(PartnerInviteActivity.class.getName(), started());
        click(R.id.left_tv);
        assertSame(MainFragment.class, page());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_layout).getVisibility());

        // booking tab: search hands over the wheel's projects; the invitation ball opens partners
        click(R.id.tab_layout_book);
        click(R.id.map_btn);
        assertEquals(SearchActivity.class.getName(), started());
        // Scans the fragments for the booking page; the last HomeFragment found wins.
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        // Identity, not equality: the search helper holds the booking page's very list.
        assertSame(home.tempList, SearchHelper.mItems);
        home.getView().findViewById(R.id.invitation).performClick();
        idle();
        assertSame(PartnerFragment.class, page());

        // activity tab: build an activity (signed in), search activities
        controller.pause().resume();
        click(R.id.tab_layout_activity);
        click(R.id.right_btn);
        assertEquals(BuildSportActivity.class.getName(), started());
        controller.pause().resume();
        click(R.id.map_btn);
        assertEquals(SearchSportActivity.class.getName(), started());
    }

    @Test
    public void backClosesTheMapFirstAndTwoPressesWithinTwoSecondsExit() {
        click(R.id.tab_layout_book);
        Harness.settle(1000);
        click(R.id.right_btn);
        // Advances the clock by 1500 ms so the map mode's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("地图模式", title());
        // The first back only closes the map overlay: no toast, and the tab bar returns.
        back();
        assertEquals("", title());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // idle() never advances the clock, so this press and the next fall well within the
        // two-second window.
        back();
        assertEquals(main.getString(R.string.press_more_times_for_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
        // ShadowProcess records the kill of the app's own pid, made on the second press.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backOnThePartnerPageReturnsToTheMainTab() {
        // Signing in lets the right button open the partner page instead of the login screen.
        Harness.login();
        click(R.id.right_btn);
        assertSame(PartnerFragment.class, page());
        // Back here leaves the partner page rather than counting toward the exit presses.
        back();
        assertSame(MainFragment.class, page());
        assertFalse(main.isFinishing());
    }
}
