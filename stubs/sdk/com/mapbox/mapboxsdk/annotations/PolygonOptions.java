// Stand-in for the Mapbox Maps SDK's PolygonOptions: corners and colours of a new polygon.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class PolygonOptions {
    private final Polygon polygon = new Polygon();

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            polygon.getPoints().add(point);
        }
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        return this;
    }

    public Polygon getPolygon() {
        return polygon;
    }
}
