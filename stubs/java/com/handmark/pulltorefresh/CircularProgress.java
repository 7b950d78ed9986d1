// Stands in for CircularProgress of the pull-to-refresh library fork: an indeterminate progress
// view, a turning arc that keeps turning while the view is shown.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgress extends View {

    /** One turn of the arc takes this many milliseconds. */
    private static final int TURN_MS = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.rgb(0x2c, 0xb0, 0x5b));
        setMinimumWidth((int) (32 * density));
        setMinimumHeight((int) (32 * density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mOval.set(left, top, left + size, top + size);
        long now = SystemClock.uptimeMillis();
        float start = (now % TURN_MS) * 360f / TURN_MS;
        // The arc grows and shrinks between 30 and 270 degrees every two turns.
        float phase = (now % (2 * TURN_MS)) / (float) TURN_MS;
        float sweep = 30 + 240 * (phase < 1 ? phase : 2 - phase);
        canvas.drawArc(mOval, start, sweep, false, mPaint);
        // Drawn only while shown, so the next frame is asked for only while shown.
        postInvalidateDelayed(16);
    }
}
