/*
 * Drives this device's LEDs by writing values to device files, and switches GPS through
 * broadcasts. For red and green, data 1 turns the LED on and writes a color-specific value to a
 * shared breathing-light file. Any other value turns both off. updateLed maps the talk state to
 * the inherited setLed with 2, 1 or 0.
 */
package com.jaltatix.device.handler;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;

/**
 *
 * INRICOTVZ805 设备
 * <p>
 *
 */

public class InricoTvz805 extends DeviceHandler {
    public InricoTvz805(PocService service) {
        super(service);
    }

    @Override
    public boolean setRedLed(int data) {
        if (data == 1) {
            AndroidUtil.writeToDevice(1, "/sys/class/led/red");
            // Red and green write different strings to the same breathing-light file, so whichever
            // color was switched on last decides its value.
            AndroidUtil.writeToDevice("4", "sys/class/breathlightdrv/breathlight/open");
        } else {
            AndroidUtil.writeToDevice(0, "/sys/class/led/red");
            AndroidUtil.writeToDevice(0, "sys/class/breathlightdrv/breathlight/open");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int data) {
        if (data == 1) {
            AndroidUtil.writeToDevice(1, "/sys/class/led/green");
            AndroidUtil.writeToDevice("5", "sys/class/breathlightdrv/breathlight/open");
        } else {
            AndroidUtil.writeToDevice(0, "/sys/class/led/green");
            AndroidUtil.writeToDevice(0, "sys/class/breathlightdrv/breathlight/open");
        }
        return true;
    }

    @Override
    public boolean updateLed() {
        if (service.getSpeakerId() > 0
                && service.getSpeakerId() == service.getId()) {//在说话
            // Levels passed to the inherited setLed: 2 when this device is talking, 1 when another
            // member is, and 0 when idle.
            return setLed(2);
        } else if (service.getSpeakerId() > 0) {//别人在说话
            return setLed(1);
        } else {//常规
            return setLed(0);
        }
    }

    @Override
    public void setGps(int data) {
        // Any positive value turns GPS on; zero or a negative value turns it off.
        if (data > 0) {
            AndroidUtil.sendBroadcast(service, "com.dfl.gps.turnOn");
        } else {
            AndroidUtil.sendBroadcast(service, "com.dfl.gps.turnOff");
        }
    }
}
