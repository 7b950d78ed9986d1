/*
 * Tests BookingSportActivity, the booking reminder screen, opened with the extras the slot choice
 * screen sends for one football venue. pick drives the real date picker fragment that the date row
 * opens. The booking button then checks the date, sign-in and push setting before asking the
 * server, and the outcome shows in toasts, in the button's text and in started activities. Each
 * test starts signed out, and login and the push preference are set only where a case needs them.
 * The server's backend shows whether the device was registered for push.
 */
package com.synenex.activity;

import static com.synenex.activity.ChooseJobsTest.day;
import static com.synenex.activity.VenueJobsTest.started;
import static com.synenex.activity.VenueJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.helper.SharedPreferencesHelper;
import com.synenex.manager.MemberManager;
import com.synenex.push.activity.PushOnDialogActivity;
import com.synenex.user.UserSettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Booking reminder (BookingSportActivity), as the slot choice's schedule icon opens it. */
@RunWith(RobolectricTestRunner.class)
public class BookingSportJobsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Before
    public void signedOut() {
        // Logging out before each test lets the sign-in requirement be checked whatever an earlier
        // test left.
        new MemberManager().logout(App.getInstance(), null, 0);
    }

    /** What ChooseActivity's schedule icon sends, for 浦东足球公园's football (last bookable date in 6 days). */
    private static BookingSportActivity open() {
        // day(6) is passed as the play date and marks the last date already open; a reminder must
        // be for a later day.
        Intent in = new Intent(App.getInstance(), BookingSportActivity.class)
                .putExtra(ChooseActivity.SPORTID_KEY, "1003").putExtra(ChooseActivity.SPORT_NAME_KEY, "浦东足球公园")
                .putExtra(ChooseActivity.ADDRESS_KEY, "上海市浦东新区锦绣路1000号")
                .putExtra(ChooseActivity.PLAYDATE_KEY, day(6)).putExtra(ChooseActivity.ITEMIDE_KEY, "288722")
                .putExtra(ChooseActivity.ITEM_NAME_KEY, "足球");
        BookingSportActivity a = Robolectric.buildActivity(BookingSportActivity.class, in).setup().get();
        // Settling lets any request the screen sends on start answer before the test acts.
        Harness.settle(300);
        return a;
    }

    /** Picks the date in the picker the date row opens. */
    private static void pick(BookingSportActivity a, int offset) {
        a.findViewById(R.id.booking_date).performClick();
        // The click only schedules the fragment, and running the pending transactions makes it
        // findable by its tag.
        a.getSupportFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("datepicker");
        ViewGroup view = (ViewGroup) picker.getView();
        Calendar c = Calendar.getInstance();
        // offset counts days from today; 9 sets the picker to the date nine days ahead.
        c.add(Calendar.DAY_OF_MONTH, offset);
        ((DatePicker) view.getChildAt(0)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Child 1 of the picker's view is clicked to confirm the date set in the DatePicker at
        // child 0.
        view.getChildAt(1).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
    }

    private static String booking(BookingSportActivity a) {
        return text(a.getWindow().getDecorView(), R.id.booking);
    }

    @Test
    public void aReminderIsSetShownAgainAndCancelled() {
        Harness.login();
        BookingSportActivity a = open();
        assertEquals("足球", text(a.getWindow().getDecorView(), R.id.sport_project_name));
        assertEquals("场馆：浦东足球公园", text(a.getWindow().getDecorView(), R.id.sport_merchant_name));
        assertEquals("开启提醒", booking(a));
        // Day 9 is after the last open date, day 6, so the reminder can be set.
        pick(a, 9);
        // The date row shows the chosen date followed by the weekday.
        assertTrue(text(a.getWindow().getDecorView(), R.id.booking_date).startsWith(day(9) + " 周"));
        a.findViewById(R.id.booking).performClick();
        Harness.waitFor(() -> "开启场次提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("预约提醒已开启", booking(a));
        // The device was registered for the push that will tell of the new sessions.
        assertEquals("1", Harness.server().backend().devices().get(App.getDeviceId_2()).getString("acceptPush"));

        // Opened again, the screen shows the reminder and offers to cancel it.
        a = open();
        assertEquals("预约提醒已开启", booking(a));
        assertTrue(text(a.getWindow().getDecorView(), R.id.booking_date).startsWith(day(9)));
        a.findViewById(R.id.booking).performClick();
        // Cancelling asks first, and the positive button confirms it.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定取消预约", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> "取消场次提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开启提醒", booking(a));
        // After cancelling, the date row is empty, and a screen opened afresh offers the reminder
        // again.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.booking_date));
        assertEquals("开启提醒", booking(open()));
    }

    @Test
    public void aMissingOrTooEarlyDateIsRefusedAndSettingNeedsLogin() {
        BookingSportActivity a = open();
        a.findViewById(R.id.booking).performClick();
        // With no date chosen the request is refused before sign-in is looked at.
        assertEquals("请选择预约的日期", ShadowToast.getTextOfLatestToast());
        pick(a, 6);
        a.findViewById(R.id.booking).performClick();
        // With a date but nobody signed in, the screen sends the user to LoginActivity.
        started(a, LoginActivity.class);

        Harness.login();
        // The toast count before the refused tries; exactly two more after settling show that no
        // request came back with a toast of its own.
        final int shown = ShadowToast.shownToastCount();
        // Not later than the last date already open (in 6 days): refused, before or on it.
        for (int offset : new int[] {6, 2}) {
            pick(a, offset);
            a.findViewById(R.id.booking).performClick();
            assertEquals("预约提醒时间必须晚于已开场次的时间", ShadowToast.getTextOfLatestToast());
        }
        // Real time for any request to answer, so a toast from the server would show in the count.
        Harness.settle(300);
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals("开启提醒", booking(a));
    }

    @Test
    public void withPushTurnedOffItAsksToTurnItOnFirst() {
        Harness.login();
        // As the settings screen's push switch stores it.
        SharedPreferencesHelper.setBoolean(App.getInstance(), UserSettingActivity.PUSH_ON, false);
        BookingSportActivity a = open();
        pick(a, 8);
        a.findViewById(R.id.booking).performClick();
        // With push turned off, the screen starts PushOnDialogActivity for a result instead of
        // setting the reminder.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PushOnDialogActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("开启提醒", booking(a));

        // Turned on there, the reminder is set on the way back.
        PushOnDialogActivity dialog = Robolectric.buildActivity(PushOnDialogActivity.class, ask).setup().get();
        dialog.findViewById(R.id.push_on).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Handing the OK result back to the screen lets it go on and set the reminder.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        Harness.waitFor(() -> "开启场次提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("预约提醒已开启", booking(a));
        // The reminder is cancelled again at the end, so this test leaves none set in the backend.
        a.findViewById(R.id.booking).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> "取消场次提醒成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
