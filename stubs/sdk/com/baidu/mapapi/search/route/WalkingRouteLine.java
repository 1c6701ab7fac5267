// Stand-in for the Baidu map SDK's WalkingRouteLine: one walking route of a search result.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine extends RouteLine {
}
