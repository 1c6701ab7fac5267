package com.jaltatix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.jaltatix.standin.ShadowPocEngine;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers of the map, fence, mark point, SOS and patrol tests. */
final class MapRun {
    private MapRun() {
    }

    /** Types the account and password into the login screen and presses its login button. */
    static MainView login(MainView mainView, String account, String password) {
        ((EditText) mainView.findViewById(R.id.EditText_account)).setText(account);
        ((EditText) mainView.findViewById(R.id.EditText_password)).setText(password);
        mainView.findViewById(R.id.LoginBtn).performClick();
        AppHost.settle();
        return mainView;
    }

    /**
     * Lets the engine, the main looper and the app's HTTP worker threads run until the condition holds (at most
     * 10 s of real time); returns the condition's last value.
     */
    static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowPocEngine.drain();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The Mapbox map of the map page (the stand-in keeps what the app drew on it). */
    static MapboxMap mapboxMap(MainView mainView) {
        MapView view = mainView.getMapManager().getView().findViewById(R.id.mapboxView);
        if (view == null) {
            return null;
        }
        final MapboxMap[] out = new MapboxMap[1];
        view.getMapAsync(map -> out[0] = map);
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }
}
