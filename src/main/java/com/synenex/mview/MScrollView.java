/*
 * A ScrollView whose finger input can be switched off and whose scroll changes go to an optional
 * listener. With isTouch false, both touch methods return false without calling the parent, so
 * drags and flings are ignored. Scrolling from code still moves the view and still notifies the
 * listener through onScrollChanged.
 */
package com.synenex.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll and can refuse finger drags (setTouch(false)) while still
 * scrolling from code.
 */
public class MScrollView extends ScrollView {
    private boolean isTouch = true;
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScrollChanged(MScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setTouch(boolean isTouch) {
        this.isTouch = isTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the parent's interception does not run at all while touch is
        // off, and children receive every event.
        return isTouch && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isTouch && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
