/*
 * Relative layout that can block touch input for itself and all of its children through
 * setDisPatch.
 */
package com.synenex.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MRelativeLayout extends RelativeLayout {
	private boolean isDisPatch;
	

	public boolean isDisPatch() {
		return isDisPatch;
	}

	public void setDisPatch(boolean isDisPatch) {
		this.isDisPatch = isDisPatch;
	}

	public MRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// True skips super, so no child sees the event even though it counts as consumed; the
		// default false dispatches normally.
		return isDisPatch ? true : super.dispatchTouchEvent(ev);
	}
}
