// Stands in for the Baidu location SDK's LocationClientOption. Of its settings the stand-in client
// heeds the scan span (repeat interval) and whether the address is wanted.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy }

    boolean mOpenGps;
    LocationMode mLocationMode;
    String mCoorType;
    int mScanSpan;
    boolean mIsNeedAddress;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    public void setCoorType(String coorType) {
        // Stored only: fixes keep the property values whatever type is set, unlike Baidu's
        // converted coordinates.
        mCoorType = coorType;
    }

    /** Milliseconds between fixes while started; below 1000 a request gives one fix. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }
}
