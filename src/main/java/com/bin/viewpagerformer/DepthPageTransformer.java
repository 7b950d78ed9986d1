/*
 * Makes ViewPager pages fade and scale as they scroll. Off-screen pages become fully transparent.
 * The page leaving to the left is held in place while it shrinks from 1.0 toward 0.45 and fades.
 * The page on the right shrinks from 1.55 down to 1.0 while fading in.
 */
package com.bin.viewpagerformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {
	
	  private static final float MIN_SCALE = 0.45f;

	  private static final float MAX_SCALE = 1.55f;
	  private static final float MIN_ALPHA = 0.0f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { //[-Infinity, -1)
        	//屏幕外左边
        	view.setAlpha(MIN_ALPHA);
        } else if (position <= 0) { //[-1,0]
            //抵消默认的滑动平移，使页面停留在原位
            view.setTranslationX(pageWidth * -position);
            // Scale falls linearly with distance from centre. At position -0.5 it is 0.45 + 0.5 ×
            // 0.55 = 0.725, and the alpha line then gives (0.725 − 0.45) / 0.55 = 0.5.
            float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        } else if (position <= 1) { //[0,1]
            view.setTranslationX(0);
            view.setAlpha(1 - position);
            
            // At position 1 the scale is 1.55, and at 0.5 it is 1.55 − 0.5 × 0.55 = 1.275. At 0
            // the branch above wins, so a centred page gets scale 1.
            float scaleFactor = MAX_SCALE + (1 - Math.abs(position)) * (1f - MAX_SCALE);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else { //(1,+Infinity]
        	view.setAlpha(MIN_ALPHA);
        }
    }
}
