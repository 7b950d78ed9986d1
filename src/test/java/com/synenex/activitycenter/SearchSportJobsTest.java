/*
 * Drives the sport search screen, starting from the main activity's tab. It filters by a sport
 * chip and by date chips, searches by keyword, replays a keyword from the history list and opens a
 * result's detail. Results are read as a bar-joined string of row titles once the progress view
 * hides. filters() returns from the results to the chip panel between searches. One activity's
 * dates are changed in the shared data and restored in a finally block, so later tests see it
 * unchanged.
 */
package com.synenex.activitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.MainActivity;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.activitycenter.activity.SearchSportActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchSportJobsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /** Taps the filter chip with this text. */
    private static void chip(View panel, String text) {
        // Walks the view tree depth-first and clicks every TextView whose text matches exactly, so
        // a label that appears twice is clicked twice; views that match nothing are passed over.
        if (panel instanceof TextView && text.equals(((TextView) panel).getText().toString())) {
            panel.performClick();
        } else if (panel instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) panel).getChildCount(); i++) {
                chip(((ViewGroup) panel).getChildAt(i), text);
            }
        }
    }

    private static String titles(ListView list) {
        StringBuilder s = new StringBuilder();
        // Only rows the ListView has laid out count, since getChildCount covers attached children.
        // Each title is followed by a bar, so rows A and B give "A|B|" and an empty list gives an
        // empty string.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.activitytitle_tv);
            // A row without a title view adds nothing, not even the bar, so it cannot be confused
            // with an empty title.
            s.append(t == null ? "" : t.getText() + "|");
        }
        return s.toString();
    }

    private static String search(SearchSportActivity a, ListView results) {
        // Waits for the progress view to leave VISIBLE, then settles briefly so the list lays out
        // its new rows before they are read.
        Harness.waitFor(() -> a.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        Harness.settle(50);
        return titles(results);
    }

    /** Back from the results to the filter panel: a tap in the search box, then 取消. */
    private static void filters(SearchSportActivity a) {
        // Clearing focus first makes requestFocus a real focus change even when the box already
        // had focus, which is the tap this helper stands for before 取消 is pressed.
        a.findViewById(R.id.search_et).clearFocus();
        a.findViewById(R.id.search_et).requestFocus();
        a.findViewById(R.id.cancel_tv).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.choose_container).getVisibility());
    }

    @Test
    public void searchBySportDateAndKeyword_withHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_layout_activity).performClick();
        main.findViewById(R.id.map_btn).performClick();
        // Robolectric records a started activity instead of launching it, so the recorded intent
        // is taken and the screen is built from it with the extras the app really sends.
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchSportActivity.class.getName(), in.getComponent().getClassName());
        final SearchSportActivity a = Robolectric.buildActivity(SearchSportActivity.class, in).setup().get();
        Harness.settle(300);
        // The rows live in the refreshable view inside PullToRefreshListView, not in the wrapper
        // itself.
        ListView results = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        View panel = a.findViewById(R.id.choose);

        chip(panel, "足球");
        a.findViewById(R.id.search_sport).performClick();
        String found = search(a, results);
        // The found titles are the assertion message, so a failure shows what came back.
        assertTrue(found, found.contains("五人制足球夜赛|") && !found.contains("羽毛球"));

        // the football night moved to tomorrow: 明天 finds it, 今天 does not
        JSONObject night = ActivityDetailJobsTest.activity("6002");
        String start = night.getString("startdate"), end = night.getString("enddate");
        // %tF formats the date one day ahead from BuildSportJobsTest.day as year-month-day with
        // dashes.
        String tomorrow = String.format("%tF", BuildSportJobsTest.day(1, 0));
        // The edit goes into the object that activity() returns, so the next search sees both
        // dates set to tomorrow; fluentPut returns that object, which lets the second put chain on
        // it.
        night.fluentPut("startdate", tomorrow).put("enddate", tomorrow);
        try {
            filters(a);
            chip(panel, "明天");
            a.findViewById(R.id.search_sport).performClick();
            assertEquals("五人制足球夜赛|", search(a, results));
            filters(a);
            chip(panel, "今天");
            a.findViewById(R.id.search_sport).performClick();
            assertEquals("", search(a, results));
        } finally {
            // Restores both original dates even when an assertion above fails, since other tests
            // read the same activity.
            night.fluentPut("startdate", start).put("enddate", end);
        }

        EditText keyword = (EditText) a.findViewById(R.id.search_et);
        keyword.setText("羽毛球");
        // The search is sent through the keyboard's search action rather than a button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("周末羽毛球友谊赛|", search(a, results));

        // emptied, the box shows the history; a tap searches that again
        keyword.setText("");
        ListView history = (ListView) a.findViewById(R.id.search_list);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("羽毛球", history.getAdapter().getItem(0));
        // Tapping the history row must run the same search again and give the same single result.
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertEquals("周末羽毛球友谊赛|", search(a, results));

        // The last laid-out row is clicked with its adapter position from getPositionForView,
        // which counts header rows; the started intent must name ActivityDetailActivity and carry
        // the row's id under detail.
        View row = results.getChildAt(results.getChildCount() - 1);
        results.performItemClick(row, results.getPositionForView(row), 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("6001", open.getStringExtra("detail"));
    }
}
