/*
 * Shows and hides the soft keyboard through InputMethodManager. Hiding works through any view's
 * window token. hideSysSoftInput falls back to the decor view when nothing has focus, so the token
 * of the activity's window is still used.
 */
package com.synenex.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

	/** 隐藏软键盘 */
	public static void hideShow(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 让 view 获得焦点并弹出软键盘 */
	public static void requstShow(View view) {
		// Focus is requested first so that the view becomes the input target that showSoftInput
		// acts on.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as not made directly by the user; hideShow's flag 0
		// still hides a keyboard shown this way.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 隐藏页面上的软键盘 */
	public static void hideSysSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		hideShow(view);
	}
}
