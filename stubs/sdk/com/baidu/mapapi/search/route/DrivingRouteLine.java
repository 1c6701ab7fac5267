// Stand-in for the Baidu map SDK's DrivingRouteLine: one driving route of a search result.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine {
}
