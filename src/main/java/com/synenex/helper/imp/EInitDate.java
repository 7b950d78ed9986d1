/*
 * Declares a paired setup call and teardown call for implementers to provide.
 */
package com.synenex.helper.imp;

/**
 * 统一封装
 *
 */
public interface EInitDate {

	public void EInit();
	public void EDestroy();
}
