// Stand-in for the Mapbox localization plugin's MapLocale: a language of the map's labels.
package com.mapbox.mapboxsdk.plugins.localization;

public final class MapLocale {
    public static final MapLocale PORTUGAL = new MapLocale("name_pt");

    public MapLocale(String mapLanguage) {
    }
}
