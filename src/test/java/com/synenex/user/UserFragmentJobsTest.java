/*
 * Checks the me tab of MainActivity for the seeded member. Its header shows nickname, points and
 * balance, and each row starts the expected screen. The profile row passes the member, and the
 * daily red row passes login and bindphone flags. The service line asks first and then places a
 * call to the number shown. meTab and text are shared with the other user tests. tap resumes the
 * tab before each tap and returns the intent that tap started.
 */
package com.synenex.user;

import static com.synenex.user.Jobs.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.AdActivity;
import com.synenex.activity.MainActivity;
import com.synenex.activitycenter.activity.ActiveRecordActivtiy;
import com.synenex.bean.member.Member;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The me tab: the header from MEMBER_INFO and the rows that lead on. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentJobsTest {

    @BeforeClass
    public static void server() {
        // Brings up the shared test server once before any test runs.
        Harness.server();
    }

    /** MainActivity with the me tab tapped, once its header is filled. */
    static ActivityController<MainActivity> meTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Gives MainActivity 200 ms of startup work before the tab is tapped.
        Harness.settle(200);
        final Activity main = c.get();
        click(main, R.id.tab_layout_user);
        // The points line is filled from member data, so non-empty text marks the header as
        // loaded.
        Harness.waitFor(() -> ((TextView) main.findViewById(R.id.user_gapcount)).getText().length() > 0);
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent tap(ActivityController<MainActivity> c, int row) {
        // Pausing and resuming puts the tab back in front as after returning from the last screen,
        // so each row is tapped from the same state.
        c.pause().resume();
        click(c.get(), row);
        // Returns only the intent this tap started, taken off Robolectric's queue so the next tap
        // reads its own.
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void headerShowsTheMemberAndEachRowOpensItsScreen() {
        // Signs in the seeded member, whose data the header values below come from.
        Harness.login();
        ActivityController<MainActivity> c = meTab();
        MainActivity main = c.get();
        assertEquals("运动达人", text(main, R.id.user_name));
        assertEquals("您已有积分3000分", text(main, R.id.user_gapcount));
        // The shown text is the failure message, so a mismatch reports what the header held.
        assertTrue(text(main, R.id.user_balanceinfo), text(main, R.id.user_balanceinfo).startsWith("账号金额：0"));

        assertEquals(UserOrderActivity.class.getName(), tap(c, R.id.user_order).getComponent().getClassName());
        assertEquals(UserAccountActivity.class.getName(), tap(c, R.id.user_account).getComponent().getClassName());
        assertEquals(UserTicketCouponsActivity.class.getName(), tap(c, R.id.user_ticket_volumes).getComponent().getClassName());
        assertEquals(ActiveRecordActivtiy.class.getName(), tap(c, R.id.user_activity).getComponent().getClassName());
        assertEquals(UserSettingActivity.class.getName(), tap(c, R.id.user_seting).getComponent().getClassName());
        Intent data = tap(c, R.id.user_data);
        assertEquals(UserDataActivity.class.getName(), data.getComponent().getClassName());
        // The profile gets the signed-in member under PAR_KEY.
        assertEquals(Harness.MOBILE, ((Member) data.getSerializableExtra("PAR_KEY")).getMobile());
        Intent red = tap(c, R.id.user_daily_red);
        assertEquals(AdActivity.class.getName(), red.getComponent().getClassName());
        // The daily red screen needs both the login and bindphone flags set.
        assertTrue(red.getBooleanExtra("login", false) && red.getBooleanExtra("bindphone", false));

        // The service line: a sheet, then the call.
        c.pause().resume();
        // The number is read off the tab first, so the call can be checked against what was shown.
        String number = text(main, R.id.service_phonenum);
        click(main, R.id.service_telephone);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Only the sheet's confirm button starts the call.
        sheet.findViewById(R.id.confrm).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }
}
