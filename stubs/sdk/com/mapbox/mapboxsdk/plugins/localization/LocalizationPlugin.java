// Stand-in for the Mapbox localization plugin: the label language of the map's style; no labels are drawn, so the choice
// is not kept.
package com.mapbox.mapboxsdk.plugins.localization;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.Locale;

public final class LocalizationPlugin {
    public LocalizationPlugin(MapView mapView, MapboxMap mapboxMap, Style style) {
        // The style's label layers are not drawn here.
    }

    public void setMapLanguage(MapLocale mapLocale) {
    }

    public void matchMapLanguageWithDeviceDefault() {
        setMapLanguage(new MapLocale("name_" + Locale.getDefault().getLanguage()));
    }
}
