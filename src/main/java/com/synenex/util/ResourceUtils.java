/*
 * Turns a dimension resource back into sp by dividing its pixel size by the display's
 * scaledDensity; for example, 14sp at scaledDensity 3 is 42px, which gives back 14.
 */
package com.synenex.util;

import android.content.Context;

public class ResourceUtils {

	/**
	 * dimen 资源的 sp 值，供 TextView.setTextSize(float) 使用
	 */
	public static float getXmlDef(Context context, int dimenRes) {
		return context.getResources().getDimension(dimenRes)
				/ context.getResources().getDisplayMetrics().scaledDensity;
	}
}
