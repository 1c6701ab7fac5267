// Stand-in for the Lovdream device SDK's DeviceManager (flash, IR filter, laser, LEDs, system UI panel): no
// hardware here, so only the IR filter switch and the strobe lights are kept.
package com.lovdream.devicemanager;

public class DeviceManager {
    private boolean irFilterOn;
    private final java.util.Map<Integer, Boolean> strobeLights = new java.util.HashMap<>();

    public void setSystemUIPanelDragDownEnable(boolean enable) {
    }

    public void setIRCutEnabled(boolean enabled) {
    }

    public void setFlashStatus(boolean on) {
    }

    public void setirfilter(boolean on) {
        irFilterOn = on;
    }

    /** The infrared light follows the IR filter switch. */
    public boolean isInfraredOpen() {
        return irFilterOn;
    }

    public void setLaserLightEnabled(boolean enabled) {
    }

    public void setStrobeLightStatus(int color, boolean on) {
        strobeLights.put(color, on);
    }

    public void setLedColor(int color, boolean flashing) {
    }
}
