// Stand-in for the Baidu map SDK's MapView: the app only looks this class up by name
// (AndroidUtil.isBaiduMapLibraryExist) to tell that the Baidu map SDK is in the app; its map is TextureMapView.
package com.baidu.mapapi.map;

public class MapView {
}
