/*
 * Robolectric test of the member's order list. It fills the server with orders for the seeded
 * member and opens UserOrderActivity. It then checks the first page, loads the second by a pull
 * gesture, and follows the pay, view and cancel actions from the rows. Rows come from the list's
 * OrderListAdapter, unwrapped from the header adapter that the pull-to-refresh list may put around
 * it. Each action is checked through the next started intent or the server's order record.
 */
package com.synenex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.adapter.OrderListAdapter;
import com.synenex.bean.order.OrderDetail;
import com.synenex.user.UserOrderActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My orders: the list by pages (ORDER_LIST), cancelling an unpaid order, paying it, viewing a paid one. */
@RunWith(RobolectricTestRunner.class)
public class UserOrderJobsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /** How many orders the seeded member has on the server. */
    private static int mine() {
        // Orders are counted by the member's id on the server, so orders left by other tests for
        // this member count too.
        long me = Harness.server().backend().memberByMobile(Harness.MOBILE).getLongValue("memberid");
        int n = 0;
        for (JSONObject o : Harness.server().backend().orders()) {
            // Adds 1 for each order whose memberid matches, and 0 otherwise.
            n += o.getLongValue("memberid") == me ? 1 : 0;
        }
        return n;
    }

    /** A finger pulling the list down from its top, far enough to refresh. */
    private static void pullDown(PullToRefreshListView list) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 100, moves down 40 px eight times to 420, and lifts there: a
        // 320 px pull, which these tests treat as far enough to refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, 100 + 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 420, 0));
    }

    @Test
    public void myOrdersByPagesCancelPayAndView() {
        Harness.login();
        // More than a page (10) of orders; the newest two: one paid, one not.
        while (mine() < 10) {
            PayFlow.order(1);
        }
        String paid = PayFlow.order(1);
        Harness.server().backend().markPaid(paid);
        // Made last, so it is the newest and heads the list.
        String unpaid = PayFlow.order(1);
        int total = mine();

        UserOrderActivity a = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_user_order_list);
        ListView list = pull.getRefreshableView();
        ListAdapter wrapped = list.getAdapter();
        // The list may wrap the adapter to add its headers, and the rows are read from the
        // unwrapped one.
        OrderListAdapter orders = (OrderListAdapter) (wrapped instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped);
        // The first page holds 10 orders.
        Harness.waitFor(() -> orders.getCount() == 10);
        assertEquals(unpaid, ((OrderDetail) orders.getItem(0)).getTradeno());
        // Rows are built straight from the adapter so their views can be checked and tapped
        // without scrolling.
        View unpaidRow = orders.getView(0, null, list);
        View paidRow = orders.getView(1, null, list);
        assertEquals("40元", ((TextView) unpaidRow.findViewById(R.id.user_order_item_price)).getText().toString());
        assertEquals(View.VISIBLE, unpaidRow.findViewById(R.id.user_order_item_btnLayout).getVisibility());
        assertEquals("已付款", ((TextView) paidRow.findViewById(R.id.user_order_item_status)).getText().toString());
        assertEquals(View.GONE, paidRow.findViewById(R.id.user_order_item_btnLayout).getVisibility());

        // Pulling the list loads the next page.
        pullDown(pull);
        // The next page adds up to 10 more. With 12 orders the count becomes 12; with 25 it stops
        // at 20.
        Harness.waitFor(() -> orders.getCount() == Math.min(total, 20));

        // 去支付 opens the pay screen of that order; a paid row opens its details (TYPE 1), whose
        // back returns here.
        unpaidRow.findViewById(R.id.user_order_item_goPayBtn).performClick();
        Intent pay = PayFlow.next(a);
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("ORDER"));
        paidRow.findViewById(R.id.main_layout).performClick();
        Intent view = PayFlow.next(a);
        // TYPE 1 opens the success screen as an order's details.
        assertEquals(1, view.getIntExtra(OrderSuccessActivity.TYPE, 0));
        OrderSuccessActivity details = Robolectric.buildActivity(OrderSuccessActivity.class, view).setup().get();
        assertEquals("订单详情", PayFlow.text(details, R.id.title));
        details.onBackPressed();
        assertTrue(details.isFinishing());
        // Backing out of the details starts nothing new.
        assertNull(shadowOf(details).getNextStartedActivity());

        // Cancelling asks first, then ORDER_CANCEL: the row goes, the server has it cancelled.
        unpaidRow.findViewById(R.id.user_order_item_cancelBtn).performClick();
        // closeLeft confirms the cancel question.
        PayFlow.clickDialog(R.id.closeLeft);
        Harness.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cancelled order has left the top row.
        assertNotEquals(unpaid, ((OrderDetail) orders.getItem(0)).getTradeno());
        assertEquals("cancel", Harness.server().backend().order(unpaid).getString("status"));
    }
}
