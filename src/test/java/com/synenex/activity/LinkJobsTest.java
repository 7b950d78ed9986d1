package com.synenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.wala.WalaDetailActivity;
import com.synenex.activitycenter.activity.ActiveRecordActivtiy;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.bean.member.Member;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.manager.MemberManager;
import com.synenex.user.UserAccountActivity;
import com.synenex.user.UserDataActivity;
import com.synenex.user.UserOrderActivity;
import com.synenex.user.UserSettingActivity;
import com.synenex.user.UserTicketCouponsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Deep links (LinkAdvertisingActivity behind the manifest's VIEW filter): each type opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {

    @BeforeClass
    public static void server() {
        // The server answers the wala, venue and member lookups and the sign-in.
        Harness.server();
    }

    private static Intent link(int type, String value) {
        // Encoding the value keeps JSON braces, quotes and commas intact inside the query.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("synenex://open?type=" + type + "&value=" + Uri.encode(value)));
    }

    /** Opens a link and returns the screen it starts (waiting for the server where the type asks it). */
    private static Intent open(int type, String value) {
        final LinkAdvertisingActivity a = Robolectric.buildActivity(LinkAdvertisingActivity.class, link(type, value)).setup().get();
        // peek leaves the start queued, so getNextStartedActivity below still returns it.
        Harness.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // After a start, the link screen is expected to have finished.
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent opens(Class<?> screen, int type, String value) {
        Intent next = open(type, value);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachLinkTypeOpensItsScreen() {
        // Signed in, so no link type below is diverted through the gate.
        Harness.login();
        // Types 6, 8 and 4 all open MainActivity and differ only in the fragment extra, 3, 0 and
        // 2; the default -1 would mean the extra is missing.
        assertEquals(3, opens(MainActivity.class, 6, "").getIntExtra("fragment", -1));
        assertEquals(0, opens(MainActivity.class, 8, "").getIntExtra("fragment", -1));
        assertEquals(2, opens(MainActivity.class, 4, "").getIntExtra("fragment", -1));
        assertEquals("5", opens(ActivityDetailActivity.class, 7, "5").getStringExtra("detail"));
        String page = Harness.server().baseUrl() + "/page/news";
        // Type 101 passes its value through unchanged as the page link.
        assertEquals(page, opens(AdActivity.class, 101, page).getStringExtra("link"));
        opens(UserOrderActivity.class, 0, "");
        opens(UserAccountActivity.class, 9, "");
        opens(UserTicketCouponsActivity.class, 11, "");
        opens(UserSettingActivity.class, 13, "");
        opens(ActiveRecordActivtiy.class, 14, "");
        Intent red = opens(AdActivity.class, 12, "");
        assertEquals("领红包", red.getStringExtra("title"));
        // This page requires both sign-in and a bound phone.
        assertTrue(red.getBooleanExtra("login", false) && red.getBooleanExtra("bindphone", false));
        // The default here is true, so passing proves share was set to false.
        assertFalse(red.getBooleanExtra("share", true));

        // Types that ask the server first.
        String walaid = Harness.server().backend().walas().get(0).getString("commentid");
        WalaDetail wala = (WalaDetail) opens(WalaDetailActivity.class, 1, walaid).getSerializableExtra("PAR_KEY");
        assertEquals(walaid, String.valueOf(wala.getCommentid()));
        SportMerchant venue = opens(SportMerchantActivity.class, 3, "1001").getParcelableExtra("PAR_KEY");
        assertEquals("徐汇体育馆", venue.getName());
        // Type 10 ignores its value and loads the signed-in member.
        Member me = (Member) opens(UserDataActivity.class, 10, "").getSerializableExtra("PAR_KEY");
        assertEquals(Harness.MOBILE, me.getMobile());
    }

    @Test
    public void bookingLinkOpensTheFirstBookableSessionOfTheVenueInEitherForm() {
        Harness.login();
        // The same venue and item, once as JSON and once in comma form.
        for (String value : new String[]{"{\"itemid\":\"288732\",\"sportid\":\"1001\"}", "1001,288732"}) {
            Intent choose = opens(ChooseActivity.class, 2, value);
            SportMerchant venue = choose.getParcelableExtra("SPORTMERCHANT");
            assertEquals("徐汇体育馆", venue.getName());
            assertEquals("1001", venue.getSportid());
            assertEquals("羽毛球", choose.getStringExtra("PAR_KEY"));
            // The session id is only required to be positive, since which session comes first
            // depends on the server's schedule.
            assertTrue(Long.parseLong(choose.getStringExtra("OTT_ID")) > 0);
        }
    }

    @Test
    public void signedOutLinksPassTheLoginGateFirst() {
        new MemberManager().logout(App.getInstance(), null, 0);
        LinkAdvertisingActivity a = Robolectric.buildActivity(LinkAdvertisingActivity.class, link(0, "")).setup().get();
        // Signed out, the link screen first starts LoginActivity and stays alive to carry on with
        // the link later.
        Intent gate = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        assertFalse(a.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        ((EditText) login.findViewById(R.id.user_et)).setText(Harness.MOBILE);
        ((EditText) login.findViewById(R.id.pwd_et)).setText(Harness.PASSWORD);
        login.findViewById(R.id.login_bt).performClick();
        // After sign-in the pending type 0 link goes on to the orders screen.
        Harness.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(UserOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Going back from the gate instead leads to the main screen.
        new MemberManager().logout(App.getInstance(), null, 0);
        LinkAdvertisingActivity b = Robolectric.buildActivity(LinkAdvertisingActivity.class, link(9, "")).setup().get();
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
        // Backing out of the gate for type 9 leads to MainActivity's fragment 0 instead of the
        // account screen.
        login.onBackPressed();
        Intent main = shadowOf(b).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("fragment", -1));
    }

    @Test
    public void theViewFilterTakesTheAppsLinksAndAnUnknownVenueOnlyWarns() {
        // Resolving through the package manager shows the manifest's filter maps the app's scheme
        // to LinkAdvertisingActivity.
        ResolveInfo info = App.getInstance().getPackageManager().resolveActivity(link(3, "1001"), 0);
        assertEquals(LinkAdvertisingActivity.class.getName(), info.activityInfo.name);

        Harness.login();
        LinkAdvertisingActivity a = Robolectric.buildActivity(LinkAdvertisingActivity.class, link(3, "999999")).setup().get();
        // An unknown venue id only produces a toast; no screen is started.
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
