/*
 * Lists external map apps that can show a location and opens one of them. A static table holds
 * each app's type code, display name and package. getSupportedRouteMaps probes the PackageManager
 * for each entry, marks the ones found and returns them, and the caller passes a chosen entry to
 * launchMap. launchMap builds a Baidu intent URI for MAP_BAIDU, a labelled geo URI for MAP_GOOGLE
 * and a plain geo URI for any other type, each bound to the entry's package.
 */
package com.synenex.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.synenex.helper.LocationHelper;
import com.synenex.util.Log;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MapUtils {

	private static final String TAG = MapUtils.class.getSimpleName();

	/**
	 * Type codes pick the URI format in launchMap; only MAP_BAIDU and MAP_GOOGLE get their own
	 * format.
	 */
	public static final int MAP_ABC = 0;

	public static final int MAP_GOOGLE = 1;

	public static final int MAP_BAIDU = 3;

	public static final int MAP_BAR = 4;

	public static final int MAP_SOGOU = 5;

	public static final String REMEMBER_MAP_CHOICE = "REMEMBER_MAP_CHOICE";

	/** 地图信息 */
	private static RouteMapInfo[] SRouteMapInfo = new RouteMapInfo[5];

	static {
		// 百度地图
		RouteMapInfo routemapinfo = new RouteMapInfo();
		// The table order is also the order in which getSupportedRouteMaps returns installed apps.
		routemapinfo.type = MAP_BAIDU;
		routemapinfo.name = "百度地图";
		routemapinfo.pkg = "com.baidu.BaiduMap";
		SRouteMapInfo[0] = routemapinfo;
		// 谷歌地图
		RouteMapInfo routemapinfo1 = new RouteMapInfo();
		routemapinfo1.type = MAP_GOOGLE;
		routemapinfo1.name = "谷歌地图";
		routemapinfo1.pkg = "com.google.android.apps.maps";
		SRouteMapInfo[1] = routemapinfo1;
		// 高德地图
		RouteMapInfo routemapinfo2 = new RouteMapInfo();
		routemapinfo2.type = MAP_ABC;
		routemapinfo2.name = "高德地图";
		routemapinfo2.pkg = "com.autonavi.minimap";
		SRouteMapInfo[2] = routemapinfo2;
		// 图吧地图
		RouteMapInfo routemapinfo3 = new RouteMapInfo();
		routemapinfo3.type = MAP_BAR;
		routemapinfo3.name = "图吧地图";
		routemapinfo3.pkg = "com.mapbar.android.mapbarmap";
		SRouteMapInfo[3] = routemapinfo3;
		// 搜狗地图
		RouteMapInfo routemapinfo4 = new RouteMapInfo();
		routemapinfo4.type = MAP_SOGOU;
		routemapinfo4.name = "搜狗地图";
		routemapinfo4.pkg = "com.sogou.map.android.maps";
		SRouteMapInfo[4] = routemapinfo4;
	}

	/**
	 * Entries are shared statics, so getSupportedRouteMaps sets icon and installed on them in
	 * place and the values persist across calls; installed is only ever set to true.
	 */
	public static class RouteMapInfo {
		public int type;

		public String name;

		public String pkg;

		public String version;

		public Drawable icon;

		public boolean installed;

		/**
		 * Used only for MAP_BAIDU: requests a driving route from the current location instead of a
		 * marker at the target.
		 */
		public boolean isToDirection = false;
	}

	public static boolean selectMap(Activity act, String latitude, String longitude, String addr) {

		return false;
	}

	/**
	 * launch地图Activity
	 */
	public static void launchMap(RouteMapInfo route, Activity act, String latitude, String longitude, String addr, String title) {
		Intent intent = null;
		if (route.type == MAP_BAIDU) {
			try {
				if (route.isToDirection) {
					// Origin is the current position from LocationHelper and the destination is
					// the given point.
					intent = Intent
							.parseUri(
									"intent://map/direction?origin=" + LocationHelper.getLatitude() + "," + LocationHelper.getLongitude() + "&destination="
											+ latitude + "," + longitude + "&mode=driving&src=示例应用#Intent;scheme=bdapp;package=" + route.pkg + ";end", 0);
				} else {
					intent = Intent.parseUri("intent://map/marker?location=" + latitude + "," + longitude + "&title=" + title + "&content=" + addr
							+ "&src=示例应用#Intent;scheme=bdapp;package=" + route.pkg + ";end", 0);
				}
			} catch (URISyntaxException e) {

				e.printStackTrace();
			}
		} else if (route.type == MAP_GOOGLE) {
			// Google Map...
			String url = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + addr + ")&z=18";
			// 进行定位
			Uri mapUri = Uri.parse(url);
			// The point appears twice, as the centre and as a query whose parentheses carry addr
			// as the label, at zoom 18.
			intent = new Intent(Intent.ACTION_VIEW, mapUri);
			try {
				intent.setPackage(route.pkg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 进行定位
			Uri mapUri = Uri.parse("geo:" + latitude + "," + longitude + "," + addr + "?z=18");
			// Any other app gets geo:lat,lng,addr at zoom 18; setPackage limits the intent to the
			// chosen app.
			intent = new Intent(Intent.ACTION_VIEW, mapUri);
			try {
				intent.setPackage(route.pkg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stays null only when the Baidu URI fails to parse, and then nothing is started.
		if (intent != null) {
			// startActivity throws ActivityNotFoundException if the package cannot handle the
			// intent, and that is not caught here.
			act.startActivity(intent);
		}
	}

	/**
	 * Same launch with an empty marker title.
	 */
	public static void launchMap(RouteMapInfo route, Activity act, String latitude, String longitude, String addr) {
		launchMap(route, act, latitude, longitude, addr, "");
	}

	/**
	 * Builds a directions web URL to lat,lng with addr URL-encoded as the label, and binds it to
	 * pkg through reflection when pkg is non-empty.
	 */
	private static Intent getGoogleRouteIntent(String lat, String lng, String addr, String pkg) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		StringBuilder sb = new StringBuilder("http://maps.google.com/?myl=saddr&dirflg=r&f=d&daddr=");
		sb.append(lat).append(",").append(lng);
		sb.append("(").append(URLEncoder.encode(addr)).append(")");
		it.setData(Uri.parse(sb.toString()));
		if (!TextUtils.isEmpty(pkg)) {
			try {
				Method sPackage = it.getClass().getMethod("setPackage", new Class[] { String.class });
				sPackage.invoke(it, pkg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return it;
	}

	/**
	 * 获取已安装的地图应用
	 * 
	 * @param context
	 * @return
	 */
	public static List<RouteMapInfo> getSupportedRouteMaps(Context context) {
		// Returns only the entries whose package lookup succeeded, in table order, and an empty
		// list when none is installed.
		List<RouteMapInfo> result = new ArrayList<RouteMapInfo>();
		PackageManager pm = context.getPackageManager();

		for (int i = 0; i < SRouteMapInfo.length; i++) {
			RouteMapInfo temp = SRouteMapInfo[i];

			try {

				// getPackageInfo throws NameNotFoundException for a package that is not installed,
				// and the catch below skips that entry.
				PackageInfo info = pm.getPackageInfo(temp.pkg, PackageManager.GET_ACTIVITIES);
				Log.d(TAG, "package info === " + info.packageName);
				temp.icon = pm.getApplicationIcon(temp.pkg);
				temp.installed = true;
				result.add(temp);
			} catch (Exception e) {
				// 未安装该地图应用，跳过
			}
		}
		return result;
	}

}
