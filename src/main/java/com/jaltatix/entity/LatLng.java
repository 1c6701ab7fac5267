package com.jaltatix.entity;

/**
 * A point of a fence, mark or KML shape (lat, lng in degrees). Kept in the fence JSON as
 * {"lat":..,"lng":..}.
 */
public class LatLng {
    private double lat;
    private double lng;

    public LatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.compare(lat, other.lat) == 0 && Double.compare(lng, other.lng) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(lat) * 31 + Double.doubleToLongBits(lng);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return lat + "," + lng;
    }
}
