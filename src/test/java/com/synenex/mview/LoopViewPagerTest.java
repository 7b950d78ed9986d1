/*
 * Wraps a three-page adapter in LoopViewPager and checks how pager items map to real positions.
 * The pager's own item number keeps moving down or up, while the real position wraps round the
 * three pages, and the wrapped adapter is only ever asked for positions 0 to 2. A second test
 * checks auto-scroll timing by moving the main looper clock by set amounts.
 */
package com.synenex.mview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synenex.mview.viewpager.LoopViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad banner's endless pager: real positions, wrap-around both ways, auto-scroll. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoopViewPagerTest {
    private LoopViewPager pager;
    /**
     * Every position the real adapter was asked to build. The first test checks that each one lies
     * in 0..2.
     */
    private final List<Integer> instantiated = new ArrayList<Integer>();
    /**
     * Three pages. Each page's TextView is added to the container and also returned as its key, so
     * isViewFromObject compares the two by identity.
     */
    private final PagerAdapter ads = new PagerAdapter() {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            instantiated.add(position);
            TextView view = new TextView(container.getContext());
            view.setText("ad " + position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new LoopViewPager(activity);
        activity.setContentView(pager, new FrameLayout.LayoutParams(480, 200));
        pager.setAdapter(ads);
        pager.setCurrentItem(0);
        // idle(0) runs only the work already posted for layout, without moving the clock.
        idle(0);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int realPosition() {
        // getAdapter() returns the loop wrapper and not ads; its toRealPosition turns the pager's
        // item back into 0..2.
        return ((LoopViewPager.LoopPagerAdapter) pager.getAdapter()).toRealPosition(pager.getCurrentItem());
    }

    @Test
    public void realPositionsWrapBothWays() {
        assertSame(ads, pager.getRealAdapter());
        assertEquals(0, realPosition());
        // The pager item number that stands for real position 0; the steps below are counted from
        // it.
        int first = pager.getCurrentItem();
        // the last ad is the page just before the first one...
        pager.setCurrentItem(2, false);
        // Going from real 0 to real 2 takes the nearer way, one step back, so the item becomes
        // first - 1.
        assertEquals(first - 1, pager.getCurrentItem());
        assertEquals(2, realPosition());
        // ...and the first ad comes again right after the last one
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        // Real positions 2, 0, 1, 2, 0 each step one item forward: first - 1, first, first + 1,
        // first + 2, first + 3.
        assertEquals(first + 3, pager.getCurrentItem());
        assertEquals(0, realPosition());
        for (int position : instantiated) {
            assertTrue(position >= 0 && position < 3);
        }
    }

    @Test
    public void autoScrollMovesOnePageEachIntervalUntilStopped() {
        // The first move comes 1000 ms after start, even though setInterval(500) is called
        // straight after it. Later moves come every 500 ms.
        pager.startAutoScroll(1000);
        pager.setInterval(500);
        idle(999);
        assertEquals(0, realPosition());
        idle(1);
        // The move happens at exactly 1000 ms: one ms earlier, the page had not moved.
        assertEquals(1, realPosition());
        idle(500);
        assertEquals(2, realPosition());
        idle(500);
        // At 2000 ms the third page wraps round to real 0.
        assertEquals(0, realPosition());
        pager.stopAutoScroll();
        idle(2000);
        // After stopAutoScroll, another 2000 ms brings no move.
        assertEquals(0, realPosition());
    }
}
