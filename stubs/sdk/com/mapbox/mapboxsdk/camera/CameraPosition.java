// Stand-in for the Mapbox Maps SDK's CameraPosition: where the map looks (target) and how close (zoom, 0 to 22).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraPosition {
    public final LatLng target;
    public final double zoom;

    public CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = Math.max(0, Math.min(22, zoom));
    }
}
