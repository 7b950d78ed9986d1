/*
 * A Robolectric test of OrderSuccessActivity opened with a paid order's detail, as the pay screen
 * opens it. It checks the summary texts, then waits for the asynchronous group creation and
 * red-packet lookup to reveal their two buttons, and confirms the backend holds a group tied to
 * the trade number. It also checks that each button opens the share sheet and that back goes to
 * the main screen.
 */
package com.synenex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.MainActivity;
import com.synenex.bean.order.OrderDetail;
import com.synenex.manager.OrderManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Order success: the summary, the partner group made from the order and its invite, the red packet. */
@RunWith(RobolectricTestRunner.class)
public class OrderSuccessJobsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Test
    public void summaryGroupInviteAndRedPacket() {
        Harness.login();
        String trade = PayFlow.order(1);
        // The order is marked paid directly on the backend, so no payment flow runs.
        Harness.server().backend().markPaid(trade);
        // As the pay screen opens it: the paid order (ORDER_DETAIL) as ORDER.
        OrderDetail paid = (OrderDetail) PayFlow.ask(h -> new OrderManager().loadOrderDetail(App.getInstance(), trade, h, 1)).getData();
        Intent in = new Intent(App.getInstance(), OrderSuccessActivity.class).putExtra("ORDER", paid);
        OrderSuccessActivity a = Robolectric.buildActivity(OrderSuccessActivity.class, in).setup().get();
        assertEquals("订单成功", PayFlow.text(a, R.id.title));
        assertEquals("订单号 ：" + trade, PayFlow.text(a, R.id.order_id));
        assertEquals("场馆 ：徐汇体育馆", PayFlow.text(a, R.id.merchant_name));
        assertEquals("总计：40元", PayFlow.text(a, R.id.trade_price));
        assertEquals("数量 ：1", PayFlow.text(a, R.id.item_count));

        // PARTNER_ADD_GROUP makes a group of the order; then Red_Envelope: both buttons show.
        View invite = a.findViewById(R.id.bt_invite);
        // The invite button only appears once the group request has returned, so the test waits
        // for it.
        Harness.waitFor(() -> invite.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.send_link_).getVisibility());
        boolean grouped = false;
        for (JSONObject g : Harness.server().backend().groups()) {
            // Any backend group whose tradeno is this order's counts.
            grouped |= trade.equals(g.getString("tradeno"));
        }
        assertTrue(grouped);
        invite.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Dismissing the alert makes the wait below depend on a newly opened sheet, not this one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The red packet's picture is fetched first, then the same share sheet.
        a.findViewById(R.id.send_link_).performClick();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Back from a fresh payment goes home.
        a.onBackPressed();
        // Back from this screen starts MainActivity rather than returning to the pay screen.
        assertEquals(MainActivity.class.getName(), PayFlow.next(a).getComponent().getClassName());
    }
}
