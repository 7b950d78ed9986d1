/*
 * Shows one sports merchant on a map, centred on its coordinates, and offers route planning in any
 * installed map app. The merchant comes from the launching intent and is wrapped as a one-item
 * list so that MBaiduMap can place its marker. The installed route-map apps are queried on resume.
 * The toolbar's right-hand text opens a bottom sheet listing them, and a tap there launches the
 * chosen app with the merchant's position.
 */
package com.synenex.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.map.MBaiduMap;
import com.synenex.map.MapUtils;
import com.synenex.mview.BottomView;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends AbsAcitvity {
	public static final String PAR_KEY = "PAR_KEY";
	public String TAG = MapActivity.class.getSimpleName();
	private View maply;
	private BottomView mBottomView;
	private MBaiduMap baiduMap;
	private ArrayList<SportMerchant> maplist;
	private SportMerchant sportMerchant;
	private List<MapUtils.RouteMapInfo> routeMaps;
	private String [] conts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the merchant is already set for anything that call
		// triggers; EInit and initActionBar both read it.
		sportMerchant = getIntent().getParcelableExtra(PAR_KEY);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void EInit() {
		super.EInit();
		setSwipeBackEnable(false);
		findViews();
	}
	
	public void EDestroy() {
		super.EDestroy();
		if (baiduMap != null) baiduMap.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// While conts is null, every resume re-queries the installed route-map apps, so an app
		// installed or removed while the screen was away shows up in the menu.
		if (conts == null) {
			routeMaps = MapUtils.getSupportedRouteMaps(this);
			supportInvalidateOptionsMenu();
		}
	}
	
	private void findViews() {
		maply =  findViewById(R.id.map_ly);
		baiduMap = new MBaiduMap(maply);
		maplist = new ArrayList<SportMerchant>();
		maplist.add(sportMerchant);
		
		
		baiduMap.setAnimation(false);
		baiduMap.setZoomLevel(14);
		baiduMap.initView();
		baiduMap.showMap();
		baiduMap.addMyLocation(false);
		// Latitude comes from getPointy and longitude from getPointx. If either is blank the map
		// falls back to the user's own location. A non-numeric value makes Double.valueOf throw
		// NumberFormatException.
		String LatitudeStr = sportMerchant.getPointy();
		String LongitudeStr = sportMerchant.getPointx();
		if (StringUtil.isBlank(LatitudeStr) || StringUtil.isBlank(LongitudeStr)) {
			baiduMap.backToMyLocation();
		} else {
			double Latitude = Double.valueOf(LatitudeStr);
			double Longitude = Double.valueOf(LongitudeStr);
			baiduMap.toPointLocation(Latitude, Longitude);
		}
		initMapListPoint();
	}
	
	
	private void initMapListPoint() {
		// The merchant marker is placed only when baiduMap.isEnd() reports true at this point.
		if (maplist != null && baiduMap.isEnd()) {
			baiduMap.initPoint(maplist);
		}
	}
	
	private void toMap(int type) {
		// Launches only the first app of the requested type and passes the merchant's y value as
		// latitude and its x value as longitude; if no app of that type is present, nothing
		// happens.
		for (MapUtils.RouteMapInfo routeMapInfo : routeMaps) {
			if (routeMapInfo.type == type) {
				String latitude = String.valueOf(sportMerchant.getPointy());
				String longitude = String.valueOf(sportMerchant.getPointx());
				MapUtils.launchMap(routeMapInfo, this, latitude, longitude, sportMerchant.getName(), "场馆位置");
				break;
			}
		}
	}
	
	private void addMenuMap() {
		mBottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
		mBottomView.setAnimation(R.style.BottomToTopAnim);
		mBottomView.showBottomView(true);
		TextView baidu = (TextView) mBottomView.getView().findViewById(R.id.bottom_tv_1);
		TextView abc = (TextView) mBottomView.getView().findViewById(R.id.bottom_tv_2);
		TextView google = (TextView) mBottomView.getView().findViewById(R.id.bottom_tv_cancel);
		ButtonOnClickListener listener = new ButtonOnClickListener();

		// All three rows start hidden, and a row is shown only if an installed app of its type
		// appears in routeMaps. The row with the cancel id is used as the third map choice.
		baidu.setVisibility(View.GONE);
		abc.setVisibility(View.GONE);
		google.setVisibility(View.GONE);
		int colorBlack = getResources().getColor(R.color.text_black);
		baidu.setTextColor(colorBlack);
		abc.setTextColor(colorBlack);
		google.setTextColor(colorBlack);
		for (MapUtils.RouteMapInfo routeMapInfo : routeMaps) {
			if (routeMapInfo.type == MapUtils.MAP_ABC) {
				abc.setText(routeMapInfo.name);
				abc.setVisibility(View.VISIBLE);
			} else if (routeMapInfo.type == MapUtils.MAP_GOOGLE) {
				google.setText(routeMapInfo.name);
				google.setVisibility(View.VISIBLE);
			} else if (routeMapInfo.type == MapUtils.MAP_BAIDU) {
				baidu.setText(routeMapInfo.name);
				baidu.setVisibility(View.VISIBLE);
			}
		}
		baidu.setOnClickListener(listener);
		google.setOnClickListener(listener);
		abc.setOnClickListener(listener);
	}
	
	@Override
	public void initActionBar() {
		Toolbar viewTitleBar = getToolbar();
		TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		TextView rightTv = (TextView) viewTitleBar.findViewById(R.id.right_tv);
		rightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A null or empty routeMaps means no map app was found on the last resume, so the
				// user gets a toast instead of the sheet.
				if (routeMaps == null || routeMaps.size() == 0) {
					CommonUtil.showToast("您还没有安装地图应用");
				} else {
					addMenuMap();
				}
			}
		});
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText("路线");
		titleTV.setText(sportMerchant.getName());
		titleTV.setTextSize(18);
	}
	
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Maps each row id to a map type: bottom_tv_1 to MAP_BAIDU, bottom_tv_2 to MAP_ABC and
			// bottom_tv_cancel to MAP_GOOGLE, which matches how addMenuMap labels them.
			switch (v.getId()) {
			case R.id.bottom_tv_1:
				toMap(MapUtils.MAP_BAIDU);
				break;
			case R.id.bottom_tv_2:
				toMap(MapUtils.MAP_ABC);
				break;
			case R.id.bottom_tv_cancel:
				toMap(MapUtils.MAP_GOOGLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_map_layout;
	}

	
}
