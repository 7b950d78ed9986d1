// Stands in for the Baidu map SDK's Marker: a marker put on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

    final LatLng mPosition;
    BitmapDescriptor mIcon;
    final int mZIndex;
    BaiduMap mMap;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        mPosition = position;
        mIcon = icon;
        mZIndex = zIndex;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        if (mMap != null) {
            mMap.changed();
        }
    }
}
