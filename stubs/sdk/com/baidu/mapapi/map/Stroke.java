// Stand-in for the Baidu map SDK's Stroke: width (px) and colour of a polygon's edge.
package com.baidu.mapapi.map;

public final class Stroke {
    public Stroke(int width, int color) {
    }
}
