/*
 * A red rounded-rectangle TextView with white 11sp text, 18dp high and at least 18dp wide, placed
 * at the top end of a FrameLayout. setTargetView puts a FrameLayout holding the target and the
 * badge in the target's place. It tags that FrameLayout with its badge, so a later badge replaces
 * the old one instead of wrapping again. The margin and gravity setters cast to the
 * FrameLayout.LayoutParams that the constructor sets.
 */
package com.synenex.mview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count badge laid over a target view. setTargetView puts the target and the badge into a
 * FrameLayout in the target's place. A count of 0 hides the badge.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        // The corner radius is 9dp in pixels. The eight equal values round all four corners, and
        // twice the radius gives the 18dp height, so one digit shows as a circle.
        float r = dip2Px(9);
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        background.getPaint().setColor(Color.RED);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (r * 2));
        setPadding((int) dip2Px(5), 0, (int) dip2Px(5), 0);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (r * 2),
                Gravity.END | Gravity.TOP));
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // Only 0 hides the badge; a negative count still shows, e.g. "-1".
        setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    public void setBadgeMargin(int leftDipMargin, int topDipMargin, int rightDipMargin, int bottomDipMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins((int) dip2Px(leftDipMargin), (int) dip2Px(topDipMargin),
                (int) dip2Px(rightDipMargin), (int) dip2Px(bottomDipMargin));
        setLayoutParams(params);
    }

    public void setTargetView(View target) {
        // Detaches first, so the same badge can move to another target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout && parent.getTag() instanceof BadgeView) {
            // Already wrapped by an earlier badge: this badge takes its place.
            parent.removeView((View) parent.getTag());
            parent.setTag(this);
            parent.addView(this);
            return;
        }
        // The index and params are read before removal, so the container takes the target's exact
        // slot and size in the parent.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.setTag(this);
        // The target fills the container. The badge is added last with its own params, so it is
        // drawn on top at its gravity.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        parent.addView(container, index, params);
    }

    private float dip2Px(float dip) {
        return dip * getResources().getDisplayMetrics().density;
    }
}
