// Stand-in for the Mapbox Maps SDK's CameraUpdateFactory: builds the camera changes the app asks for.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Updates here set only target and zoom; the Mapbox SDK's updates also keep bearing and tilt,
 * which this stub's CameraPosition lacks.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(CameraPosition from) {
                return new CameraPosition(latLng, from.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final double zoom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(CameraPosition from) {
                return new CameraPosition(latLng, zoom);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(CameraPosition from) {
                return new CameraPosition(from.target, from.zoom + 1);
            }
        };
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(CameraPosition from) {
                return new CameraPosition(from.target, from.zoom - 1);
            }
        };
    }
}
