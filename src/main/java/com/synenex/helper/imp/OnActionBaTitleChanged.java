/*
 * Single-method callback that hands a new title string to its implementer.
 */
package com.synenex.helper.imp;

/**
 * 更动标题
 *
 */
public interface OnActionBaTitleChanged {
	  public void onChange(String title);
}
