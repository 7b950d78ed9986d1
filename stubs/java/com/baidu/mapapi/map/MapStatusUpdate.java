// Stands in for the Baidu map SDK's MapStatusUpdate: a new centre and, if given, a new zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    final LatLng mTarget;
    /** NaN keeps the zoom level. */
    final float mZoom;

    MapStatusUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
