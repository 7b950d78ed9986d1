// Stands in for the Alipay secure-pay client's MobileSecurePayHelper: finds out which Alipay
// pieces are on the device. The secure-pay service itself is the stand-in MobileSecurePayer.
package com.synenex.pay.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;

public class MobileSecurePayHelper {

	private static final String ALIPAY_WALLET = "com.eg.android.AlipayGphone";

	private Activity mActivity;

	public MobileSecurePayHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The version code of the Alipay wallet app, 0 when it is not installed.
	 */
	public int getAlipayVersion() {
		try {
			return mActivity.getPackageManager().getPackageInfo(ALIPAY_WALLET, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Whether the secure-pay service is there. The stand-in service (MobileSecurePayer) is part of
	 * the app, so it always is.
	 */
	public boolean detectMobile_sp() {
		return true;
	}
}
