// Stand-in for the CNKYD device library's GpioUtil (native GPIO writes): no GPIO here, so it keeps the last value
// written per pin.
package com.cnkyd.chatapp.jni;

import java.util.HashMap;
import java.util.Map;

public class GpioUtil {
    private static final Map<Integer, Integer> pins = new HashMap<>();

    public static synchronized void setGPIO(int pin, int value) {
        pins.put(pin, value);
    }
}
