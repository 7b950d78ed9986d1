/*
 * Robolectric tests that lay out a 600px TurntableView with twelve items, record every selected
 * position and every click in lists, and drive the wheel with synthetic MotionEvents placed on the
 * item circle. settle runs the main looper for two seconds so a turn can finish before the last
 * selection is read. Most tests start from setPosition(0), so each expected item follows from the
 * angle turned divided by 30.
 */
package com.example.turntableview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.turntableview.adapter.TurntableArrayAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The sports wheel: which item is selected after setPosition, a drag, a tap. 12 items, 30 degrees
 * apart, selection at the top, item centres 200px from the centre of a 600px wheel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TurntableViewTest {
    /**
     * C is the centre coordinate of the 600px view, and D is the 200px item distance set in setUp.
     */
    private static final float C = 300, D = 200;
    private TurntableView wheel;
    private final List<Integer> selected = new ArrayList<Integer>();
    private final List<String> clicks = new ArrayList<String>();
    /**
     * Every event uses time as its downTime and time plus an offset as its eventTime, so the wheel
     * sees exactly the millisecond gaps the tests choose.
     */
    private long time;

    @Before
    public void setUp() {
        // px units keep the geometry the same at any density, so D equals turntableToItemDistance
        // exactly.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.turntableToItemDistance, "200px")
                .addAttribute(R.attr.turntableItemRadius, "30px")
                .addAttribute(R.attr.turntablePosition, "top")
                .build();
        wheel = new TurntableView(RuntimeEnvironment.getApplication(), attrs);
        // The wheel is measured and laid out before the adapter is set, so it already has its
        // 600x600 size and its centre at (300, 300).
        wheel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 600, 600);
        wheel.setAdapter(new TurntableArrayAdapter<String>(Arrays.asList(
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11")) {
            @Override
            public Drawable getDrawable(int index) {
                return new ColorDrawable(0xff00ff00);
            }

            @Override
            public String getSportName(int index) {
                return getItem(index);
            }
        });
        wheel.setOnWheelItemSelectedListener(new TurntableView.OnWheelItemSelectListener() {
            @Override
            public void onWheelItemSelected(TurntableView parent, int position) {
                selected.add(position);
            }
        });
        wheel.setOnWheelItemClickListener(new TurntableView.OnWheelItemClickListener() {
            @Override
            public void onWheelItemClick(TurntableView parent, int position, boolean isSelected) {
                clicks.add(position + ":" + isSelected);
            }
        });
        wheel.setOnWheelClickListener(new TurntableView.OnWheelClickListener() {
            @Override
            public void onWheelClick() {
                clicks.add("wheel");
            }
        });
        time = SystemClock.uptimeMillis();
    }

    private int lastSelected() {
        // This throws if nothing has been selected yet, so every test sets a position first.
        return selected.get(selected.size() - 1);
    }

    /** A point at the item circle, the given degrees clockwise from the top. */
    private void touch(int action, double degreesFromTop, long at) {
        // 270 degrees points up on screen, where y grows downwards. At 0 the point is (300, 100).
        // At 60 it is (300 + 200 cos 330°, 300 + 200 sin 330°) = (473.2, 200).
        double a = Math.toRadians(270 + degreesFromTop);
        MotionEvent e = MotionEvent.obtain(time, time + at, action,
                (float) (C + D * Math.cos(a)), (float) (C + D * Math.sin(a)), 0);
        wheel.dispatchTouchEvent(e);
        e.recycle();
    }

    private void settle() {
        // Advances the main looper clock by 2 s, running every frame and callback that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void setPositionSelectsThatItemEvenAfterANewAdapter() {
        // Each setPosition to a new index reports that index once.
        wheel.setPosition(5);
        assertEquals(5, lastSelected());
        wheel.setPosition(11);
        assertEquals(11, lastSelected());
        wheel.setAdapter(new TurntableArrayAdapter<String>(Arrays.asList("a", "b", "c")) {
            @Override
            public Drawable getDrawable(int index) {
                return null;
            }

            @Override
            public String getSportName(int index) {
                return getItem(index);
            }
        });
        // a new adapter reports the position again, though it is the same index
        wheel.setPosition(2);
        // Repeating the same index adds nothing to selected, so the list ends with 5, 11, 2.
        wheel.setPosition(2);
        assertEquals(Arrays.asList(5, 11, 2), selected);
    }

    @Test
    public void aDragTurnsTheWheelAndSettlesOnTheItemBroughtToTheTop() {
        wheel.setPosition(0);
        // a slow quarter turn clockwise, held still before release: items 9, 10, 11 pass the top
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 9.4 degrees, one every 50 ms, reach 94 degrees at 500 ms.
            touch(MotionEvent.ACTION_MOVE, i * 9.4, i * 50);
        }
        // The same angle again 500 ms later, and the up 300 ms after that, so the drag ends at 94
        // degrees with the finger at rest.
        touch(MotionEvent.ACTION_MOVE, 94, 1000);
        touch(MotionEvent.ACTION_UP, 94, 1300);
        settle();
        // 94 / 30 = 3.13 item steps, which rounds to 3; turning clockwise brings the item three
        // behind 0 to the top, and 12 - 3 = 9.
        assertEquals(9, lastSelected());
        // the wheel goes round without end: another quarter turn anticlockwise past item 0
        touch(MotionEvent.ACTION_DOWN, 0, 2000);
        for (int i = 1; i <= 10; i++) {
            // Steps of 15 degrees anticlockwise reach -150 at 500 ms.
            touch(MotionEvent.ACTION_MOVE, -i * 15, 2000 + i * 50);
        }
        touch(MotionEvent.ACTION_MOVE, -150, 3000);
        touch(MotionEvent.ACTION_UP, -150, 3300);
        settle();
        // 150 / 30 = 5 steps anticlockwise from 9, so 9 + 5 = 14, which wraps to 2 modulo 12.
        assertEquals(2, lastSelected());
        // Drags start on the item circle, yet they report no clicks.
        assertEquals(0, clicks.size());
    }

    @Test
    public void aTapOnAnItemClicksItAndTurnsItToTheTopATapElsewhereClicksTheWheel() {
        wheel.setPosition(0);
        // 60 degrees clockwise from the top is two 30-degree steps: item 2's place while item 0 is
        // at the top.
        touch(MotionEvent.ACTION_DOWN, 60, 0);
        touch(MotionEvent.ACTION_UP, 60, 50);
        settle();
        // false because item 2 was not the selection when tapped; the selection only moves to it
        // after the tap.
        assertEquals("2:false", clicks.get(0));
        assertEquals(2, lastSelected());
        // After settling, item 2 sits at the top, so a tap there reports it as selected.
        touch(MotionEvent.ACTION_DOWN, 0, 100);
        touch(MotionEvent.ACTION_UP, 0, 150);
        assertEquals("2:true", clicks.get(1));
        // The centre (300, 300) is 200px from every item centre, far outside the 30px item radius,
        // so the tap counts as a wheel click.
        MotionEvent down = MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_DOWN, C, C, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, C, C, 0);
        wheel.dispatchTouchEvent(down);
        wheel.dispatchTouchEvent(up);
        assertEquals("wheel", clicks.get(2));
        // A wheel click leaves the selection at 2.
        assertEquals(2, lastSelected());
    }

    @Test
    public void aTapWhileTheWheelTurnsStillLetsItSettleOnAnItem() {
        // The choreographer is paused for the tap and for the looper time idled below, then
        // released before settle.
        ShadowChoreographer.setPaused(true);
        wheel.setPosition(0);
        touch(MotionEvent.ACTION_DOWN, 60, 0);
        touch(MotionEvent.ACTION_UP, 60, 50);
        // Twelve 20 ms steps idle the looper for 240 ms in all while the turn towards item 2 is
        // under way.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // half way to item 2, a tap on the middle of the disc
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_DOWN, C, C, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 350, MotionEvent.ACTION_UP, C, C, 0));
        // Unpaused before settle so the rest of the turn can run to its end.
        ShadowChoreographer.setPaused(false);
        settle();
        touch(MotionEvent.ACTION_DOWN, 0, 2500);
        touch(MotionEvent.ACTION_UP, 0, 2550);
        // The tap at the top must find the last selected item there, so the interrupted turn still
        // ended on a whole item.
        assertEquals(lastSelected() + ":true", clicks.get(clicks.size() - 1));
    }
}
