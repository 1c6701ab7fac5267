// Stand-in for the Baidu location SDK's BDLocation: one position fix; getLocationWhere() is 0 outside China
// (coordinates then in WGS-84) and 1 inside (BD-09).
package com.baidu.location;

public class BDLocation {
    public static final int LOCATION_WHERE_OUT_CN = 0;
    public static final int LOCATION_WHERE_IN_CN = 1;
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;

    private double latitude;
    private double longitude;
    private int locationWhere = LOCATION_WHERE_IN_CN;
    private int locType;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocationWhere() {
        return locationWhere;
    }
}
