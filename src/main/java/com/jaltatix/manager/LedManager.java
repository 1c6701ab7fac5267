package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.device.handler.DeviceHandler;
import com.jaltatix.device.handler.GaoDaE320;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * The standby light: while online and StandbyFlashingLight is on, the device's green LED blinks
 * briefly (one second on, four off). Devices without a device handler have no LED to drive.
 */
public class LedManager {
    private static final String TAG = LedManager.class.getSimpleName();
    private static final int Color_Green = 1;
    private static final int Color_Blue = 3;
    private PocService service;

    public LedManager(PocService service) {
        this.service = service;
    }

    /**
     * Starts the standby blink after delay milliseconds (0: at once), if the setting allows it.
     */
    public void startOnlineLed(int delay) {
        Log.i(TAG, "startOnlineLed:" + delay);
        service.getHandler().removeCallbacks(startOnlineLedCallBack);
        if (delay > 0) {
            service.getHandler().postDelayed(startOnlineLedCallBack, delay);
        } else {
            startOnlineLedCallBack.run();
        }
    }

    public void stopOnlineLed() {
        Log.i(TAG, "stopOnlineLed");
        service.getHandler().removeCallbacks(startOnlineLedCallBack);
        DeviceHandler deviceHandler = service.getDeviceHandler();
        if (deviceHandler != null) {
            deviceHandler.stopLedTimer();
        }
    }

    /**
     * GaoDa e320: the LED shows the knob's function, green for its custom function and blue while
     * it changes the volume.
     */
    public void setGaoDaE320Led() {
        DeviceHandler deviceHandler = service.getDeviceHandler();
        if (deviceHandler == null) {
            return;
        }
        int function = GaoDaE320.getCurrentKnobFunction();
        Log.i(TAG, "setGaoDaE320Led:" + function);
        deviceHandler.setLed(function == GaoDaE320.KnobFunction_ChangeVolume ? Color_Blue : Color_Green);
    }

    private Runnable startOnlineLedCallBack = new Runnable() {
        @Override
        public void run() {
            boolean standbyFlashingLight = AndroidUtil.loadSharedPreferences(service, Constant.StandbyFlashingLight, true);
            DeviceHandler deviceHandler = service.getDeviceHandler();
            if (standbyFlashingLight && deviceHandler != null && service.isOnLine()) {
                deviceHandler.startLedTimer(Color_Green, 1000, 1, 4);
            }
        }
    };
}
