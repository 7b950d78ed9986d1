/*
 * Robolectric tests of the push handling. Messages are built with custom content {at, ap} and sent
 * to the app's receiver as a broadcast for a given callback; each test then checks which screen
 * the app opened. The tests also cover the device registration sent to the server, the prompt that
 * turns push on, and BookingDialogActivity, which confirms a pushed session, order or review. Each
 * test starts signed out, so order messages go to login unless the test logs in first.
 */
package com.synenex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.ChooseActivity;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.wala.WalaDetailActivity;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.sport.SportOtt;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.core.CommonResponse;
import com.synenex.helper.SharedPreferencesHelper;
import com.synenex.manager.MemberManager;
import com.synenex.manager.SportManager;
import com.synenex.push.activity.BookingDialogActivity;
import com.synenex.push.activity.PushOnDialogActivity;
import com.synenex.user.UserOrderActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Push (SyneNexMessageReceiver over the MiPush stand-in): registration, tapped messages, the push dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * The venue id; the harness server names it 徐汇体育馆 and shows 羽毛球 for the item below.
     */
    private static final String VENUE = "1001";
    private static final String ITEM = "288732";

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Before
    public void signedOut() {
        // Each test starts signed out.
        new MemberManager().logout(App.getInstance(), null, 0);
    }

    /** A message as the push service would bring it: custom content {at, ap}. */
    private static MiPushMessage message(String at, String ap) {
        MiPushMessage m = new MiPushMessage();
        // at chooses the kind of message ("0" order, "1" review, "2" booking) and ap carries its
        // payload, either as JSON or as plain text.
        JSONObject custom = new JSONObject().fluentPut("at", at).fluentPut("ap", ap);
        m.setContent(new JSONObject().fluentPut("custom_content", custom).toJSONString());
        // The description reappears after a ';' in the extras the app passes on, as in "T100;提醒".
        m.setDescription("提醒");
        return m;
    }

    /** The push service hands the message to the app's receiver for this callback. */
    private static void push(MiPushMessage m, String callback) {
        // Naming the package delivers the broadcast to this app's receiver only; the callback
        // extra says which receiver callback runs.
        App.getInstance().sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(App.getInstance().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, m).putExtra(PushMessageReceiver.EXTRA_CALLBACK, callback));
        // Runs the work the receiver queued, so any activity it starts is already recorded.
        Harness.settle(0);
    }

    /** The person taps the message; returns what the app opened (or null). */
    private static Intent tap(MiPushMessage m) {
        push(m, "clicked");
        // Reading the next started activity also removes it, so each tap sees only what it caused;
        // it is null when nothing was started.
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    private static JSONObject device() {
        // The server keys registered devices by the id that App.getDeviceId_2 returns.
        return Harness.server().backend().devices().get(App.getDeviceId_2());
    }

    @Test
    public void registrationSendsTheRegistrationIdWithThePushSettingAndTheMember() {
        // Registration at app start reaches the server without a login, so the test waits for the
        // device record to appear.
        Harness.waitFor(() -> device() != null);
        assertEquals(SyneNexMessageReceiver.mRegId, device().getString("pushToken"));
        // Push is on unless the setting was turned off.
        assertEquals("1", device().getString("acceptPush"));

        Harness.login();
        // Turning the setting off and registering again must update the same device record with
        // the member and acceptPush "0".
        SharedPreferencesHelper.setBoolean(App.getInstance(), "push_on", false);
        MiPushClient.registerPush(App.getInstance(), "id", "key");
        Harness.waitFor(() -> MemberManager.getLoginMember().getMemberid().equals(device().getString("userId")));
        assertEquals("0", device().getString("acceptPush"));
    }

    @Test
    public void aTappedBookingMessageOpensTheVenuesSessions() {
        Intent choose = tap(message("2", "{\"sportid\":\"" + VENUE + "\",\"itemid\":\"" + ITEM + "\"}"));
        assertEquals(ChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The booking extra is venue;item;description.
        assertEquals(VENUE + ";" + ITEM + ";提醒", choose.getStringExtra("booking"));
        final Activity a = Robolectric.buildActivity(ChooseActivity.class, choose).setup().get();
        Harness.waitFor(() -> "羽毛球".equals(((TextView) a.findViewById(R.id.title)).getText().toString()));
        // The list form "x,sportid,itemid" names the same session.
        assertEquals(VENUE + ";" + ITEM + ";提醒", tap(message("2", "x," + VENUE + "," + ITEM)).getStringExtra("booking"));
    }

    @Test
    public void aTappedOrderMessageOpensTheOrdersOrLoginFirst() {
        Intent login = tap(message("0", "{\"tradeno\":\"T100\"}"));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told that it was opened by a push, so after login it can go on to
        // the order.
        assertTrue(login.getBooleanExtra("push_msg", false));
        assertEquals("T100;提醒", login.getStringExtra("order_id_key"));
        // Backing out of that login opens no orders.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        Harness.login();
        // A plain trade number works as well as the JSON form.
        Intent orders = tap(message("0", "T100"));
        assertEquals(UserOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("T100;提醒", orders.getStringExtra("order_id_key"));
        // Signed in, the orders screen gets is_push_msg, a different key from the push_msg given
        // to login.
        assertTrue(orders.getBooleanExtra("is_push_msg", false));
    }

    @Test
    public void aTappedReviewMessageOpensTheReviewAndOtherMessagesOpenNothing() {
        String walaid = Harness.server().backend().walas().get(0).getString("commentid");
        Intent wala = tap(message("1", "{\"wala_detail_key\":\"" + walaid + "\"}"));
        assertEquals(WalaDetailActivity.class.getName(), wala.getComponent().getClassName());
        assertEquals(walaid + ";提醒", wala.getStringExtra("wala_detail_key"));
        // A plain comment id works as well as the JSON form.
        assertEquals(walaid + ";提醒", tap(message("1", walaid)).getStringExtra("wala_detail_key"));

        // An unknown kind opens nothing when tapped.
        assertNull(tap(message("7", "")));
        push(message("0", "T1"), "passthrough");
        // Only the clicked callback opens a screen; passthrough and arrived start nothing.
        push(message("0", "T1"), "arrived");
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
    }

    @Test
    public void thePushPromptTurnsPushOn() {
        // The setting is turned off first, so the tap is what turns it on.
        SharedPreferencesHelper.setBoolean(App.getInstance(), "push_on", false);
        PushOnDialogActivity prompt = Robolectric.buildActivity(PushOnDialogActivity.class).setup().get();
        prompt.findViewById(R.id.push_on).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
        assertTrue(prompt.isFinishing());
        assertTrue(SharedPreferencesHelper.getBoolean(App.getInstance(), "push_on", false));

        prompt = Robolectric.buildActivity(PushOnDialogActivity.class).setup().get();
        prompt.findViewById(R.id.cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
        assertTrue(prompt.isFinishing());
    }

    /** BookingDialogActivity, when started with a push, confirms it; ok opens the matching screen. */
    private static Intent confirm(int at, String key, String payload) {
        // push_msg here is the message kind as an int, and key names the extra that carries the
        // payload.
        Intent push = new Intent(App.getInstance(), BookingDialogActivity.class).putExtra("push_msg", at).putExtra(key, payload);
        final BookingDialogActivity d = Robolectric.buildActivity(BookingDialogActivity.class, push).setup().get();
        // ok is tapped again on every poll until the dialog starts an activity, because an earlier
        // tap may start nothing.
        Harness.waitFor(() -> {
            d.findViewById(R.id.ok_btn).performClick();
            return shadowOf(d).peekNextStartedActivity() != null;
        });
        assertTrue(d.isFinishing());
        return shadowOf(d).getNextStartedActivity();
    }

    @Test
    public void theBookingDialogConfirmsAPushedSessionOrderOrReview() {
        final List<SportOtt> sessions = new ArrayList<SportOtt>();
        // The venue's sessions are loaded straight from SportManager, so the test knows their
        // dates and ids.
        new SportManager().loadSportOttList(App.getInstance(), Long.valueOf(ITEM), Long.valueOf(VENUE), 8, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                sessions.addAll((List<SportOtt>) ((CommonResponse) msg.obj).getData());
            }
        }, 1);
        // At least two sessions are needed, so matching by date can be told apart from taking the
        // first one.
        Harness.waitFor(() -> sessions.size() > 1);
        SportOtt second = sessions.get(1);

        Intent choose = confirm(2, "booking", VENUE + ";" + ITEM + ";你设定的" + second.getPlaydate() + "项目场次已经开放线上预订");
        assertEquals(ChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("徐汇体育馆", ((SportMerchant) choose.getParcelableExtra("SPORTMERCHANT")).getName());
        // The dialog picked the session whose date is in the message, which here is the second
        // one.
        assertEquals(second.getOttid(), choose.getStringExtra("OTT_ID"));

        Intent login = confirm(0, "order_id_key", "T7;订单提醒");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signed out, the order goes to login, which gets only the trade number; the text after
        // ';' is dropped.
        assertEquals("T7", login.getStringExtra("order_id_key"));
        Harness.login();
        // Signed in, the same confirmation opens the orders screen.
        assertEquals(UserOrderActivity.class.getName(), confirm(0, "order_id_key", "T7;订单提醒").getComponent().getClassName());

        String walaid = Harness.server().backend().walas().get(0).getString("commentid");
        Intent wala = confirm(1, "wala_detail_key", walaid + ";回复提醒");
        // The review is passed on as a WalaDetail, whose commentid matches the pushed id.
        assertEquals(walaid, String.valueOf(((WalaDetail) wala.getSerializableExtra("PAR_KEY")).getCommentid()));
    }
}
