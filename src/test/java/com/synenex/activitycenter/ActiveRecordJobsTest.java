/*
 * Checks the activity record screen, whose pager holds the activities the member built and the
 * ones they joined, against the harness server. Helpers find a page's list by its fragment class
 * and find a row by title by building each row view from the adapter. They then tap or long-press
 * that row, wait for a row count, or pull the list for its next page. One test runs a server of
 * its own to page each tab past fifteen rows; the other uses activity 6002 on the shared server to
 * toggle sign-up, edit and copy it, and see it as another member's joined activity.
 */
package com.synenex.activitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.alibaba.fastjson.JSONObject;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activitycenter.activity.ActiveRecordActivtiy;
import com.synenex.activitycenter.activity.BuildSportActivity;
import com.synenex.activitycenter.bean.BuildActivityParam;
import com.synenex.activitycenter.bean.SportActivityListParam;
import com.synenex.activitycenter.fragment.JionActivityFragment;
import com.synenex.activitycenter.fragment.MBuildActivityFragment;
import com.synenex.activitycenter.manger.ActivityCenterManager;
import com.synenex.manager.MemberManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActiveRecordJobsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /**
     * Returns the refreshable ListView of the first fragment of that class, or null if there is
     * none; both pages use the same list id.
     */
    static ListView list(ActiveRecordActivtiy a, Class<?> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return ((PullAllRefreshListView) f.getView().findViewById(R.id.jion_activity_listview)).getRefreshableView();
            }
        }
        return null;
    }

    /** The list position of the row with this title (as the list shows it scrolled there), or -1. */
    static int at(ListView list, String title) {
        // A null list or adapter ends the loop at once, giving -1 while a page is still loading.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so matching does not depend on what is
            // scrolled into view. Positions include header and footer rows, whose views lack
            // activitytitle_tv and are passed over.
            View row = list.getAdapter().getView(i, null, list);
            TextView t = row == null ? null : (TextView) row.findViewById(R.id.activitytitle_tv);
            if (t != null && title.equals(t.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    static View row(ListView list, String title) {
        int i = at(list, title);
        // Null when no row has the title, which the waits treat as not yet listed.
        return i < 0 ? null : list.getAdapter().getView(i, null, list);
    }

    /** Taps the row with this title. */
    static void tap(ListView list, String title) {
        list.performItemClick(row(list, title), at(list, title), 0);
    }

    /** Long-presses the row and returns the dialog it opens. */
    private static Dialog longPress(ListView list, String title) {
        // The long-click listener is called directly, and the newest dialog is taken as the menu
        // it opened.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, title), at(list, title), 0);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the list to hold n rows (its header and footer aside). */
    private static void rows(ListView list, int n) {
        // Header and footer are taken off so that n counts activities only.
        Harness.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
    }

    /** Scrolled to its end, the list is pulled up for its next page. */
    private static void nextPage(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        Harness.settle(100);
        // The pull acts on the list's parent, the pull-to-refresh view, with a negative distance
        // since the list sits at its end.
        Harness.pull((View) list.getParent(), -320);
    }

    /**
     * A long description, used to check that the edit form gets it back whole.
     */
    private static final String RUN = "每周三晚上沿江慢跑十公里，配速六分钟左右，欢迎各水平跑友加入，结束后一起拉伸放松，请自带饮用水和头灯";

    @Test
    public void bothTabsPagePastFifteenAndAnEditKeepsTheWholeDescription() {
        // A server of this test's own: sixteen activities built and joined stay out of the others' lists.
        StubServer own = StubServer.start();
        try {
            new MemberManager().login(App.getInstance(), Harness.MOBILE, Harness.PASSWORD, null, 0);
            Harness.waitFor(MemberManager::isLogin);
            ActivityCenterManager manager = new ActivityCenterManager();
            // Fourteen activities are built but the wait expects 16, so this server starts with
            // two; 16 is one past the 15-row first page each tab shows.
            for (int i = 0; i < 14; i++) {
                BuildActivityParam b = new BuildActivityParam();
                b.setTitle("夜跑" + i);
                b.setCategory("跑步");
                b.setAddress("徐汇滨江");
                b.setContentDetail(RUN);
                b.setContactWay(Harness.MOBILE);
                manager.bulidActivity(App.getInstance(), b, null, 0);
            }
            Harness.waitFor(() -> own.backend().activities().size() == 16);
            // Each activity is joined once, so the joined tab also lists all 16.
            for (JSONObject activity : own.backend().activities()) {
                SportActivityListParam join = new SportActivityListParam();
                join.setActivityid(activity.getString("activityid"));
                join.setJoinnum("1");
                manager.queryJionActvity(App.getInstance(), join, null, 0);
            }
            Harness.waitFor(() -> own.backend().activities().stream().allMatch(x -> x.getJSONObject("_joins").size() == 1));

            ActiveRecordActivtiy a = Robolectric.buildActivity(ActiveRecordActivtiy.class).setup().get();
            ListView created = list(a, MBuildActivityFragment.class);
            rows(created, 15);
            nextPage(created);
            rows(created, 16);
            longPress(created, "夜跑0").findViewById(R.id.btnedit).performClick();
            // The intent the edit item starts is run here to read the form it fills.
            BuildSportActivity form = Robolectric.buildActivity(BuildSportActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            assertEquals(RUN, ((EditText) form.findViewById(R.id.content_detail)).getText().toString());
            ((ViewPager) a.findViewById(R.id.activity_viewpager)).setCurrentItem(1);
            // The joined list is read after the pager moves to page 1.
            ListView joined = list(a, JionActivityFragment.class);
            rows(joined, 15);
            nextPage(joined);
            rows(joined, 16);
        } finally {
            // Runs even when an assertion fails: it stops this server and calls Harness.server()
            // again, as the class setup does, before other tests run.
            own.stop();
            Harness.server();
        }
    }

    @Test
    public void createdAndJoinedActivities_signUpToggle_editAndCopy() {
        Harness.login();
        ActivityController<ActiveRecordActivtiy> c = Robolectric.buildActivity(ActiveRecordActivtiy.class).setup();
        ActiveRecordActivtiy a = c.get();
        final ListView created = list(a, MBuildActivityFragment.class);
        Harness.waitFor(() -> row(created, "五人制足球夜赛") != null && row(created, "周末羽毛球友谊赛") != null);

        // a long press stops the sign-up; pressed again, the row offers to open it
        Dialog menu = longPress(created, "五人制足球夜赛");
        Button state = (Button) menu.findViewById(R.id.btnstate);
        assertEquals("关闭报名", state.getText().toString());
        state.performClick();
        // Closing sign-up is recorded on the server as status N.
        Harness.waitFor(() -> "N".equals(ActivityDetailJobsTest.activity("6002").getString("status")));
        // Each try long-presses again and opens a new menu, until one shows 开启报名, the label
        // offered for a closed activity.
        Harness.waitFor(() -> "开启报名".equals(((Button) longPress(created, "五人制足球夜赛").findViewById(R.id.btnstate)).getText().toString()));
        assertEquals("修改报名状态成功", ShadowToast.getTextOfLatestToast());
        // The latest menu reopens sign-up, putting status back to Y.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnstate).performClick();
        Harness.waitFor(() -> "Y".equals(ActivityDetailJobsTest.activity("6002").getString("status")));

        // edit opens the build screen filled in; copy does the same without the activity id
        longPress(created, "五人制足球夜赛").findViewById(R.id.btnedit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        // Edit passes the activity id, 6002, inside the BuildActivityParam.
        assertEquals("6002", ((BuildActivityParam) edit.getSerializableExtra(BuildSportActivity.BUILD_ACTIVITY_KEY)).getActivityId());
        BuildSportActivity form = Robolectric.buildActivity(BuildSportActivity.class, edit).setup().get();
        assertEquals("五人制足球夜赛", ((EditText) form.findViewById(R.id.edit_title)).getText().toString());
        assertEquals("足球", ((TextView) form.findViewById(R.id.sport_project)).getText().toString());
        assertEquals("保存", ((TextView) form.findViewById(R.id.send)).getText().toString());
        // Pausing and resuming stands for coming back from the build screen before the next long
        // press.
        c.pause().resume();
        longPress(created, "五人制足球夜赛").findViewById(R.id.btncopy).performClick();
        Intent copy = shadowOf(a).getNextStartedActivity();
        // Copy passes the same parameter but with no activity id.
        assertNull(((BuildActivityParam) copy.getSerializableExtra(BuildSportActivity.BUILD_ACTIVITY_KEY)).getActivityId());

        // joined: what another member signed up for, a tap opens its detail
        ActivityDetailJobsTest.signInOther();
        // Another member signs up for 6002 and then opens a fresh record screen.
        ActivityDetailJobsTest.signButton("6002", "李四", "1", "13912345678");
        ActiveRecordActivtiy b = Robolectric.buildActivity(ActiveRecordActivtiy.class).setup().get();
        ((ViewPager) b.findViewById(R.id.activity_viewpager)).setCurrentItem(1);
        Harness.settle(100);
        final ListView joined = list(b, JionActivityFragment.class);
        Harness.waitFor(() -> row(joined, "五人制足球夜赛") != null);
        // That member built nothing, so the created page's empty view, two levels above its list,
        // becomes visible.
        final View none = ((View) list(b, MBuildActivityFragment.class).getParent().getParent()).findViewById(R.id.empty);
        Harness.waitFor(() -> none.getVisibility() == View.VISIBLE);
        tap(joined, "五人制足球夜赛");
        Intent open = shadowOf(b).getNextStartedActivity();
        assertEquals("6002", open.getStringExtra("detail"));
        // The detail intent carries the id under detail, with builder false.
        assertFalse(open.getBooleanExtra("builder", false));
        ActivityDetailJobsTest.signButton("6002");
    }
}
