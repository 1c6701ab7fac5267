// Stand-in for the Baidu map SDK's route line: the points a found route passes through.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine {
    private final List<LatLng> wayPoints = new ArrayList<>();

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
