// Stand-in for the Mapbox Maps SDK's MarkerOptions: what a new marker looks like.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class MarkerOptions {
    private final Marker marker = new Marker();

    public MarkerOptions position(LatLng position) {
        marker.setPosition(position);
        return this;
    }

    public MarkerOptions title(String title) {
        marker.setTitle(title);
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        marker.setSnippet(snippet);
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        marker.setIcon(icon);
        return this;
    }

    /**
     * There is no position check here, while Mapbox throws when the position is unset.
     */
    public Marker getMarker() {
        return marker;
    }
}
