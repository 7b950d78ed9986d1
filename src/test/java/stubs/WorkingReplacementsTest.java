package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.paveldudka.util.FastBlur;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The replacement libraries in stubs/ that screens rest on: pulling a list at its top or end
 * refreshes it, the date and time pickers hand back what was picked, the blur blurs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkingReplacementsTest {
    private FragmentActivity activity;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private PullToRefreshListView showList() {
        PullToRefreshListView list = new PullToRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c"}));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** A finger put down mid-list and moved dy pixels (down if positive) in steps, then lifted. */
    private void pull(PullToRefreshListView list, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = 50, y = 300;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 8f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void pullingTheListCallsItsListenerUntilTheRefreshCompletes() {
        final PullToRefreshListView list = showList();
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> view) {
                calls.add("refresh " + view.getCurrentMode());
            }
        });
        pull(list, 40);
        assertTrue("a short pull does not refresh", calls.isEmpty());
        pull(list, 320);
        assertEquals("[refresh PULL_FROM_START]", calls.toString());
        assertTrue(list.isRefreshing());
        pull(list, 320);
        assertEquals("no second refresh while one runs", 1, calls.size());
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
        assertEquals(0, list.getScrollY());

        list.isLoadingData = false;
        pull(list, 320);
        assertEquals("no pull while a load is on its way", 1, calls.size());
        list.isLoadingData = true;
        pull(list, -320);
        assertEquals("the default mode pulls from the start only", 1, calls.size());

        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                calls.add("down");
                list.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                calls.add("up");
                list.onRefreshComplete();
            }
        });
        pull(list, -320);
        pull(list, 320);
        list.disablePullLoad();
        pull(list, -320);
        assertEquals("[refresh PULL_FROM_START, up, down]", calls.toString());
    }

    @Test
    public void thePickersHandBackThePickedDateAndTime() {
        DatePickerDialog date = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
                calls.add(year + "-" + month + "-" + day);
            }
        }, 2024, 0, 15);
        date.setYearRange(2024, 2028);
        date.setCloseOnSingleTapDay(false);
        date.show(activity.getSupportFragmentManager(), "datepicker");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup dateView = (ViewGroup) date.getView();
        ((DatePicker) dateView.getChildAt(0)).updateDate(2025, 2, 7);
        assertTrue("nothing is handed back before 完成", calls.isEmpty());
        dateView.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2025-2-7]", calls.toString());
        assertFalse(date.isAdded());

        final RadialPickerLayout[] from = new RadialPickerLayout[1];
        TimePickerDialog time = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                from[0] = view;
                calls.add(hourOfDay + ":" + minute);
            }
        }, 9, 0, true, true);
        time.setCloseOnSingleTapMinute(false);
        time.show(activity.getSupportFragmentManager(), "timepicker");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup timeView = (ViewGroup) time.getView();
        RadialPickerLayout dial = (RadialPickerLayout) timeView.getChildAt(0);
        TimePicker clock = (TimePicker) dial.getChildAt(0);
        clock.setHour(18);
        clock.setMinute(30);
        timeView.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2025-2-7, 18:30]", calls.toString());
        assertSame(dial, from[0]);
        assertFalse(time.isAdded());
    }

    @Test
    public void theBlurMixesNeighbouringPixels() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
            }
        }
        assertSame(bitmap, FastBlur.doBlur(bitmap, 3, true));
        int edge = Color.red(bitmap.getPixel(9, 10));
        assertTrue("the black side of the edge turns grey: " + edge, edge > 40 && edge < 128);
        assertEquals(Color.BLACK, bitmap.getPixel(0, 10));
        assertEquals(Color.WHITE, bitmap.getPixel(19, 10));
        assertNotEquals(bitmap.getPixel(9, 10), bitmap.getPixel(10, 10));
    }
}
