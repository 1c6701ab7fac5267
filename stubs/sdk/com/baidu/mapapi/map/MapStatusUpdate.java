// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map status that BaiduMap applies.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    interface Change {
        MapStatus apply(MapStatus from);
    }

    final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }
}
