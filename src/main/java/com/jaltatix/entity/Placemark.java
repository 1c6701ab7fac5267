/*
 * Collects the points, polygons and line strings of one KML Placemark under its name. Only the
 * name is passed in, and each getter returns the list itself, so callers fill it by adding to it.
 */
package com.jaltatix.entity;

import java.util.ArrayList;

/**
 * A KML Placemark with its geometries. The lists are never null; the parser adds to them.
 */
public class Placemark {
    private String name;
    /**
     * Filled by add calls and never replaced, since no setter exists.
     */
    private ArrayList<PlacemarkPoint> placemarkPoints = new ArrayList<PlacemarkPoint>();
    private ArrayList<PlacemarkPolygon> placemarkPolygons = new ArrayList<PlacemarkPolygon>();
    private ArrayList<PlacemarkLineString> placemarkLineStrings = new ArrayList<PlacemarkLineString>();

    public Placemark(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PlacemarkPoint> getPlacemarkPoints() {
        return placemarkPoints;
    }

    public ArrayList<PlacemarkPolygon> getPlacemarkPolygons() {
        return placemarkPolygons;
    }

    public ArrayList<PlacemarkLineString> getPlacemarkLineStrings() {
        return placemarkLineStrings;
    }
}
