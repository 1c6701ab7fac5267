// Stand-in for the Baidu map SDK's MassTransitRouteResult: only named by the route result listener; never produced here.
package com.baidu.mapapi.search.route;

public class MassTransitRouteResult {
}
