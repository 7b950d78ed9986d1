// Stands in for the Baidu map SDK's MapView: a blank map (no tiles, nothing fetched) that draws the
// markers and the person's place where a Web Mercator projection of its centre and zoom puts them.
// A tap on a marker calls the marker click listener, a tap elsewhere the map click listener with
// the point tapped.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private float mDownX, mDownY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mDotRadius = 8 * getResources().getDisplayMetrics().density;
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onPause() {
        // A blank map has nothing running to pause.
    }

    public void onResume() {
        invalidate();
    }

    /** World pixel coordinates at the current zoom (256-pixel tiles). */
    private PointF world(LatLng p) {
        double size = 256 * Math.pow(2, mMap.mZoom);
        double sin = Math.sin(Math.toRadians(p.latitude));
        double x = (p.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new PointF((float) x, (float) y);
    }

    private PointF toScreen(LatLng p) {
        PointF c = world(mMap.mCenter);
        PointF w = world(p);
        return new PointF(w.x - c.x + getWidth() / 2f, w.y - c.y + getHeight() / 2f);
    }

    private LatLng fromScreen(float sx, float sy) {
        double size = 256 * Math.pow(2, mMap.mZoom);
        PointF c = world(mMap.mCenter);
        double x = c.x + sx - getWidth() / 2f;
        double y = c.y + sy - getHeight() / 2f;
        double lng = x / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }

    private List<Marker> markersTopFirst() {
        List<Marker> markers = new ArrayList<Marker>(mMap.mMarkers);
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return b.mZIndex - a.mZIndex;
            }
        });
        return markers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xf1, 0xee, 0xe8));
        List<Marker> markers = markersTopFirst();
        Collections.reverse(markers);
        for (Marker marker : markers) {
            drawPin(canvas, toScreen(marker.mPosition), marker.mIcon, Color.RED);
        }
        if (mMap.mMyLocationEnabled && mMap.mMyLocationData != null) {
            BitmapDescriptor icon = mMap.mMyLocationConfiguration == null ? null
                    : mMap.mMyLocationConfiguration.mCustomMarker;
            drawPin(canvas, toScreen(new LatLng(mMap.mMyLocationData.latitude, mMap.mMyLocationData.longitude)),
                    icon, Color.BLUE);
        }
    }

    /** A picture stands on its point; without one a dot is drawn there. */
    private void drawPin(Canvas canvas, PointF at, BitmapDescriptor icon, int color) {
        Bitmap bitmap = icon == null ? null : icon.mBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, at.x - bitmap.getWidth() / 2f, at.y - bitmap.getHeight(), null);
        } else {
            mPaint.setColor(color);
            canvas.drawCircle(at.x, at.y, mDotRadius, mPaint);
        }
    }

    private boolean hits(Marker marker, float x, float y) {
        PointF at = toScreen(marker.mPosition);
        Bitmap bitmap = marker.mIcon == null ? null : marker.mIcon.mBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            return x >= at.x - bitmap.getWidth() / 2f && x <= at.x + bitmap.getWidth() / 2f
                    && y >= at.y - bitmap.getHeight() && y <= at.y;
        }
        return Math.hypot(x - at.x, y - at.y) <= 2 * mDotRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    tap(event.getX(), event.getY());
                }
                return true;
            // Drags and pinches move nothing here, unlike Baidu's map view, where they pan and
            // zoom the map; only a press and release that stay within the touch slop reach tap.
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        for (Marker marker : markersTopFirst()) {
            if (hits(marker, x, y)) {
                if (mMap.mOnMarkerClickListener != null) {
                    mMap.mOnMarkerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mMap.mOnMapClickListener != null) {
            mMap.mOnMapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}
