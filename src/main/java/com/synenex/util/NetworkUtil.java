/*
 * Sorts the active connection into the NetworkClassEnum buckets. The connectivity service gives
 * the active network, and its type separates mobile from everything else. For mobile, the
 * telephony subtype is mapped to a generation. The enum's desc strings are what callers send on.
 */
package com.synenex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

	/**
	 * 网络类型，desc 作为请求参数 mnet 发送。UNKNOWN means no connection.
	 */
	public enum NetworkClassEnum {
		/**
		 * The desc values are the exact strings sent, so renaming one changes what the server
		 * receives.
		 */
		UNKNOWN("unknown"), WIFI("wifi"), NETWORK_2G("2g"), NETWORK_3G("3g"), NETWORK_4G("4g");

		private final String desc;

		NetworkClassEnum(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}

	/**
	 * 当前网络类型。A connection other than Wi-Fi or mobile counts as Wi-Fi, and a mobile type newer
	 * than 3G as 4G.
	 */
	public static NetworkClassEnum getCurrentNextworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// An active network that is still connecting, or that has dropped, also counts as UNKNOWN.
		if (info == null || !info.isConnected()) {
			return NetworkClassEnum.UNKNOWN;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetworkClassEnum.WIFI;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NetworkClassEnum.NETWORK_2G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return NetworkClassEnum.NETWORK_3G;
			// The default also catches NETWORK_TYPE_UNKNOWN and LTE, so a mobile link whose
			// subtype cannot be told is reported as 4G.
			default:
				return NetworkClassEnum.NETWORK_4G;
		}
	}
}
