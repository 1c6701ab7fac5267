// Stand-in for the Mapbox localization plugin's MapLocale: the language field of the map's labels.
package com.mapbox.mapboxsdk.plugins.localization;

public final class MapLocale {
    public static final MapLocale PORTUGAL = new MapLocale("name_pt");

    private final String mapLanguage;

    public MapLocale(String mapLanguage) {
        this.mapLanguage = mapLanguage;
    }

    public String getMapLanguage() {
        return mapLanguage;
    }
}
