/*
 * Drives the city screen against the test server: each test waits until the adapter holds the
 * asset list, then picks a city through the GPS row or a list child, searches, or drags on the
 * letter bar. A pick is checked three ways: the selected code and name App reports, the screen
 * finishing (and starting MainActivity only when it was opened with a fromWhere extra), and the
 * venue list SportManager loads afterwards. The pick lives in LocationUtil statics, so the class
 * resets them after every test.
 */
package com.synenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.adapter.CityExpandableAdapter;
import com.synenex.bean.common.City;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.sport.SportMerchantListParam;
import com.synenex.core.CommonResponse;
import com.synenex.manager.SportManager;
import com.synenex.mview.LetterSideView;
import com.synenex.util.LocationUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The city screen, started by intent (nothing in the program starts it): the list from the built-in
 * table and then assets/default_city.xml, the letter bar, search by name or initials, the GPS city;
 * the city picked is the one later requests use.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySettingJobsTest {

    /**
     * Set by each test as it builds the activity; every helper reaches the list through it.
     */
    private CitySettingActivity screen;

    @BeforeClass
    public static void server() {
        // The server answers the venue list requests that venuesNow makes after a pick.
        Harness.server();
    }

    /** The choice is kept in LocationUtil's statics, which outlive a test. */
    @After
    public void shanghaiAgain() {
        // Clearing both after every test keeps one test's pick from changing the venues another
        // test's venuesNow returns.
        LocationUtil.setCityCode(App.getInstance(), null);
        LocationUtil.setCityName(App.getInstance(), null);
    }

    private ExpandableListView list() {
        // list and cities look up the views on each call, so they follow whichever activity the
        // current test built.
        return (ExpandableListView) screen.findViewById(R.id.city_expandable_listview);
    }

    private CityExpandableAdapter cities() {
        return (CityExpandableAdapter) list().getExpandableListAdapter();
    }

    /** Waits for the list of assets/default_city.xml: its hot group holds four (the built-in eight). */
    private void waitForAssetList() {
        Harness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cities().getChildrenCount(0) == 4;
            }
        });
    }

    private void pick(String group, String name) {
        // Finds the group by its title, then scans its children for an exact city name; a name
        // that is absent leads to no click at all.
        int g = cities().getGroupPosition(group);
        for (int c = 0; c < cities().getChildrenCount(g); c++) {
            if (name.equals(cities().getChild(g, c).cityname)) {
                // performItemClick takes a flat position, so the group and child indexes are
                // packed first and then mapped to the list's flat index.
                int flat = list().getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                list().performItemClick(null, flat, 0);
            }
        }
    }

    private static List<String> venuesNow() {
        final List<CommonResponse> answer = new ArrayList<CommonResponse>();
        SportMerchantListParam param = new SportMerchantListParam();
        param.setFrom(0);
        param.setMaxnum(10);
        // Requests the first page of at most ten venues; the handler keeps the CommonResponse,
        // whose data is the list for the city selected at that moment.
        new SportManager().loadSportMerchantList(App.getInstance(), param, new android.os.Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                answer.add((CommonResponse) msg.obj);
            }
        }, 0);
        // Waits until the handler has run; only the first answer is read.
        Harness.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.isEmpty();
            }
        });
        List<String> names = new ArrayList<String>();
        // Every entry of the response data is cast to SportMerchant, so anything else in the list
        // fails the test.
        for (Object m : (List<?>) answer.get(0).getData()) {
            names.add(((SportMerchant) m).getName());
        }
        return names;
    }

    @Test
    public void theGpsCityIsShownAndPickedAndLaterRequestsUseIt() {
        // as MainActivity.toCitySettingActivity would start it; the person is in Hangzhou
        System.setProperty("synenex.location.city", "杭州市");
        // The property is cleared in finally, so a failed assertion still leaves later tests
        // without a GPS city.
        try {
            // The fromWhere extra is what makes a pick go on to MainActivity; the list test,
            // without it, expects nothing started.
            Intent intent = new Intent(App.getInstance(), CitySettingActivity.class).putExtra("fromWhere", "上海");
            screen = Robolectric.buildActivity(CitySettingActivity.class, intent).setup().get();
            waitForAssetList();
            assertEquals("热门城市", cities().getGroup(0));

            final TextView gps = (TextView) screen.findViewById(R.id.gps_city_name);
            // the city's code is known once the list is cached; the fixes come every three seconds
            for (int i = 0; i < 10 && LocationUtil.getGpsCityCode().isEmpty(); i++) {
                // Each pass lets three seconds of main-looper time go by and then settles for the
                // server; at most ten passes, thirty seconds, before the assertion below reports a
                // missing city.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                Harness.settle(200);
            }
            // The row shows the city as the list spells it, not the longer form set in the
            // property.
            assertEquals("杭州", gps.getText().toString());
            assertEquals("当前定位城市", ((TextView) screen.findViewById(R.id.gps_city_hit)).getText().toString());

            // Tapping the GPS row marks its check and stores the code the list holds for that
            // city.
            screen.findViewById(R.id.city_gps_layout).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.gps_city_check).getVisibility());
            assertEquals("330100", App.getSelectedCityCode());
            assertEquals("杭州", App.getSelectedCityName());
            // Finishing and starting MainActivity happen after a short delay, so 200 ms of looper
            // time is let pass first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(screen.isFinishing());

            List<String> venues = venuesNow();
            // Only one venue comes back once the new city is in force.
            assertEquals(1, venues.size());
            assertEquals("西湖网球场", venues.get(0));
        } finally {
            System.clearProperty("synenex.location.city");
        }
    }

    @Test
    public void aCityOfTheListIsPickedAndTheScreenCloses() {
        screen = Robolectric.buildActivity(CitySettingActivity.class).setup().get();
        waitForAssetList();
        // The city sits in the group named by its initial letter.
        pick("B", "北京");
        assertEquals("110000", App.getSelectedCityCode());
        assertEquals("北京", App.getSelectedCityName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(screen.isFinishing());
        // Opened without fromWhere, the screen closes without starting another one.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // The first venue now belongs to the newly picked city.
        assertEquals("朝阳羽毛球馆", venuesNow().get(0));
    }

    @Test
    public void searchByNameOrInitialsAndTheLetterBar() {
        screen = Robolectric.buildActivity(CitySettingActivity.class).setup().get();
        waitForAssetList();
        EditText box = (EditText) screen.findViewById(R.id.city_search_edit);
        ListView found = (ListView) screen.findViewById(R.id.city_search_list);
        // A single character matches three cities by name; the result list is shown only while a
        // search is on.
        box.setText("州");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(3, found.getAdapter().getCount());
        // Capital initials match by the first letters of the name, giving one city.
        box.setText("HZ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("杭州", ((City) found.getAdapter().getItem(0)).cityname);
        // back leaves the search first
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only hides the results and keeps the screen open.
        assertEquals(View.GONE, found.getVisibility());
        assertFalse(screen.isFinishing());

        // a finger on the letter bar's "N" shows the letter and scrolls to that group
        LetterSideView bar = (LetterSideView) screen.findViewById(R.id.city_letter_side_view);
        // n is N's index in the bar's letter array.
        int n = java.util.Arrays.asList(LetterSideView.letters).indexOf("N");
        // Each letter gets an equal band of the bar's height, and (n + 0.5) * cell is the middle
        // of N's band; a 260-pixel bar with 26 letters, say, gives 10-pixel bands and y = 10n + 5.
        float cell = bar.getHeight() / (float) LetterSideView.letters.length;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, (n + 0.5f) * cell, 0));
        // A move inside the same band follows the down, as a held finger would.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, (n + 0.5f) * cell, 0));
        shadowOf(Looper.getMainLooper()).idle();
        TextView overlay = (TextView) screen.findViewById(R.id.city_char_hint);
        assertEquals("N", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The list's selected item maps back to the N group, showing the bar scrolled the list
        // there.
        long packed = list().getExpandableListPosition(list().getSelectedItemPosition());
        assertEquals(cities().getGroupPosition("N"), ExpandableListView.getPackedPositionGroup(packed));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, (n + 0.5f) * cell, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Lifting the finger hides the letter overlay but keeps its space, INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }
}
