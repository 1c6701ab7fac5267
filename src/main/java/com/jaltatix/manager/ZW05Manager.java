package com.jaltatix.manager;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * GPIO lines of the ZW05 body camera, set through the kernel's sysfs GPIO interface: line 27 is
 * the laser, the infrared light and its IR-cut filter are lines 28 and 29.
 */
public class ZW05Manager {
    private static final String TAG = ZW05Manager.class.getSimpleName();
    private static final int GPIO_IR_LIGHT = 28;
    private static final int GPIO_IR_CUT = 29;

    /**
     * Exports the line, makes it an output and writes the value (1 high, 0 low).
     */
    public static void GpioSetValue(int gpio, int value) {
        Log.i(TAG, "GpioSetValue:" + gpio + "," + value);
        AndroidUtil.writeToDevice("" + gpio, "/sys/class/gpio/export");
        AndroidUtil.writeToDevice("out", "/sys/class/gpio/gpio" + gpio + "/direction");
        AndroidUtil.writeToDevice(value, "/sys/class/gpio/gpio" + gpio + "/value");
    }

    /**
     * Opening lights the infrared LED and takes the IR-cut filter out of the light path; closing
     * does the reverse.
     */
    public static void openIRLight(boolean isOpen) {
        Log.i(TAG, "openIRLight:" + isOpen);
        GpioSetValue(GPIO_IR_LIGHT, isOpen ? 1 : 0);
        GpioSetValue(GPIO_IR_CUT, isOpen ? 0 : 1);
    }
}
