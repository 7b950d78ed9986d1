// Stands in for the Baidu location SDK's LocationClient. There is no device position here: the fix
// comes from Java system properties synenex.location.lat, .lng, .city, .citycode and .addr
// (default Shanghai: 31.2304, 121.4737, 上海, 310000). Fixes reach the listeners on the main
// thread: one per requestLocation while started, then one every scan span until stop.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private volatile boolean mStarted;
    private volatile boolean mScanning;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = currentFix(mOption.mIsNeedAddress);
            for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
                l.onReceiveLocation(location);
            }
            if (mScanning) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    /**
     * The context is ignored.
     */
    public LocationClient(Context context) {
    }

    static BDLocation currentFix(boolean withAddress) {
        double lat = Double.parseDouble(System.getProperty("synenex.location.lat", "31.2304"));
        double lng = Double.parseDouble(System.getProperty("synenex.location.lng", "121.4737"));
        String city = System.getProperty("synenex.location.city", "上海");
        String cityCode = System.getProperty("synenex.location.citycode", "310000");
        String addr = System.getProperty("synenex.location.addr", "上海市黄浦区人民大道");
        return new BDLocation(lat, lng, withAddress ? city : null, cityCode, withAddress ? addr : null);
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        // Only marks the client started: no fix comes until requestLocation, while Baidu's client
        // starts locating on start.
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
        mScanning = false;
        mHandler.removeCallbacks(mDeliver);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        mHandler.removeCallbacks(mDeliver);
        mScanning = mOption.mScanSpan >= 1000;
        mHandler.post(mDeliver);
        return 0;
    }
}
