package com.biz.location;

/**
 * 定位结果: latitude and longitude in degrees (-1, -1 when the fix failed).
 */
public class Location {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
