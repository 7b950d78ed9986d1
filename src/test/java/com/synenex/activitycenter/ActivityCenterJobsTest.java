/*
 * Drives the activity tab of MainActivity under Robolectric against the Harness backend. It finds
 * the attached ActivityCenterFragment, waits for its pull-to-refresh list to fill, opens one row's
 * ActivityDetailActivity and signs up through its form, then checks that the row's join count grew
 * once the detail's result is handed back. It then clicks the on-screen banner page and the two
 * header shortcuts, asserting on the intents MainActivity starts. Row lookup and tapping come from
 * ActiveRecordJobsTest, and sign-in, load waits and form filling come from ActivityDetailJobsTest,
 * so steps run in this order: server, sign-in, launch, wait, act.
 */
package com.synenex.activitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.AdActivity;
import com.synenex.activity.MainActivity;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.activitycenter.fragment.ActivityCenterFragment;
import com.synenex.mview.viewpager.LoopViewPager;
import com.synenex.user.UserFeedbackActivity;
import com.handmark.pulltorefresh.PullAllRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityCenterJobsTest {

    @BeforeClass
    public static void server() {
        // Runs once for the class; the helpers later read and change this server's backend state.
        Harness.server();
    }

    private static View row(ListView list, String title) {
        // Delegates so both suites match rows the same way; a null result means the title is not
        // among the list's current children.
        return ActiveRecordJobsTest.row(list, title);
    }

    private static String joined(ListView list) {
        // Reads the join_num text of the one row under test; callers parse it with
        // Integer.parseInt, so it must hold a bare number.
        return ((TextView) row(list, "五人制足球夜赛").findViewById(R.id.join_num)).getText().toString();
    }

    @Test
    public void theActivityTabListsBannersAndActivities_andAJoinShowsInTheRow() {
        // Signs in the member who owns none of the seeded activities, so the detail offers an
        // active sign button.
        ActivityDetailJobsTest.signInOther();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.tab_layout_activity).performClick();
        Harness.settle(100);
        Fragment tab = null;
        // Keeps the last ActivityCenterFragment found; if none is attached, tab stays null and the
        // getView call below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof ActivityCenterFragment ? f : tab;
        }
        final ListView list = ((PullAllRefreshListView) tab.getView().findViewById(R.id.sport_activity_listview))
                .getRefreshableView();
        // The list is filled asynchronously, so the test polls for the row before reading any
        // count.
        Harness.waitFor(() -> row(list, "五人制足球夜赛") != null);
        assertNull("only common activities are listed", row(list, "周末羽毛球友谊赛"));
        // Taken before the join, so the later check can expect before + 2, where 2 is the joinnum
        // entered in the form below.
        int before = Integer.parseInt(joined(list));

        // the row opens the detail; a join there shows in the row on return
        ActiveRecordJobsTest.tap(list, "五人制足球夜赛");
        Intent open = shadowOf(main).getNextStartedActivity();
        // The "detail" extra carries the id of the activity behind the tapped row.
        assertEquals("6002", open.getStringExtra("detail"));
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, open).setup().get();
        ActivityDetailJobsTest.loaded(detail);
        final TextView sign = (TextView) detail.findViewById(R.id.btn_sign);
        sign.performClick();
        // Values follow the form's row order: name, number joining, mobile; the number is what the
        // row count should grow by.
        ActivityDetailJobsTest.submit(ShadowDialog.getLatestDialog(), "李四", "2", "13912345678");
        Harness.waitFor(() -> "取消报名".equals(sign.getText().toString()));
        // Results are not passed between activities built separately, so the detail's result is
        // handed to main directly; pause and resume then give the fragment its chance to refresh.
        shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        c.pause().resume();
        Harness.settle(100);
        assertEquals(String.valueOf(before + 2), joined(list));
        // Quits again, removing this member's join from the backend before the banner checks.
        sign.performClick();
        Harness.waitFor(() -> "我要报名".equals(sign.getText().toString()));

        // banners (SPORT_COMMEND_LIST): the one with an activity opens its detail with the banner's logo
        LoopViewPager banner = (LoopViewPager) tab.getView().findViewById(R.id.home_header_ad_view);
        assertEquals(2, banner.getRealAdapter().getCount());
        // Jumps to the second real page without animation; settling lets the pager lay it out.
        banner.setCurrentItem(1, false);
        Harness.settle(100);
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one on screen, so
            // only that page is clicked.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("6001", ad.getStringExtra("detail"));
        // The logo extra must come from the banner image, not from the activity's own picture.
        assertTrue(ad.getStringExtra("logo").contains("banner-9004"));
        c.pause().resume();

        // The feedback shortcut starts UserFeedbackActivity; the red packet one starts AdActivity
        // with a title and the login flag set to true.
        tab.getView().findViewById(R.id.user_feedback_layout).performClick();
        assertEquals(UserFeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.getView().findViewById(R.id.red_packet_layout).performClick();
        Intent red = shadowOf(main).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), red.getComponent().getClassName());
        assertEquals("领红包", red.getStringExtra("title"));
        assertTrue(red.getBooleanExtra("login", false));
    }
}
