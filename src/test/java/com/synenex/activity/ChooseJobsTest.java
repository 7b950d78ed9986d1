/*
 * Drives the slot-choice screen end to end against the test server, reusing VenueJobsTest's venue
 * opener and view lookups. Most tests reach the screen as a person would: sessionRow taps a
 * session row on the venue's booking tab and returns the intent that tap starts. open then builds
 * the activity from that intent and waits until the progress view is gone and the date strip has
 * children. The helpers read the strip, the field titles, the hour grid, the option list and the
 * pay button's text, so each test can tap and compare what the screen shows. A confirmed choice is
 * read back from the ChooseBean in the intent sent to ConfirmOrderActivity.
 */
package com.synenex.activity;

import static com.synenex.activity.VenueJobsTest.later;
import static com.synenex.activity.VenueJobsTest.started;
import static com.synenex.activity.VenueJobsTest.text;
import static com.synenex.activity.VenueJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.bean.order.ChooseBean;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.fragment.ShowBookingFragment;
import com.synenex.manager.MemberManager;
import com.synenex.pay.ConfirmOrderActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Slot choice (ChooseActivity): the schedule with its date strip, hour cells in field mode, options
 * and quantities in option mode, the total, the confirm and schedule buttons, the push path.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseJobsTest {

    @BeforeClass
    public static void server() {
        // The server supplies every session, schedule and order lookup the tests below make.
        Harness.server();
    }

    /** As VenueJobsTest's: signed out, no leftover animation. */
    @Before
    public void signedOut() {
        ValueAnimator.clearAllAnimations();
        // Logging out before each test means the first tap on the pay or schedule button leads to
        // LoginActivity, which the gate checks below rely on.
        new MemberManager().logout(App.getInstance(), null, 0);
    }

    /** What a tap on the venue's session row of that day (0 = today) hands to the slot choice. */
    static Intent sessionRow(String sportid, long itemid, int day) {
        SportMerchantActivity venue = VenueJobsTest.openVenue(sportid, itemid);
        // day indexes the session rows of the booking tab, so 0 is the first row; the clickable
        // row is the grandparent of its time text, hence the two getParent calls.
        View booking = VenueJobsTest.tab(venue, ShowBookingFragment.class);
        ((View) texts(booking, R.id.project_screening_time).get(day).getParent().getParent()).performClick();
        // Only the intent is returned; open builds a fresh ChooseActivity from it.
        return started(venue, ChooseActivity.class);
    }

    /**
     * Builds and fully sets up the activity, then blocks until loaded holds, so every caller
     * starts from a filled schedule.
     */
    static ChooseActivity open(Intent in) {
        ChooseActivity a = Robolectric.buildActivity(ChooseActivity.class, in).setup().get();
        Harness.waitFor(loaded(a));
        return a;
    }

    static Callable<Boolean> loaded(final ChooseActivity a) {
        // An empty strip keeps the check false, so the wait lasts until dates have been drawn, not
        // merely until the progress view is hidden.
        return () -> a.findViewById(R.id.progress).getVisibility() == View.GONE
                && ((ViewGroup) a.findViewById(R.id.choose_time)).getChildCount() > 0;
    }

    static List<String> dates(ChooseActivity a) {
        List<String> out = new ArrayList<String>();
        // Collects the date text of every strip entry in strip order; the field-mode test expects
        // seven, today and the next six days.
        for (TextView t : texts(a.findViewById(R.id.choose_time), R.id.date)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /** The date the strip marks as the one shown. */
    static String selectedDate(ChooseActivity a) {
        ViewGroup strip = (ViewGroup) a.findViewById(R.id.choose_time);
        String selected = null;
        for (int i = 0; i < strip.getChildCount(); i++) {
            // An entry counts as selected when its divider is visible; the assert fails the test
            // if two entries are marked at once, and null is returned when none is.
            if (strip.getChildAt(i).findViewById(R.id.time_divider).getVisibility() == View.VISIBLE) {
                assertEquals(null, selected);
                selected = text(strip.getChildAt(i), R.id.date);
            }
        }
        return selected;
    }

    static List<String> fields(ChooseActivity a) {
        List<String> out = new ArrayList<String>();
        ViewGroup titles = (ViewGroup) a.findViewById(R.id.choose_title);
        for (int i = 0; i < titles.getChildCount(); i++) {
            // One title per field, read from the direct children of the title row in on-screen
            // order.
            out.add(((TextView) titles.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** The hour cell of a field row (cells one hour wide here, so its index is the hour's). */
    private static TextView cell(ChooseActivity a, int row, int col) {
        // The grid's first child holds one row per field, and within a row the child index is the
        // hour column, so cell(a, 0, 1) is the first field at the second hour shown.
        ViewGroup site = (ViewGroup) ((ViewGroup) a.findViewById(R.id.choose_site)).getChildAt(0);
        return (TextView) ((ViewGroup) site.getChildAt(row)).getChildAt(col);
    }

    private static String total(ChooseActivity a) {
        // The pay button doubles as the total display; tests compare its whole text, currency sign
        // and any unit suffix included.
        return ((TextView) a.findViewById(R.id.choose_pay)).getText().toString();
    }

    /** An option row of option mode, by its name. */
    private static View option(ChooseActivity a, String name) {
        View list = a.findViewById(R.id.choose_huor);
        for (TextView t : texts(list, R.id.ott_name)) {
            // Matches the exact name text, then climbs from the name view up to the list's direct
            // child, which is the tappable row.
            if (name.equals(t.getText().toString())) {
                View v = t;
                while (v.getParent() != list) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        // A name missing from the list fails the test at once instead of returning null.
        throw new AssertionError("no option " + name);
    }

    private static ChooseBean confirm(ChooseActivity a) {
        // Callers must be signed in, since a signed-out tap opens LoginActivity instead, as the
        // field-mode test shows.
        a.findViewById(R.id.choose_pay).performClick();
        // The chosen slots reach the order screen as a serialized ChooseBean under
        // ConfirmOrderActivity.PAR_KEY.
        return (ChooseBean) started(a, ConfirmOrderActivity.class).getSerializableExtra(ConfirmOrderActivity.PAR_KEY);
    }

    static String day(int offset) {
        // Uses the current date in the default time zone, so day(2) is two calendar days after
        // today, in the same yyyy-MM-dd form the strip and ChooseBean use.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    // ------------------------------------------------------------------ field mode

    @Test
    public void hourCellsOfADateMakeTheTicketsAndTheTotalThenConfirm() {
        final ChooseActivity a = open(sessionRow("1001", 288732, 0));
        assertEquals("羽毛球", text(a.findViewById(R.id.toolbar), R.id.title));
        // Seven strip entries, offsets 0 to 6; the last one is the date the schedule icon uses.
        assertEquals(7, dates(a).size());
        assertEquals(day(0), selectedDate(a));
        // A slot picked today and left for another date does not use up that date's discount.
        cell(a, 0, 0).performClick();
        // Another bookable date of the strip loads its own grid.
        ((ViewGroup) a.findViewById(R.id.choose_time)).getChildAt(2).performClick();
        // The third strip entry, index 2, is day(2); the wait lasts until the strip marks that
        // date as the shown one.
        Harness.waitFor(() -> day(2).equals(selectedDate(a)));
        // Three fields on that date, each one a row of the grid.
        assertEquals(3, fields(a).size());
        assertEquals("60元", cell(a, 0, 0).getText().toString());
        // 1号场 at 10:00 is taken.
        assertFalse(cell(a, 0, 1).hasOnClickListeners());

        // The pauses around the tap give the ticket panel's slide time to finish before its
        // visibility is read.
        later(500);
        cell(a, 0, 0).performClick();
        later(500);
        // The ticket panel slides up with the ticket.
        assertEquals(View.VISIBLE, a.findViewById(R.id.choose_ticket_rly).getVisibility());
        View panel = a.findViewById(R.id.choose_ticket_ly);
        assertEquals("1号场", text(panel, R.id.ott_name));
        assertEquals("09:00-10:00", text(panel, R.id.ott_hour));
        assertEquals("60元", text(panel, R.id.ott_price));
        // The session's first ticket (buynum 1) goes at its discount price of 40.
        assertEquals("确认  ￥40", total(a));
        cell(a, 0, 2).performClick();
        // A second hour at the full price brings the total to 40 + 60 = 100.
        assertEquals("确认  ￥100", total(a));
        // Taking the first back leaves one ticket, now the discounted one.
        cell(a, 0, 0).performClick();
        assertEquals("确认  ￥40元", total(a));
        // The panel drops to a single hour row, the 11:00 one, which is the only hour the
        // confirmed order holds below.
        assertEquals(1, texts(panel, R.id.ott_hour).size());
        assertEquals("11:00-12:00", text(panel, R.id.ott_hour));

        // Signed out, this tap only opens the login gate; the choice stays on screen, so after
        // signing in the second tap inside confirm goes through.
        a.findViewById(R.id.choose_pay).performClick();
        started(a, LoginActivity.class);
        Harness.login();
        ChooseBean chosen = confirm(a);
        assertEquals("徐汇体育馆", chosen.getName());
        assertEquals("上海市徐汇区漕溪北路1111号", chosen.getAddress());
        assertEquals("羽毛球", chosen.getItemName());
        // The order carries the date shown when paying, day(2), not today, where the first cell
        // was tapped.
        assertEquals(day(2), chosen.getDate());
        assertEquals(1, chosen.getOtiVOs().size());
        assertEquals("11:00", chosen.getOtiVOs().get(0).getHour());
    }

    /**
     * Field mode caps one booking at four hours.
     */
    @Test
    public void atMostFourHours() {
        ChooseActivity a = open(sessionRow("1001", 288732, 1));
        // Five taps along row 1 of tomorrow's grid; the fifth is refused with a toast, so the
        // panel keeps four hour rows.
        for (int col = 0; col < 5; col++) {
            cell(a, 1, col).performClick();
        }
        assertEquals("最多只能预订4个场次", ShadowToast.getTextOfLatestToast());
        assertEquals(4, texts(a.findViewById(R.id.choose_ticket_ly), R.id.ott_hour).size());
        assertEquals("确认  ￥220", total(a));
    }

    // ------------------------------------------------------------------ option mode

    @Test
    public void anOptionAndAQuantityMakeTheTicketThenConfirm() {
        // Signed in first, so the confirm below goes straight to the order screen.
        Harness.login();
        ChooseActivity a = open(sessionRow("1001", 288699, 0));
        // Each option row shows its unit price and duration; item 288699 opens the screen in
        // option mode.
        assertEquals("40元/不限时", text(option(a, "单次票"), R.id.ott_description));
        assertEquals("30元/120分钟", text(option(a, "两小时票"), R.id.ott_description));
        // A quantity tap with no option chosen is refused with a toast and adds no ticket.
        a.findViewById(R.id.feild_indicator_tv_2).performClick();
        assertEquals("请先选择票券", ShadowToast.getTextOfLatestToast());

        // The tapped option is the one booked, not the last one built.
        option(a, "两小时票").performClick();
        // The second quantity button books two tickets of the chosen option: 2 x 30 = 60.
        a.findViewById(R.id.feild_indicator_tv_2).performClick();
        View panel = a.findViewById(R.id.choose_ticket_ly);
        assertEquals("2张", text(panel, R.id.ott_ticket_num));
        assertEquals("两小时票", text(panel, R.id.ott_name));
        assertEquals("确认  ￥60元", total(a));
        ChooseBean chosen = confirm(a);
        // The order carries the quantity and the option's unit price, not the total.
        assertEquals(2, chosen.getQuantity());
        assertEquals("30", chosen.getOtiVOs().get(0).getPirce());
        // The ticket's remove button takes back the whole quantity and the option.
        panel.findViewById(R.id.remove_item).performClick();
        // Removing drops the total to 0, and the quantity buttons again ask for an option first.
        assertEquals("确认  ￥0元", total(a));
        a.findViewById(R.id.feild_indicator_tv_1).performClick();
        assertEquals("请先选择票券", ShadowToast.getTextOfLatestToast());

        // Another option replaces it; tapping it again clears it.
        option(a, "单次票").performClick();
        // One ticket of the other option; choosing it replaced the two-hour option, whose name is
        // gone from the panel.
        a.findViewById(R.id.feild_indicator_tv_1).performClick();
        assertEquals("单次票", text(panel, R.id.ott_name));
        assertEquals("确认  ￥40元", total(a));
        // A second tap on the chosen option deselects it, so the next quantity tap ends in the
        // same toast.
        option(a, "单次票").performClick();
        a.findViewById(R.id.feild_indicator_tv_1).performClick();
        assertEquals("请先选择票券", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionDiscountPriceGoesToTheFirstTicketsOnly() {
        // Venue 1004's hourly option gives its discount price only to the first ticket of the
        // session.
        ChooseActivity a = open(sessionRow("1004", 133785894L, 0));
        option(a, "一小时").performClick();
        // buynum 1: one ticket at 25, the other two at 35.
        a.findViewById(R.id.feild_indicator_tv_3).performClick();
        assertEquals("确认  ￥95元", total(a));
        // Dropping to one ticket leaves only the discounted one, so the total falls from 95 to 25.
        a.findViewById(R.id.feild_indicator_tv_1).performClick();
        assertEquals("确认  ￥25元", total(a));
    }

    // ------------------------------------------------------------------ push, failure, reminder

    @Test
    public void pushOpensTheSessionOfItsDate() {
        // The push carries sportid, itemid and date separated by semicolons, followed by the
        // message text, and comes without any venue screen; the date has to be taken from that
        // string.
        Intent in = new Intent(App.getInstance(), ChooseActivity.class)
                .putExtra("is_push_msg", true)
                .putExtra("booking", "1001;288732;" + day(2) + "羽毛球场次已开放");
        ChooseActivity a = open(in);
        // The strip marks the pushed date, day(2), and the toolbar and grid match the session
        // reached by the venue path.
        assertEquals(day(2), selectedDate(a));
        assertEquals("羽毛球", text(a.findViewById(R.id.toolbar), R.id.title));
        assertEquals(3, fields(a).size());
    }

    @Test
    public void aMissingSessionShowsTheEmptyViewAndATapRetries() {
        // A merchant with only a sportid and a session id of 99, which the server has no session
        // for, so loading fails.
        SportMerchant m = new SportMerchant();
        m.setSportid("1001");
        Intent in = new Intent(App.getInstance(), ChooseActivity.class)
                .putExtra(ChooseActivity.SPORTMERCHANT_KEY, m).putExtra(ChooseActivity.OTT_ID, "99");
        // Built without open, since loaded would never hold for a missing session.
        ChooseActivity a = Robolectric.buildActivity(ChooseActivity.class, in).setup().get();
        final View empty = a.findViewById(R.id.empty);
        Harness.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("场次不存在", ShadowToast.getTextOfLatestToast());
        // No schedule icon without a loaded session.
        assertEquals(View.GONE, a.findViewById(R.id.right_btn).getVisibility());
        // Counting toasts tells the retry's failure apart from the first one, which has the same
        // text.
        final int shown = ShadowToast.shownToastCount();
        empty.performClick();
        // The tap hides the empty view at once and asks for the session again; the wait needs both
        // one more toast and the empty view back.
        assertEquals(View.GONE, empty.getVisibility());
        Harness.waitFor(() -> ShadowToast.shownToastCount() == shown + 1 && empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theScheduleIconOpensTheReminderForTheLastBookableDate() {
        ChooseActivity a = open(sessionRow("1001", 288732, 0));
        View clock = a.findViewById(R.id.right_btn);
        // Signed out, the icon opens the login gate first.
        clock.performClick();
        started(a, LoginActivity.class);
        Harness.login();
        clock.performClick();
        // After sign-in the same icon opens the reminder screen with venue, item and date passed
        // as string extras.
        Intent remind = started(a, BookingSportActivity.class);
        assertEquals("1001", remind.getStringExtra(ChooseActivity.SPORTID_KEY));
        assertEquals("徐汇体育馆", remind.getStringExtra(ChooseActivity.SPORT_NAME_KEY));
        assertEquals("上海市徐汇区漕溪北路1111号", remind.getStringExtra(ChooseActivity.ADDRESS_KEY));
        assertEquals("288732", remind.getStringExtra(ChooseActivity.ITEMIDE_KEY));
        assertEquals("羽毛球", remind.getStringExtra(ChooseActivity.ITEM_NAME_KEY));
        // The date is day(6), the last of the seven strip entries, even though today is the
        // selected one.
        assertEquals(day(6), remind.getStringExtra(ChooseActivity.PLAYDATE_KEY));
    }
}
