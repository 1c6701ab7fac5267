// Stand-in for the Baidu map demo sources' overlay manager: draws a route line as one polyline on a BaiduMap and
// takes it off again.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.RouteLine;

public abstract class RouteOverlay {
    private final BaiduMap baiduMap;
    private RouteLine routeLine;
    private Overlay overlay;

    RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    void setRouteLine(RouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        removeFromMap();
        if (routeLine != null && routeLine.getWayPoints().size() >= 2) {
            overlay = baiduMap.addOverlay(new PolylineOptions().points(routeLine.getWayPoints()).width(10).color(0xAA0000FF));
        }
    }

    public void removeFromMap() {
        if (overlay != null) {
            overlay.remove();
            overlay = null;
        }
    }
}
