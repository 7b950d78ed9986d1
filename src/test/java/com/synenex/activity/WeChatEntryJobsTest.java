/*
 * Robolectric tests check the two WeChat callback screens. Each test configures the WeChat reply
 * through WXAPIFactory.setTestWeChat, sends a request through App.getWXApi(), turns the activity
 * that reply starts into the entry screen, which must finish at once, and checks what that screen
 * broadcast or toasted. The test setting and App's cached API object are cleared both before and
 * after every test, so neither one carries over into the next test.
 */
package com.synenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.synenex.App;
import com.synenex.Harness;
import com.synenex.pay.PayOrderActivity;
import com.synenex.wxapi.WXEntryActivity;
import com.synenex.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** WeChat's answers come back through wxapi.WXEntryActivity (sign-in) and WXPayEntryActivity (pay). */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryJobsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /** App keeps its WeChat line for the process, made with the App of the test that first asked. */
    @Before
    @After
    public void noWeChat() {
        WXAPIFactory.setTestWeChat(false, null, false);
        ReflectionHelpers.setStaticField(App.class, "wxApi", null);
    }

    /** Sends a request to the stand-in WeChat app and runs the entry screen its answer opens. */
    private static <T extends Activity> T answer(BaseReq req, Class<T> entry) {
        App.getWXApi().sendReq(req);
        // The reply is read as an activity started on the application; if nothing was started,
        // back is null and the next line throws.
        Intent back = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(entry.getName(), back.getComponent().getClassName());
        T a = Robolectric.buildActivity(entry, back).setup().get();
        // The entry screen does its work during setup and finishes, so only broadcasts and toasts
        // remain to be checked.
        assertTrue(a.isFinishing());
        return a;
    }

    private static List<Intent> broadcasts() {
        return shadowOf(App.getInstance()).getBroadcastIntents();
    }

    @Test
    public void aSignInCodeIsRelayedOnlyWhenWeChatGaveOne() {
        WXAPIFactory.setTestWeChat(true, null, false);
        SendAuth.Req req = new SendAuth.Req();
        req.state = "s1";
        answer(req, WXEntryActivity.class);
        // With no code from WeChat, nothing is relayed.
        assertEquals(0, count("AUTH_SUCCESS_FROM_WX"));

        WXAPIFactory.setTestWeChat(true, "wx-code-7", false);
        answer(req, WXEntryActivity.class);
        // The newest broadcast holds the relayed code.
        Intent relayed = broadcasts().get(broadcasts().size() - 1);
        assertEquals("AUTH_SUCCESS_FROM_WX", relayed.getAction());
        // The relay is limited to the app's own package.
        assertEquals(App.getInstance().getPackageName(), relayed.getPackage());
        assertEquals("wx-code-7", relayed.getStringExtra("AUTH_RESPONSE_CODE"));
        assertEquals("s1", relayed.getStringExtra("AUTH_RESPONSE_STATE"));
    }

    @Test
    public void aPayResultReachesTheOrderBeingPaid() {
        Harness.login();
        // An order id the server does not know; the screen is opened only so that an order is
        // being paid.
        Robolectric.buildActivity(PayOrderActivity.class, new Intent().putExtra("ORDER", "T-none")).setup();
        // The order's own answer comes first, so that its toast cannot follow the pay result's.
        Harness.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        WXAPIFactory.setTestWeChat(true, null, false);
        // Reset so the toast checked below can only come from the pay result.
        ShadowToast.reset();
        answer(new PayReq(), WXPayEntryActivity.class);
        Harness.settle(0);
        // The default 0 makes the check fail if the extra is missing; -2 is the value the pay
        // entry passes on for this reply.
        assertEquals(-2, broadcasts().get(broadcasts().size() - 1).getIntExtra(WXPayEntryActivity.WX_PAY_RESULT, 0));
        assertEquals("微信支付失败或取消", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts broadcasts with this action across all those the application has sent during the
     * test.
     */
    private static int count(String action) {
        int n = 0;
        for (Intent i : broadcasts()) {
            n += action.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }
}
