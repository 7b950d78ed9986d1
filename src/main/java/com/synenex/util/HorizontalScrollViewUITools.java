/*
 * Pads both ends of a HorizontalScrollView's child, scrolls past the left padding once the view
 * runs its queued work, and after every release scrolls smoothly back out of either blank. The
 * touch listener it sets replaces any listener set earlier.
 */
package com.synenex.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewUITools {

	/**
	 * 弹性边距：内容两端各留出 padding 的空白，拖入空白区松手后回弹到内容边缘。The scroll view is
	 * first placed at the start of the content.
	 */
	public static void elasticPadding(final HorizontalScrollView scrollView, final int padding) {
		final View content = scrollView.getChildAt(0);
		if (content == null) {
			return;
		}
		content.setPadding(padding, content.getPaddingTop(), padding, content.getPaddingBottom());
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(padding, 0);
			}
		});
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					// Posted, so it runs after the scroll view has handled the release itself.
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							// The rightmost position that still shows no blank on the right.
							int end = Math.max(padding, content.getWidth() - padding - scrollView.getWidth());
							if (scrollView.getScrollX() < padding) {
								scrollView.smoothScrollTo(padding, 0);
							} else if (scrollView.getScrollX() > end) {
								scrollView.smoothScrollTo(end, 0);
							}
						}
					});
				}
				// The scroll view still handles the touch itself.
				return false;
			}
		});
	}
}
