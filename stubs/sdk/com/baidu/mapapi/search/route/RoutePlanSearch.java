// Stand-in for the Baidu map SDK's RoutePlanSearch: there is no road network here, so every search answers at once
// with the plainest route from the start node to the end node, the straight line between their positions.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (listener == null) {
            return false;
        }
        DrivingRouteResult result = new DrivingRouteResult();
        DrivingRouteLine line = new DrivingRouteLine();
        line.getWayPoints().add(option.from.location);
        line.getWayPoints().add(option.to.location);
        result.getRouteLines().add(line);
        listener.onGetDrivingRouteResult(result);
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (listener == null) {
            return false;
        }
        WalkingRouteResult result = new WalkingRouteResult();
        WalkingRouteLine line = new WalkingRouteLine();
        line.getWayPoints().add(option.from.location);
        line.getWayPoints().add(option.to.location);
        result.getRouteLines().add(line);
        listener.onGetWalkingRouteResult(result);
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
