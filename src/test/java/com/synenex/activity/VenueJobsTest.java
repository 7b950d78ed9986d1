/*
 * Robolectric tests drive the venue detail screen, its tabs and the screens they open against the
 * Harness server. Each test opens a venue through openVenue, which sends only a sport id and an
 * item id and waits until the booking tab shows session rows or its empty marker. The helpers find
 * a tab's root view by fragment class, collect visible TextViews in layout order, read started
 * intents from the activity's shadow and advance the main looper by virtual time. The server
 * backend is reached through Harness.server() for its base URL and stored data, so some tests
 * check the server's records rather than the UI. Sign-in state is reset before every test, so each
 * test that needs a member signs in itself.
 */
package com.synenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.wala.WalaAddActivity;
import com.synenex.activity.wala.WalaDetailActivity;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.fragment.ShowBookingFragment;
import com.synenex.fragment.ShowPicsFragment;
import com.synenex.fragment.ShowReviewFragment;
import com.synenex.manager.MemberManager;
import com.synenex.manager.WalaManager;
import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Venue detail (SportMerchantActivity) and its tabs: sessions, services, nearby venues and reviews
 * (ShowBookingFragment), pictures (ShowPicsFragment, GalleryUrlActivity, PicActivity), the
 * evaluation page (ShowReviewFragment), and ShowTextActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class VenueJobsTest {

    /**
     * Runs once before any test in the class; the helpers below reach the same server through
     * Harness.server() for its backend and base URL.
     */
    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /**
     * Nobody is signed in at the start (the local member table outlives an app instance), and no
     * nineoldandroids animation is left over from an earlier test's looper.
     */
    @Before
    public void signedOut() {
        ValueAnimator.clearAllAnimations();
        new MemberManager().logout(App.getInstance(), null, 0);
    }

    /** Opens a venue as the booking tab does (the list's merchant and the selected sport item). */
    public static SportMerchantActivity openVenue(String sportid, long itemid) {
        // Only the sport id is set here, so the name, address, items and score that the header
        // tests assert must come from the server's answer for that id.
        SportMerchant m = new SportMerchant();
        m.setSportid(sportid);
        Intent in = new Intent(App.getInstance(), SportMerchantActivity.class);
        in.putExtra(SportMerchantActivity.PAR_KEY, m);
        in.putExtra(SportMerchantActivity.ITEM_ID, itemid);
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // are attached before the wait below starts polling them.
        final SportMerchantActivity a = Robolectric.buildActivity(SportMerchantActivity.class, in).setup().get();
        // Once the sessions are in, the nearby venues, reviews and other tabs follow shortly.
        Harness.waitFor(() -> tab(a, ShowBookingFragment.class) != null
                && (((ViewGroup) tab(a, ShowBookingFragment.class).findViewById(R.id.sportmerchant_project_screenings)).getChildCount() > 0
                || tab(a, ShowBookingFragment.class).findViewById(R.id.booking_nul).getVisibility() == View.VISIBLE));
        // Gives the follow-on loads some time before the activity is returned; tests that depend
        // on a further load still poll with waitFor.
        Harness.settle(500);
        return a;
    }

    /**
     * Returns the root view of the first attached fragment of that class, or null while none is
     * attached yet; this is why the wait in openVenue checks for null before it reads any child
     * view.
     */
    static View tab(SportMerchantActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** The visible TextViews with this id under root, in order. */
    static List<TextView> texts(View root, int id) {
        List<TextView> out = new ArrayList<TextView>();
        collect(root, id, out);
        return out;
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE, whether INVISIBLE or GONE, is
     * dropped together with its whole subtree, so hidden session rows are not counted. A match is
     * added before its children are visited, so the list follows layout order.
     */
    private static void collect(View v, int id, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id && v instanceof TextView) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Unlike texts, findViewById returns the first view with the id whatever its visibility; an id
     * that is absent gives a NullPointerException, and a view that is not a TextView gives a
     * ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity the screen started last, checked to be of this class. */
    static Intent started(Activity a, Class<?> cls) {
        // The returned intent is taken off the shadow's queue, so a second call never sees it
        // again; when no start is queued, the assertion fails before the class name is read.
        Intent in = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", in);
        assertEquals(cls.getName(), in.getComponent().getClassName());
        return in;
    }

    /**
     * Runs the main-looper tasks that fall within this much virtual time and moves the clock
     * forward, which is what lets animations and delayed posts complete.
     */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The signed-in member's favourites, read straight from the backend by Harness.MOBILE, so a
     * like is checked where it was stored rather than in the UI.
     */
    private static JSONArray collections() {
        return Harness.server().backend().memberByMobile(Harness.MOBILE).getJSONArray("_collections");
    }

    private static View header(SportMerchantActivity a) {
        return a.findViewById(R.id.sport_project_layout);
    }

    // ------------------------------------------------------------------ venue detail

    @Test
    public void detailShowsTheVenueAndItsDiscountsOpenTheirPage() {
        SportMerchantActivity a = openVenue("1001", 288732);
        View header = header(a);
        assertEquals("徐汇体育馆", text(header, R.id.merchant_name));
        assertEquals("86", text(header, R.id.score_value));
        assertEquals("上海市徐汇区漕溪北路1111号", text(header, R.id.address_tv));
        assertEquals("羽毛球", text(header, R.id.project_title));
        assertEquals("8片木地板羽毛球场", text(header, R.id.item_1));

        View discounts = a.findViewById(R.id.discount_project_view);
        assertEquals(View.VISIBLE, discounts.getVisibility());
        assertEquals("惠20元", text(discounts, R.id.discount_type));
        ((View) discounts.findViewById(R.id.discount_type).getParent().getParent()).performClick();
        Intent page = started(a, AdActivity.class);
        // The page link is built on the server's base URL plus discount id 7001; the session test
        // later expects the same id 7001 as the slot choice's discount.
        assertEquals(Harness.server().baseUrl() + "/page/discount/7001", page.getStringExtra("link"));
        assertEquals("优惠活动", page.getStringExtra("title"));
    }

    @Test
    public void tappingTheItemHeaderKeepsTheSessions() {
        SportMerchantActivity a = openVenue("1001", 288732);
        View booking = tab(a, ShowBookingFragment.class);
        header(a).performClick();
        // The sessions are shown, so the tap reloads nothing.
        assertEquals(View.GONE, a.mProgress.getVisibility());
        Harness.settle(500);
        // Three rows is the collapsed length of the session list, the same count the session test
        // sees before it expands the list.
        assertEquals(3, texts(booking, R.id.project_screening_time).size());
    }

    @Test
    public void anotherSportItemReloadsSessionsAndDiscounts() {
        SportMerchantActivity a = openVenue("1001", 288732);
        final View booking = tab(a, ShowBookingFragment.class);
        View icon = a.findViewById(R.id.merchant_logo);
        // A swipe to the left over the item carousel turns it to the next item, 游泳.
        float w = icon.getWidth(), y = icon.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The touch goes down at 80% of the icon's width, moves to 40% and lifts at 20% within 100
        // ms, which makes a leftward drag over 60% of the width.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.4f, y, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        // 400 ms of looper time lets the carousel's turn finish and the header title change before
        // it is checked.
        later(400);
        assertEquals("游泳", text(header(a), R.id.project_title));
        // The new item's sessions arrive from the server later than the title changes, so the test
        // polls until the first remain label holds the expected text.
        Harness.waitFor(() -> !texts(booking, R.id.project_screening_remain).isEmpty()
                && "票数充足".equals(texts(booking, R.id.project_screening_remain).get(0).getText().toString()));
        Harness.settle(300);
        assertEquals("￥30 -- ￥40", texts(booking, R.id.project_screening_price).get(0).getText().toString());
        assertEquals("在线预订", texts(booking, R.id.booking_text).get(0).getText().toString());
        // Empty because texts skips hidden views: with no discount for this item, no
        // discounted-price row is visible.
        assertTrue(texts(booking, R.id.trade_price).isEmpty());
        // Swimming has no discount here, and no other venue in the city has it.
        assertEquals(View.GONE, a.findViewById(R.id.discount_project_view).getVisibility());
        assertEquals(View.GONE, booking.findViewById(R.id.nearvenue_title).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aOneItemVenueDrawsItsHeaderTheSameEachTime() {
        SportMerchantActivity a = openVenue("1003", 288722);
        View logo = a.findViewById(R.id.merchant_logo);
        // NATIVE graphics mode makes draw render real pixels. sameAs compares size, config and
        // every pixel, so any difference between the two draws fails the test.
        Bitmap first = Bitmap.createBitmap(logo.getWidth(), logo.getHeight(), Bitmap.Config.ARGB_8888);
        logo.draw(new Canvas(first));
        // Drawn again, the header's arc and item icon look the same.
        Bitmap again = Bitmap.createBitmap(logo.getWidth(), logo.getHeight(), Bitmap.Config.ARGB_8888);
        logo.draw(new Canvas(again));
        assertTrue(first.sameAs(again));
    }

    @Test
    public void likeNeedsLoginAndItsFlagGoesBackToTheList() {
        SportMerchantActivity a = openVenue("1004", 288734);
        View like = a.findViewById(R.id.islike);
        // While signed out the tap opens the login screen, and nothing is stored on the server.
        like.performClick();
        started(a, LoginActivity.class);
        assertFalse(collections().contains("1004"));

        Harness.login();
        like.performClick();
        // The like reaches the server asynchronously, so the test polls the backend until the
        // venue's id appears.
        Harness.waitFor(() -> collections().contains("1004"));
        a.onBackPressed();
        // The result code stays 0, so the list that opened the venue learns the like state only
        // from the boolean extra under PAR_KEY.
        assertEquals(0, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra(SportMerchantActivity.PAR_KEY, false));

        like.performClick();
        Harness.waitFor(() -> !collections().contains("1004"));
        a.onBackPressed();
        // The default here is true, so the check passes only when the extra is present and false:
        // a missing extra would give true and fail.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra(SportMerchantActivity.PAR_KEY, true));
    }

    @Test
    public void shareCallAndMap() {
        SportMerchantActivity a = openVenue("1001", 288732);
        a.findViewById(R.id.share).performClick();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("分享到", shadowOf(sheet).getTitle().toString());
        ListView platforms = sheet.getListView();
        platforms.performItemClick(null, 0, 0);
        // Runs the tasks the item click posted, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The share stand-in sends nothing: the share ends as cancelled.
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());

        View header = header(a);
        header.findViewById(R.id.call).performClick();
        // A dial intent carries no component, so it is read here directly rather than through
        // started(), which compares class names.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-64000001", dial.getDataString());

        header.findViewById(R.id.merchant_info).performClick();
        Intent map = started(a, MapActivity.class);
        // The map screen receives the whole loaded merchant as a parcel, not only its id, and the
        // name check proves the loaded data was passed on.
        assertEquals("徐汇体育馆", ((SportMerchant) map.getParcelableExtra(MapActivity.PAR_KEY)).getName());
    }

    @Test
    public void addedReviewComesBackIntoTheList() {
        // Signed in before the venue opens, because send below posts as the signed-in member.
        Harness.login();
        SportMerchantActivity a = openVenue("1002", 288731);
        final ListView list = reviews(tab(a, ShowBookingFragment.class));
        final int before = rows(list);
        a.findViewById(R.id.addwala).performClick();
        // The add screen is started for a result; the same request intent is handed back to
        // receiveResult so that the activity can match the answer to its request.
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WalaAddActivity.class.getName(), add.getComponent().getClassName());
        // Both extras use the literal keys PAR_KEY and TAG_KEY; the venue's string sport id
        // travels as a long.
        assertEquals(1002L, add.getLongExtra("PAR_KEY", 0));
        assertEquals("sport", add.getStringExtra("TAG_KEY"));

        // What the review screen does before it returns: it sends the review and hands back its id.
        String walaid = send("1002", "网球场地面刚翻新");
        shadowOf(a).receiveResult(add, 0, new Intent().putExtra("PAR_KEY", walaid));
        // The list is reloaded asynchronously after the result, so the test polls until exactly
        // one more data row shows.
        Harness.waitFor(() -> rows(list) == before + 1);
        // The first position after the headers holds the new review, which shows that new reviews
        // are listed first.
        assertEquals("网球场地面刚翻新", ((WalaDetail) list.getItemAtPosition(list.getHeaderViewsCount())).getBody());
    }

    /**
     * The adapter count includes the header and footer views added to the ListView, so both are
     * taken off. For example, a count of 8 with 2 headers and 1 footer gives 5 reviews.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Sends a review through the app's WalaManager as the signed-in member; returns its id. */
    static String send(String sportid, String body) {
        // A one-element array lets the anonymous handler store its message while the local
        // reference stays effectively final.
        final Object[] answer = new Object[1];
        new WalaManager().walaSend(App.getInstance(), "sport", Long.valueOf(sportid), body, 8, null,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        answer[0] = msg.obj;
                    }
                }, 1);
        Harness.waitFor(() -> answer[0] != null);
        CommonResponse response = (CommonResponse) answer[0];
        // When the send fails, the server's error tip becomes the assertion's message.
        assertTrue(response.getErrorTip(), response.isSuccess());
        // The simple result's text is the id of the new review, which the caller passes back as
        // the add screen's result.
        return ((OpenApiSimpleResult) response.getData()).getResult();
    }

    // ------------------------------------------------------------------ sessions tab

    @Test
    public void sessionsShowPriceAndDiscountAndOpenTheSlotChoice() {
        SportMerchantActivity a = openVenue("1001", 288732);
        View booking = tab(a, ShowBookingFragment.class);
        assertEquals(3, texts(booking, R.id.project_screening_time).size());
        assertEquals("￥60 -- ￥80", texts(booking, R.id.project_screening_price).get(0).getText().toString());
        assertEquals("40", texts(booking, R.id.trade_price).get(0).getText().toString());
        assertEquals("特惠预订", texts(booking, R.id.booking_text).get(0).getText().toString());
        // Today 1号场 10:00 is taken: 3 fields x 13 hours - 2 taken.
        assertEquals("剩余37场", texts(booking, R.id.project_screening_remain).get(0).getText().toString());

        // The expand label's grandparent is the clickable row that toggles the session list.
        View whole = (View) booking.findViewById(R.id.whole_tv).getParent().getParent();
        whole.performClick();
        later(300);
        // Once expanded, the hidden rows become visible and texts counts them; collapsing again
        // brings the count back to 3.
        assertEquals(7, texts(booking, R.id.project_screening_time).size());
        assertEquals("收起场次", text(booking, R.id.whole_tv));
        whole.performClick();
        later(300);
        assertEquals(3, texts(booking, R.id.project_screening_time).size());

        // The second day's label is read before the tap, so it can be compared with the date the
        // slot choice opens on.
        String day2 = texts(booking, R.id.project_screening_time).get(1).getText().toString();
        ((View) texts(booking, R.id.project_screening_time).get(1).getParent().getParent()).performClick();
        Intent choose = started(a, ChooseActivity.class);
        assertEquals("徐汇体育馆", ((SportMerchant) choose.getParcelableExtra(ChooseActivity.SPORTMERCHANT_KEY)).getName());
        assertEquals("羽毛球", choose.getStringExtra(ChooseActivity.PAR_KEY));
        assertEquals("field", choose.getStringExtra(ChooseActivity.OPEN_TYPE));
        assertEquals(7001L, choose.getLongExtra(ChooseActivity.DISCOUNT_ID, -1));
        // The slot choice screen is really built from the started intent to prove that it opens on
        // the tapped day, using the ChooseJobsTest helpers.
        ChooseActivity next = Robolectric.buildActivity(ChooseActivity.class, choose).setup().get();
        Harness.waitFor(ChooseJobsTest.loaded(next));
        assertEquals(day2, ChooseJobsTest.selectedDate(next));
    }

    @Test
    public void aServiceOpensItsText() {
        SportMerchantActivity a = openVenue("1001", 288732);
        View booking = tab(a, ShowBookingFragment.class);
        // The first visible service description, the bus lines, from the booking tab.
        TextView bus = texts(booking, R.id.serve_description).get(0);
        assertEquals("43路、72路", bus.getText().toString());
        ((View) bus.getParent().getParent().getParent()).performClick();
        Intent text = started(a, ShowTextActivity.class);
        assertEquals("43路、72路", text.getStringExtra(ShowTextActivity.TEXT_CONTENT));

        ShowTextActivity shown = Robolectric.buildActivity(ShowTextActivity.class, text).setup().get();
        TextView content = (TextView) shown.findViewById(R.id.serve_description);
        assertEquals("43路、72路", content.getText().toString());
        // A tap right away is ignored; a later one closes it.
        content.performClick();
        assertFalse(shown.isFinishing());
        // 700 ms later the ignore window has passed, so the same tap now finishes the screen.
        Harness.settle(700);
        content.performClick();
        assertTrue(shown.isFinishing());
        // Without a text there is nothing to show.
        assertTrue(Robolectric.buildActivity(ShowTextActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aNearbyVenueOpensItsFirstBookableSession() {
        SportMerchantActivity a = openVenue("1001", 288732);
        View booking = tab(a, ShowBookingFragment.class);
        View near = booking.findViewById(R.id.nearvenue_root_layout);
        assertEquals("静安网球中心", text(near, R.id.project_title));
        assertEquals("距离5.4公里", text(near, R.id.peoject_distance));
        assertEquals("26  场", text(near, R.id.project_ground));
        near.performClick();
        // The tap does not start the slot choice right away, so the test waits until the
        // application has a queued start; peeking does not consume it, so started() below can
        // still read it.
        Harness.waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        Intent choose = started(a, ChooseActivity.class);
        assertEquals("静安网球中心", ((SportMerchant) choose.getParcelableExtra(ChooseActivity.SPORTMERCHANT_KEY)).getName());
        ChooseActivity next = Robolectric.buildActivity(ChooseActivity.class, choose).setup().get();
        Harness.waitFor(ChooseJobsTest.loaded(next));
        // Its own grid: two badminton courts at 50 a hour, from today on.
        assertEquals(Arrays.asList("1号场", "2号场"), ChooseJobsTest.fields(next));
        // With no day chosen, the nearby venue's grid opens on its first listed date.
        assertEquals(ChooseJobsTest.dates(next).get(0), ChooseJobsTest.selectedDate(next));
    }

    @Test
    public void reviewsOpenTheirDetailAndComeBackChanged() {
        SportMerchantActivity a = openVenue("1001", 288732);
        View booking = tab(a, ShowBookingFragment.class);
        String first = texts(booking, R.id.wala_value_tv).get(0).getText().toString();
        // Positions count the list's loading row and the tab's header before the reviews.
        reviews(booking).performItemClick(null, 2, 0);
        Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WalaDetailActivity.class.getName(), detail.getComponent().getClassName());
        WalaDetail wala = (WalaDetail) detail.getSerializableExtra("PAR_KEY");
        assertEquals(first, wala.getBody());

        // A review's photo opens the gallery at that photo.
        booking.findViewById(R.id.wala_pic_first).performClick();
        Intent gallery = started(a, GalleryUrlActivity.class);
        // The current URL has to be one of the listed URLs for the gallery to open at that photo.
        assertTrue(gallery.getStringArrayListExtra(GalleryUrlActivity.PAR_KEY)
                .contains(gallery.getStringExtra(GalleryUrlActivity.CUR_URL)));

        wala.setBody("改过的点评");
        // The edited review comes back with result code 1; the server still holds the old body, so
        // the new text can only come from the returned intent.
        shadowOf(a).receiveResult(detail, 1, new Intent().putExtra("PAR_KEY", wala));
        // Runs the posted list update before the first review's text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("改过的点评", texts(booking, R.id.wala_value_tv).get(0).getText().toString());
    }

    @Test
    public void theBlankRowAfterTheReviewsOpensNothing() {
        SportMerchantActivity a = openVenue("1001", 288732);
        ListView list = reviews(tab(a, ShowBookingFragment.class));
        // More than one row is needed, so that the last row tapped below differs from the first
        // review.
        assertTrue(rows(list) > 1);
        // The list ends in a blank row after its last review.
        list.performItemClick(null, list.getHeaderViewsCount() + rows(list) - 1, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void reviewsComeFifteenAPage() {
        Harness.login();
        // 16 reviews are posted, one more than a page, so a second page has to be fetched.
        for (int i = 0; i < 16; i++) {
            send("1005", "第" + i + "条攀岩点评");
        }
        int all = 0;
        // The total is counted from the backend instead of being taken as 16, so reviews for venue
        // 1005 left by other tests are included too.
        for (JSONObject w : Harness.server().backend().walas()) {
            all += "1005".equals(w.getString("relatedid")) && "sport".equals(w.getString("tag")) ? 1 : 0;
        }
        final int expected = all;
        SportMerchantActivity a = openVenue("1005", 296083);
        final ListView list = reviews(tab(a, ShowBookingFragment.class));
        // The first page (15) reaches the list's end, so the next one follows.
        Harness.waitFor(() -> rows(list) == expected);
    }

    // ------------------------------------------------------------------ pictures and the evaluation page

    @Test
    public void picturesTabOpensTheGalleryAtTheTappedPicture() {
        SportMerchantActivity a = openVenue("1001", 288732);
        GridView grid = (GridView) tab(a, ShowPicsFragment.class).findViewById(R.id.photo_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // The second picture is tapped, at position and id 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent gallery = started(a, GalleryUrlActivity.class);
        ArrayList<String> urls = gallery.getStringArrayListExtra(GalleryUrlActivity.PAR_KEY);
        assertEquals(3, urls.size());
        assertEquals(urls.get(1), gallery.getStringExtra(GalleryUrlActivity.CUR_URL));

        GalleryUrlActivity shown = Robolectric.buildActivity(GalleryUrlActivity.class, gallery).setup().get();
        // The gallery opens at the index of the tapped URL, here 1.
        assertEquals(1, ((ViewPager) shown.findViewById(R.id.galler_view)).getCurrentItem());
        shown.findViewById(R.id.close).performClick();
        assertTrue(shown.isFinishing());

        WebView page = (WebView) tab(a, ShowReviewFragment.class).findViewById(R.id.web_view);
        // The evaluation tab loads the review page for the venue's sport id from the server's base
        // URL.
        assertEquals(Harness.server().baseUrl() + "/page/review/1001", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void picActivityShowsAGridOfThreeAPerRow() {
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            urls.add(Harness.server().baseUrl() + "/pic/p" + i + ".png");
        }
        Intent in = new Intent(App.getInstance(), PicActivity.class).putStringArrayListExtra(PicActivity.PAR_KEY, urls);
        PicActivity a = Robolectric.buildActivity(PicActivity.class, in).setup().get();
        LinearLayout rows = (LinearLayout) a.findViewById(R.id.pics_layout);
        // Four pictures at three a row make two rows: 3 in the first and 1 in the second.
        assertEquals(2, rows.getChildCount());
        assertEquals(3, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        Intent gallery = started(a, GalleryUrlActivity.class);
        assertEquals(urls.get(3), gallery.getStringExtra(GalleryUrlActivity.CUR_URL));
        assertEquals(urls, gallery.getStringArrayListExtra(GalleryUrlActivity.PAR_KEY));
    }

    private static ListView reviews(View booking) {
        // The pull-to-refresh view wraps a ListView; the tests click and count on that inner
        // ListView.
        return ((PullAllRefreshListView) booking.findViewById(R.id.sportmerchant)).getRefreshableView();
    }
}
