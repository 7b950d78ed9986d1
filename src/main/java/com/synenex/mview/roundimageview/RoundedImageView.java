/*
 * Draws an ImageView through a rounded-rectangle clip: setCornerRadius stores the radius and asks
 * for a redraw only when the value changes, and onDraw rebuilds the clip from the view's current
 * size before ImageView draws inside it.
 */
package com.synenex.mview.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners. The radius is in pixels;
 * 0 draws square corners. The scale type works as in ImageView.
 */
public class RoundedImageView extends ImageView {
    private float mCornerRadius;
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        if (mCornerRadius != radius) {
            mCornerRadius = radius;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The clip is built from the full view bounds, padding included, on every draw, so
        // resizing needs no extra call; the rect and path fields are reused so that drawing does
        // not allocate.
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
