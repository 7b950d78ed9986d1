/*
 * Passes the status bar height request straight to App.getStatusBarHeight, so both give the same
 * pixel value.
 */
package com.synenex.util;

import android.content.Context;

import com.synenex.App;

public class SysUtil {

	/** 状态栏高度（像素） */
	public static int getStatusHeight(Context context) {
		return App.getStatusBarHeight(context);
	}
}
