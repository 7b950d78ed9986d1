/*
 * Tracks a selected item among the TextViews nested one level down in this layout's child
 * containers, and slides a shadow rectangle between items when the selection changes.
 * setSelectedItem clears every item's selected state and measures the old and new items with
 * getItemLocation in this layout's coordinates. When a previous item exists, it calls animate.
 * animate runs a 100 ms ValueAnimator that moves a rectangle from the old position to the new one,
 * storing each frame in mCurrent and invalidating the view. The animating flag is raised on start,
 * and on end it is cleared and the new item is marked selected.
 */
package com.synenex.activitycenter.widgets;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenex.R;
import com.synenex.util.Log;

public class ShadowLinearLayout extends LinearLayout {

    /**
     * Shadow drawable loaded from resources in both constructors. Its bounds are reset for each
     * animation to the new item's size.
     */
    private Drawable mShadow;

    private View mSelectedItem;
    /**
     * True while the slide runs; only onAnimationEnd clears it.
     */
    boolean animating = false;

    public ShadowLinearLayout(Context context) {
        super(context);
        mShadow = context.getResources().getDrawable(
                R.drawable.btn_rect_xml_shadow);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadow = context.getResources().getDrawable(
                R.drawable.btn_rect_xml_shadow);
    }

    /**
     * On the first call there is no previous item, so no animation runs and that first item is
     * marked selected at once. The view must be a TextView whose parent is a LinearLayout, or the
     * casts below throw.
     */
    public void setSelectedItem(View view) {
        Rect start = null;
        if (mSelectedItem != null) {
            start = getItemLocation(mSelectedItem);
        }
        mSelectedItem = view;
        // Items must already be laid out. Before layout, getWidth and getLeft return 0, which
        // gives an empty rect at the container's origin.
        Rect end = getItemLocation(mSelectedItem);
        Log.d("shadow", "start:" + start);
        Log.d("shadow", "end:" + end);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewGroup) {
                ViewGroup childContainer = (ViewGroup) child;
                for (int j = 0; j < childContainer.getChildCount(); j++) {
                    View item = childContainer.getChildAt(j);
                    // Every item is cleared and cast to TextView, so a non-TextView item throws.
                    // The new item is marked selected in onAnimationEnd, or at once if nothing
                    // animates.
                    item.setSelected(false);
                    TextView view1 = (TextView) item;
                }
            }
        }

        // A local TextView cast that shadows the field of the same name. The listener in animate
        // reads the field, which holds the same view.
        TextView mSelectedItem = (TextView) this.mSelectedItem;
        if (start != null) {
            // The bounds sit at the origin with the new item's size, so translating the canvas by
            // mCurrent places the shadow over the moving rect.
            mShadow.setBounds(0, 0, mSelectedItem.getWidth(),
                    mSelectedItem.getHeight());
            animate(start, end);
        } else {
            mSelectedItem.setSelected(true);
        }
    }

    Rect mStart;
    Rect mEnd;

    /**
     * Sums the parent container's offset and the item's offset, so the result is in this layout's
     * coordinates only when that container is a direct child. Example: container left 10, item
     * left 40 and width 60 give left 50 and right 110.
     */
    public Rect getItemLocation(View item) {
        LinearLayout container = (LinearLayout) item.getParent();
        int width = item.getWidth();
        int height = item.getHeight();
        int left = container.getLeft() + item.getLeft();
        int top = container.getTop() + item.getTop();
        int right = left + width;
        int bottom = top + height;
        return new Rect(left, top, right, bottom);
    }

    Rect mCurrent;

    public void animate(Rect start, Rect end) {
        mStart = start;
        mEnd = end;
        ValueAnimator valueAnimator = ValueAnimator.ofObject(
                new TypeEvaluator<Rect>() {
                    // One Rect is reused for every frame, so mCurrent always refers to this same
                    // object.
                    Rect current = new Rect();

                    @Override
                    public Rect evaluate(float fraction, Rect startValue,
                            Rect endValue) {
                        // Only position is interpolated; the size comes from the end rect. With
                        // start.left 0, end.left 100 and fraction 0.5, left is 50. The
                        // anticipate-overshoot interpolator pushes the fraction below 0 and above
                        // 1, so the rect briefly moves beyond either end.
                        int left = startValue.left
                                + (int) ((endValue.left - startValue.left) * fraction);
                        int top = startValue.top
                                + (int) ((endValue.top - startValue.top) * fraction);
                        current.set(left, top, left + endValue.width(), top
                                + endValue.height());
                        return current;
                    }
                }, start, end);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrent = (Rect) animation.getAnimatedValue();
                invalidate();
            }
        });

        valueAnimator
                .setInterpolator(new AnticipateOvershootInterpolator() {

                    @Override
                    public float getInterpolation(float t) {
                        return super.getInterpolation(t);
                    }

                });
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // Reads the field, so if the selection changed again during the slide, the latest
                // item is the one marked selected.
                mSelectedItem.setSelected(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animating = true;
            }
        });
        // The slide lasts 100 ms.
        valueAnimator.setDuration(100);
        valueAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animating) {
        }
    }

    private void drawShadow(Canvas canvas) {

        canvas.save();
        Log.d("shadow", mCurrent.left + "," + mCurrent.right);
        canvas.translate(mCurrent.left, mCurrent.top);
        mShadow.draw(canvas);
        canvas.restore();
    }

}
