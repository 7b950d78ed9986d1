/*
 * Drives SearchActivity against the shared server by typing into the search box, tapping history
 * rows or quick-filter cells, then reading the result list and the history list. Every search ends
 * when the progress view is gone, which is how waitForResults() knows the answer has been bound.
 * History lives in SearchHelper beyond the activity, so open() clears it and re-seeds the project
 * list before each test builds a fresh activity. The failure test points the gateway property at
 * an unreachable address and restores it in a finally block, so later tests still reach the
 * server.
 */
package com.synenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.helper.SearchHelper;
import com.synenex.manager.SportManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Venue search: a keyword, a history entry or the quick filters search venues
 * (SPORT_MERCHANT_LIST); a successful keyword goes into the counted history, which can be cleared;
 * a result opens the venue.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityJobsTest {

    private SearchActivity search;

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /** Opened from the booking tab, which hands over the wheel's projects; no history yet. */
    @Before
    public void open() {
        // Seeds the project list the way the booking tab would and clears any stored keywords, so
        // the history assertions start from nothing.
        SearchHelper.setItems(SportManager.getDefaultSportProjectList());
        SearchHelper.removeSearchKeywords();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private PullToRefreshListView results() {
        return (PullToRefreshListView) search.findViewById(R.id.pull_refresh_list);
    }

    /**
     * Results are bound once the progress view is gone; tests read rows only after this returns.
     */
    private void waitForResults() {
        final View progress = search.findViewById(R.id.progress);
        Harness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });
    }

    private List<String> rows() {
        ListView list = results().getRefreshableView();
        List<String> names = new ArrayList<String>();
        // Starts past the header views, which the list's adapter also counts; getView with a null
        // convert view builds a fresh row to read its title.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    private void type(String keyword) {
        EditText box = (EditText) search.findViewById(R.id.search_et);
        box.requestFocus();
        box.setText(keyword);
        // Fires the keyboard's search action on the box, the path a user's search key takes.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForResults();
    }

    private List<String> history() {
        ListView list = (ListView) search.findViewById(R.id.search_list);
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            keys.add(list.getAdapter().getItem(i).toString());
        }
        return keys;
    }

    /** Taps the cell of a quick filter section (0 project, 1 area, 2 metro, 3 feature). */
    private void cell(int section, int line, int index) {
        // Walks choose → the section's child → its second child (the rows) → row line → cell
        // index, so cell(1, 0, 3) taps the fourth cell of the area section's first row.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) search.findViewById(R.id.choose)).getChildAt(section)).getChildAt(1);
        ((ViewGroup) rows.getChildAt(line)).getChildAt(index).performClick();
    }

    @Test
    public void aKeywordFindsVenuesOfTheCityIsKeptInHistoryAndAResultOpensTheVenue() {
        type("网球");
        // Only one venue matches this keyword.
        assertEquals(Arrays.asList("静安网球中心"), rows());
        assertEquals(View.VISIBLE, results().getVisibility());

        // pulling asks for the next page, which is empty: the list stays
        Harness.pull(results(), 320);
        // Pulling 320 px starts a refresh, which asks for the next page.
        assertTrue(results().isRefreshing());
        Harness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results().isRefreshing();
            }
        });
        // The empty next page leaves the first page's rows in place.
        assertEquals(Arrays.asList("静安网球中心"), rows());

        ListView list = results().getRefreshableView();
        // The position counts the header views, so this taps the first result.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(SportMerchantActivity.class.getName(), opened.getComponent().getClassName());
        // The started venue screen receives the chosen merchant, identified here by its sportid.
        assertEquals("1002", ((SportMerchant) opened.getParcelableExtra(SearchActivity.PAR_KEY)).getSportid());
    }

    @Test
    public void historyCountsItsKeywordsReSearchesOnTapAndClears() {
        type("体育馆");
        type("网球");
        type("体育馆");
        // the keyword searched most comes first
        assertEquals(Arrays.asList("体育馆", "网球"), history());
        // The stored list keeps the same counted order as the adapter.
        assertEquals(Arrays.asList("体育馆", "网球"), SearchHelper.getSearchKeyList());

        ListView list = (ListView) search.findViewById(R.id.search_list);
        // Position 1 is 网球; tapping it fills the box and runs that search again.
        list.performItemClick(null, 1, 0);
        waitForResults();
        assertEquals("网球", ((EditText) search.findViewById(R.id.search_et)).getText().toString());
        assertEquals(Arrays.asList("静安网球中心"), rows());

        // Clearing empties the adapter and leaves the stored list null, not empty.
        search.findViewById(R.id.remove_record).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertNull(SearchHelper.getSearchKeyList());
    }

    @Test
    public void quickFiltersSearchTogetherWithoutAKeyword() {
        // project 羽毛球 (second line), then area 徐汇
        cell(0, 1, 1);
        search.findViewById(R.id.search_sport).performClick();
        waitForResults();
        assertEquals(Arrays.asList("徐汇体育馆", "静安网球中心"), rows());
        // Fourth cell of the area section's first row.
        cell(1, 0, 3);
        search.findViewById(R.id.search_sport).performClick();
        waitForResults();
        assertEquals(Arrays.asList("徐汇体育馆"), rows());
        // area back to all, metro line 7
        cell(1, 0, 0);
        cell(2, 1, 2);
        search.findViewById(R.id.search_sport).performClick();
        waitForResults();
        assertEquals(Arrays.asList("静安网球中心"), rows());
        // no keyword, nothing kept
        assertNull(SearchHelper.getSearchKeyList());
    }

    @Test
    public void aFailedSearchShowsTheTipAndKeepsNoKeyword() {
        // Port 1 on the loopback address refuses the connection, so the search fails; the finally
        // block puts the real gateway back even if the type fails.
        String gateway = System.getProperty("synenex.gateway");
        System.setProperty("synenex.gateway", "http://127.0.0.1:1/openapi");
        try {
            type("网球");
        } finally {
            System.setProperty("synenex.gateway", gateway);
        }
        // Any toast text counts as the tip; its wording is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, rows().size());
        // A failed search adds nothing to the stored history.
        assertNull(SearchHelper.getSearchKeyList());
    }
}
