/*
 * Singleton wrapper around a location client. It keeps the latest fix, plus the GPS-derived city
 * name and code, in static fields, alongside the user-chosen city name and code that are backed by
 * shared preferences. getInstence builds and configures the client, and startLocRequest starts it
 * and clears the block flag. On each fix the listener uses a background thread to trim and look up
 * the city, store the coordinates and send broadcasts. It then calls stopLocRequest, which sets
 * block, stops a running client and drops the instance, so the next getInstence builds a fresh
 * one.
 */
package com.synenex.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.synenex.App;
import com.synenex.Constant;
import com.synenex.helper.SharedPreferencesHelper;

public class LocationUtil {
	private static final String TAG = LocationUtil.class.getSimpleName();
	public static final String GPS_POINTX = "GPS_POINTX";
	public static final String GPS_POINTY = "GPS_POINTY";
	/**
	 * The single shared instance; stopLocRequest sets it back to null.
	 */
	private static LocationUtil instence = null;
	
	private LocationClient mLocationClient = null;
	/**
	 * The last fix whose city was non-blank. It is static, so the static getters still read it
	 * after the instance is dropped.
	 */
	private static BDLocation bdLocation;
	private Context context;
	/**
	 * Set by stopLocRequest and cleared by startLocRequest. It is checked both before the worker
	 * thread starts and inside it, since a stop can happen in between.
	 */
	private static boolean block = false;
	private static String CITYNAME = "";
	private static String CITYCODE = "";
	/** gps定位获取的城市名，城市代码 **/
	private static String GPS_CITYNAME = "";
	private static String GPS_CITYCODE = "";
	private BDLocationListener mylistener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			final String city = location.getCity();
			final String addr = location.getAddrStr();
			// Only fixes that carry a city replace the stored location, so getLongitude and
			// getLatitude keep the last such fix.
			if(StringUtil.isNotBlank(city)) {
				bdLocation = location;
			}
			if(!block) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(StringUtil.isNotBlank(city) && !block) {
							String myCity = city;
							// Cuts the name at the first "市" before the code lookup, e.g. "上海市"
							// becomes "上海".
							if(myCity.indexOf("市") >= 0) {
								myCity = myCity.substring(0, myCity.indexOf("市"));
							}
							final String gpscode = App.cityName2Code(myCity);
							GPS_CITYNAME = myCity;
							GPS_CITYCODE = gpscode; 
							// Storing and broadcasting happen only when the chosen city is already
							// known and the GPS city has a code. Otherwise requests keep running
							// and the next fix, 3000 ms later, retries.
							if(!StringUtil.isBlank(CITYNAME) && !StringUtil.isBlank(myCity) && !StringUtil.isBlank(gpscode)) {
								SharedPreferences sp = context.getSharedPreferences("SyneNex", Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = sp.edit();
								// Longitude goes under GPS_POINTX and latitude under GPS_POINTY,
								// both as decimal strings.
								edit.putString(LocationUtil.GPS_POINTX, ""+bdLocation.getLongitude());
								edit.putString(LocationUtil.GPS_POINTY, ""+bdLocation.getLatitude());
								edit.commit();

								Intent intent = new Intent("notice_change");
								intent.putExtra("gps_cityname", myCity);
								intent.putExtra("gps_citycode", gpscode);
								intent.putExtra("gps_address", addr);
								context.sendBroadcast(intent);
								Constant.APP_CITYNAME = myCity;
								Constant.APP_POINTX = ""+location.getLongitude();
								Constant.APP_POINTY = ""+location.getLatitude();
								
								// The place-change alert fires only when the GPS code differs from
								// the chosen code and SELECTED_CHANGE_CITY is false.
								if(!gpscode.equals(CITYCODE) && StringUtil.isNotEmpty(gpscode) && !Constant.SELECTED_CHANGE_CITY){
									Intent intent2 = new Intent("notice_change_place_alert");
									context.sendBroadcast(intent2);
								}
								// 获取到位置信息之后才取消请求
								stopLocRequest();
							}
						}
					}
				}).start();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	};

	/**
	 * 单例构造方法
	 * 
	 * @param context
	 */
	private LocationUtil(Context context) {
		this.context = context;
	}

	/**
	 * 获取实例对象
	 * 
	 * @return
	 */
	public static LocationUtil getInstence(Context context) {
		// The first call, or the first call after stopLocRequest dropped the instance, creates and
		// configures the client with that call's context.
		if (instence == null) {
			instence = new LocationUtil(context);
			instence.initBaiduLocArgs();
		}
		return instence;
	}

	public static void setCityName(Context context, String cityname) {
		CITYNAME = cityname;
		// The value is stored under the literal key "上海", which getCityName reads back, defaulting
		// to "上海".
		SharedPreferencesHelper.setString(context, "上海", cityname);
	}
	
	public static void setCityCode(Context context, String citycode) {
		CITYCODE = citycode;
		// The Constant.APP_CITYCODE mirror is updated too, because getCityCode returns it first.
		Constant.APP_CITYCODE = CITYCODE;
		// 同城code
		SharedPreferencesHelper.setString(context, "310000", citycode);
	}
	
	public static String getAddress(Context context) {
		return bdLocation!=null?bdLocation.getAddrStr():"";
	}
	
	public static BDLocation getLocation() {
		return bdLocation;
	}
	
	public static String getCityName(Context context) {
		if(StringUtil.isBlank(CITYNAME) && context != null) {
			CITYNAME = SharedPreferencesHelper.getString(context, "上海", "上海");
		}
		return CITYNAME;
	}
	
	public static String getCityCode(Context context) {
		// Constant.APP_CITYCODE takes priority. When it is blank, the code falls back to CITYCODE,
		// then to preferences with default "310000", and caches the result in both.
		if(StringUtil.isBlank(Constant.APP_CITYCODE)) {
			if(StringUtil.isBlank(CITYCODE) && context != null) {
				CITYCODE = SharedPreferencesHelper.getString(context, "310000", "310000");
			}
			Constant.APP_CITYCODE = CITYCODE;
		}
		return Constant.APP_CITYCODE;
	}
	
	public static String getGpsCityName() {
		return GPS_CITYNAME;
	}
	
	public static String getGpsCityCode() {
		return GPS_CITYCODE;
	}
	
	public static double getLongitude() {
		return bdLocation!=null?bdLocation.getLongitude():0;
	}
	
	public static double getLatitude() {
		return bdLocation!=null?bdLocation.getLatitude():0;
	}
	
	public static boolean isCityDifferent() {
		// Returns false if either code is blank.
		return StringUtil.isNotBlank(GPS_CITYCODE) && StringUtil.isNotBlank(CITYCODE) && !GPS_CITYCODE.equals(CITYCODE);
	}

	/**
	 * 初始化百度定位参数
	 */
	public void initBaiduLocArgs() {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(mylistener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(3000); // 时间间隔，发起定位请求的间隔
		option.setIsNeedAddress(true); // 详细地址信息
		mLocationClient.setLocOption(option);
		// Loads the chosen city code and name from preferences at init.
		getCityCode(context);
		getCityName(context);
	}
	
	public void startLocRequest() {
		if(mLocationClient == null) {
			initBaiduLocArgs();
		}
		if(!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		// Cleared before requesting, so the listener processes the next fix.
		block = false;
		mLocationClient.requestLocation();
	}
	
	public static void stopLocRequest() {
		// block is set first, so a listener thread already running skips its work even if stopping
		// the client throws.
		block = true;
		if(instence != null) {
			try {
				if(instence.mLocationClient != null && instence.mLocationClient.isStarted()) {
					instence.mLocationClient.stop();
					instence.mLocationClient.unRegisterLocationListener(instence.mylistener);
					instence.mLocationClient = null;
					// The instance is dropped only when the client was running.
					instence = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
