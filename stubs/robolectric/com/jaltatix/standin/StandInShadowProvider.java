package com.jaltatix.standin;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Hooks the stand-ins of the native libraries and vendor servers into Robolectric's life-cycle
 * (registered in META-INF/services/org.robolectric.internal.ShadowProvider): names their shadows
 * (and the host-side one of LocationManager's GpsStatus calls) and, after every test, drops the engine session, the PoC server state and the vendor HTTP
 * stand-in (Robolectric runs the reset of providers only, not the @Resetter of shadows that
 * robolectric.properties lists). It also drops the app's own process-wide state that the next
 * test's start would otherwise inherit where a new process starts without it: the settings file
 * cache (ParamsManager's instance, bound to the old application) and the service-wide login state,
 * and the support FileProvider's cache of folder roots (each test's application has new folders).
 */
public class StandInShadowProvider implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        if (classTracker.isClassLoaded(ShadowPocEngine.class.getName())) {
            ShadowPocEngine.reset();
        }
        if (classTracker.isClassLoaded("com.jaltatix.manager.ParamsManager")) {
            try {
                Field instance = Class.forName("com.jaltatix.manager.ParamsManager").getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (classTracker.isClassLoaded("android.support.v4.content.FileProvider")) {
            try {
                Field cache = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
                cache.setAccessible(true);
                ((Map<?, ?>) cache.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (classTracker.isClassLoaded("com.jaltatix.PocService")) {
            com.jaltatix.PocService.Status_Current = 0;
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        List<Map.Entry<String, String>> shadows = new ArrayList<>();
        shadows.add(new AbstractMap.SimpleImmutableEntry<>("com.jaltatix.PocEngine", ShadowPocEngine.class.getName()));
        shadows.add(new AbstractMap.SimpleImmutableEntry<>("com.jaltatix.SpeexCodec", ShadowSpeexCodec.class.getName()));
        shadows.add(new AbstractMap.SimpleImmutableEntry<>("com.jaltatix.car.audio.Vocoder", ShadowVocoder.class.getName()));
        shadows.add(new AbstractMap.SimpleImmutableEntry<>("android.location.LocationManager", ShadowGpsStatusLocationManager.class.getName()));
        return shadows;
    }
}
