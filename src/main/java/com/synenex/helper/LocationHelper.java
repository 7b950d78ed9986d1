/*
 * A singleton wraps a Baidu LocationClient set for high accuracy, GPS on, bd09ll coordinates and
 * address lookup. startLocRequest starts the client if needed and asks for one fix. The listener
 * stores latitude and longitude in App, maps the city name to a code, and calls the shared
 * LocatedCallBack. The static getters read back from App, and getDistanceDesc measures from the
 * stored point with the haversine formula.
 */
package com.synenex.helper;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.synenex.App;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

/**
 * 百度定位：每次 startLocRequest 取一次位置，写入 App 的 GPS 经纬度和城市，再通知 LocatedCallBack。
 * A city code is written only when the city name resolves to one, so App's name and code stay a
 * pair.
 */
public class LocationHelper {
	/**
	 * Radius in metres; getDistanceDesc reports its result in the same unit.
	 */
	private static final double EARTH_RADIUS = 6378137;
	private static LocationHelper instance;
	/**
	 * Static, so they outlive any instance, and a callback set before getInstance still applies.
	 * Only one callback is held, and a new one replaces the old.
	 */
	private static boolean showNotAccredit = false;
	private static LocatedCallBack locatedCallBack;

	private final Context context;
	private final LocationClient locationClient;

	public interface LocatedCallBack {
		void onLocated();
	}

	private final BDLocationListener listener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || StringUtil.isBlank(location.getCity())) {
				// No fix: the tip is shown once per isShowNotAccredit(true).
				if (showNotAccredit) {
					showNotAccredit = false;
					CommonUtil.showToast(context, "无法获取您的位置，请在设置中允许定位");
				}
				return;
			}
			// Coordinates are stored even when the city later fails to map to a code.
			App.setGpsLatitude(location.getLatitude());
			App.setGpsLongitude(location.getLongitude());
			String city = location.getCity();
			// "上海市" is looked up as "上海".
			if (city.indexOf("市") >= 0) {
				city = city.substring(0, city.indexOf("市"));
			}
			String code = App.cityName2Code(city);
			// An unknown city keeps the previous GPS city name and code together, and the callback
			// still runs.
			if (StringUtil.isNotBlank(code)) {
				App.setGpsCityName(city);
				App.setGpsCityCode(code);
			}
			if (locatedCallBack != null) {
				locatedCallBack.onLocated();
			}
		}
	};

	private LocationHelper(Context context) {
		// Only the application context is kept, so the singleton holds no activity.
		this.context = context.getApplicationContext();
		locationClient = new LocationClient(this.context);
		locationClient.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// No scan span: one fix per request.
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
	}

	public static synchronized LocationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LocationHelper(context);
		}
		return instance;
	}

	public void startLocRequest() {
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
		// Every call asks for a fresh fix; the client stays started until stopLocRequest.
		locationClient.requestLocation();
	}

	public void stopLocRequest() {
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
	}

	/**
	 * 定位失败时是否提示未授权定位
	 */
	public static void isShowNotAccredit(boolean show) {
		showNotAccredit = show;
	}

	public static void setLocatedCallBack(LocatedCallBack callBack) {
		locatedCallBack = callBack;
	}

	public static String getCityCode() {
		return App.getGpsCityCode();
	}

	public static double getLatitude() {
		return App.getGpsLatitude();
	}

	public static double getLongitude() {
		return App.getGpsLongitude();
	}

	/**
	 * 当前位置到 (latitude, longitude) 的距离，如 "850m"、"1.2km"。"" until there is a fix.
	 */
	public static String getDistanceDesc(double latitude, double longitude) {
		double myLatitude = App.getGpsLatitude();
		double myLongitude = App.getGpsLongitude();
		// (0, 0) counts as having no fix yet.
		if (myLatitude == 0 && myLongitude == 0) {
			return "";
		}
		double lat1 = Math.toRadians(myLatitude);
		double lat2 = Math.toRadians(latitude);
		double a = lat1 - lat2;
		double b = Math.toRadians(myLongitude) - Math.toRadians(longitude);
		// Haversine: d = 2R·asin(√(sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlon/2))). E.g. 1234 m
		// gives "1.2km". 999.6 m gives "1000m", because the check uses the unrounded value.
		double distance = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
		if (distance < 1000) {
			return Math.round(distance) + "m";
		}
		return String.format("%.1fkm", distance / 1000);
	}
}
