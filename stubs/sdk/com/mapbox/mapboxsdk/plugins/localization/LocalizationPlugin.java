// Stand-in for the Mapbox localization plugin: keeps the label language chosen for the map's style.
package com.mapbox.mapboxsdk.plugins.localization;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.Locale;

public final class LocalizationPlugin {
    private MapLocale mapLocale;

    public LocalizationPlugin(MapView mapView, MapboxMap mapboxMap, Style style) {
        // The style's label layers are not drawn here, so only the chosen language is kept.
    }

    public void setMapLanguage(MapLocale mapLocale) {
        this.mapLocale = mapLocale;
    }

    public void matchMapLanguageWithDeviceDefault() {
        setMapLanguage(new MapLocale("name_" + Locale.getDefault().getLanguage()));
    }

    public MapLocale getMapLocale() {
        return mapLocale;
    }
}
