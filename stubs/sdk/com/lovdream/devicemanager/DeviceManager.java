// Stand-in for the Lovdream device SDK's DeviceManager (flash, IR filter, laser, LEDs, system UI panel): no
// hardware here, so it keeps the last values set.
package com.lovdream.devicemanager;

public class DeviceManager {
    private boolean panelDragDownEnabled = true;
    private boolean irCutEnabled;
    private boolean flashOn;
    private boolean irFilterOn;
    private boolean laserOn;
    private int ledColor;
    private final java.util.Map<Integer, Boolean> strobeLights = new java.util.HashMap<>();

    public void setSystemUIPanelDragDownEnable(boolean enable) {
        panelDragDownEnabled = enable;
    }

    public void setIRCutEnabled(boolean enabled) {
        irCutEnabled = enabled;
    }

    public void setFlashStatus(boolean on) {
        flashOn = on;
    }

    public void setirfilter(boolean on) {
        irFilterOn = on;
    }

    /** The infrared light follows the IR filter switch. */
    public boolean isInfraredOpen() {
        return irFilterOn;
    }

    public void setLaserLightEnabled(boolean enabled) {
        laserOn = enabled;
    }

    public void setStrobeLightStatus(int color, boolean on) {
        strobeLights.put(color, on);
    }

    public void setLedColor(int color, boolean flashing) {
        ledColor = color;
    }
}
