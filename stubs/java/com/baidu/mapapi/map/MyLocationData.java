// Stands in for the Baidu map SDK's MyLocationData: where the map shows the person to be.
package com.baidu.mapapi.map;

public class MyLocationData {

    final double latitude;
    final double longitude;

    private MyLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Keeps only latitude and longitude; Baidu's builder also takes accuracy and direction.
     */
    public static class Builder {
        private double mLatitude;
        private double mLongitude;

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            mLongitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(mLatitude, mLongitude);
        }
    }
}
