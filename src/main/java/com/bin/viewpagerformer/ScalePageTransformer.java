/*
 * Scales each page by |(|position| − 1)| / 2 + 0.5, so a centred page is at full size and one a
 * step away is half size.
 */
package com.bin.viewpagerformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

  @Override
  public void transformPage(View page, float position) {
      float normalizedposition = Math.abs(  Math.abs( position ) - 1 );
      page.setScaleX( normalizedposition /2 + 0.5f );
      page.setScaleY( normalizedposition /2 + 0.5f );
	}

}
