package com.jaltatix.entity;

import java.util.ArrayList;

/**
 * A Polygon of a KML Placemark: the points of its outer boundary (WGS84).
 */
public class PlacemarkPolygon {
    private String name;
    private ArrayList<LatLng> latLngs = new ArrayList<LatLng>();

    public PlacemarkPolygon(String name) {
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
