/*
 * Opens DetailsActivity directly with detail id 6002 and waits for its title to load. It then
 * joins through the sign-up dialog and quits again. After each step it checks both the button text
 * and the server's _joins map for the signed-in member.
 */
package com.synenex.activitycenter;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activitycenter.activity.DetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older detail screen: registered, nothing in the program starts it; it runs when started. */
@RunWith(RobolectricTestRunner.class)
public class DetailsJobsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Test
    public void theOldDetailShowsTheActivity_joinAndQuit() {
        // Keeps the id of the member signed in by ActivityDetailJobsTest, because the server's
        // _joins map keys that member's entry by this id.
        String me = ActivityDetailJobsTest.signInOther();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("detail", "6002");
        DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();
        final TextView title = (TextView) a.findViewById(R.id.activitytitle_tv);
        // The title arrives asynchronously, so the test polls until it shows instead of asserting
        // right after setup.
        Harness.waitFor(() -> "五人制足球夜赛".equals(title.getText().toString()));
        final TextView sign = (TextView) a.findViewById(R.id.btn_sign);
        assertEquals("我要报名", sign.getText().toString());

        sign.performClick();
        // Submits the dialog the tap opened, with the name that the later assertion reads back as
        // realname.
        ActivityDetailJobsTest.submit(ShadowDialog.getLatestDialog(), "王五", "1", "13912345678");
        Harness.waitFor(() -> "取消报名".equals(sign.getText().toString()));
        // The join is read from the server's data, not the screen: the entry under this member
        // must carry the submitted name.
        assertEquals("王五", ActivityDetailJobsTest.activity("6002").getJSONObject("_joins").getJSONObject(me).getString("realname"));
        // A second tap on the same button quits, after which the member's key must be gone from
        // _joins.
        sign.performClick();
        Harness.waitFor(() -> "我要报名".equals(sign.getText().toString()));
        assertFalse(ActivityDetailJobsTest.activity("6002").getJSONObject("_joins").containsKey(me));
    }
}
