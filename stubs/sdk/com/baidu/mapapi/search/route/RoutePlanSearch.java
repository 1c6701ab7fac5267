// Stand-in for the Baidu map SDK's RoutePlanSearch: there is no route service here, so every search answers at
// once with a result that holds no route.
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
        listener.onGetDrivingRouteResult(new DrivingRouteResult());
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (listener == null) {
            return false;
        }
        listener.onGetWalkingRouteResult(new WalkingRouteResult());
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
