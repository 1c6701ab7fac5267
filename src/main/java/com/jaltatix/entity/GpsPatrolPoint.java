package com.jaltatix.entity;

/**
 * A GPS patrol point sent by the server (engine NotifyGpsPatrolPoint, a JSON array of
 * {"name","lat","lng"}), WGS84 coordinates.
 */
public class GpsPatrolPoint {
    private String name;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public String toString() {
        return "GpsPatrolPoint{name=" + name + ", lat=" + lat + ", lng=" + lng + "}";
    }
}
