// Stand-in for the Google Maps SDK's UiSettings: the switches the app sets; no controls are drawn.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
