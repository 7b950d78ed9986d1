/*
 * Puts a FlowExpandableListView in a plain Activity, in a 480x400 frame, with a 100px header row
 * and fifteen cities in three groups, all expanded. Each test scrolls to a flat position and
 * offset, taps at one y, and tells from which group folds whether the tap hit the pinned header or
 * the row under it. After each step the looper clock moves on 500 ms, so layout and posted work
 * finish before the next step.
 */
package com.synenex.mview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synenex.adapter.CityExpandableAdapter;
import com.synenex.bean.common.City;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The city list's pinned letter header, with CityExpandableAdapter's header states: hidden over the
 * list's own header row, pinned at the top over a group's children, pushed up by the next group.
 * A tap on the pinned header folds its group; a tap beside it reaches the row below. Rows are 40px:
 * flat row 0 is the list header (100px), 1 group A, 2-6 its cities, 7 group B.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowExpandableListViewTest {
    /**
     * Height in pixels of every group and city row, and of the pinned header, which shows a group
     * row's text.
     */
    private static final int ROW = 40;
    private FlowExpandableListView list;

    /**
     * Makes each row a fixed 40px TextView, so the y of every row follows from its flat position
     * and offset. Parent code groups the cities and tracks the header state.
     */
    static class Adapter extends CityExpandableAdapter {
        Adapter(Context context, ExpandableListView listView) {
            super(context, listView);
        }

        /**
         * Makes a new view on every call and never reuses convertView, so every row always has the
         * same size.
         */
        private View row(Context context, String text) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
            return view;
        }

        @Override
        public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
            return row(parent.getContext(), getGroup(group));
        }

        @Override
        public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
            return row(parent.getContext(), getChild(group, child).cityname);
        }

        /**
         * Puts the group's text on the pinned header; alpha is not used.
         */
        @Override
        public void configureFlowHeader(View header, int group, int child, int alpha) {
            ((TextView) header).setText(getGroup(group));
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new FlowExpandableListView(activity);
        TextView gps = new TextView(activity);
        gps.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // The header is added before setAdapter, so it is flat position 0 and the groups start at
        // 1.
        list.addHeaderView(gps);
        Adapter adapter = new Adapter(activity, list);
        List<City> cities = new ArrayList<City>();
        for (String letter : new String[]{"a", "b", "c"}) {
            for (int i = 0; i < 5; i++) {
                cities.add(new City(letter + i, letter + i, "p", letter + "city" + i));
            }
        }
        // Each letter gets five cities, and the fourth field is the child's label, such as
        // "acity0".
        adapter.setDates(cities);
        list.setAdapter(adapter);
        for (int i = 0; i < 3; i++) {
            // Every group starts expanded, so the tests see folding as isGroupExpanded turning
            // false.
            list.expandGroup(i);
        }
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 400));
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private void scrollTo(int flatPosition, int top) {
        list.setSelectionFromTop(flatPosition, top);
        idle();
    }

    private void tap(int y) {
        long now = SystemClock.uptimeMillis();
        // Down and up are at the same point and 50 ms apart, so the list reads them as a tap, not
        // a drag.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }

    @Test
    public void noHeaderWhileTheListsOwnHeaderRowIsAtTheTop() {
        // the header row shows its last 20px; below it group A's own row takes the tap and folds
        scrollTo(0, -80);
        // With top at -80, the 100px header shows from 0 to 20 and group A's row from 20 to 60. A
        // tap at 30 lands on A's own row.
        tap(30);
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void theGroupIsPinnedOverItsChildrenAndATapFoldsIt() {
        // Flat 4 is A's third city, at y 0. The pinned A header covers 0 to 40, so a tap at 5
        // folds A and leaves B open.
        scrollTo(4, 0);
        tap(5);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
    }

    @Test
    public void theNextGroupPushesTheHeaderUp() {
        // A's last city half out at the top: A's header sits above y=20, group B's row below it
        scrollTo(6, -ROW / 2);
        tap(10);
        assertFalse(list.isGroupExpanded(0));
        // A is opened again and the same scroll is set once more, so the second tap meets the same
        // layout.
        list.expandGroup(0);
        scrollTo(6, -ROW / 2);
        tap(30);
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));
    }
}
