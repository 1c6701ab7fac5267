// Stand-in for the Google Maps SDK's CameraUpdateFactory: builds the camera changes the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from) {
                return new CameraPosition(latLng, from.zoom);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from) {
                return new CameraPosition(latLng, zoom);
            }
        });
    }

    /**
     * Zoom moves by 1 with no bound here and in zoomOut, while the real map keeps zoom within its
     * minimum and maximum levels.
     */
    public static CameraUpdate zoomIn() {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from) {
                return new CameraPosition(from.target, from.zoom + 1);
            }
        });
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from) {
                return new CameraPosition(from.target, from.zoom - 1);
            }
        });
    }

    /**
     * Moves the target by a screen offset in pixels, at 256 px per world width at zoom 0
     * (equator scale).
     */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from) {
                double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, from.zoom));
                double lat = Math.max(-85, Math.min(85, from.target.latitude - yPixel * degreesPerPixel));
                return new CameraPosition(new LatLng(lat, from.target.longitude + xPixel * degreesPerPixel), from.zoom);
            }
        });
    }
}
