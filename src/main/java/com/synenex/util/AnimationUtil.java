/*
 * Factory helpers that build translate, scale and alpha animations with a duration and a
 * fill-after flag. Only the two pixel-offset translate overloads can also start the animation on a
 * view. The others return it for the caller to start.
 */
package com.synenex.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	/**
	 * 创建移动动画，动画结束后保持结束状态
	 */
	public static TranslateAnimation getTranslateAnimation(
			View v, AnimationListener listener, long time,
			int startX, int toX, int startY, int toY) {
		// Same as the full overload with fill-after set to true, so the view stays at its end
		// position.
		return getTranslateAnimation(v, listener, true, time, startX, toX,
				startY, toY);
	}

	/**
	 * 创建移动动画
	 */
	public static TranslateAnimation getTranslateAnimation(
			View v, AnimationListener listener, boolean fillafter,
			long time, int startX, int toX, int startY, int toY) {
		// This constructor takes absolute pixel offsets from the view's own position.
		TranslateAnimation anim = new TranslateAnimation(startX, toX,
				startY, toY);
		if (listener != null)
			anim.setAnimationListener(listener);
		anim.setDuration(time);
		anim.setFillAfter(fillafter);
		if (v != null)
			v.startAnimation(anim);
		return anim;
	}

	/**
	 * 创建移动动画
	 */
	public static TranslateAnimation getTranslateAnimation(
			boolean fillafter, long time, int startXType, float startX,
			int toXType, float toX, int startYType, float startY,
			int toYType, float toY) {
		// Each type is one of the Animation constants. For example, RELATIVE_TO_SELF with toX 1
		// moves the view by its own width.
		TranslateAnimation anim = new TranslateAnimation(startXType, startX,
				toXType, toX, startYType, startY, toYType, toY);
		anim.setDuration(time);
		anim.setFillAfter(fillafter);
		return anim;
	}

	/**
	 * 创建放大缩小动画
	 */
	public static Animation getScaleAnimation(boolean fillafter, long time,
			float fromScaleX, float toScaleX, float fromScaleY,
			float toScaleY, float pointX, float pointY) {
		// The pivot is a fraction of the view's size, so 0.5 and 0.5 scale the view about its
		// centre.
		ScaleAnimation animation = new ScaleAnimation(fromScaleX, toScaleX,
				fromScaleY, toScaleY, Animation.RELATIVE_TO_SELF, pointX,
				Animation.RELATIVE_TO_SELF, pointY);
		animation.setDuration(time);
		animation.setFillAfter(fillafter);
		return animation;
	}

	public static Animation getAlphaAnimation(boolean fillafter, long time,
			long startOffset, float from, float to) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		// A zero or negative offset leaves the default of no delay.
		if (startOffset > 0L)
			animation.setStartOffset(startOffset);
		animation.setDuration(time);
		animation.setFillAfter(fillafter);
		return animation;
	}
}
