// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds the map status changes the app asks for.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /** A status built without target or zoom keeps the current one. */
    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus from) {
                return new MapStatus(status.target != null ? status.target : from.target,
                        Float.isNaN(status.zoom) ? from.zoom : status.zoom);
            }
        });
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus from) {
                return new MapStatus(from.target, from.zoom + 1);
            }
        });
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus from) {
                return new MapStatus(from.target, from.zoom - 1);
            }
        });
    }

    /**
     * Moves the target by a screen offset in pixels, at 256 px per world width at zoom 0
     * (equator scale).
     */
    public static MapStatusUpdate scrollBy(final int xPixel, final int yPixel) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus from) {
                double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, from.zoom));
                double lat = Math.max(-85, Math.min(85, from.target.latitude - yPixel * degreesPerPixel));
                return new MapStatus(new LatLng(lat, from.target.longitude + xPixel * degreesPerPixel), from.zoom);
            }
        });
    }

    /** Centres on the bounds with the largest zoom at which they fit into width x height pixels. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate(new MapStatusUpdate.Change() {
            @Override
            public MapStatus apply(MapStatus from) {
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
                double zoom = from.zoom;
                if (lngSpan > 0 || latSpan > 0) {
                    double zoomLng = lngSpan > 0 ? Math.log(width * 360.0 / (256.0 * lngSpan)) / Math.log(2) : 21;
                    double zoomLat = latSpan > 0 ? Math.log(height * 180.0 / (256.0 * latSpan)) / Math.log(2) : 21;
                    zoom = Math.floor(Math.min(zoomLng, zoomLat));
                }
                return new MapStatus(bounds.getCenter(), (float) zoom);
            }
        });
    }
}
