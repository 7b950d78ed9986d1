/*
 * Drives the account screen for a newly registered member: both balances start at 0; an empty card
 * code and an unknown one are refused; the card wb100a raises the wabi balance to 100 on screen
 * and in the backend; the same card is refused a second time and leaves the balance alone; and the
 * ticket-info row opens AdActivity.
 */
package com.synenex.user;

import static com.synenex.user.Jobs.click;
import static com.synenex.user.Jobs.toast;
import static com.synenex.user.Jobs.type;
import static com.synenex.user.UserFragmentJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.AdActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account: balances from MEMBER_INFO and a top-up by card password. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountJobsTest {

    @BeforeClass
    public static void server() {
        // Brings up the shared test server once before any test runs.
        Harness.server();
    }

    @Test
    public void topUpByCardRaisesTheBalanceShown() {
        String mobile = Jobs.signInNewMember();
        final UserAccountActivity a = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        // Balances arrive asynchronously, so the wabi figure is waited for and the bank figure is
        // read only after it appears.
        Harness.waitFor(() -> "0".equals(text(a, R.id.user_balance_wabi_amount)));
        assertEquals("0", text(a, R.id.user_balance_bank_amount));

        click(a, R.id.user_balance_charge_btn);
        // An empty code is refused on the spot, so the toast is read right after the tap, with no
        // wait.
        assertEquals("请输入贵宾卡密码", toast());
        type(a, R.id.user_balance_charge_code, "nosuchcard");
        click(a, R.id.user_balance_charge_btn);
        Jobs.waitToast("充值卡密码错误或已使用");

        type(a, R.id.user_balance_charge_code, "wb100a");
        click(a, R.id.user_balance_charge_btn);
        Jobs.waitToast("充值成功");
        Harness.waitFor(() -> "100".equals(text(a, R.id.user_balance_wabi_amount)));
        // The backend record has to agree with the screen, not just the label.
        assertEquals(100, Harness.server().backend().memberByMobile(mobile).getIntValue("wabi"));

        // A card goes in once.
        click(a, R.id.user_balance_charge_btn);
        Jobs.waitToast("充值卡密码错误或已使用");
        // The refused second use leaves the shown balance where the first use put it.
        assertEquals("100", text(a, R.id.user_balance_wabi_amount));

        click(a, R.id.user_balance_ticket_info);
        assertEquals(AdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
