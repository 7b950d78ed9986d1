/*
 * Checks the review detail screen under Robolectric against the harness server. Setup posts a
 * review with a picture for venue 1003 through the app, then appends twelve replies straight into
 * the server's entry for it. Each test reaches the screen either from the venue's review list or
 * with a push intent, and waits for its progress view to go away. Tests read replies through the
 * adapter behind the header view and read the result intent the screen sets; one test hands that
 * result back to the venue screen.
 */
package com.synenex.activity.wala;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.GalleryUrlActivity;
import com.synenex.activity.SportMerchantActivity;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.bean.wala.WalaReply;
import com.synenex.fragment.ShowBookingFragment;
import com.synenex.manager.MemberManager;
import com.synenex.manager.WalaManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Reading a review with its replies and pictures, replying, liking and taking the like back. */
@RunWith(RobolectricTestRunner.class)
public class WalaDetailJobsTest {

    /**
     * The server's own entry for the posted review; the waits on its _replies and _likers arrays
     * depend on it being the object the server updates.
     */
    private JSONObject wala;
    /**
     * Set by openFromVenue so a test can return the detail screen's result to the venue, using the
     * intent that opened it, and then read the updated row from the fragment.
     */
    private SportMerchantActivity venue;
    private ShowBookingFragment list;
    private Intent opened;

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /** A fresh review with a picture on venue 1003, posted through the app, with 12 replies. */
    @Before
    public void aReviewWithTwelveReplies() {
        Harness.login();
        // Taking the count first lets the wait below tell when the new review arrives, whatever
        // earlier tests left on the server.
        final int before = Harness.server().backend().walas().size();
        new WalaManager().walaSend(App.getInstance(), "sport", 1003L, "#球馆#很干净", 8, "ffd8ffd9", new Handler(Looper.getMainLooper()), 0);
        Harness.waitFor(() -> Harness.server().backend().walas().size() > before);
        List<JSONObject> all = Harness.server().backend().walas();
        wala = all.get(all.size() - 1);
        JSONArray replies = wala.getJSONArray("_replies");
        for (int i = 1; i <= 12; i++) {
            JSONObject r = new JSONObject();
            r.put("memberid", Long.valueOf(MemberManager.getLoginMember().getMemberid()));
            r.put("body", "回复" + i);
            // Reply i is dated 13 - i minutes back, so reply 1 is twelve minutes old and reply 12
            // one minute old; 回复12 is therefore the newest and is expected on top.
            r.put("time", System.currentTimeMillis() - 60000 * (13 - i));
            replies.add(r);
        }
    }

