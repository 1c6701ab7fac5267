/*
 * Holds a named KML point whose name, latitude and longitude are set once by the constructor and
 * have no setters.
 */
package com.jaltatix.entity;

/**
 * A Point of a KML Placemark (WGS84).
 */
public class PlacemarkPoint {
    private String name;
    private double lat;
    private double lng;

    public PlacemarkPoint(String name, double lat, double lng) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
