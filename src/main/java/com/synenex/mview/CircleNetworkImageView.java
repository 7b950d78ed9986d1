/*
 * Draws the network image clipped to the largest circle centred in the view, then strokes an
 * optional ring over its edge. onDraw clips the canvas to a circle path, lets the parent draw the
 * bitmap, and restores the canvas. It then draws the border with mBorderPaint, whose colour and
 * width come from the two setters. mUrlSet becomes true on the first setImageUrl call and gates
 * onLayout, so the parent's layout-time handling runs only for views that were given a URL.
 */
package com.synenex.mview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley NetworkImageView drawn inside a circle, with an optional ring of setBorderWidth pixels in
 * setBorderColor around it. A picture set directly, with no setImageUrl, stays: Volley would clear
 * it on every layout.
 */
public class CircleNetworkImageView extends NetworkImageView {
    /**
     * Rebuilt on every draw from the current size, but reused so onDraw allocates no new path.
     */
    private final Path mClip = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderWidth;
    /**
     * Never set back to false, so once a URL has been set, every later layout goes through the
     * parent.
     */
    private boolean mUrlSet;

    public CircleNetworkImageView(Context context) {
        super(context);
    }

    public CircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderColor(int borderColor) {
        mBorderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        mUrlSet = true;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mUrlSet) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the shorter side: a 200x100 view gives a circle of radius 50 centred at
        // (100, 50).
        float radius = Math.min(cx, cy);
        mClip.reset();
        mClip.addCircle(cx, cy, radius, Path.Direction.CW);
        // Restoring to this count removes the clip before the border is drawn, so the clip doesn't
        // cut into the ring.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the ring inside the circle: with width 4 and radius 50 it is drawn at 48 and covers
            // 46 to 50.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
