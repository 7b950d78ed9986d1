// Stands in for the Baidu map SDK's MyLocationConfiguration: how the person's place is shown
// (a custom marker picture, or the default dot when null).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode { NORMAL }

    final LocationMode mMode;
    final boolean mEnableDirection;
    final BitmapDescriptor mCustomMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        mMode = mode;
        // Ignored: this stub draws no direction arrow, unlike Baidu's.
        mEnableDirection = enableDirection;
        mCustomMarker = customMarker;
    }
}
