/*
 * Draws one dot per page and keeps the solid dot in step with a ViewPager by registering itself as
 * that pager's page change listener. Page selection from the pager, or a direct setCurrentItem
 * call, updates mCurrentPage and redraws. A listener set through setOnPageChangeListener receives
 * every pager callback, after the indicator has handled selection. The dot count from getCount
 * drives both onMeasure and onDraw, so a change of colours, pager or adapter data needs a layout
 * request as well as a redraw.
 */
package com.bin.viewpagerformer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.synenex.R;

/**
 * A row of dots, one per page, the current one drawn solid and the others faded. The dots take
 * the colours set by setColors (one per dot); without them there is one white dot per page of the
 * bound ViewPager. It works unbound too: setCurrentItem then only moves the highlight.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels; every spacing below is a multiple of it.
     */
    private float mRadius;
    /**
     * When set, its length is the dot count and entry i colours dot i, overriding the adapter's
     * count.
     */
    private int[] mColors;
    /**
     * Index of the solid dot; a value outside 0..count-1 leaves every dot faded.
     */
    private int mCurrentPage;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = getResources().getDimension(R.dimen.default_circle_indicator_radius);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColors(int[] colors) {
        // The array replaces the pager's count, so the width is measured again.
        mColors = colors;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mColors != null) {
            return mColors.length;
        }
        // Zero without a pager or adapter, which makes onDraw return early and onMeasure size to
        // the padding alone.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Detaches from the previous pager so that pager stops moving this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // view must not be null, because it is dereferenced here.
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Runs after binding so that the pager itself, not just the highlight, moves to
        // initialPosition.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // When bound, the pager's own onPageSelected callback sets the same value; the assignment
        // below is what makes the unbound case work.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The indicator takes the pager's listener slot, so other code receives page events
        // through this forwarded listener.
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Each dot gets a slot of 3 radii, its 2-radius diameter plus one radius of gap: radius 4
        // and 5 dots need 60 pixels plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 3 * mRadius);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 3 * mRadius;
        // Centres the row in the content area, then moves half a slot in to the first centre:
        // width 100, no padding and 5 dots of radius 4 give step 12 and centres at 26, 38, 50, 62
        // and 74.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * step) / 2 + step / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(mColors != null ? mColors[i] : Color.WHITE);
            // The alpha is set after the colour because setColor also replaces the alpha.
            mPaint.setAlpha(i == mCurrentPage ? 255 : 80);
            canvas.drawCircle(left + i * step, cy, mRadius, mPaint);
        }
    }
}
