/*
 * Drives registration and password reset as reached from the login screen, starting every test
 * signed out. Registration opens the terms page and returns, gets a code once within the
 * countdown, then signs the new member in and opens MainActivity. Refusals come in the form's
 * order, some on the spot and some from the server, and leave no member behind. A forgotten
 * password is reset by SMS code and then works on the login screen, and the reset form refuses
 * each missing or malformed field the same way.
 */
package com.synenex.user;

import static com.synenex.user.Jobs.click;
import static com.synenex.user.Jobs.code;
import static com.synenex.user.Jobs.toast;
import static com.synenex.user.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.AdActivity;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.MainActivity;
import com.synenex.manager.MemberManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Registering from the login screen, and getting a new password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class UserRegistJobsTest {

    @BeforeClass
    public static void server() {
        // Brings up the shared test server once before any test runs.
        Harness.server();
    }

    @Before
    public void signedOut() {
        // Sign-in state outlives a test, so each one starts signed out.
        Jobs.signOut();
    }

    /** The login screen's link, opened as a person taps it. */
    private static <T extends android.app.Activity> ActivityController<T> fromLogin(int link, Class<T> screen) {
        // A fresh login screen; the tap's intent is checked and then used to build the screen,
        // just as the real link would open it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, link);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    private static void getCode(android.app.Activity a, String mobile) {
        type(a, R.id.user_phone_num, mobile);
        click(a, R.id.btnGetKey);
        // The waited toast shows the server accepted the request; 1100 ms more lets the countdown
        // tick so the button's label has changed.
        Jobs.waitToast("验证码已发送，请注意查收。");
        Harness.settle(1100);
        assertTrue(((TextView) a.findViewById(R.id.btnGetKey)).getText().toString().startsWith("重新获取"));
    }

    @Test
    public void registerAfterReadingTheTermsSignsInAndOpensMain() {
        ActivityController<UserRegistActivity> c = fromLogin(R.id.registration, UserRegistActivity.class);
        UserRegistActivity a = c.get();
        // The terms page, then back: it opens again, and the flag it set is gone.
        for (int i = 0; i < 2; i++) {
            click(a, R.id.goto_read_pact);
            assertEquals(AdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // A full stop and restart stands in for coming back from the terms page.
            c.pause().stop().restart().start().resume();
        }
        ((CheckBox) a.findViewById(R.id.read_pact)).setChecked(true);
        String mobile = Jobs.newMobile();
        getCode(a, mobile);
        // Within the 60 s a second tap asks for no new code.
        String sent = code(mobile);
        click(a, R.id.btnGetKey);
        // 300 ms gives a second request time to reach the backend, should one be sent.
        Harness.settle(300);
        assertEquals(sent, code(mobile));
        type(a, R.id.edt_dkey_number_input, sent);
        type(a, R.id.nick_name, "新人" + mobile.substring(7));
        type(a, R.id.password, "pass88");
        click(a, R.id.sign_up_btn);

        // The extra settle lets the login finish before the member and the started screen are
        // checked.
        Harness.waitFor(() -> MemberManager.isLogin());
        Harness.settle(100);
        assertEquals(mobile, MemberManager.getLoginMember().getMobile());
        assertEquals("新人" + mobile.substring(7), MemberManager.getLoginMember().getNickname());
        // A successful registration goes on to MainActivity.
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void registrationRefusesWhatIsMissingOrMalformed() {
        UserRegistActivity a = Robolectric.buildActivity(UserRegistActivity.class).setup().get();
        // The seeded member's mobile, already registered.
        String taken = Harness.MOBILE;
        // The code button: empty, malformed, already registered.
        click(a, R.id.btnGetKey);
        assertEquals("请输入手机号码", toast());
        // A ten-digit number starting with 2 is refused at once, with no server call, so the toast
        // is read directly.
        type(a, R.id.user_phone_num, "2380013800");
        click(a, R.id.btnGetKey);
        assertEquals("请输入正确的手机号码", toast());
        type(a, R.id.user_phone_num, taken);
        click(a, R.id.btnGetKey);
        // The registered check comes from the server, so this toast is waited for.
        Jobs.waitToast("该手机号已注册");

        // The form, checked in order: terms, mobile, code, nickname, password.
        String mobile = Jobs.newMobile();
        // Columns are mobile, code, nickname, password and the toast expected; each row fills one
        // more field, so each toast shows the next check in order.
        String[][] cases = {
                {"", "", "", "", "请先阅读服务协议"},
                {"", "", "", "", "请输入手机号码"},
                {"1380013800", "", "", "", "手机号码格式不正确"},
                {mobile, "", "", "", "请输入正确的验证码"},
                {mobile, "123456", "", "", "请输入昵称"},
                {mobile, "123456", "a", "", "昵称为2-16位中文、字母或数字"},
                {mobile, "123456", "nick01", "", "请输入密码"},
                {mobile, "123456", "nick01", "abc", "密码为6-16位字母或数字"},
                {mobile, "123456", "运动达人", "abc123", "该昵称已被使用"},
                {mobile, "123456", "nick" + mobile.substring(7), "abc123", "验证码错误"},
        };
        for (int i = 0; i < cases.length; i++) {
            ((CheckBox) a.findViewById(R.id.read_pact)).setChecked(i > 0);
            type(a, R.id.user_phone_num, cases[i][0]);
            type(a, R.id.edt_dkey_number_input, cases[i][1]);
            type(a, R.id.nick_name, cases[i][2]);
            type(a, R.id.password, cases[i][3]);
            click(a, R.id.sign_up_btn);
            Jobs.waitToast(cases[i][4]);
        }
        // None of the refusals registered the mobile or signed anyone in.
        assertNull(Harness.server().backend().memberByMobile(mobile));
        assertFalse(MemberManager.isLogin());
    }

    @Test
    public void forgotPasswordSetsANewOneThatSignsIn() {
        // A fresh member whose password can be reset without touching the seeded one.
        String mobile = Jobs.signInNewMember();
        Jobs.signOut();
        UserForgotPwdActivity a = fromLogin(R.id.forgot_password, UserForgotPwdActivity.class).get();
        getCode(a, mobile);
        type(a, R.id.edt_dkey_number_input, code(mobile));
        type(a, R.id.password, "newpw77");
        click(a, R.id.sign_up_btn);
        Jobs.waitToast("操作成功");
        // Success closes the reset screen.
        assertTrue(a.isFinishing());

        // The new password is proved by a normal login through the login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_et, mobile);
        type(login, R.id.pwd_et, "newpw77");
        click(login, R.id.login_bt);
        Harness.waitFor(() -> MemberManager.isLogin());
        assertEquals(mobile, MemberManager.getLoginMember().getMobile());
    }

    @Test
    public void forgotPasswordRefusesWhatIsMissingOrMalformed() {
        UserForgotPwdActivity a = Robolectric.buildActivity(UserForgotPwdActivity.class).setup().get();
        type(a, R.id.user_phone_num, "13");
        click(a, R.id.btnGetKey);
        // A two-digit number is refused at once, without a server call.
        assertEquals("请输入正确的手机号码", toast());
        String unknown = Jobs.newMobile();
        type(a, R.id.user_phone_num, unknown);
        click(a, R.id.btnGetKey);
        // An unregistered mobile is refused by the server, so this toast is waited for.
        Jobs.waitToast("该手机号未注册");

        // Columns are mobile, code, new password and the toast expected, each row passing one more
        // check than the last.
        String[][] cases = {
                {"", "", "", "请输入手机号码"},
                {"1380013800x", "", "", "手机号码格式不正确"},
                {Harness.MOBILE, "", "", "请输入正确的验证码"},
                {Harness.MOBILE, "111111", "", "请输入密码"},
                {Harness.MOBILE, "111111", "a b", "密码为6-16位字母或数字"},
                {Harness.MOBILE, "111111", "abc999", "验证码错误"},
        };
        for (String[] c : cases) {
            type(a, R.id.user_phone_num, c[0]);
            type(a, R.id.edt_dkey_number_input, c[1]);
            type(a, R.id.password, c[2]);
            click(a, R.id.sign_up_btn);
            Jobs.waitToast(c[3]);
        }
        // After every refusal the screen stays open and the seeded member still exists.
        assertFalse(a.isFinishing());
        assertNotNull(Harness.server().backend().memberByMobile(Harness.MOBILE));
    }
}
