/*
 * Robolectric tests that drive the settings screen against the shared test server from Harness.
 * Each test builds UserSettingActivity, clicks one row and checks what follows: the next started
 * screen, the latest toast or dialog, a stored preference, or the record the fake backend keeps.
 * Server replies arrive asynchronously, so the checks poll with Harness.waitFor, Jobs.waitToast or
 * Harness.settle. Tests that change shared state put it back, so later tests start from the
 * defaults: the upgrade info in a finally block, and the config table through ConfigManager.init.
 */
package com.synenex.user;

import static com.synenex.user.Jobs.click;
import static com.synenex.user.Jobs.toast;
import static com.synenex.user.Jobs.type;
import static com.synenex.user.UserFragmentJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.AdvertisingActivity;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.MainActivity;
import com.synenex.helper.SharedPreferencesHelper;
import com.synenex.manager.ConfigManager;
import com.synenex.manager.MemberManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings: push, update check, guide, about, cache, feedback and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingJobsTest {

    /**
     * The returned server is discarded; the call is made once, before any test, for what
     * Harness.server() sets up.
     */
    @BeforeClass
    public static void server() {
        Harness.server();
    }

    private static UserSettingActivity settings() {
        return Robolectric.buildActivity(UserSettingActivity.class).setup().get();
    }

    /**
     * Pops the next start Robolectric recorded for the activity, so each call consumes one. With
     * none left, getNextStartedActivity gives null, and this fails with a NullPointerException
     * rather than an assertion.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The backend keeps devices by App.getDeviceId_2(). The result is null until the app has
     * reported this device, which is why the waits below call "0".equals on the constant rather
     * than equals on the result.
     */
    private static String accepted() {
        JSONObject device = Harness.server().backend().devices().get(App.getDeviceId_2());
        return device == null ? null : device.getString("acceptPush");
    }

    @Test
    public void pushSwitchTellsTheServer() {
        Harness.login();
        UserSettingActivity a = settings();
        Switch push = (Switch) a.findViewById(R.id.switch_icon);
        push.setChecked(false);
        Harness.waitFor(() -> "0".equals(accepted()));
        // Reading with default true means a false result can only be a value the screen stored;
        // the later check reads with default false for the same reason.
        assertFalse(SharedPreferencesHelper.getBoolean(a, UserSettingActivity.PUSH_ON, true));
        push.setChecked(true);
        Harness.waitFor(() -> "1".equals(accepted()));
        // Turning push on also reports the signed-in member's id with the device.
        assertEquals(MemberManager.getLoginMember().getMemberid(),
                Harness.server().backend().devices().get(App.getDeviceId_2()).getString("userId"));
        assertTrue(SharedPreferencesHelper.getBoolean(a, UserSettingActivity.PUSH_ON, false));
    }

    @Test
    public void updateCheckShowsTheNewVersionUnderItsTitle() {
        UserSettingActivity a = settings();
        try {
            // A version of 0.9 is taken to be below the app's own version name, so the check ends
            // in the up-to-date toast.
            Harness.server().backend().setUpgrade("0.9", "", "");
            click(a, R.id.user_setting_upgrade);
            Jobs.waitToast("已经是最新版本");

            Harness.server().backend().setUpgrade("9.9.9", "", "更快的预订");
            click(a, R.id.user_setting_upgrade);
            // The dialog appears only after the server answers, so the test polls until the latest
            // dialog exists and is showing.
            Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, d.findViewById(R.id.tv_promptMsgDialog_title).getVisibility());
            assertEquals("版本更新", ((TextView) d.findViewById(R.id.tv_promptMsgDialog_title)).getText().toString());
            assertEquals("更快的预订", ((TextView) d.findViewById(R.id.tv_promptMsgDialog_describe)).getText().toString());
        } finally {
            // Clears the upgrade info even when an assertion fails, so no later test sees the
            // 9.9.9 offer.
            Harness.server().backend().setUpgrade("", "", "");
        }
    }

    @Test
    public void guideAboutAndClearCache() {
        // The controller is kept so the screen can be paused and resumed, as when coming back from
        // the guide, before the next row is clicked.
        ActivityController<UserSettingActivity> c = Robolectric.buildActivity(UserSettingActivity.class).setup();
        UserSettingActivity a = c.get();
        click(a, R.id.user_setting_guide);
        assertEquals(AdvertisingActivity.class.getName(), next(a));
        c.pause().resume();
        click(a, R.id.user_setting_aboutus);
        assertEquals(UserAboutUsActivity.class.getName(), next(a));

        // Robolectric records the start without running it, so the about screen is built here on
        // its own.
        UserAboutUsActivity about = Robolectric.buildActivity(UserAboutUsActivity.class).setup().get();
        assertEquals("版本:V" + App.getAppVersionName(), text(about, R.id.version));
        click(about, R.id.callcenterbtn);
        assertEquals(Intent.ACTION_DIAL, shadowOf(about).getNextStartedActivity().getAction());

        // The config table must hold rows first, or the drop to zero proves nothing;
        // ConfigManager.init afterwards reloads it for the tests that follow.
        assertTrue(App.getDaoSession().getConfigDao().count() > 0);
        click(a, R.id.user_setting_clearcache);
        assertEquals("操作成功", toast());
        assertEquals(0, App.getDaoSession().getConfigDao().count());
        ConfigManager.init(App.getInstance());
    }

    @Test
    public void feedbackChecksItsFieldsAndReachesTheServer() {
        String mobile = Jobs.signInNewMember();
        UserSettingActivity s = settings();
        click(s, R.id.user_setting_feedback);
        Intent in = shadowOf(s).getNextStartedActivity();
        UserFeedbackActivity a = Robolectric.buildActivity(UserFeedbackActivity.class, in).setup().get();
        assertEquals(mobile, text(a, R.id.user_feedback_mobile));
        View submit = a.getToolbar().findViewById(R.id.right_tv);
        // Each row is the mobile, the content and the expected toast. The mobile is checked before
        // the content, so a bad mobile wins even when the content is empty.
        String[][] cases = {
                {"", "", "请填写手机号"},
                {"0800", "", "手机号格式不正确"},
                {mobile, "", "请填写内容"},
        };
        for (String[] c : cases) {
            type(a, R.id.user_feedback_mobile, c[0]);
            type(a, R.id.user_feedback_content, c[1]);
            submit.performClick();
            assertEquals(c[2], toast());
        }
        // The mobile in the body tells this run's feedback apart; the backend stores the form's
        // mobile under "email".
        String body = "球场灯光太暗 " + mobile;
        type(a, R.id.user_feedback_content, body);
        submit.performClick();
        Jobs.waitToast("操作成功");
        assertTrue(a.isFinishing());
        JSONArray all = Harness.server().backend().feedbacks();
        JSONObject last = all.getJSONObject(all.size() - 1);
        assertEquals(body, last.getString("body"));
        assertEquals(mobile, last.getString("email"));
    }

    @Test
    public void logoutRemovesTheLocalMemberAndTheGateReturns() {
        Harness.login();
        UserSettingActivity a = settings();
        click(a, R.id.user_setting_logoutBtn);
        Harness.settle(50);
        assertFalse(MemberManager.isLogin());
        // The gate opens login; the screen has gone back to the main one.
        assertEquals(LoginActivity.class.getName(), next(a));
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }
}
