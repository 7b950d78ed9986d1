/*
 * Loops a ViewPager by installing a wrapping adapter whose inner positions repeat the real pages,
 * and by mapping real positions to the nearest inner one in setCurrentItem. Code inside the class
 * moves the pager through super.setCurrentItem, because its positions are already inner.
 * Auto-scroll is a self-repeating main-thread message that a finger down pauses and a release
 * restarts. A Scroller installed by reflection slows only the auto-scroll moves.
 */
package com.synenex.mview.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Endless pager: the adapter given to setAdapter is wrapped in a LoopPagerAdapter that repeats its
 * pages many times over, and the pager starts in the middle, so it can be swiped either way
 * without an end. Positions given to setCurrentItem are real positions of the given adapter.
 * startAutoScroll moves one page on after a delay and then every interval; a touch pauses it.
 */
public class LoopViewPager extends ViewPager {
    private static final int MSG_SCROLL = 0;
    /**
     * Milliseconds between auto-scroll moves; also the delay before the next move after a touch or
     * after reattaching.
     */
    private long interval = 3000;
    private double autoScrollFactor = 1.0;
    private boolean isAutoScroll;
    /**
     * Set only when a touch paused auto-scroll, so a release restarts it only in that case.
     */
    private boolean stoppedByTouch;
    private boolean canScroll = true;
    /**
     * Null when the reflective swap failed; the duration factor then has no effect.
     */
    private FactorScroller scroller;

    /**
     * Each message moves one page and queues the next, until stopAutoScroll removes it or clears
     * isAutoScroll.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL && isAutoScroll) {
                scrollOnce();
                sendEmptyMessageDelayed(MSG_SCROLL, interval);
            }
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Replaces ViewPager's private mScroller; a failure is only printed and keeps the
            // default scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new FactorScroller(context);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        LoopPagerAdapter loopAdapter = adapter == null ? null : new LoopPagerAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter != null && loopAdapter.getCount() > 1) {
            // The middle is rounded down to a multiple of the real count, so real page 0 shows: 5
            // pages give 5000 positions and a start at 2500.
            int middle = loopAdapter.getCount() / 2;
            super.setCurrentItem(middle - middle % loopAdapter.getRealCount(), false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching keeps isAutoScroll and drops only the pending message, so the message is
        // queued again here.
        if (isAutoScroll) {
            handler.removeMessages(MSG_SCROLL);
            handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }

    /**
     * The adapter given to setAdapter.
     */
    public PagerAdapter getRealAdapter() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).realAdapter : adapter;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toInnerPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toInnerPosition(item), smoothScroll);
    }

    /**
     * The inner position nearest to the current one that shows real position item. Near either
     * end of the inner range the pager first jumps back to the middle, on the same real page.
     */
    private int toInnerPosition(int item) {
        PagerAdapter adapter = getAdapter();
        // Without the wrapper, or with one page or none, positions are already real.
        if (!(adapter instanceof LoopPagerAdapter) || adapter.getCount() <= 1) {
            return item;
        }
        int count = adapter.getCount();
        int realCount = ((LoopPagerAdapter) adapter).getRealCount();
        int cur = super.getCurrentItem();
        // Within one real count of either end, the pager jumps without animation to the same real
        // page near the middle, so the result stays in range: with 5 pages, cur 4997 (real 2)
        // becomes 2502.
        if (cur < realCount || cur >= count - realCount) {
            cur = count / 2 - (count / 2) % realCount + cur % realCount;
            super.setCurrentItem(cur, false);
        }
        // This is the start of the current block plus the wanted real page. The double modulo maps
        // negative items too, so -1 becomes 4 with 5 pages. For example, cur 2503 and item 7 give
        // 2502.
        int inner = cur - cur % realCount + ((item % realCount) + realCount) % realCount;
        // Takes the neighbouring block when that is closer, so the pager goes the short way round:
        // cur 2504 and item 0 give 2500, which is 4 back, so the result is 2505, one forward. A
        // tie, such as 2 pages off with 4 pages, stays in the current block.
        if (inner - cur > realCount / 2) {
            inner -= realCount;
        } else if (cur - inner > realCount / 2) {
            inner += realCount;
        }
        return inner;
    }

    public void startAutoScroll(int delayTimeInMills) {
        isAutoScroll = true;
        handler.removeMessages(MSG_SCROLL);
        // Removing first keeps a single message queued, so repeated calls do not speed up the
        // loop.
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delayTimeInMills);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Auto-scroll moves take this many times the usual page animation time.
     */
    public void setAutoScrollDurationFactor(double factor) {
        autoScrollFactor = factor;
    }

    /**
     * false: finger swipes are ignored; code and auto-scroll still move the pages.
     */
    public void isScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        // An inner position plus one is valid input, because toInnerPosition reduces it to a real
        // page: with 5 pages, 2504 + 1 gives real 0 and then 2505.
        int next = toInnerPosition(super.getCurrentItem() + 1);
        if (scroller != null) {
            // The factor is set only around this move, so finger swipes and other calls keep the
            // usual speed.
            scroller.factor = autoScrollFactor;
        }
        super.setCurrentItem(next, true);
        if (scroller != null) {
            scroller.factor = 1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // This pauses auto-scroll even when isScroll(false) makes the pager ignore the swipe
        // itself.
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            stoppedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
            stoppedByTouch = false;
            startAutoScroll((int) interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    /**
     * Shows the real adapter's pages over and over: inner position p is real position p % count.
     */
    public static class LoopPagerAdapter extends PagerAdapter {
        /**
         * With 5 real pages the pager has 5000 positions, which allows about 2500 swipes each way
         * from the start.
         */
        private static final int LOOP_TIMES = 1000;
        private final PagerAdapter realAdapter;

        LoopPagerAdapter(PagerAdapter realAdapter) {
            this.realAdapter = realAdapter;
            // Forwards onChanged, so the pager recounts its positions when the real adapter
            // changes.
            realAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        public int getRealCount() {
            return realAdapter.getCount();
        }

        public int toRealPosition(int position) {
            int realCount = getRealCount();
            // A real count of 0 gives 0 instead of dividing by zero.
            return realCount == 0 ? 0 : position % realCount;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            // One page or none is not repeated, which leaves nothing to swipe to.
            return realCount <= 1 ? realCount : realCount * LOOP_TIMES;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return realAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            realAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            realAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            realAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            realAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return realAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return realAdapter.getItemPosition(object);
        }
    }

    /**
     * The pager's scroller, with page animations lengthened by factor.
     */
    private static class FactorScroller extends Scroller {
        double factor = 1;

        FactorScroller(Context context) {
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // (t - 1)^5 + 1 runs from 0 to 1, moving fast at first and slowly at the end;
                    // t = 0.5 gives 0.96875.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a 600 ms page move with factor 3 runs for 1800 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
