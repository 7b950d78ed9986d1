/*
 * Wraps a Baidu MapView found inside a container layout. It centres the camera on the device or a
 * fallback location, draws one marker per merchant, and grows or shrinks the container with a
 * scale animation. initPoint keeps the markers list index-aligned with the merchant list, and the
 * marker tap listener relies on that to map a tapped marker back to its merchant and report it
 * through OnPointClick. The tap listeners are installed by backToMyLocation, so taps reach the
 * caller only after it has run: directly, through the back button, or when a location is added
 * with centring. showMap and hideMap share one AnimatorSet and report progress and completion
 * through OnUpdate.
 */
package com.synenex.map;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.synenex.R;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.helper.LocationHelper;
import com.synenex.util.Log;
import com.synenex.util.StringUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class MBaiduMap {

	/**
	 * Shared by show and hide, so both animations speed up towards their end.
	 */
	private final AccelerateInterpolator mInterpolator = new AccelerateInterpolator();
	/**
	 * The running show or hide animation; each new one cancels it first so that two sets do not
	 * drive the scale at once.
	 */
	private AnimatorSet animatorSet;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private View mapLy;
	/**
	 * Centre used by backToMyLocation, filled by addMyLocation or addDefaultLocation; until then
	 * it keeps its default of 0,0.
	 */
	private double cenLatitude;
	private double cenLongitude;
	private OnPointClick pointClick;
	/**
	 * When false, showMap and hideMap switch visibility at once and report rate 1.0 without
	 * animating.
	 */
	private boolean isAnimation = true;
	// 地图缩放等级
	private int zoomLevel = -1;
	/**
	 * One entry per merchant in sportMerchants, null where the merchant has no coordinates, so a
	 * marker's index equals its merchant's index.
	 */
	private ArrayList<Marker> markers;
	/**
	 * Pivot for the scale animation; null means the container's width (or height for Y), i.e. its
	 * right or bottom edge.
	 */
	private Float positionX;
	private Float positionY;
	private boolean isShowing;
	private OnUpdate update;
	/**
	 * True once the last show or hide has finished, false while an animation is running.
	 */
	private boolean isEnd;
	private ArrayList<SportMerchant> sportMerchants;
	/**
	 * Marker drawn with the large icon; it goes back to the normal icon when another marker or the
	 * blank map is tapped.
	 */
	private Marker currentMarker;
	private BitmapDescriptor merchantBitmap;
	private BitmapDescriptor merchantBitmapS;
	private View btnBackNow;

	public void setOnPointClick(OnPointClick pointClick) {
		this.pointClick = pointClick;
	}

	public void setOnUpdate(OnUpdate update) {
		this.update = update;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public interface OnPointClick {
		// 点击商家标注时回调，点击地图空白处时传入null
		public void onPointClick(SportMerchant merchant);
	}

	public interface OnUpdate {
		public void onUpdate(float rate);// 百分比

		public void onShowEnd();

		public void onHideEnd();

	}

	/**
	 * Expects the container to hold views with ids bmapView and btnToBack. The map starts at a
	 * fixed centre at zoom 14, and both marker icons are created here so that markers added later
	 * can use them.
	 */
	public MBaiduMap(View map) {
		zoomLevel = -1;
		mapLy = map;
		mMapView = (MapView) mapLy.findViewById(R.id.bmapView);
		btnBackNow = mapLy.findViewById(R.id.btnToBack);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
				31.234914894041356, 121.47494494915009), 14);
		mBaiduMap.setMapStatus(u);
		mBaiduMap.setMyLocationEnabled(true);

		if (merchantBitmap != null) {
			merchantBitmap.recycle();
			merchantBitmap = null;
		}
		if (merchantBitmapS != null) {
			merchantBitmapS.recycle();
			merchantBitmapS = null;
		}
		merchantBitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_locate);
		merchantBitmapS = BitmapDescriptorFactory
				.fromResource(R.drawable.mappin_big);

		// A missing btnToBack view is ignored by addBackLocationEvent.
		addBackLocationEvent(btnBackNow);
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public boolean isAnimation() {
		return isAnimation;
	}

	public void setAnimation(boolean isAnimation) {
		this.isAnimation = isAnimation;
	}

	public void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	public void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	public void addBackLocationEvent(View view) {
		if (view == null)
			return;
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToMyLocation();
			}
		});
	}

	/**
	 * Zoom level -1 keeps the current zoom and only pans; any other value also zooms, e.g. 16
	 * animates to the point at zoom 16.
	 */
	public void toPointLocation(double Latitude, double Longitude) {
		LatLng ll = new LatLng(Latitude, Longitude);
		MapStatusUpdate u;
		if (zoomLevel == -1) {
			u = MapStatusUpdateFactory.newLatLng(ll);
		} else {
			u = MapStatusUpdateFactory.newLatLngZoom(ll, zoomLevel);
		}
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * Moves the camera to the stored centre using the same zoom rule as toPointLocation, then
	 * installs the marker and map tap listeners.
	 */
	public void backToMyLocation() {
		checkArg();
		LatLng ll = new LatLng(cenLatitude, cenLongitude);
		MapStatusUpdate u;
		if (zoomLevel == -1) {
			u = MapStatusUpdateFactory.newLatLng(ll);
		} else {
			u = MapStatusUpdateFactory.newLatLngZoom(ll, zoomLevel);
		}
		mBaiduMap.animateMapStatus(u);

		// 对marker覆盖物添加点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only markers from initPoint are found, so initPoint must have run first to set
				// markers; a marker not in the list gives -1 and the tap is ignored.
				int index = markers.indexOf(marker);
				if (index != -1) {
					if (currentMarker != null) {
						currentMarker.setIcon(merchantBitmap);
					}
					currentMarker = marker;
					currentMarker.setIcon(merchantBitmapS);
					// Same index in both lists, thanks to the null placeholders added in
					// initPoint.
					SportMerchant merchant = sportMerchants.get(index);
					// pointy holds the latitude and pointx the longitude, matching initPoint.
					String LatitudeStr = merchant.getPointy();
					String LongitudeStr = merchant.getPointx();
					// A merchant without coordinates sends the camera back to the stored centre
					// instead.
					if (StringUtil.isBlank(LatitudeStr)
							|| StringUtil.isBlank(LongitudeStr)) {
						backToMyLocation();
					} else {
						double Latitude = Double.valueOf(LatitudeStr);
						double Longitude = Double.valueOf(LongitudeStr);
						toPointLocation(Latitude, Longitude);
					}
					setSelectMerChant(merchant);
				}
				return false;
			}
		});

		// 对地图添加点击事件
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping blank map deselects: the highlighted marker gets the normal icon and the
				// listener receives null.
				if (currentMarker != null) {
					currentMarker.setIcon(merchantBitmap);
				}
				if (pointClick != null) {
					pointClick.onPointClick(null);
				}
			}
		});
	}

	public void setSelectMerChant(SportMerchant merchant) {
		if (pointClick != null) {
			pointClick.onPointClick(merchant);
		}
	}

	/**
	 * Guards against use after onDestroy, which sets mMapView to null.
	 */
	private void checkArg() {
		if (mMapView == null) {
			throw new RuntimeException("MapView为NULL 必须先调用setMapView 设置MapView");
		}
	}

	public float getPositionX() {
		// Falls back to the container width, so the default pivot is its right edge.
		return positionX != null ? positionX : (float) mapLy.getWidth();
	}

	public void setPositionX(float positionX) {
		this.positionX = positionX;
	}

	public float getPositionY() {
		return positionY != null ? positionY : (float) mapLy.getHeight();
	}

	public void setPositionY(float positionY) {
		this.positionY = positionY;
	}

	/**
	 * Hides the container; with animation on, the scale is set to 0 so the first showMap grows it
	 * from nothing.
	 */
	public void initView() {
		mapLy.setVisibility(View.GONE);
		if (isAnimation) {
			mapLy.setScaleX(0);
			mapLy.setScaleY(0);
		}
	}

	/**
	 * Only city code 310000 has a fallback centre; for any other code nothing is set, drawn or
	 * centred.
	 */
	public void addDefaultLocation(boolean isCenter) {
		String citycode = LocationHelper.getCityCode();
		if ("310000".equals(citycode)) {
			cenLongitude = 121.47494494915009;
			cenLatitude = 31.234914894041356;
			addLocation(isCenter);
		}
	}

	/**
	 * Shows cenLatitude and cenLongitude as the my-location dot and, if asked, centres the camera
	 * there, which also installs the tap listeners.
	 */
	private void addLocation(boolean isCenter) {
		checkArg();

		MyLocationData locData = new MyLocationData.Builder()
				.latitude(cenLatitude).longitude(cenLongitude).build();
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true, null));
		mBaiduMap.setMyLocationData(locData);
		Log.e("initPoint", "my latitude = " + cenLatitude + " longitude = "
				+ cenLongitude);

		if (isCenter) {
			backToMyLocation();
		}
	}

	/**
	 * Removes the map's overlays, including the markers drawn by initPoint.
	 */
	public void clear() {
		checkArg();
		mBaiduMap.clear();
	}

	/**
	 * A latitude or longitude of exactly 0 counts as no fix; the fallback is then asked to centre
	 * whatever iscenter was.
	 */
	public void addMyLocation(boolean iscenter) {
		cenLatitude = LocationHelper.getLatitude();
		cenLongitude = LocationHelper.getLongitude();
		if (cenLatitude != 0d && cenLongitude != 0d) {
			addLocation(iscenter);
		} else {
			addDefaultLocation(true);
		}
	}

	public boolean isShowing() {
		return isShowing;
	}

	/**
	 * Markers already on the map stay there unless clear is called first; only the bookkeeping
	 * lists are replaced.
	 */
	public void initPoint(ArrayList<SportMerchant> merchants) {
		sportMerchants = merchants;
		markers = new ArrayList<>();
		for (SportMerchant merchant : sportMerchants) {
			String pointX = merchant.getPointx();
			String pointY = merchant.getPointy();
			if (StringUtil.isBlank(pointX) || StringUtil.isBlank(pointY)) {
				// 占位，保持标注下标与商家列表下标一致
				markers.add(null);
				continue;
			}
			// Only blank strings are skipped; non-numeric text makes Double.valueOf throw
			// NumberFormatException.
			double latitude = Double.valueOf(pointY);
			double longitude = Double.valueOf(pointX);
			Log.e("initPoint","merchant = "+merchant.getName()+" latitude = "+latitude
					+" longitude = "+longitude);
			Marker marker = addPoint(latitude, longitude,
					merchantBitmap, 0);
			markers.add(marker);
		}
	}

	/**
	 * LatLng takes latitude first, so the first coordinate argument is used as the latitude.
	 */
	private Marker addPoint(double pointx, double pointy,
			BitmapDescriptor drawble, int zIndex) {
		LatLng point = new LatLng(pointx, pointy);
		OverlayOptions option = new MarkerOptions().position(point)
				.icon(drawble).zIndex(zIndex);
		return (Marker) mBaiduMap.addOverlay(option);
	}

	/**
	 * Makes the container visible and scales it to 1 over 1000 ms around the pivot; starting from
	 * the current scale lets a show that interrupts a hide continue from where it stopped.
	 */
	public void showMap() {
		isShowing = true;

		// The pivot is fixed on first use; later size changes do not move it unless setPositionX
		// or setPositionY is called.
		if (positionX == null) {
			positionX = (float) mapLy.getWidth();
		}
		if (positionY == null) {
			positionY = (float) mapLy.getHeight();
		}
		mapLy.setVisibility(View.VISIBLE);
		if (!isAnimation) {
			if (update != null)
				update.onUpdate(1.0f);
			isEnd = true;
			if (update != null)
				update.onShowEnd();
		} else {
			ViewHelper.setPivotX(mapLy, positionX);
			ViewHelper.setPivotY(mapLy, positionY);

			// 创建动画并赋值
			ValueAnimator animationX = ValueAnimator.ofFloat(mapLy.getScaleX(),
					1f);
			// Only the X animator reports progress; the Y animator runs alongside it in the same
			// set with the same timing.
			animationX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					mapLy.setScaleX(value);
					if (update != null)
						update.onUpdate(value);
				}
			});
			ValueAnimator animationY = ValueAnimator.ofFloat(mapLy.getScaleY(),
					1f);
			animationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {

					float value = (Float) animation.getAnimatedValue();
					mapLy.setScaleY(value);

				}
			});
			if (animatorSet != null)
				animatorSet.cancel();
			animatorSet = new AnimatorSet();
			animatorSet.playTogether(animationX, animationY);
			animatorSet.setInterpolator(mInterpolator);
			animatorSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					isEnd = false;
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					isEnd = true;
					if (update != null)
						update.onShowEnd();
				}

				@Override
				public void onAnimationCancel(Animator arg0) {

				}
			});
			// Both axes run together for one second.
			animatorSet.setDuration(1000).start();
		}
	}

	/**
	 * Mirrors showMap but scales towards 0 and reports onHideEnd instead of onShowEnd.
	 */
	public void hideMap() {
		isShowing = false;
		if (positionX == null) {
			positionX = (float) mapLy.getWidth();
		}
		if (positionY == null) {
			positionY = (float) mapLy.getHeight();
		}

		if (!isAnimation) {
			mapLy.setVisibility(View.GONE);
			if (update != null)
				update.onUpdate(1.0f);
			isEnd = true;
			if (update != null)
				update.onHideEnd();
		} else {
			ViewHelper.setPivotX(mapLy, positionX);
			ViewHelper.setPivotY(mapLy, positionY);

			// 创建动画并赋值
			ValueAnimator animationX = ValueAnimator.ofFloat(mapLy.getScaleX(),
					0f);
			// Progress here falls from the current scale to 0, e.g. from 1.0 down to 0.0 for a
			// fully shown map.
			animationX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					mapLy.setScaleX(value);
					if (update != null)
						update.onUpdate(value);
				}
			});

			ValueAnimator animationY = ValueAnimator.ofFloat(mapLy.getScaleY(),
					0f);
			animationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					mapLy.setScaleY(value);
					// The animator's last value is its end value 0, so the container becomes GONE
					// when a hide runs to completion.
					if (value == 0F) {
						mapLy.setVisibility(View.GONE);
					}
				}
			});
			if (animatorSet != null)
				animatorSet.cancel();
			animatorSet = new AnimatorSet();
			animatorSet.playTogether(animationX, animationY);
			animatorSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					isEnd = false;
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					isEnd = true;
					if (update != null)
						update.onHideEnd();
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			animatorSet.setInterpolator(mInterpolator);
			animatorSet.setDuration(1000).start();
		}
	}

	/**
	 * Clears the map and drops its references; later calls that go through checkArg then throw
	 * instead of touching a destroyed map.
	 */
	public void onDestroy() {
		try {
			if (mMapView != null) {
				mMapView.removeAllViews();
				mMapView = null;
				if (mBaiduMap != null) {
					mBaiduMap.clear();
					mBaiduMap = null;
				}
			}
		} catch (Exception e) {
			// Errors while tearing down are only printed, so the caller's destruction can
			// continue.
			e.printStackTrace();
		}
	}
}
