/*
 * Robolectric tests of the voucher and code screen against the shared test server. open waits for
 * the three tab titles to carry counts, and list and page reach into the tab fragments and the
 * ViewPager. bind drives one code through typing, the bind button, the tab the screen switches to,
 * and a reload of that tab's list.
 */
package com.synenex.user;

import static com.synenex.user.Jobs.click;
import static com.synenex.user.Jobs.toast;
import static com.synenex.user.Jobs.type;
import static com.synenex.user.UserFragmentJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Vouchers and activity codes: the three lists, and binding a code. */
@RunWith(RobolectricTestRunner.class)
public class UserTicketCouponsJobsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    private static UserTicketCouponsActivity open() {
        final UserTicketCouponsActivity a = Robolectric.buildActivity(UserTicketCouponsActivity.class).setup().get();
        // Each title reads its name, a space and a count once the counts have loaded; before that
        // the pattern fails and the wait continues.
        Harness.waitFor(() -> text(a, R.id.tab_indicator_1).matches("抵值券 \\d+")
                && text(a, R.id.tab_indicator_2).matches("兑换券 \\d+")
                && text(a, R.id.tab_indicator_3).matches("活动码 \\d+"));
        return a;
    }

    private static ListView list(UserTicketCouponsActivity a, int tab) {
        // Takes the fragment by index, so fragment order must follow tab order.
        Fragment f = a.getSupportFragmentManager().getFragments().get(tab);
        // The pull-to-refresh view wraps the ListView that holds the rows.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static int page(UserTicketCouponsActivity a) {
        return ((ViewPager) a.findViewById(R.id.user_viewpager)).getCurrentItem();
    }

    private static void bind(final UserTicketCouponsActivity a, String pass, int tab, final String label, String row) {
        // Drops earlier toasts so the "操作成功" of a previous bind cannot satisfy this wait.
        ShadowToast.reset();
        type(a, R.id.tv_ticket_actkey, pass);
        click(a, R.id.btn_bind);
        Jobs.waitToast("操作成功");
        Harness.settle(300);
        assertEquals(tab, page(a));
        a.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.empty).performClick();
        // Tabs 0, 1 and 2 map to the first, second and third title.
        Harness.waitFor(() -> label.equals(text(a, tab == 0 ? R.id.tab_indicator_1 : tab == 1 ? R.id.tab_indicator_2 : R.id.tab_indicator_3)));
        ListView list = list(a, tab);
        // Position getHeaderViewsCount() is the first data row, since the adapter counts the
        // list's header views first.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(row, ((TextView) first.findViewById(R.id.cardno_text)).getText().toString());
    }

    @Test
    public void bindingACodeShowsTheTabOfItsType() {
        Jobs.signInNewMember();
        final UserTicketCouponsActivity a = open();
        assertEquals("兑换券 0", text(a, R.id.tab_indicator_2));
        click(a, R.id.btn_bind);
        assertEquals("请输入活动码", toast());
        type(a, R.id.tv_ticket_actkey, "nosuchpass");
        click(a, R.id.btn_bind);
        Jobs.waitToast("票券密码错误");

        // Each type of code, and the tab it lands on; its list, retried by a tap, holds it.
        bind(a, "dh01c", 1, "兑换券 1", "票券号 : A100001");
        bind(a, "SPORT2015B", 2, "活动码 1", "票券号 : 8002");
        bind(a, "dz20b", 0, "抵值券 1", "票券号 : D100002");

        // The field still holds "dz20b", so binding it again gives the already-bound toast.
        click(a, R.id.btn_bind);
        Jobs.waitToast("该票券已被绑定");
    }

    @Test
    public void signedOutTheGateOpensLoginAndTheScreenCloses() {
        Jobs.signOut();
        // With no member signed in, setup already finishes the screen and starts login.
        UserTicketCouponsActivity a = Robolectric.buildActivity(UserTicketCouponsActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
