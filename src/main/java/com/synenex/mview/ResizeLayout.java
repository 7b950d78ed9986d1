/*
 * A LinearLayout that passes each size change, with the new and old width and height, to an
 * optional listener after the normal handling.
 */
package com.synenex.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Reports its size changes, such as the soft keyboard opening or closing below it.
 */
public class ResizeLayout extends LinearLayout {
    private OnResizeListener mListener;

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // onSizeChanged runs during layout when the size differs from the previous one, with old
        // values of 0 on the first layout. A drop in height, say from 1800 to 1100, is what a
        // listener would read as the keyboard opening.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
