/*
 * A LinearLayout that swallows its children's requests to stop interception, so it and its
 * ancestors can still intercept touch events.
 */
package com.synenex.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 忽略子 View 的 requestDisallowInterceptTouchEvent 请求
 */
public class EatRequestDisallowInterceptMotionEventView extends LinearLayout{
    public EatRequestDisallowInterceptMotionEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The empty body never calls super, so the request is not passed up the parent chain.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