    /** The venue's review list, and the review opened from its first row. */
    private WalaDetailActivity openFromVenue() {
        SportMerchant m = new SportMerchant();
        m.setSportid("1003");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SportMerchantActivity.class);
        in.putExtra(SportMerchantActivity.PAR_KEY, m);
        venue = Robolectric.buildActivity(SportMerchantActivity.class, in).setup().get();
        for (Fragment f : venue.getSupportFragmentManager().getFragments()) {
            list = f instanceof ShowBookingFragment ? (ShowBookingFragment) f : list;
        }
        // The click below needs the venue's reviews loaded first.
        Harness.waitFor(() -> list.walaDetails != null && list.walaDetails.size() > 0);
        ListView rows = ((PullAllRefreshListView) list.getView().findViewById(R.id.sportmerchant)).getRefreshableView();
        // Position 2 is used as the first review, the one later read back as walaDetails index 0.
        rows.performItemClick(null, 2, 0);
        opened = shadowOf(venue).getNextStartedActivity();
        return open(opened);
    }

    private static WalaDetailActivity open(Intent in) {
        final WalaDetailActivity d = Robolectric.buildActivity(WalaDetailActivity.class, in).setup().get();
        // Tests read the screen only once the progress view is GONE, which they take as loading
        // done.
        Harness.waitFor(() -> d.findViewById(R.id.progress).getVisibility() == View.GONE);
        return d;
    }

    private static HeaderViewListAdapter rows(WalaDetailActivity d) {
        View header = d.findViewById(R.id.wala_reply_tv);
        // The review body wala_reply_tv sits two levels inside the list header, so its grandparent
        // is the ListView; getWrappedAdapter then skips the header, which makes index 0 the first
        // reply.
        return (HeaderViewListAdapter) ((ListView) header.getParent().getParent()).getAdapter();
    }

    private static WalaReply reply(WalaDetailActivity d, int i) {
        return (WalaReply) rows(d).getWrappedAdapter().getItem(i);
    }

    private static int replyCount(WalaDetailActivity d) {
        return rows(d).getWrappedAdapter().getCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static WalaDetail result(Activity d) {
        // Each read first checks that the result code is 1, the same code later passed to the
        // venue screen.
        assertEquals(1, shadowOf(d).getResultCode());
        return (WalaDetail) shadowOf(d).getResultIntent().getSerializableExtra(WalaDetailActivity.PAR_KEY);
    }

    @Test
    public void aReviewIsReadFromTheVenueListWithRepliesTenAPageAndItsPicture() {
        WalaDetailActivity d = openFromVenue();
        // The '#' marks in the posted body '#球馆#很干净' are expected not to show.
        assertEquals("球馆很干净", text(d, R.id.wala_reply_tv));
        assertEquals("运动达人", text(d, R.id.wala_name));
        // The first page holds 10 of the 12 replies, newest first, and the count label shows the
        // loaded number rather than the total.
        assertEquals(10, replyCount(d));
        assertEquals("回复12", reply(d, 0).getBody());
        assertEquals("10", text(d, R.id.wala_replycount_tv));

        // Pulling by 600 fetches the next page; the two older replies join the list, so 回复1 ends
        // at index 11.
        Harness.pull(d.findViewById(R.id.pull_refresh_list), 600);
        Harness.waitFor(() -> replyCount(d) == 12);
        assertEquals("回复1", reply(d, 11).getBody());
        assertEquals("12", text(d, R.id.wala_replycount_tv));

        ((WalaPictureView) d.findViewById(R.id.wala_value_iv)).getImageViewFromIndex(0).performClick();
        Intent gallery = shadowOf(d).getNextStartedActivity();
        assertEquals(GalleryUrlActivity.class.getName(), gallery.getComponent().getClassName());
        String url = wala.getJSONArray("_pics").getString(0);
        // The gallery gets the tapped URL as CUR_URL and the review's pictures, here only one,
        // under PAR_KEY.
        assertEquals(url, gallery.getStringExtra("CUR_URL"));
        assertEquals(Collections.singletonList(url), gallery.getStringArrayListExtra("PAR_KEY"));
    }

    @Test
    public void aPushedReviewIsLoadedByItsId() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WalaDetailActivity.class);
        in.putExtra("is_push_msg", true);
        // Here the id has ';wala' after it; the other push tests pass the bare id, and both forms
        // load the same review.
        in.putExtra("wala_detail_key", wala.getString("commentid") + ";wala");
        WalaDetailActivity d = open(in);
        assertEquals("球馆很干净", text(d, R.id.wala_reply_tv));
        assertEquals(10, replyCount(d));
    }

    @Test
    public void aReplyAndALikeTakenBackReachTheServerAndTheVenueList() {
        WalaDetailActivity d = openFromVenue();
        ((EditText) d.findViewById(R.id.send_et)).setText("同意，周末再去");
        d.findViewById(R.id.send).performClick();
        // The server now holds 13 replies while the screen still shows 10, with the new one on
        // top.
        Harness.waitFor(() -> wala.getJSONArray("_replies").size() == 13 && replyCount(d) == 10
                && "同意，周末再去".equals(reply(d, 0).getBody()));
        assertEquals("同意，周末再去", result(d).getReplyList().get(0).getBody());
        assertEquals("", text(d, R.id.send_et));

        // Likers are stored as member ids, so the check uses the id parsed to a long.
        long me = Long.parseLong(MemberManager.getLoginMember().getMemberid());
        d.findViewById(R.id.send_like).performClick();
        Harness.waitFor(() -> wala.getJSONArray("_likers").contains(me) && result(d).isAlreadyFlower());
        assertEquals(1, (int) result(d).getFlowernum());
        assertEquals("1", text(d, R.id.wala_like_tv));

        // A second tap takes the like back, emptying the server's likers and returning the count
        // to 0.
        d.findViewById(R.id.send_like).performClick();
        Harness.waitFor(() -> wala.getJSONArray("_likers").isEmpty() && !result(d).isAlreadyFlower());
        assertEquals(0, (int) result(d).getFlowernum());

        // Back on the venue, the row shows the changed review.
        shadowOf(venue).receiveResult(opened, 1, shadowOf(d).getResultIntent());
        assertEquals("同意，周末再去", list.walaDetails.get(0).getReplyList().get(0).getBody());
        assertFalse(list.walaDetails.get(0).isAlreadyFlower());
    }

    @Test
    public void aLikeOrReplyTappedBeforeAPushedReviewHasComeIsIgnored() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WalaDetailActivity.class);
        in.putExtra("is_push_msg", true);
        in.putExtra("wala_detail_key", wala.getString("commentid"));
        // Without visible(), the screen is not yet drawn when the taps below are made.
        ActivityController<WalaDetailActivity> screen = Robolectric.buildActivity(WalaDetailActivity.class, in).create().start().resume();
        WalaDetailActivity d = screen.get();
        // Tapped before the review has come (screen not yet drawn), like and send do nothing.
        d.findViewById(R.id.send_like).performClick();
        ((EditText) d.findViewById(R.id.send_et)).setText("同意");
        d.findViewById(R.id.send).performClick();
        screen.visible();
        Harness.waitFor(() -> d.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("球馆很干净", text(d, R.id.wala_reply_tv));
        // The server entry is unchanged: it has no likers and only the 12 setup replies.
        assertTrue(wala.getJSONArray("_likers").isEmpty());
        assertEquals(12, wala.getJSONArray("_replies").size());
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WalaDetailActivity.class);
        in.putExtra("is_push_msg", true);
        in.putExtra("wala_detail_key", wala.getString("commentid"));
        WalaDetailActivity d = open(in);
        d.findViewById(R.id.send).performClick();
        // The pause lets the toast appear before it is read.
        Harness.settle(300);
        assertEquals(d.getString(R.string.send_error), ShadowToast.getTextOfLatestToast());
        assertEquals(12, wala.getJSONArray("_replies").size());
    }
}
