// Stand-in for the Crearo S1 device SDK's S1DeviceManager (infrared light and IR-cut filter): no hardware here,
// so the values set go nowhere.
package com.crearo.devicemanager.s1;

public class S1DeviceManager {
    private static S1DeviceManager instance;

    private S1DeviceManager() {
    }

    public static synchronized S1DeviceManager getInstance() {
        if (instance == null) {
            instance = new S1DeviceManager();
        }
        return instance;
    }

    public void setInfraredBrightness(int brightness) {
    }

    public void setIRCutEnabled(boolean enabled) {
    }
}
