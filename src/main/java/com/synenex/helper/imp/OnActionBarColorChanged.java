/*
 * Single-method callback that hands an integer alpha value to its implementer.
 */
package com.synenex.helper.imp;

/**
 * 更动标题栏颜色
 *
 */
public interface OnActionBarColorChanged {
	  public void onChange(int alpha);
}
