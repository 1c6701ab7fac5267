// Stand-in for the Mapbox Maps SDK's CameraUpdate: a change of the camera that MapboxMap applies to its state.
package com.mapbox.mapboxsdk.camera;

public interface CameraUpdate {
    CameraPosition getCameraPosition(CameraPosition from);
}
