/*
 * Robolectric tests of the login gate. gate() opens LoginActivity from a plain host through
 * LoginActivity.isLoginActivity, and the callbacks it receives are appended to calls. Each test
 * then fills the fields or presses a sign-in button and waits until MemberManager.isLogin turns
 * true or an expected toast appears. Before each test the member is logged out and ShareSDK
 * stopped; after each, the QQ test account and the WeChat test settings are cleared so nothing
 * carries over. The calls string checks both the callbacks made and their order, for example
 * "[failure, success]".
 */
package com.synenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.helper.SharedPreferencesHelper;
import com.synenex.manager.MemberManager;
import com.synenex.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;

/** Signing in through the login gate: phone and password, QQ, Weibo and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * JUnit creates a new instance for each test, so the list starts empty every time.
     */
    private final List<String> calls = new ArrayList<String>();

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Before
    public void signedOut() {
        // Ensures the gate finds nobody signed in and opens LoginActivity.
        new MemberManager().logout(App.getInstance(), null, 0);
        ShareSDK.stopSDK(App.getInstance());
    }

    @After
    public void noAccounts() {
        // Removes any test account set during the test, so the next test starts with QQ sign-in
        // failing again.
        ShareSDK.setTestAccount("QQ", null, null, null);
        WXAPIFactory.setTestWeChat(false, null, false);
    }

    /** A screen behind the gate: the gate opens LoginActivity, which is returned built. */
    private LoginActivity gate() {
        // isLoginActivity answers false when nobody is signed in and starts LoginActivity from the
        // host, which the next lines check.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(LoginActivity.isLoginActivity(host, new LoginActivity.OnCallBack() {
            public void onSuccess() {
                calls.add("success");
            }

            public void onFailure() {
                calls.add("failure");
            }

            public void onIsLogin() {
                calls.add("isLogin");
            }
        }));
        // The intent is built into the activity, so any extras set by the gate reach
        // LoginActivity.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Blocks in Harness.waitFor until a member is signed in.
     */
    private static void waitLogin() {
        Harness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MemberManager.isLogin();
            }
        });
    }

    /**
     * Waits until the most recent toast matches the text exactly.
     */
    private static void waitToast(final String text) {
        Harness.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void phoneAndPasswordSignInStoresTheMemberAndRunsTheCallback() {
        LoginActivity login = gate();
        type(login, R.id.user_et, Harness.MOBILE);
        type(login, R.id.pwd_et, Harness.PASSWORD);
        login.findViewById(R.id.login_bt).performClick();
        waitLogin();
        // Gives the callbacks that follow the sign-in time to run before calls is read.
        Harness.settle(100);

        assertEquals(Harness.MOBILE, MemberManager.getLoginMember().getMobile());
        assertEquals("运动达人", MemberManager.getLoginMember().getNickname());
        // onFailure is recorded once before onSuccess; the assertion fixes both the count and the
        // order.
        assertEquals("[failure, success]", calls.toString());
        assertTrue(login.isFinishing());
        // The next sign-in starts with the name remembered.
        assertEquals(Harness.MOBILE, SharedPreferencesHelper.getString(App.getInstance(), "USERNAME", ""));
        // A fresh LoginActivity built without an intent must prefill the name stored under
        // USERNAME.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Harness.MOBILE, ((EditText) again.findViewById(R.id.user_et)).getText().toString());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        LoginActivity login = gate();
        // The empty-field checks need no server, so the toast can be read right after the click
        // without waiting.
        login.findViewById(R.id.login_bt).performClick();
        assertEquals("请输入手机号或邮箱", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_et, Harness.MOBILE);
        login.findViewById(R.id.login_bt).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.pwd_et, "wrong99");
        login.findViewById(R.id.login_bt).performClick();
        // A wrong password needs the server's answer, so this waits for the toast instead of
        // reading it at once.
        waitToast("用户名或密码错误");
        assertFalse(MemberManager.isLogin());
        assertFalse(login.isFinishing());
        // Only one failure is recorded; the rejected empty fields add no callback.
        assertEquals("[failure]", calls.toString());
    }

    @Test
    public void qqAndWeiboSignInOnlyWithAnAccountTheTestGives() {
        LoginActivity login = gate();
        // The stand-in signs nobody in: the person is taken to have cancelled.
        login.findViewById(R.id.qq_bg).performClick();
        waitToast("取消第三方授权");
        login.findViewById(R.id.weibo_bg).performClick();
        // The latest toast already has this text from QQ, so waitToast would return at once; a
        // fixed settle gives Weibo time to answer instead.
        Harness.settle(100);
        assertEquals("取消第三方授权", ShadowToast.getTextOfLatestToast());
        assertFalse(MemberManager.isLogin());

        // Sets an account for QQ only; Weibo still has none.
        ShareSDK.setTestAccount("QQ", "qq-4711", "tok-4711", "QQ友");
        login.findViewById(R.id.qq_bg).performClick();
        waitLogin();
        Harness.settle(100);
        // A QQ sign-in is stored with the source "tencent".
        assertEquals("tencent", MemberManager.getLoginMember().getSource());
        assertTrue(login.isFinishing());
        // Three failures precede the one success.
        assertEquals("[failure, failure, failure, success]", calls.toString());
    }

    @Test
    public void weChatSignInGoesThroughWXEntryActivity() {
        LoginActivity login = gate();
        // the code comes by broadcast, which only this app may send: the receiver is not exported
        int receivers = 0;
        // Every receiver for the WeChat auth action must carry the RECEIVER_NOT_EXPORTED bit, and
        // exactly one may be registered.
        for (ShadowApplication.Wrapper w : shadowOf(App.getInstance()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction("AUTH_SUCCESS_FROM_WX")) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
                receivers++;
            }
        }
        assertEquals(1, receivers);
        login.findViewById(R.id.weixin_bg).performClick();
        // Without WeChat installed, pressing the button only shows this toast.
        waitToast("请安装最新版微信");

        // Marks WeChat as installed and sets the code it returns.
        WXAPIFactory.setTestWeChat(true, "wx-code-1", false);
        login.findViewById(R.id.weixin_bg).performClick();
        // The WeChat answer is started through the App, so it is read from the application's
        // shadow rather than the activity's.
        Intent answer = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Creating WXEntryActivity with that intent is enough to pass the code on and complete the
        // sign-in.
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        waitLogin();
        Harness.settle(100);
        assertEquals("wechat", MemberManager.getLoginMember().getSource());
        assertTrue(login.isFinishing());
    }
}
