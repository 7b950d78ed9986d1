/*
 * Holds a colour resource, an alpha and a toolbar. Whichever of actionBarBackground and
 * initActionBarView is called second builds the ColorDrawable. Later alpha changes act on that
 * drawable.
 */
package com.synenex.helper;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

/**
 * 标题栏背景渐变：页面滚动时按滚动距离改变标题栏背景的透明度
 */
public class ActionBarColorHelper {
	private int colorRes;
	/**
	 * Starts opaque, and keeps the latest value so a drawable built later starts with it.
	 */
	private int alpha = 255;
	private Toolbar toolbar;
	private ColorDrawable background;

	/**
	 * 设置背景颜色资源
	 * The colour is applied at once when the toolbar is already set.
	 */
	public void actionBarBackground(int colorRes) {
		this.colorRes = colorRes;
		if (toolbar != null) {
			applyBackground();
		}
	}

	public void initActionBarView(Toolbar toolbar) {
		this.toolbar = toolbar;
		if (colorRes != 0) {
			applyBackground();
		}
	}

	private void applyBackground() {
		background = new ColorDrawable(ContextCompat.getColor(toolbar.getContext(), colorRes));
		background.setAlpha(alpha);
		toolbar.setBackgroundDrawable(background);
	}

	/**
	 * 背景透明度，0 全透明，255 不透明
	 * Values outside are clamped.
	 */
	public void setActionBarBackgroundDrawableAlpha(int alpha) {
		this.alpha = Math.max(0, Math.min(255, alpha));
		// Before a drawable exists, only the stored alpha changes.
		if (background != null) {
			background.setAlpha(this.alpha);
			toolbar.invalidate();
		}
	}

	/**
	 * 按滚动距离设置透明度：offset 为 0 时透明，达到 range 时不透明
	 */
	public void setActionBarBackgroundDrawable(float offset, int range) {
		if (range > 0) {
			// E.g. offset 60, range 240: 60/240*255 = 63.75, cut to 63. An offset past the range
			// clamps to 255.
			setActionBarBackgroundDrawableAlpha((int) (offset / range * 255));
		} else {
			// With no usable range the bar is either fully clear or fully opaque.
			setActionBarBackgroundDrawableAlpha(offset > 0 ? 255 : 0);
		}
	}
}
