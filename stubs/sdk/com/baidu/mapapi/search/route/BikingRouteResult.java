// Stand-in for the Baidu map SDK's BikingRouteResult: only named by the route result listener; never produced here.
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}
