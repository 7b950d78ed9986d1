/*
 * Robolectric tests cover the partner page, reached from the main screen's right button, and the
 * invite form that makes a group. They check both the page's text and the Harness backend's group
 * list. The Partners helpers set up the data: groups, joins, matches and sign-ins. shown()
 * flattens the page's text so that neighbouring values can be matched in order. The tall-screen
 * qualifier lays out more list rows as views at once, and @After signs the member out after every
 * test, so each test begins signed out.
 */
package com.synenex.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.MainActivity;
import com.synenex.bean.partner.PartnerGroupDetail;
import com.synenex.bean.partner.PartnerMatchDetail;
import com.synenex.manager.MemberManager;
import com.synenex.manager.PartnerManager;
import com.handmark.pulltorefresh.PullAllRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The partner page (my record, my groups, deleting one) and the invite form that makes a group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PartnerJobsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @After
    public void signOut() {
        // Signing out here keeps each test's member from carrying over into the next test.
        new MemberManager().logout(App.getInstance(), null, 0);
    }

    private static List<JSONObject> groups() {
        // This is the backend's own group list; held() and the size checks read it after every
        // change.
        return Harness.server().backend().groups();
    }

    /**
     * True while any stored group still has this id.
     */
    private static boolean held(long groupid) {
        for (JSONObject g : groups()) {
            if (g.getLongValue("groupid") == groupid) {
                return true;
            }
        }
        return false;
    }

    /** The main page's friends button opens the partner page. */
    private static MainActivity partnerPage(MainActivity main) {
        // When signed in, the main screen's right button opens the partner page; the settle gives
        // its data time to load.
        main.findViewById(R.id.right_btn).performClick();
        Harness.settle(1500);
        return main;
    }

    private static String shown(View root) {
        // Joins the page's texts with '|' so that a contains() check can span neighbouring views,
        // e.g. a name, its wins and its score.
        return String.join("|", Partners.texts(root));
    }

    @Test
    public void partnerPageShowsMyRecordAndGroupsAndOnlyTheOwnerDeletesOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.settle(500);
        main.findViewById(R.id.right_btn).performClick();
        // While signed out, the button leads to the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Earlier: a friend's group I joined, a match there that I lost 15:21, and a group of my own.
        Harness.login();
        final PartnerGroupDetail theirs = Partners.group("东方体育中心");
        final String owner = MemberManager.getLoginMember().getMemberid();
        // The join returns a mobile, and signing in with it makes the joiner the current member,
        // me, while owner keeps the group's creator.
        String mobile = Partners.join(theirs, "小林");
        Partners.signIn(mobile);
        final String me = MemberManager.getLoginMember().getMemberid();
        final PartnerManager pm = new PartnerManager();
        // A match is played between the owner and the joiner in the owner's group, and its score
        // is then set to 21 to 15.
        final PartnerMatchDetail m = (PartnerMatchDetail) Partners.answer(h -> pm.addMatch(App.getInstance(),
                new String[]{owner}, new String[]{me}, theirs.getGroupid() + "", h, 0));
        Partners.answer(h -> pm.addMatchScore(App.getInstance(), theirs.getGroupid() + "", m.getMatchid() + "", 21, 15, h, 0));
        // The joiner then makes a group of their own, the newer of the two.
        PartnerGroupDetail mine = Partners.group("徐家汇体育公园");

        partnerPage(main);
        String page = shown(main.getWindow().getDecorView());
        // The joiner's record shows no wins from one match, followed by the 15 scored.
        assertTrue(page, page.contains("小林|0|/1局|15"));
        // The joiner's own group is listed before the group they only joined.
        assertTrue(page, page.indexOf("徐家汇体育公园") < page.indexOf("东方体育中心"));
        assertFalse(page, page.contains("暂无比赛记录"));

        // Rows: mine first. Deleting a group I do not own is refused; mine goes.
        List<View> deletes = Partners.all(main.getWindow().getDecorView(), R.id.delete);
        // Row 1 is the joined group; deleting it is refused with a toast and nothing leaves the
        // server.
        deletes.get(1).performClick();
        assertEquals("无权限删除~", ShadowToast.getTextOfLatestToast());
        deletes.get(0).performClick();
        // The delete runs after a delay, so the looper is moved on 300 ms before waiting for the
        // success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Harness.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(held(mine.getGroupid()));
        assertTrue(held(theirs.getGroupid()));
        Harness.settle(300);
        page = shown(main.getWindow().getDecorView());
        assertFalse(page, page.contains("徐家汇体育公园"));
        assertTrue(page, page.contains("东方体育中心"));
    }

    @Test
    public void deletesTappedWithinTheDelayRemoveTheTappedRowsOnly() {
        Harness.login();
        // Three groups owned by the signed-in member.
        PartnerGroupDetail[] mine = {Partners.group("一号场"), Partners.group("二号场"), Partners.group("三号场")};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.settle(500);
        View root = partnerPage(main).getWindow().getDecorView();
        List<View> hours = Partners.all(root, R.id.hour);
        List<View> deletes = Partners.all(root, R.id.delete);
        PartnerGroupDetail[] rows = new PartnerGroupDetail[3];
        int[] at = new int[3];
        int n = 0;
        for (int i = 0; i < hours.size(); i++) {
            for (PartnerGroupDetail g : mine) {
                // Rows are matched to groups by the address at the end of each hour text. at keeps
                // each match's row index in screen order, and rows keeps the matching group.
                if (((TextView) hours.get(i)).getText().toString().endsWith(g.getAddress())) {
                    rows[n] = g;
                    at[n++] = i;
                }
            }
        }
        assertEquals(3, n);
        int before = groups().size();
        // The first of my rows, then the second twice, before the delay runs out.
        deletes.get(at[0]).performClick();
        deletes.get(at[1]).performClick();
        deletes.get(at[1]).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Harness.settle(1500);
        assertFalse(held(rows[0].getGroupid()));
        assertFalse(held(rows[1].getGroupid()));
        assertTrue(held(rows[2].getGroupid()));
        // Exactly two fewer groups remain.
        assertEquals(before - 2, groups().size());
    }

    @Test
    public void pullingTheGroupListLoadsTheNextPage() {
        Harness.login();
        PartnerGroupDetail first = Partners.group("第1场");
        // The joiner of the first group makes fifteen more, so this member has sixteen groups in
        // all.
        Partners.signIn(Partners.join(first, "小周"));
        for (int i = 2; i <= 16; i++) {
            Partners.group("第" + i + "场");
        }
        MainActivity main = partnerPage(Robolectric.buildActivity(MainActivity.class).setup().get());
        PullAllRefreshListView pull = (PullAllRefreshListView) main.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        int headers = list.getHeaderViewsCount();
        // The first page shows fifteen of the sixteen.
        assertEquals(15, list.getAdapter().getCount() - headers);

        long t = SystemClock.uptimeMillis();
        // Every event carries the same time t. The gesture drags 600 px down in 20 px steps from
        // the list's top area and is then released.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        // Loading the next page adds the sixteenth group.
        Harness.waitFor(() -> list.getAdapter().getCount() - headers == 16);
    }

    private static void pickTime(PartnerInviteActivity invite, int row, int hour, int minute) {
        invite.findViewById(row).performClick();
        // Idling commits the dialog fragment before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = invite.getSupportFragmentManager().findFragmentByTag(PartnerInviteActivity.TIMEPICKER_TAG).getView();
        TimePicker picker = Partners.first(dialog, TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        Partners.button(dialog, "完成").performClick();
        // Lets the chosen time post back to the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(PartnerInviteActivity invite, int id, String text) {
        ((EditText) invite.findViewById(id)).setText(text);
    }

    @Test
    public void inviteMakesAGroupOpensTheShareSheetAndThePageShowsIt() {
        Harness.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = partnerPage(controller.get());
        // On the partner page the same right button opens the invite form.
        main.findViewById(R.id.right_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        PartnerInviteActivity invite = Robolectric.buildActivity(PartnerInviteActivity.class, next).setup().get();

        type(invite, R.id.loaction, "江湾体育场");
        invite.findViewById(R.id.date_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = invite.getSupportFragmentManager().findFragmentByTag(PartnerInviteActivity.DATEPICKER_TAG).getView();
        // DatePicker months start at 0, so 2 is March; the form shows the date in Chinese style
        // and the server stores it as 2027-3-5, without zero padding.
        Partners.first(dialog, DatePicker.class).updateDate(2027, 2, 5);
        Partners.button(dialog, "完成").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickTime(invite, R.id.time_start, 19, 0);
        pickTime(invite, R.id.time_end, 21, 30);
        type(invite, R.id.membernum, "6");
        String form = shown(invite.getWindow().getDecorView());
        assertTrue(form, form.contains("2027年3月5日") && form.contains("19:00") && form.contains("21:30"));

        int before = groups().size();
        invite.findViewById(R.id.bt_invite).performClick();
        // The new group is appended, so it sits at index before.
        Harness.waitFor(() -> groups().size() == before + 1);
        JSONObject g = groups().get(before);
        assertEquals("江湾体育场 2027-3-5 19:00 21:30 6", g.getString("address") + " " + g.getString("playdate") + " "
                + g.getString("starttime") + " " + g.getString("endtime") + " " + g.getString("quantity"));
        Harness.settle(200);
        // Making a group opens the share dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Tapped again unchanged, the same group is shared again and no second one is made.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A second tap with the form unchanged opens the share dialog again and makes no second
        // group.
        invite.findViewById(R.id.bt_invite).performClick();
        Harness.settle(300);
        assertEquals(before + 1, groups().size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        invite.finish();
        // Pausing and resuming the main screen makes the partner page reload and list the new
        // group.
        controller.pause().resume();
        Harness.settle(1000);
        assertTrue(shown(main.getWindow().getDecorView()).contains("江湾体育场"));
    }

    @Test
    public void inviteRefusesNoPlaceAnEndNotAfterTheStartAndNoHeadCount() {
        Harness.login();
        PartnerInviteActivity invite = Robolectric.buildActivity(PartnerInviteActivity.class).setup().get();
        int before = groups().size();
        View send = invite.findViewById(R.id.bt_invite);
        send.performClick();
        assertEquals("活动地点不能为空~", ShadowToast.getTextOfLatestToast());
        type(invite, R.id.loaction, "江湾体育场");
        send.performClick();
        // Without any time picked, start and end are equal, and this gives its own message.
        assertEquals("结束时间不能等于开始时间哦~~", ShadowToast.getTextOfLatestToast());
        pickTime(invite, R.id.time_start, 10, 0);
        // An end at 9:30 before a start at 10:00 is refused with a different message.
        pickTime(invite, R.id.time_end, 9, 30);
        send.performClick();
        assertEquals("结束时间不能早于开始时间哦~~", ShadowToast.getTextOfLatestToast());
        pickTime(invite, R.id.time_end, 11, 0);
        send.performClick();
        assertEquals("请输入参与人数哦~", ShadowToast.getTextOfLatestToast());
        // A head count of 0 is refused separately from an empty one.
        type(invite, R.id.membernum, "0");
        send.performClick();
        assertEquals("人数必须大于0哦~", ShadowToast.getTextOfLatestToast());
        Harness.settle(300);
        // None of the refused taps stored a group.
        assertEquals(before, groups().size());
    }
}
