// Stands in for the Baidu map SDK's BaiduMap: the state of a blank map (centre, zoom, markers,
// the person's place) as the code sets it, and the listeners its MapView calls on a tap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    private final MapView mView;
    int mMapType = MAP_TYPE_NORMAL;
    LatLng mCenter = new LatLng(39.915, 116.404);
    float mZoom = 12;
    boolean mMyLocationEnabled;
    MyLocationConfiguration mMyLocationConfiguration;
    MyLocationData mMyLocationData;
    final List<Marker> mMarkers = new ArrayList<Marker>();
    OnMarkerClickListener mOnMarkerClickListener;
    OnMapClickListener mOnMapClickListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    void changed() {
        mView.invalidate();
    }

    public void setMapType(int mapType) {
        // The map type is stored but never changes what is drawn, so every type shows the same
        // blank map, unlike Baidu's map, which switches to that type's own tiles.
        mMapType = mapType;
        changed();
    }

    public void setMapStatus(MapStatusUpdate update) {
        mCenter = update.mTarget;
        if (!Float.isNaN(update.mZoom)) {
            mZoom = update.mZoom;
        }
        changed();
    }

    /** Goes there at once: the blank map has nothing to animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        changed();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
        changed();
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        changed();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.create();
        marker.mMap = this;
        mMarkers.add(marker);
        changed();
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        for (Marker marker : mMarkers) {
            marker.mMap = null;
        }
        mMarkers.clear();
        changed();
    }
}
