// Stand-in for the Mapbox Maps SDK's OnMapReadyCallback: told when a MapView's MapboxMap is ready.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
