// Stand-in for the Mapbox Maps SDK's UiSettings: the gesture switches the app sets; no gesture is taken.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
