/*
 * Paints a circle behind the text, sized to the shorter side and centred, before TextView draws
 * the text over it. The circle's colour arrives through setBackgroundColor and its paint style
 * through setStyle. Both only update circlePaint and redraw.
 */
package com.synenex.mview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text centred in a circle. setBackgroundColor sets the circle's colour instead of a square
 * background; setStyle chooses a filled disc or a ring.
 */
public class CircleTextView extends TextView {
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // A ring is one density-independent pixel wide, for example 3 pixels on a density-3
        // screen.
        circlePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // Colour 0 is fully transparent, so no circle shows until setBackgroundColor is called.
        circlePaint.setColor(0);
    }

    @Override
    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setStyle(Paint.Style style) {
        circlePaint.setStyle(style);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // STROKE and FILL_AND_STROKE both draw a stroke centred on the edge, so the radius shrinks
        // by half the stroke width to keep the circle inside the view.
        if (circlePaint.getStyle() != Paint.Style.FILL) {
            radius -= circlePaint.getStrokeWidth() / 2;
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        super.onDraw(canvas);
    }
}
