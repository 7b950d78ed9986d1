/*
 * Drives the booking tab of MainActivity the way a user would. It finds the HomeFragment after the
 * tab click and touches and spins the sports wheel with synthetic MotionEvents placed on its item
 * circle. It reads the venue list through its adapter once the progress view is GONE. The tests
 * cover the project and venue loads, paging on pull, the flag a venue hands back, the area and
 * feature filters, map mode with a fixed location, and a failed project list with its retry view.
 * System properties a test changes are restored in finally blocks.
 */
package com.synenex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.turntableview.TurntableView;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.MainActivity;
import com.synenex.activity.SportMerchantActivity;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.manager.MemberManager;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The booking tab: the sports wheel from SPORT_PROJECT_LIST, the venues of the sport picked on it
 * in the selected city (SPORT_MERCHANT_LIST), the filters, paging, a venue and its like flag, and
 * the map of all venues (MAP_ALL_MERCHANT).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentJobsTest {

    /**
     * Set by openBookingTab, which every test calls first; the helpers below read both.
     */
    private MainActivity main;
    private HomeFragment home;

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /**
     * App's DB session outlives a test: a guest, with no cached project list or map. (So do
     * nineoldandroids' running animations, whose frame messages went with the last test's looper.)
     */
    @Before
    public void guest() {
        ValueAnimator.clearAllAnimations();
        new MemberManager().logout(App.getInstance(), null, 0);
        App.getDaoSession().getSportProjectDao().deleteAll();
        App.getDaoSession().getSportMerchantMapDao().deleteAll();
    }

    private void openBookingTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_layout_book).performClick();
        // Idling runs the work the tab click posted, so the fragment manager already holds
        // HomeFragment when it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        // Returns only after the first venue list has been shown.
        waitForList();
    }

    private PullToRefreshListView pullList() {
        return (PullToRefreshListView) home.getView().findViewById(R.id.pull_refresh_list);
    }

    /** Waits until the progress circle is gone: the reply has been shown. */
    private void waitForList() {
        // GONE, not INVISIBLE, is what marks the answer as shown.
        final View progress = home.getView().findViewById(R.id.progress);
        Harness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });
    }

    /** The venue names the list shows. */
    private List<String> rows() {
        ListView list = pullList().getRefreshableView();
        List<String> names = new ArrayList<String>();
        // Starts past the header rows and asks the adapter for a fresh view at each position, so
        // rows outside the screen are read too.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    private static void run(long millis) {
        // Advances the main looper's clock, which runs delayed messages such as animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A touch on the item circle of the wheel, the given items clockwise from the top one. */
    private static void touch(TurntableView wheel, int action, float items, long at) {
        // Positions scale by screen density, so the same dp offsets hit the same place on any test
        // screen.
        float dp = wheel.getResources().getDisplayMetrics().density;
        // One item step is 360/39 degrees, about 9.23°, clockwise from the top.
        double a = Math.toRadians(items * 360 / 39f);
        float x = (float) (wheel.getWidth() / 2f + 255 * dp * Math.sin(a));
        // The point is 255 dp from a centre 230 dp below the view's middle. Zero items lands 25 dp
        // above the middle; one item lands about 40.9 dp to the right and 21.7 dp above the
        // middle.
        float y = (float) (wheel.getHeight() / 2f + 230 * dp - 255 * dp * Math.cos(a));
        long now = SystemClock.uptimeMillis();
        // The event time is offset by at from its own down time, so the events of one gesture are
        // spaced apart in time.
        MotionEvent e = MotionEvent.obtain(now, now + at, action, x, y, 0);
        wheel.dispatchTouchEvent(e);
        // Each obtained event is recycled after dispatch, returning it to the pool.
        e.recycle();
    }

    private static void tap(TurntableView wheel, int items) {
        touch(wheel, MotionEvent.ACTION_DOWN, items, 0);
        touch(wheel, MotionEvent.ACTION_UP, items, 50);
        // Two seconds of looper time let the tap's wheel movement finish before anything is
        // checked.
        run(2000);
    }

    /** Turns the wheel by the given items (anticlockwise, bringing the ones on the right up). */
    private static void spin(TurntableView wheel, int items) {
        // The gesture starts on the top item; negative item counts move the finger anticlockwise.
        touch(wheel, MotionEvent.ACTION_DOWN, 0, 0);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of a tenth each, 50 ms apart: for 5 items the angles go −0.5, −1.0 and so
            // on to −5 items.
            touch(wheel, MotionEvent.ACTION_MOVE, -items * i / 10f, i * 50);
        }
        // The finger stays at the final position from 500 ms until the release at 1300 ms.
        touch(wheel, MotionEvent.ACTION_MOVE, -items, 1000);
        touch(wheel, MotionEvent.ACTION_UP, -items, 1300);
        run(2000);
    }

    @Test
    public void theWheelsSportLoadsItsVenuesWhichFilterPageAndOpen() {
        openBookingTab();
        // the server's list keeps the wheel's place: its project there is bowling
        assertEquals("保龄球", home.currentProject.getName());
        // The list holds only the venues of the current sport.
        assertEquals(Arrays.asList("长宁保龄球馆"), rows());

        TurntableView wheel = (TurntableView) home.getView().findViewById(R.id.wheelview);
        // One item clockwise from the top makes the next project current.
        tap(wheel, 1);
        waitForList();
        assertEquals("射箭", home.currentProject.getName());
        assertEquals(Arrays.asList("闵行攀岩射箭馆"), rows());

        // spinning only turns the wheel; a tap on the sport now on top loads it
        spin(wheel, 5);
        assertEquals("射箭", home.currentProject.getName());
        tap(wheel, 0);
        waitForList();
        assertEquals("羽毛球", home.currentProject.getName());
        // in the selected city only (Beijing has a badminton hall too)
        assertEquals(Arrays.asList("徐汇体育馆", "静安网球中心"), rows());

        // scrolled to the end, pulling asks for the next page, which is empty: the list stays
        ListView list = pullList().getRefreshableView();
        // Selecting the last position scrolls to the end, so the pull that follows is made at the
        // bottom of the list.
        list.setSelection(list.getAdapter().getCount() - 1);
        run(100);
        Harness.pull(pullList(), -320);
        // Refreshing must already be on right after the pull.
        assertTrue(pullList().isRefreshing());
        Harness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pullList().isRefreshing();
            }
        });
        // An empty next page leaves the rows as they were.
        assertEquals(Arrays.asList("徐汇体育馆", "静安网球中心"), rows());

        // a venue opens its page; the like flag it hands back shows on the row
        int first = list.getHeaderViewsCount();
        // The click is given only a position, without a row view.
        list.performItemClick(null, first, 0);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SportMerchantActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The venue travels as a Parcelable under PAR_KEY, and the current project's id goes along
        // as a long under ITEM_ID.
        assertEquals("1001", ((SportMerchant) opened.intent.getParcelableExtra(HomeFragment.PAR_KEY)).getSportid());
        assertEquals(288732L, opened.intent.getLongExtra("ITEM_ID", 0));
        assertEquals(View.GONE, list.getAdapter().getView(first, null, list).findViewById(R.id.islike).getVisibility());
        // Delivers result code 0 with PAR_KEY true for the intent started above; the rebuilt row
        // then shows its islike view.
        shadowOf(main).receiveResult(opened.intent, 0, new Intent().putExtra(HomeFragment.PAR_KEY, true));
        assertEquals(View.VISIBLE, list.getAdapter().getView(first, null, list).findViewById(R.id.islike).getVisibility());

        // the filters reload and hold together: area 静安, then feature 卖品 (静安 has none)
        filter(R.id.filterArea, 11);
        assertEquals("静安", ((TextView) home.getView().findViewById(R.id.filterAreaTitle)).getText().toString());
        assertEquals(Arrays.asList("静安网球中心"), rows());
        filter(R.id.filterFeature, 2);
        assertEquals("卖品", ((TextView) home.getView().findViewById(R.id.filterFeatureTitle)).getText().toString());
        // With both filters held, no venue matches, so the list is empty and the empty view shows.
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.empty).getVisibility());
    }

    /** Opens a filter tab's popup and picks its option at index. */
    private void filter(int tab, int index) {
        home.getView().findViewById(tab).performClick();
        // The popup is the latest one the application has shown.
        PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView().findViewById(R.id.listview);
        // A row built by getView outside the list is clicked on its itemTxt view to pick that
        // option.
        options.getAdapter().getView(index, null, options).findViewById(R.id.itemTxt).performClick();
        waitForList();
        // Waits for the reload, then lets one more second of delayed UI work run before the next
        // step.
        run(1000);
    }

    @Test
    public void theFeatureFiltersTitleButtonKeepsItAFeatureFilter() {
        openBookingTab();
        home.getView().findViewById(R.id.filterFeature).performClick();
        View popup = shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        // Pressing regionBtn inside the feature popup must not turn it into an area filter.
        popup.findViewById(R.id.regionBtn).performClick();
        ListView options = (ListView) popup.findViewById(R.id.listview);
        options.getAdapter().getView(2, null, options).findViewById(R.id.itemTxt).performClick();
        waitForList();
        // 卖品: the bowling hall sells snacks
        assertEquals(Arrays.asList("长宁保龄球馆"), rows());
    }

    @Test
    public void mapModeShowsEveryVenueOfTheCityAndAMarkersCardOpensIt() {
        // the person stands at 静安网球中心, so the map centres on its marker
        System.setProperty("synenex.location.lat", "31.2336");
        System.setProperty("synenex.location.lng", "121.4475");
        try {
            openBookingTab();
            // right_btn switches the tab into map mode, which the title then names.
            main.findViewById(R.id.right_btn).performClick();
            run(1500);
            assertEquals("地图模式", ((TextView) main.findViewById(R.id.title)).getText().toString());
            Harness.settle(1000);
            View map = home.getView().findViewById(R.id.bmapView);
            // The map must be laid out before a touch at its centre can mean anything.
            assertTrue(map.getWidth() > 0);
            long now = SystemClock.uptimeMillis();
            // Taps 2 px above the centre, where the marker at the person's location is expected
            // after centring.
            float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 2;
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            run(500);
            View card = home.getView().findViewById(R.id.pop_play);
            assertEquals(View.VISIBLE, card.getVisibility());
            assertEquals("静安网球中心", ((TextView) card.findViewById(R.id.name)).getText().toString());
            card.performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(SportMerchantActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("1002", ((SportMerchant) opened.getParcelableExtra(HomeFragment.PAR_KEY)).getSportid());
            // every venue of Shanghai is kept for three days in the local map table
            assertEquals(5, App.getDaoSession().getSportMerchantMapDao().count());
        } finally {
            System.clearProperty("synenex.location.lat");
            System.clearProperty("synenex.location.lng");
        }
    }

    @Test
    public void aSportWithoutVenuesShowsTheRetryViewAndAFailedProjectListRetriesOnTap() {
        String gateway = System.getProperty("synenex.gateway");
        // A gateway on port 1 of localhost makes the project list load fail, which must raise a
        // toast.
        System.setProperty("synenex.gateway", "http://127.0.0.1:1/openapi");
        try {
            openBookingTab();
            assertTrue(ShadowToast.getLatestToast() != null);
        } finally {
            // The gateway is restored before the retry tap, so the retry reaches the shared
            // server.
            System.setProperty("synenex.gateway", gateway);
        }
        View empty = home.getView().findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Tapping the empty view retries the project list, which now loads bowling and its hall.
        empty.performClick();
        waitForList();
        assertEquals(Arrays.asList("长宁保龄球馆"), rows());

        // 飞镖 on the left of bowling has no venue: the empty view retries it
        tap((TurntableView) home.getView().findViewById(R.id.wheelview), -1);
        waitForList();
        assertEquals("飞镖", home.currentProject.getName());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // back on bowling, the filter row follows the wheel, which lies over the list's top
        tap((TurntableView) home.getView().findViewById(R.id.wheelview), 1);
        waitForList();
        assertEquals(Arrays.asList("长宁保龄球馆"), rows());
        View wheel = home.getView().findViewById(R.id.wheelview);
        int[] wheelAt = new int[2], filtersAt = new int[2];
        wheel.getLocationInWindow(wheelAt);
        home.getView().findViewById(R.id.filterlayout).getLocationInWindow(filtersAt);
        // The gap between the wheel's bottom and the filter row's top, in window pixels, must be 0
        // to 7.
        int gap = filtersAt[1] - wheelAt[1] - wheel.getHeight();
        assertTrue(gap >= 0 && gap < 8);
    }
}
