package com.jaltatix.entity;

import java.util.ArrayList;

/**
 * A LineString of a KML Placemark (WGS84).
 */
public class PlacemarkLineString {
    private String name;
    private ArrayList<LatLng> latLngs = new ArrayList<LatLng>();

    public PlacemarkLineString(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The live list: the parser adds the points to it.
     */
    public ArrayList<LatLng> getLatLngs() {
        return latLngs;
    }
}
