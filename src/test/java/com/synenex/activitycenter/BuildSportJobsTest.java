/*
 * Robolectric tests walk the activity-building form against the Harness backend. The full path
 * reaches the form from the main screen's activity tab. It fills every field through the screens
 * and dialogs the form opens: the sport list, the date and time dialog fragments, the address
 * search, the photo picker and the protocol page. It then checks the stored record and finds the
 * new activity listed on a fresh activity tab. A second test shows that a keyword with no matches
 * clears the earlier address results. A third test submits again and again, fixing one field each
 * time, to pin down the order of the form's checks. next(), pick() and pickerReturns() take the
 * system's part: they read started intents from the shadow and feed back results.
 */
package com.synenex.activitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.MainActivity;
import com.synenex.activity.wala.WalaPhotosActivity;
import com.synenex.activitycenter.activity.BuildSportActivity;
import com.synenex.activitycenter.activity.SearchAddressActivity;
import com.synenex.activitycenter.activity.SelectSportActivity;
import com.synenex.activitycenter.activity.SportProtocolActivity;
import com.synenex.activitycenter.fragment.ActivityCenterFragment;
import com.synenex.bean.common.Picture;
import com.synenex.manager.MemberManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuildSportJobsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call consumes one started intent, so calls must follow the order in which screens
        // were opened.
        Intent in = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), in.getComponent().getClassName());
        // The target screen is built from the intent itself, so it receives the extras the form
        // sent.
        return Robolectric.buildActivity(type, in).setup().get();
    }

    private static View dialogView(BuildSportActivity a, String tag) {
        // Idling first commits the pending fragment transaction; without it the tag lookup finds
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Picks day and time in the two pickers a tap on the begin or end row opens. */
    static void pick(BuildSportActivity a, int row, Calendar when) {
        // The tap opens a date dialog. Its first child is the DatePicker and its second is the
        // confirm button, which opens the time dialog laid out the same way.
        a.findViewById(row).performClick();
        ViewGroup date = (ViewGroup) dialogView(a, "datepicker");
        ((DatePicker) date.getChildAt(0)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getChildAt(1).performClick();
        ViewGroup time = (ViewGroup) dialogView(a, "timepicker");
        TimePicker clock = (TimePicker) ((ViewGroup) time.getChildAt(0)).getChildAt(0);
        clock.setHour(when.get(Calendar.HOUR_OF_DAY));
        clock.setMinute(when.get(Calendar.MINUTE));
        time.getChildAt(1).performClick();
        // Lets the chosen time post back to the form before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns a time a number of days from now at hour:30, with the seconds left as they are now.
     * day(2, 9) is two days ahead at 09:30; day(0, 0) is 00:30 today.
     */
    static Calendar day(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        return c;
    }

    /** What the photo picker hands back: the pictures ticked (a small PNG file here). */
    static void pickerReturns(BuildSportActivity a, boolean onePicture) throws Exception {
        a.findViewById(R.id.activity_add_image).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WalaPhotosActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Picture> ticked = new ArrayList<Picture>();
        if (onePicture) {
            // A real 60x40 PNG in the cache directory gives the form a readable file to upload.
            File png = new File(a.getCacheDir(), "cover.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Picture p = new Picture();
            p.setPictureUrl(png.getPath());
            ticked.add(p);
        }
        // With onePicture false the list is empty, which clears any picture returned earlier.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(BuildSportActivity.INTENT_PHOTOINFO, ticked));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String send(BuildSportActivity a) {
        // Resetting first keeps a toast from an earlier tap from being read as this tap's answer.
        ShadowToast.reset();
        a.findViewById(R.id.send).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void buildAnActivityFromTheActivityTab() throws Exception {
        // Signing out first makes the tab's right button lead to the login screen.
        new MemberManager().logout(App.getInstance(), null, 0);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.tab_layout_activity).performClick();
        main.findViewById(R.id.right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Harness.login();
        // After login the same button opens the build form, with the member's mobile filled in.
        main.findViewById(R.id.right_btn).performClick();
        BuildSportActivity a = next(main, BuildSportActivity.class);
        assertEquals(Harness.MOBILE, text(a, R.id.mobile_num));

        ((EditText) a.findViewById(R.id.edit_title)).setText("周六篮球约战");
        a.findViewById(R.id.select_sport).performClick();
        SelectSportActivity sports = next(a, SelectSportActivity.class);
        ListView projects = (ListView) sports.findViewById(R.id.list_view);
        // Taps the visible row named basketball; picking it finishes the list screen and fills the
        // sport field.
        for (int i = 0; i < projects.getChildCount(); i++) {
            if ("篮球".equals(((TextView) projects.getChildAt(i).findViewById(R.id.project_name)).getText().toString())) {
                projects.performItemClick(projects.getChildAt(i), i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sports.isFinishing());
        assertEquals("篮球", text(a, R.id.sport_project));

        pick(a, R.id.edit_begin_time, day(2, 9));
        pick(a, R.id.edit_end_time, day(2, 11));
        // %tF formats the date as year-month-day, the form in which the begin text starts and the
        // server stores startdate.
        String date = String.format("%tF", day(2, 9));
        assertTrue(text(a, R.id.bg_time), text(a, R.id.bg_time).startsWith(date) && text(a, R.id.bg_time).endsWith("09:30"));

        // the address: suggestions from the suggestion service (the stand-in) for each letter typed;
        // the word the address is picked under is kept in the history
        a.findViewById(R.id.edit_address).performClick();
        SearchAddressActivity search = next(a, SearchAddressActivity.class);
        final ListView found = ((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ((EditText) search.findViewById(R.id.search_et)).setText("徐");
        // One typed character already brings more than one suggestion.
        Harness.waitFor(() -> found.getAdapter().getCount() > 1);
        ((EditText) search.findViewById(R.id.search_et)).setText("徐汇");
        // The settle gives the suggestions for the longer keyword time to arrive.
        Harness.settle(1000);
        int at = -1;
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            Object item = found.getAdapter().getItem(i);
            // Remembers the last row containing the gym's name; if none matches, at stays -1 and
            // getItem fails.
            at = item instanceof String && ((String) item).contains("徐汇体育馆") ? i : at;
        }
        String address = (String) found.getAdapter().getItem(at);
        found.performItemClick(null, at, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(address, text(a, R.id.address_sport));
        a.findViewById(R.id.edit_address).performClick();
        // Reopening the search shows the history. The keyword the address was picked under comes
        // first, and the one-letter keyword typed on the way is never kept.
        ListView history = (ListView) next(a, SearchAddressActivity.class).findViewById(R.id.search_list);
        assertEquals("徐汇", history.getAdapter().getItem(0));
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            assertNotEquals("徐", history.getAdapter().getItem(i));
        }

        ((EditText) a.findViewById(R.id.content_detail)).setText("周六上午篮球半场约战，三对三，自带球衣，欢迎报名参加");
        // Opens the extra options: the fee switch and amount, and the name and phone toggles that
        // the stored joinform lists as realname and contactway.
        a.findViewById(R.id.more_choice).performClick();
        ((Switch) a.findViewById(R.id.switch_icon)).setChecked(true);
        ((EditText) a.findViewById(R.id.moneny)).setText("50");
        a.findViewById(R.id.name).performClick();
        a.findViewById(R.id.phone).performClick();
        pickerReturns(a, true);
        // Once a picture is chosen, the add-photo control is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.add_photo_layout).getVisibility());

        a.findViewById(R.id.activity_protocol).performClick();
        SportProtocolActivity protocol = next(a, SportProtocolActivity.class);
        assertTrue(text(protocol, R.id.protocol).startsWith("定义"));
        protocol.findViewById(R.id.close).performClick();
        // The close button finishes the protocol page.
        assertTrue(protocol.isFinishing());
        ((CheckBox) a.findViewById(R.id.check_box)).setChecked(true);

        // Sending with every field valid finishes the form and shows the success toast.
        a.findViewById(R.id.send).performClick();
        Harness.waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject made = null;
        for (JSONObject x : Harness.server().backend().activities()) {
            // Keeps the last stored activity with this title.
            made = "周六篮球约战".equals(x.getString("title")) ? x : made;
        }
        // The stored itemid is the chosen sport's id, the same one the validation test broadcasts
        // for that sport.
        assertEquals("288721", made.getString("itemid"));
        assertEquals(date, made.getString("startdate"));
        assertEquals("11:30", made.getString("endtime"));
        assertEquals("50", made.getString("priceinfo"));
        assertEquals("realname,contactway", made.getString("joinform"));
        // The logo field holds the uploaded picture's server path rather than the local file path.
        assertTrue(made.getString("logo").contains("/pic/"));

        // a fresh activity tab lists it
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.tab_layout_activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = null;
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            // Keeps the last ActivityCenterFragment among the fragments the tab tap attached.
            tab = f instanceof ActivityCenterFragment ? f : tab;
        }
        final ListView list = ((PullAllRefreshListView) tab.getView().findViewById(R.id.sport_activity_listview)).getRefreshableView();
        Harness.waitFor(() -> ActiveRecordJobsTest.row(list, "周六篮球约战") != null);
    }

    @Test
    public void aKeywordWithoutMatchesEmptiesTheEarlierResults() {
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search_et);
        final ListView found = ((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        box.setText("徐汇");
        Harness.waitFor(() -> found.getAdapter().getCount() > 1);
        box.setText("无此地址");
        Harness.settle(1000);
        // After a keyword with no matches, only header and footer views remain in the adapter, so
        // the earlier results are gone.
        assertEquals(found.getHeaderViewsCount() + found.getFooterViewsCount(), found.getAdapter().getCount());
    }

    @Test
    public void theFormChecksEachFieldInTurn_datesInThePast_theFee_andAnEmptyPickerResult() throws Exception {
        Harness.login();
        // Used at the end to show that no refused send stored anything.
        int before = Harness.server().backend().activities().size();
        BuildSportActivity a = Robolectric.buildActivity(BuildSportActivity.class).setup().get();
        ((Switch) a.findViewById(R.id.switch_icon)).setChecked(true);
        assertEquals("活动费用不能为空哦", send(a));
        ((EditText) a.findViewById(R.id.moneny)).setText("30");
        assertEquals("活动标题不能为空", send(a));
        ((EditText) a.findViewById(R.id.edit_title)).setText("篮球");
        // A two-character title fails the length rule of 4 to 30 characters.
        assertEquals("活动标题不能少于4个字且不能超过30个字", send(a));
        ((EditText) a.findViewById(R.id.edit_title)).setText("周日篮球约战");
        assertEquals("运动项目不能为空", send(a));
        // The broadcast sets the sport directly instead of going through the sport list; the idle
        // that follows lets the receiver run.
        a.sendBroadcast(new Intent(BuildSportActivity.CHOOSE_PROJECTION_ACTION)
                .putExtra("choose_key", (android.os.Parcelable) new com.synenex.bean.sport.SportProject("288721", "", "篮球")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始时间/结束时间不能为空哦", send(a));
        // A begin time of 00:30 today is already past for most of the day, so the past-time
        // message comes before any check of the order.
        pick(a, R.id.edit_begin_time, day(0, 0));
        pick(a, R.id.edit_end_time, day(1, 10));
        assertEquals("开始时间/结束时间必须晚于当前时间哦~~", send(a));
        // With begin two days ahead at 10:30 and end one day ahead at 10:30, only the order check
        // fails.
        pick(a, R.id.edit_begin_time, day(2, 10));
        assertEquals("结束时间必须晚于开始时间哦~~", send(a));
        pick(a, R.id.edit_end_time, day(2, 12));
        assertEquals("场馆地址不能为空", send(a));
        // The address also arrives by broadcast, just as the search screen would send it.
        a.sendBroadcast(new Intent(BuildSportActivity.CHOOSE_ADDRESS_ACTION).putExtra("SEARCH_ADDRESS_KEY", "徐汇体育馆"));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.content_detail)).setText("太短了");
        // Twenty characters is the minimum for the description; the message itself starts with a
        // space.
        assertEquals(" 活动介绍不能少于20个字", send(a));
        ((EditText) a.findViewById(R.id.content_detail)).setText("周日上午篮球半场约战，三对三，自带球衣，欢迎报名");
        ((EditText) a.findViewById(R.id.mobile_num)).setText("1380013");
        // A seven-digit mobile fails the format check.
        assertEquals("手机号码格式不对", send(a));
        ((EditText) a.findViewById(R.id.mobile_num)).setText(Harness.MOBILE);
        ((CheckBox) a.findViewById(R.id.check_box)).setChecked(false);
        // Unticking the protocol box is refused before the picture check.
        assertEquals("活动协议您还没有同意", send(a));
        ((CheckBox) a.findViewById(R.id.check_box)).setChecked(true);
        assertEquals("亲，必须传一张活动图片哦！", send(a));
        // a picture picked, then every picture unticked: no picture again
        pickerReturns(a, true);
        pickerReturns(a, false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.add_photo_layout).getVisibility());
        assertEquals("亲，必须传一张活动图片哦！", send(a));
        Harness.settle(300);
        assertEquals(before, Harness.server().backend().activities().size());

        // a member without a bound mobile is sent to bind one first
        ActivityDetailJobsTest.signInOther();
        ShadowToast.reset();
        a.findViewById(R.id.send).performClick();
        assertEquals(" 发活动需要绑定手机号哦~", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
