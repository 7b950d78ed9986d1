/*
 * Request codes defined as offsets from one shared base value.
 */
package com.synenex.pay.alipay;

public final class AlixId {

	/*
	 * 通用标志
	 */
	public static final int BASE_ID = 0x0;

	public static final int RQF_PAY = BASE_ID + 1;

	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

}
