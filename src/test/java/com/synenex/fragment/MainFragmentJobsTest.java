/*
 * Drives MainActivity under Robolectric against the server from Harness.server(), then reads the
 * main tab's views through their adapters and checks which activity each tap starts. Every test
 * must call openMainTab first, because it fills controller, main and root. Started intents are
 * taken from the activity shadow's queue, so each one is read once. Before each test, member
 * login, stored project sort rows and Constant.istoUpgrad are reset, since all three outlive a
 * single test. The upgrade test changes the server's upgrade reply and sets it back in a finally
 * block.
 */
package com.synenex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.synenex.App;
import com.synenex.Constant;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.AdActivity;
import com.synenex.activity.MainActivity;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.manager.MemberManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The main tab: the project grid (SPORT_PROJECT_INDEXITEMLIST) opening the booking tab on its
 * sport, the banners, the recommended strip and the activity list each opening the activity or
 * its page, and the upgrade check (APP_UPGRADE) that offers a newer version and downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentJobsTest {

    /**
     * Kept so a test can pause and resume MainActivity, which stands for coming back from a
     * started activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View root;

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any activity is built; the tests later call
        // Harness.server() again for its baseUrl and backend.
        Harness.server();
    }

    @Before
    public void open() {
        // Logs out, so every test starts as a signed-out member no matter what the last test did.
        new MemberManager().logout(App.getInstance(), null, 0);
        // Clears the stored project sort rows, so none of them carry over into this test's grid.
        App.getDaoSession().getSportProjectSortDao().deleteAll();
        // The flag is static and outlives a test, so it is set back to false here; the upgrade
        // test needs it false when it starts.
        Constant.istoUpgrad = false;
    }

    /**
     * setup() runs create, start and resume, and idle() runs the work they posted. root becomes
     * the view of the last MainFragment found. If there is none, root stays null and findViewById
     * throws.
     */
    private void openMainTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                root = f.getView();
            }
        }
        final View progress = root.findViewById(R.id.progress);
        // Waits until the progress view is GONE, which the tests take to mean the first load is
        // done.
        Harness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });
    }

    /**
     * Builds a fresh row for each adapter position from "from" up to getCount() - 1 with
     * getView(i, null, list), so rows that are off screen are read as well. "from" skips leading
     * positions that hold no rows of that kind. The list must be an AdapterView, and every row
     * must hold a TextView with textId.
     */
    private static List<String> texts(ViewGroup list, int from, int textId) {
        List<String> texts = new ArrayList<String>();
        android.widget.Adapter adapter = ((android.widget.AdapterView<?>) list).getAdapter();
        for (int i = from; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Takes the next started intent off the queue and asserts it opens ActivityDetailActivity. It
     * then pauses and resumes main to return to the tab, and returns the intent's "detail" extra.
     */
    private String startedDetail() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().resume();
        return next.getStringExtra("detail");
    }

    @Test
    public void gridBannersStripAndListEachOpenTheirPage() {
        openMainTab();
        GridView grid = (GridView) root.findViewById(R.id.sport_gridview);
        // Eight cells in this order, with "更多" last. Grid positions are counted from this list: 6
        // is "保龄球".
        assertEquals(Arrays.asList("羽毛球", "足球", "游泳", "网球", "篮球", "射箭", "保龄球", "更多"),
                texts(grid, 0, R.id.sport_name));
        // a laid-out cell keeps the icon the adapter set (it has no picture URL)
        ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.sport_icon);
        // A width above zero shows the cell still holds a real drawable after layout.
        assertTrue(icon.getDrawable().getIntrinsicWidth() > 0);

        // a banner without an activity opens its page
        ViewPager banners = (ViewPager) root.findViewById(R.id.home_header_ad_view);
        // Finds the page now on screen: the child whose left edge equals the pager's scrollX. If
        // none matches, shown stays null and the click throws.
        View shown = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                shown = banners.getChildAt(i);
            }
        }
        shown.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), page.getComponent().getClassName());
        // The link is built from the test server's base URL, so it changes with the port the
        // server runs on.
        assertEquals(Harness.server().baseUrl() + "/page/banner/9001", page.getStringExtra("link"));
        assertEquals("徐汇体育馆羽毛球特惠", page.getStringExtra("title"));
        assertTrue(page.getBooleanExtra("share", false));
        controller.pause().resume();

        // the recommended strip and the activity list open the activity
        ViewGroup strip = (ViewGroup) root.findViewById(R.id.horizontalScrollViewLayout);
        // The recommended strip holds exactly one item, and its image takes the click.
        assertEquals(1, strip.getChildCount());
        strip.getChildAt(0).findViewById(R.id.img_list_item).performClick();
        assertEquals("6002", startedDetail());
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.sport_activity_listview)).getRefreshableView();
        // Adapter positions 0 and 1 are skipped, so position 2 is "夏季游泳季" and position 3 is
        // "周末羽毛球友谊赛". The click on 3 below should therefore give detail "6001".
        assertEquals(Arrays.asList("夏季游泳季", "周末羽毛球友谊赛"), texts(list, 2, R.id.activitytitle_tv));
        list.performItemClick(null, 3, 0);
        assertEquals("6001", startedDetail());

        // a project opens the booking tab on that sport (the last cell is "all")
        grid.performItemClick(null, 6, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The booking tab is the HomeFragment that is not hidden; if more than one matches, the
        // last one wins.
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && !f.isHidden()) {
                home = (HomeFragment) f;
            }
        }
        final HomeFragment booking = home;
        Harness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // currentProject is filled later, after the tab switch, so the test polls for it
                // before checking its name.
                return booking.currentProject != null;
            }
        });
        assertEquals("保龄球", booking.currentProject.getName());
    }

    @Test
    public void aNewerVersionIsOfferedOnceAndDownloadedForInstall() {
        // The server now offers version 9.9.9 with this description; the second field is left
        // empty.
        Harness.server().backend().setUpgrade("9.9.9", "", "修复了已知问题");
        // The shadow environment reports external storage as mounted for the rest of this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            openMainTab();
            // No dialog shows at load time; the offer only appears after the clock has moved on.
            assertNull(ShadowDialog.getLatestDialog());
            // Moves the main looper clock forward 3100 ms, then waits for the offer dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            Harness.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null;
                }
            });
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("版本更新", ((TextView) offer.findViewById(R.id.tv_promptMsgDialog_title)).getText().toString());
            assertEquals("修复了已知问题", ((TextView) offer.findViewById(R.id.tv_promptMsgDialog_describe)).getText().toString());
            // Confirming closes the offer. The install intent is polled for next because it is
            // started some time later.
            offer.findViewById(R.id.btn_promptMsgDialog_confirm).performClick();
            assertFalse(offer.isShowing());
            Harness.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(main).peekNextStartedActivity() != null;
                }
            });
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // An ACTION_VIEW intent with the package-archive MIME type hands the downloaded file
            // to the installer.
            assertEquals("application/vnd.android.package-archive", install.getType());

            // pulling the page down reloads it, but the check is not made again
            Dialog download = ShadowDialog.getLatestDialog();
            final PullAllRefreshListView pull = (PullAllRefreshListView) root.findViewById(R.id.sport_activity_listview);
            Harness.pull(pull, 320);
            // The drag must start a refresh; the test then waits for the refresh to end before it
            // moves the clock.
            assertTrue(pull.isRefreshing());
            Harness.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !pull.isRefreshing();
                }
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            Harness.settle(500);
            assertEquals(download, ShadowDialog.getLatestDialog());
        } finally {
            // Runs even when an assert fails, so later tests on the same server get empty upgrade
            // fields.
            Harness.server().backend().setUpgrade("", "", "");
        }
    }
}
