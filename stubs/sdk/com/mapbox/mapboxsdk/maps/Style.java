// Stand-in for the Mapbox Maps SDK's Style: the map style loaded from a style URI (no style is fetched).
package com.mapbox.mapboxsdk.maps;

public class Style {
    private final String uri;

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    Style(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
