/*
 * Robolectric tests of ConfirmOrderActivity, fed a booking built by PayFlow.booking the way the
 * choose screen hands one on. They check the total and phone it shows, and that submit places an
 * order on the harness backend and then starts PayOrderActivity. They also check that a malformed
 * phone, or a slot someone else has taken, stops the order and keeps the screen where it is.
 * Totals are checked twice: on the screen and on the backend's stored order.
 */
package com.synenex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.bean.order.ChooseBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Confirm order: the booking ChooseActivity hands on, its total and phone, ORDER_ADD, on to pay. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderJobsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    private static ConfirmOrderActivity open(ChooseBean b) {
        Intent in = new Intent(App.getInstance(), ConfirmOrderActivity.class).putExtra(ConfirmOrderActivity.PAR_KEY, b);
        // No settle follows setup, so only values the screen fills at once are asserted straight
        // away.
        return Robolectric.buildActivity(ConfirmOrderActivity.class, in).setup().get();
    }

    private static String text(ConfirmOrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmTwoCourtsAndGoOnToPay() {
        Harness.login();
        ConfirmOrderActivity a = open(PayFlow.booking(PayFlow.BADMINTON, 2));
        // Two slot rows; the first slot at the session's special price (40), the second at 60.
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.confirm_order_item_description_ly)).getChildCount());
        // Two court slots at 40 and 60 make 100.
        assertEquals("￥100", text(a, R.id.confirm_order_gewaprice));
        assertEquals(Harness.MOBILE, text(a, R.id.confirm_order_phone));

        a.findViewById(R.id.confirm_order_submit).performClick();
        // PayFlow.next waits until the screen has started its next one; the order's trade number
        // travels as the string extra ORDER.
        Intent pay = PayFlow.next(a);
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject order = Harness.server().backend().order(pay.getStringExtra("ORDER"));
        assertEquals(100, order.getIntValue("totalAmount"));
        assertEquals(2, order.getIntValue("quantity"));
        // The new order is stored unpaid, with status "new".
        assertEquals("new", order.getString("status"));
    }

    @Test
    public void ticketsByQuantityAndWhatStopsAnOrder() {
        Harness.login();
        // Tickets go by quantity (ORDER_ADD with otiid and quantity): 2 x 40.
        ConfirmOrderActivity a = open(PayFlow.booking(PayFlow.SWIMMING, 2));
        assertEquals("￥80", text(a, R.id.confirm_order_gewaprice));
        a.findViewById(R.id.confirm_order_submit).performClick();
        JSONObject order = Harness.server().backend().order(PayFlow.next(a).getStringExtra("ORDER"));
        assertEquals(80, order.getIntValue("totalAmount"));
        assertEquals(2, order.getIntValue("quantity"));

        // A phone that is no mobile number: a toast, nothing sent.
        ChooseBean courts = PayFlow.booking(PayFlow.BADMINTON, 1);
        ConfirmOrderActivity b = open(courts);
        // The order count before submitting proves nothing was sent when the phone is refused.
        int orders = Harness.server().backend().orders().size();
        ((EditText) b.findViewById(R.id.confirm_order_phone)).setText("12345");
        b.findViewById(R.id.confirm_order_submit).performClick();
        Harness.settle(300);
        assertEquals(b.getString(R.string.tip_phone_error), ShadowToast.getTextOfLatestToast());
        assertEquals(orders, Harness.server().backend().orders().size());

        // The slot went to someone else meanwhile: the server's refusal is shown, the screen stays.
        PayFlow.order(1);
        ConfirmOrderActivity c = open(courts);
        c.findViewById(R.id.confirm_order_submit).performClick();
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("已被预订"));
        // No next screen was started after the refusal.
        assertNull(org.robolectric.Shadows.shadowOf(c).getNextStartedActivity());
    }
}
