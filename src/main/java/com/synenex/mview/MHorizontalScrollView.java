/*
 * Horizontal scroll view whose touch scrolling can be turned off with setTouch and whose flings
 * run at half the requested velocity.
 */
package com.synenex.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MHorizontalScrollView extends HorizontalScrollView {
	private boolean isTouch = true;
	public MHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isTouch() {
		return isTouch;
	}

	public void setTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}

	@Override
	public boolean arrowScroll(int direction) {
		return super.arrowScroll(direction);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With isTouch false, super is skipped and the event is reported as not consumed.
		return !isTouch ? false : super.onTouchEvent(ev);
	}

	@Override
	public void fling(int velocityX) {
		// Integer division truncates toward zero, so 3001 px/s becomes 1500 and -3001 becomes
		// -1500.
		int s = velocityX / 2;
		super.fling(s);
	}
}
