package com.jaltatix.standin;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

/**
 * Stands in for LocationManager's GpsStatus listener calls as a device runs them for this app,
 * which targets SDK 28: a device refuses them (UnsupportedOperationException) only to apps that
 * target SDK 31 or later, while Robolectric's ShadowLocationManager refuses them on every SDK
 * above 30 whatever the app targets. Here the listener is added and removed as on the device.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

    @Override
    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        Set<GpsStatus.Listener> listeners = ReflectionHelpers.getField(this, "gpsStatusListeners");
        synchronized (listeners) {
            listeners.add(listener);
        }
        return true;
    }

    @Override
    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        Set<GpsStatus.Listener> listeners = ReflectionHelpers.getField(this, "gpsStatusListeners");
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
