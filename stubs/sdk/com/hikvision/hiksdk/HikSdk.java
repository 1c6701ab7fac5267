// Stand-in for the Hikvision body-camera SDK's HikSdk: its media client switches laser, torch, IR and LEDs; no
// hardware here, so the LED switches are kept and the light sensor (ADC) reads 0.
package com.hikvision.hiksdk;

import android.content.ContentResolver;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HikSdk {
    private static HikSdk instance;
    private final MediaClient mediaClient = new MediaClient();

    private HikSdk() {
    }

    public static synchronized HikSdk getInstance(ContentResolver resolver, Context context) {
        if (instance == null) {
            instance = new HikSdk();
        }
        return instance;
    }

    public MediaClient getMediaInterface() {
        return mediaClient;
    }

    public static class MediaClient {
        private final Map<Integer, Integer> leds = new HashMap<>();

        public int setLBCLaserSwitch(int on) {
            return 0;
        }

        public int setLBCTorchSwitch(int on) {
            return 0;
        }

        public int setLBCIRSwitch(int on) {
            return 0;
        }

        public int setLBCLEDSwitch(int led, int on) {
            leds.put(led, on);
            return 0;
        }

        public int getAdcValue() {
            return 0;
        }
    }
}
