// Stands in for the Baidu location SDK's BDLocation: one position fix.
package com.baidu.location;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;
    private final String mCityCode;
    private final String mAddrStr;

    BDLocation(double latitude, double longitude, String city, String cityCode, String addrStr) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
        mCityCode = cityCode;
        mAddrStr = addrStr;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Null unless the option asked for the address. */
    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }

    /** Null unless the option asked for the address. */
    public String getAddrStr() {
        return mAddrStr;
    }
}
