// Stand-in for the Mapbox Maps SDK's Polygon: a filled area with an edge.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polygon extends Annotation {
    private final List<LatLng> points = new ArrayList<>();

    Polygon() {
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
