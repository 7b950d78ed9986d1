// Stands in for the Alipay secure-pay client's MobileSecurePayer: hands an order to the secure-pay
// service and answers on the caller's handler (message what, obj the result string
// resultStatus={..};memo={..};result={..}). There is no Alipay service here: each payment ends as
// cancelled by the person (6001), unless a test made it succeed with setTestPaid; a success
// result is signed so that ResultChecker can check it.
package com.synenex.pay.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	private static boolean sPaid;

	/**
	 * useAlipayApp: pay through the Alipay wallet app rather than the plugin; both are the same
	 * stand-in here.
	 */
	public MobileSecurePayer(boolean useAlipayApp) {
	}

	/**
	 * Test hook: whether payments go through.
	 */
	public static void setTestPaid(boolean paid) {
		sPaid = paid;
	}

	public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
		String result;
		if (sPaid) {
			String signed = orderInfo + "&success=\"true\"";
			result = "resultStatus={9000};memo={};result={" + signed + "&sign_type=\"SHA1\"&sign=\""
					+ ResultChecker.digest(signed) + "\"}";
		} else {
			result = "resultStatus={6001};memo={操作已经取消。};result={}";
		}
		handler.sendMessage(handler.obtainMessage(what, result));
		return true;
	}
}
