/*
 * Robolectric tests that drive PayOrderActivity against the harness server and check each outcome
 * twice: on the screen, and in the server's order record (due, status) and member record (balance,
 * points). A test creates an order with PayFlow.order and opens its pay screen with PayFlow.pay.
 * It then taps views and waits with Harness.waitFor until the asynchronous server answers show up.
 * The private helpers read the due, find discount rows, method rows and voucher cards, and enter
 * the pay password. The Before and After methods reset the member, the WeChat line and the
 * countdown, so one test's changes never reach the next.
 */
package com.synenex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.SportMerchantActivity;
import com.synenex.activity.VenueJobsTest;
import com.synenex.bean.pay.PayFeed;
import com.synenex.user.UserBindPhoneActivity;
import com.synenex.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Pay order: the due and its countdown, the discount sheet, paying by balance, by voucher and by the
 * outside channels (whose stand-ins leave the order unpaid), and an order that timed out.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderJobsTest {

    /**
     * Runs once per class, so the server is up before any test reaches its backend through
     * Harness.server().
     */
    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Before
    public void login() {
        // The member is restored before the login as well as after the test, so the session below
        // starts from the same member state every time, whatever an earlier class did.
        PayFlow.restoreMember();
        // App keeps its WeChat line for the process: drop the one an earlier test's app made.
        ReflectionHelpers.setStaticField(App.class, "wxApi", null);
        // Logging in comes after the reset; dueAfterEachDiscount logs in a second time after
        // changing the member, so the session sees that change.
        Harness.login();
    }

    @After
    public void restore() {
        // The countdown is ended through a static call on the activity, so a timer left by this
        // test's pay screen does not keep ticking into the next test.
        PayOrderActivity.endTimer();
        PayFlow.restoreMember();
        // Puts WeChat back to the state the other tests expect, where the pay screen reports that
        // WeChat is not installed; outsideChannelsLeaveTheOrderUnpaid switches it on twice.
        WXAPIFactory.setTestWeChat(false, null, false);
    }

    private static String due(PayOrderActivity a) {
        // The pay bar's total as shown, with its unit, for example "100元" or "0元".
        return PayFlow.text(a, R.id.pay_bottom_total);
    }

    /** The due the server holds: the total less the discounts on the order. */
    private static int serverDue(String trade) {
        // Worked example: a totalAmount of 100 with one discount entry of amount 10 gives 90,
        // which the tests compare with the "90元" on screen.
        JSONObject o = Harness.server().backend().order(trade);
        int due = o.getIntValue("totalAmount");
        for (Object d : o.getJSONArray("_discounts")) {
            due -= ((JSONObject) d).getIntValue("amount");
        }
        return due;
    }

    private static String status(String trade) {
        // The values the tests compare against are "new", "paid" and "cancel".
        return Harness.server().backend().order(trade).getString("status");
    }

    /** A row of the activity discount page. */
    private static ViewGroup discountRow(PayOrderActivity a, int i) {
        // Row 0 is the activity for members with a bound phone and row 1 is the activity with
        // codes; the tests tap a row's first child to choose it.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.pay_order_discount_ll)).getChildAt(i);
    }

    /** Taps the pay method row with this name. */
    private static void chooseMethod(PayOrderActivity a, String name) {
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.ll_pay_other_select);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The match is on the exact label text, so "支付宝" and "支付宝网页" are different rows.
            if (name.equals(((TextView) row.findViewById(R.id.paymethod_text)).getText().toString())) {
                row.findViewById(R.id.pay_method_item_layout).performClick();
                // Its own radio is the one on.
                ImageView radio = (ImageView) row.findViewById(R.id.selector);
                // Checking the radio at the moment of the tap makes a wrong row selection fail
                // here, before pay is tapped.
                assertEquals(R.drawable.radio_on, shadowOf(radio.getDrawable()).getCreatedFromResId());
                return;
            }
        }
        // Reached only when no row carries that exact label.
        throw new AssertionError("no method " + name);
    }

    /** Taps pay and, when the pay password is asked, enters it. */
    private static void pay(PayOrderActivity a, String password) {
        a.findViewById(R.id.pay_bottom_btn).performClick();
        // A null password means the test expects no password dialog, as when nothing is left to
        // pay or an outside channel is used. An empty string still opens the dialog and confirms
        // it empty.
        if (password != null) {
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.content_et)).setText(password);
            // closeLeft is the confirm button of the password dialog; closeRigth, used by the
            // tests, dismisses it.
            d.findViewById(R.id.closeLeft).performClick();
        }
    }

    private static void toastSays(String text) {
        // Waits for an exact match with the latest toast, so a toast with other text keeps the
        // wait going.
        Harness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The voucher of this kind and label, once the list has loaded (it loads again as its page opens). */
    private static View card(PayOrderActivity a, int kind, String label) {
        // kind is a container id, pay_order_card1 or pay_order_card2, and not a voucher type.
        ViewGroup cards = (ViewGroup) a.findViewById(kind);
        // Waiting for a first child covers the list's reloads, whose timing the tests cannot
        // control.
        Harness.waitFor(() -> cards.getChildCount() > 0);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i).findViewById(R.id.card_item_layout);
            // Labels are matched in full, brackets included, for example "[抵用10元]".
            if (label.equals(((TextView) card.findViewById(R.id.card_type)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("no voucher " + label);
    }

    /** Whether a voucher shows as applied (once its PAY_USE_TICKET has answered). */
    private static boolean marked(View card) {
        ImageView mark = (ImageView) card.findViewById(R.id.card_selector);
        // A card with no drawable counts as not applied.
        return mark.getDrawable() != null && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.print_select;
    }

    /** Opens the voucher page; its list loads twice (as the page shows and as it is selected). */
    private static void openVouchers(PayOrderActivity a) {
        // The page's list loads twice: the delayed load is run by later(), and settle gives the
        // second load time to answer.
        a.findViewById(R.id.pay_order_discount_card_icon).performClick();
        later();
        Harness.settle(500);
    }

    /** Runs what the screen put off (the voucher list loads half a second after its page opens). */
    private static void later() {
        // Idling 600 ms moves the main looper past the half-second delay, so that work has run
        // when this returns.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void dueCountdownAndADiscount() {
        // With a zero balance nothing is covered by balance, so the bar shows the full due.
        Harness.server().backend().setBalance(Harness.MOBILE, 0);
        String trade = PayFlow.order(2);
        PayOrderActivity a = PayFlow.pay(trade);
        // Two items on this order come to 100.
        assertEquals("100元", due(a));
        // The 15 minutes count down in the toolbar.
        TextView clock = (TextView) a.getToolbar().findViewById(R.id.right_tv);
        // The clock starts at 15:00, so a text starting with "14:" shows it has ticked at least
        // once.
        Harness.waitFor(() -> clock.getText().toString().startsWith("14:"));

        // The sheet's first activity: 10 off for members with a bound phone (PAY_SHOW_METHOD).
        a.findViewById(R.id.ll_order_discount).performClick();
        // The discount sheet lays out its rows through posted work, so the looper is run before
        // row 0 is read.
        later();
        discountRow(a, 0).getChildAt(0).performClick();
        // 100 less the activity's 10 gives 90.
        Harness.waitFor(() -> due(a).equals("90元"));
        assertEquals("100元-10元（优惠活动）", PayFlow.text(a, R.id.pay_bottom_des));
        assertEquals(90, serverDue(trade));

        // The ticked box cancels every discount (PAY_CANCEL_ALL_DISCOUNT).
        a.findViewById(R.id.cb_use_discount).performClick();
        Harness.waitFor(() -> due(a).equals("100元"));
        assertEquals(100, serverDue(trade));
    }

    @Test
    public void dueAfterEachDiscount() {
        Harness.server().backend().setBalance(Harness.MOBILE, 0);
        // bindMobile "0" marks the member as having no bound phone; the login after it makes the
        // session see that.
        Harness.server().backend().memberByMobile(Harness.MOBILE).put("bindMobile", "0");
        Harness.login();
        String trade = PayFlow.order(2);
        PayOrderActivity a = PayFlow.pay(trade);

        // The activity for members with a bound phone sends this member to bind one first.
        a.findViewById(R.id.ll_order_discount).performClick();
        later();
        discountRow(a, 0).getChildAt(0).performClick();
        assertTrue(PayFlow.dialogText().contains("使用该特价活动需要绑定手机号"));
        PayFlow.clickDialog(R.id.closeLeft);
        assertEquals(UserBindPhoneActivity.class.getName(), PayFlow.next(a).getComponent().getClassName());
        // Going to the bind-phone screen applied nothing, so the server due stays at 100.
        assertEquals(100, serverDue(trade));

        // An activity with codes: its row lists the member's codes (PAY_SPCODE_LIST); one applied
        // (PAY_USE_SPCODE) takes 15 off.
        ViewGroup row = discountRow(a, 1);
        row.getChildAt(0).performClick();
        ViewGroup codes = (ViewGroup) row.findViewById(R.id.code_container);
        // The code list loads from the server after the row is opened, so the test waits for at
        // least one code before tapping.
        Harness.waitFor(() -> codes.getChildCount() > 0);
        codes.getChildAt(0).performClick();
        // 100 less the code's 15 gives 85.
        Harness.waitFor(() -> due(a).equals("85元"));
        assertEquals(85, serverDue(trade));

        // Vouchers (PAY_TICKET_LIST): a tap applies one (PAY_USE_TICKET), a second tap takes it
        // back (PAY_CANCEL_TICKET); vouchers replace the code.
        openVouchers(a);
        card(a, R.id.pay_order_card1, "[抵用10元]").performClick();
        Harness.waitFor(() -> marked(card(a, R.id.pay_order_card1, "[抵用10元]")));
        // 90 and not 75: applying the voucher removed the code's 15.
        assertEquals(90, serverDue(trade));
        card(a, R.id.pay_order_card1, "[抵用10元]").performClick();
        // Taking the voucher back leaves no discount; the code is not restored.
        Harness.waitFor(() -> due(a).equals("100元"));
        assertEquals(100, serverDue(trade));
        // A typed voucher number: applied and confirmed at once; an unknown one is refused.
        EditText number = (EditText) a.findViewById(R.id.pay_order_card_input);
        number.setText("X0000");
        a.findViewById(R.id.pay_order_card_bind).performClick();
        // A number the server does not know is refused with this toast and leaves the due
        // unchanged.
        toastSays("票券不可用");
        number.setText("D100001");
        a.findViewById(R.id.pay_order_card_bind).performClick();
        // D100001 is worth 10, so 100 less 10 gives 90 without a second confirmation.
        Harness.waitFor(() -> due(a).equals("90元"));
        assertEquals("使用票券抵值10元", PayFlow.text(a, R.id.tv_discount_des));

        // Points: 100 points a yuan, at most what the order allows; they replace the voucher.
        a.findViewById(R.id.pay_order_discount_point_icon).performClick();
        later();
        assertEquals("本场次将自动为您扣除3000点积分，可抵用现金30元", PayFlow.text(a, R.id.pay_order_point_useinfo));
        a.findViewById(R.id.pay_order_point_confirm).performClick();
        // 70 and not 60: the points replaced the voucher's 10.
        Harness.waitFor(() -> due(a).equals("70元"));
        assertEquals("100元-30元（积分）", PayFlow.text(a, R.id.pay_bottom_des));
        assertEquals(70, serverDue(trade));

        // Cancel all gives the points back.
        a.findViewById(R.id.cb_use_discount).performClick();
        Harness.waitFor(() -> due(a).equals("100元"));
        // Cancelling all discounts put the 3000 points back on the member.
        assertEquals(3000, Harness.server().backend().memberByMobile(Harness.MOBILE).getIntValue("pointvalue"));
    }

    @Test
    public void aVoucherAppliedEarlierStillCountsWhenThePayScreenOpensAgain() {
        Harness.server().backend().setBalance(Harness.MOBILE, 0);
        // A kind "D" voucher worth 20, added to this member only for this test.
        Harness.server().backend().giveTicket(Harness.MOBILE, "D900001", "D", 20);
        String trade = PayFlow.order(2);
        PayOrderActivity first = PayFlow.pay(trade);
        openVouchers(first);
        card(first, R.id.pay_order_card1, "[抵用20元]").performClick();
        // The server must hold the discount before the screen is opened a second time.
        Harness.waitFor(() -> serverDue(trade) == 80);
        // Back on the order, using the voucher still applied takes its 20 off.
        PayOrderActivity a = PayFlow.pay(trade);
        openVouchers(a);
        assertTrue(marked(card(a, R.id.pay_order_card1, "[抵用20元]")));
        a.findViewById(R.id.pay_order_card_use).performClick();
        // Using the voucher answers asynchronously; a fixed settle gives the answer time to arrive
        // before the text is read.
        Harness.settle(1000);
        assertEquals("使用票券抵值20元", PayFlow.text(a, R.id.tv_discount_des));
        assertEquals("80元", due(a));
    }

    @Test
    public void payWithBalance() {
        // One item comes to 40.
        String trade = PayFlow.order(1);
        PayOrderActivity a = PayFlow.pay(trade);
        // The balance (500) is ticked and covers the 40 due.
        assertEquals("0元", due(a));
        assertEquals("40元-40元（瓦币）", PayFlow.text(a, R.id.pay_bottom_des));
        pay(a, "654321");
        Intent success = PayFlow.next(a);
        assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("paid", status(trade));
        // 500 less 40 gives 460.
        assertEquals(460, Harness.server().backend().memberByMobile(Harness.MOBILE).getIntValue("balance"));
    }

    @Test
    public void theVenuesDiscountIsTakenAndTheRestPaidByBalance() {
        // The venue page notes the discounts it shows (网球场立减10元 at 静安网球中心).
        VenueJobsTest.openVenue("1002", 288731L);
        // The venue screen records the ids of the discounts it shows in a static set. The order
        // below is made once 7002 is in that set, so the pay screen applies that discount without
        // a tap.
        Harness.waitFor(() -> SportMerchantActivity.discountId.contains(7002L));
        String trade = PayFlow.order(1002L, 288731L, 1);
        // The total depends on the venue and item, so it is read from the server instead of being
        // fixed.
        int total = Harness.server().backend().order(trade).getIntValue("totalAmount");
        // The pay screen takes it at once (its loading dialog may take the first-time tip's place).
        PayOrderActivity a = Robolectric.buildActivity(PayOrderActivity.class, PayFlow.payIntent(trade)).setup().get();
        // The wait needs both the server's due and the bar's text, so it holds until the discount
        // has reached the screen.
        Harness.waitFor(() -> serverDue(trade) == total - 10 && PayFlow.text(a, R.id.pay_bottom_des).contains("-10元（优惠活动）"));
        Harness.settle(500);
        // The first-time tip may or may not be showing, so it is closed only when it is there.
        if (PayFlow.dialogText().contains("15分钟内完成付款")) {
            PayFlow.clickDialog(R.id.closeLeft);
        }
        pay(a, "654321");
        assertEquals(OrderSuccessActivity.class.getName(), PayFlow.next(a).getComponent().getClassName());
        assertEquals("paid", status(trade));
        // Worked example: with a total of 40 the balance goes from 500 to 470, because 30 is
        // charged after the 10 off.
        assertEquals(500 - total + 10, Harness.server().backend().memberByMobile(Harness.MOBILE).getIntValue("balance"));
    }

    @Test
    public void payPasswordIsChecked() {
        String trade = PayFlow.order(1);
        PayOrderActivity a = PayFlow.pay(trade);
        // An empty password is refused on the device with a toast, before anything reaches the
        // server.
        pay(a, "");
        assertEquals("请填写格瓦拉支付密码", ShadowToast.getTextOfLatestToast());
        PayFlow.clickDialog(R.id.closeRigth);
        pay(a, "111111");
        // A wrong password is refused by the server and shown in a dialog.
        Harness.waitFor(() -> PayFlow.dialogText().contains("支付密码错误"));
        assertEquals("new", status(trade));
        // After the refused payment the order is still new and the balance untouched at 500.
        assertEquals(500, Harness.server().backend().memberByMobile(Harness.MOBILE).getIntValue("balance"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void payFullyByVoucher() {
        // A kind "A" voucher for this member; its card shows as "[活力券]".
        Harness.server().backend().giveTicket(Harness.MOBILE, "A900001", "A", 0);
        String trade = PayFlow.order(1);
        PayOrderActivity a = PayFlow.pay(trade);
        openVouchers(a);
        card(a, R.id.pay_order_card2, "[活力券]").performClick();
        Harness.waitFor(() -> marked(card(a, R.id.pay_order_card2, "[活力券]")));
        // The voucher brings the server due to 0.
        assertEquals(0, serverDue(trade));
        // The sheet, its use button included, shows above the pay bar.
        View use = a.findViewById(R.id.pay_order_card_use);
        int[] useAt = new int[2], barAt = new int[2];
        use.getLocationInWindow(useAt);
        a.findViewById(R.id.pay_bottom).getLocationInWindow(barAt);
        // The y-coordinates are in the window: the use button's bottom edge must not go below the
        // pay bar's top edge.
        assertTrue(use.isShown() && useAt[1] + use.getHeight() <= barAt[1]);
        a.findViewById(R.id.pay_order_card_use).performClick();
        // Nothing left to pay and no balance: PAY_BY_TICKET_CONFIRM.
        assertEquals("0元", due(a));
        // Nothing is left to pay, so no password dialog is expected.
        pay(a, null);
        Intent success = PayFlow.next(a);
        assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("paid", status(trade));
        // The voucher paid it all, and the balance stays at 500.
        assertEquals(500, Harness.server().backend().memberByMobile(Harness.MOBILE).getIntValue("balance"));
    }

    @Test
    public void pointsWithinTheirLimits() {
        // 20000 points, twice the per-order limit of 10000, so the limit is what decides.
        Harness.server().backend().memberByMobile(Harness.MOBILE).put("pointvalue", 20000);
        String trade = PayFlow.order(2);
        PayOrderActivity a = PayFlow.pay(trade);
        // At most 10000 points an order, here the whole 100: nothing left, the balance unticked.
        a.findViewById(R.id.pay_order_discount_point_icon).performClick();
        later();
        // 10000 points are 100 yuan, which is the whole 100 due.
        assertEquals("本场次将自动为您扣除10000点积分，可抵用现金100元", PayFlow.text(a, R.id.pay_order_point_useinfo));
        a.findViewById(R.id.pay_order_point_confirm).performClick();
        // The server due is waited on first; the bar's text follows it.
        Harness.waitFor(() -> serverDue(trade) == 0);
        Harness.waitFor(() -> "100元-100元（积分）".equals(PayFlow.text(a, R.id.pay_bottom_des)));
        assertEquals("0元", due(a));
        pay(a, null);
        assertEquals(OrderSuccessActivity.class.getName(), PayFlow.next(a).getComponent().getClassName());
        assertEquals("paid", status(trade));
        // 20000 less the 10000 used gives 10000.
        assertEquals(10000, Harness.server().backend().memberByMobile(Harness.MOBILE).getIntValue("pointvalue"));
    }

    @Test
    public void outsideChannelsLeaveTheOrderUnpaid() {
        // With no balance, every method shown is an outside channel.
        Harness.server().backend().setBalance(Harness.MOBILE, 0);
        String trade = PayFlow.order(1);
        PayOrderActivity a = PayFlow.pay(trade);
        // With no balance, the first method the list shows is the one chosen.
        assertEquals("使用支付宝", PayFlow.text(a, R.id.pay_bottom_tip));
        // The Alipay app (PAY_SELECT_METHOD, then its client): the person cancels there.
        chooseMethod(a, "支付宝");
        pay(a, null);
        // The Alipay client reports a cancel, and the screen shows it in a dialog that is closed
        // before the next channel is tried.
        Harness.waitFor(() -> PayFlow.dialogText().contains("支付宝快捷支付已经取消"));
        PayFlow.clickDialog(R.id.closeLeft);

        // WeChat Pay: no WeChat app; then one where the person cancels, relayed by WXPayEntryActivity.
        chooseMethod(a, "微信支付");
        pay(a, null);
        // WeChat is still switched off by the After of earlier tests, so the screen refuses before
        // starting anything.
        toastSays("您还没有安装微信");
        // From here WeChat counts as installed, but its result is not paid.
        WXAPIFactory.setTestWeChat(true, null, false);
        pay(a, null);
        // The WeChat result screen is started from the application and not from the pay screen, so
        // the started intent is read from App.
        Intent wx = PayFlow.next(App.getInstance());
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The entry activity only relays the result and finishes at once.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get().isFinishing());
        toastSays("微信支付失败或取消");
        assertEquals("new", status(trade));
        // WeChat reports it paid, and the channel has paid the order (the test's own calls): the
        // screen asks the order (ORDER_DETAIL) and opens the success page.
        WXAPIFactory.setTestWeChat(true, null, true);
        pay(a, null);
        wx = PayFlow.next(App.getInstance());
        // The order must be paid on the server before the entry activity relays, because the pay
        // screen's ORDER_DETAIL check is what sends it to the success page.
        assertTrue(Harness.server().backend().markPaid(trade));
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
        assertEquals(OrderSuccessActivity.class.getName(), PayFlow.next(a).getComponent().getClassName());
    }

    @Test
    public void wapPageForWhatTheBalanceLeaves() {
        // A balance of 30 against a due of 100 leaves 70 for another channel.
        Harness.server().backend().setBalance(Harness.MOBILE, 30);
        String trade = PayFlow.order(2);
        ActivityController<PayOrderActivity> payScreen = Robolectric.buildActivity(PayOrderActivity.class, PayFlow.payIntent(trade)).setup();
        PayOrderActivity a = payScreen.get();
        // This activity is also built directly, and the first-time tip is waited for and closed by
        // the test.
        Harness.waitFor(() -> PayFlow.dialogText().contains("15分钟内完成付款"));
        PayFlow.clickDialog(R.id.closeLeft);
        assertEquals("70元", due(a));
        // 30 by balance (PAY_BY_BALANCE_CONFIRM answers short), the rest on Alipay's page (PAY_SELECT_WB).
        chooseMethod(a, "支付宝网页");
        // The password is for the balance part; the remainder goes to the web page.
        pay(a, "654321");
        Intent page = PayFlow.next(a);
        assertEquals(PayActivity.class.getName(), page.getComponent().getClassName());
        // The amount handed to the web page is the 70 left after the balance.
        assertEquals("70", ((PayFeed) page.getSerializableExtra("payFeed")).getPayParamValue("amount"));

        PayActivity w = Robolectric.buildActivity(PayActivity.class, page).setup().get();
        // The web view's last URL shows which page and amount were loaded.
        String url = shadowOf((WebView) w.findViewById(R.id.pay_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("/pay/aliwapPay/" + trade + "?tradeno=" + trade + "&amount=70"));
        // Back asks the order (ORDER_DETAIL): unpaid, the page closes.
        w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Harness.waitFor(w::isFinishing);

        // Refreshing an unpaid order shows the failure part, with no spinner left over it.
        PayActivity w2 = Robolectric.buildActivity(PayActivity.class, page).setup().get();
        w2.findViewById(R.id.pay_view_faile_refluse).performClick();
        Harness.waitFor(() -> w2.findViewById(R.id.pay_view_faile_layout).getVisibility() == View.VISIBLE);
        // No dialog may still be showing once the failure part is visible.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Once the channel has been paid (the test's own call), refreshing opens the success page,
        // and so does coming back to the pay screen.
        assertTrue(Harness.server().backend().markPaid(trade));
        // Now the order is paid, and the same refresh button leads to the success page.
        w2.findViewById(R.id.pay_view_faile_refluse).performClick();
        assertEquals(OrderSuccessActivity.class.getName(), PayFlow.next(w2).getComponent().getClassName());
        // Restarting the pay screen makes it check the order again on its way back to the
        // foreground.
        payScreen.pause().stop().restart();
        assertEquals(OrderSuccessActivity.class.getName(), PayFlow.next(a).getComponent().getClassName());
    }

    @Test
    public void anOrderThatTimedOut() {
        String trade = PayFlow.order(1);
        // Open and leave (the back button and its 确定), then come back with five seconds left.
        PayOrderActivity first = PayFlow.pay(trade);
        // The toolbar's back button asks first; closeLeft is its 确定.
        first.getToolbar().findViewById(R.id.left_btn).performClick();
        PayFlow.clickDialog(R.id.closeLeft);
        assertTrue(first.isFinishing());
        long end = System.currentTimeMillis() + 5000;
        // _created is set 15 minutes before end, so the order's window closes on the server five
        // seconds from now.
        Harness.server().backend().order(trade).put("_created", end - 15 * 60000L);
        PayOrderActivity a = PayFlow.pay(trade);
        Harness.waitFor(() -> PayFlow.dialogText().contains("订单已超时"));
        // The client shows the order as timed out and its clock at 00:00 while the server still
        // has up to five seconds left.
        assertEquals("00:00", ((TextView) a.getToolbar().findViewById(R.id.right_tv)).getText().toString());
        // Staying on (取消): once its time is up on the server too, the order is closed and the
        // money refused.
        PayFlow.clickDialog(R.id.closeRigth);
        // Waits on the real clock, so the server's window has closed by the time pay is tapped.
        Harness.waitFor(() -> System.currentTimeMillis() > end);
        pay(a, "654321");
        // The server closes the order when the late payment arrives, and the screen reports the
        // order as cancelled.
        Harness.waitFor(() -> PayFlow.dialogText().contains("订单已取消"));
        assertEquals("cancel", status(trade));
        // The refused payment took nothing from the 500 balance.
        assertEquals(500, Harness.server().backend().memberByMobile(Harness.MOBILE).getIntValue("balance"));
    }
}
