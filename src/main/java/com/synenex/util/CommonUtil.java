/*
 * Small UI helpers: short toasts with the given context or App's instance, dp-to-pixel conversion,
 * and passing a result to a Handler as a message.
 */
package com.synenex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.synenex.App;

public class CommonUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the toast with the application context, for callers that have no context at hand.
	 */
	public static void showToast(String msg) {
		showToast(App.getInstance(), msg);
	}

	public static void showToast(int resId) {
		showToast(App.getInstance(), resId);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 to round instead of truncating: 3 dp at density 1.5 is 4.5, and adding 0.5
		// gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 将结果发送给 handler，msg.what 为 what，msg.obj 为 obj。A null handler sends nothing.
	 */
	public static void delivery2Handler(Handler handler, int what, Object obj) {
		if (handler != null) {
			// obtainMessage takes the message from the shared pool and targets this handler.
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
