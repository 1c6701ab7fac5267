/*
 * Drives the LEDs through on/off broadcasts and picks the LED state from charging, network and
 * talk status.
 */
package com.jaltatix.device.handler;

import android.os.BatteryManager;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class T60 extends DeviceHandler {

    public T60(PocService service) {
        super(service);
    }

    /**
     * Any value other than 1 sends the off broadcast; always returns true.
     */
    @Override
    public boolean setRedLed(int value) {
        if (value == 1) {
            AndroidUtil.sendBroadcast(service, "com.dfl.redled.on");
        } else {
            AndroidUtil.sendBroadcast(service, "com.dfl.redled.off");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int value) {
        if (value == 1) {
            AndroidUtil.sendBroadcast(service, "com.dfl.greenled.on");
        } else {
            AndroidUtil.sendBroadcast(service, "com.dfl.greenled.off");
        }
        return true;
    }

    /**
     * While the last status is charging, uses 2 if the battery still reports charging and 1 if
     * not. Off charge with a network, own talk uses 2, another speaker uses 1, and an idle online
     * channel starts the timer with (1, 1000, 1, 4), while an idle offline one leaves the LEDs
     * unchanged. Without a network it uses 2.
     */
    @Override
    public boolean updateLed() {
        Log.i("T60", "getSpeakerId:" + service.getSpeakerId());
        if (service.getLastBatteryStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
            Log.i("updateLed", "CHARGING");
            if (service.isBatteryCharging()) {
                setLed(2);
            } else {
                setLed(1);
            }
        } else {
            if (AndroidUtil.isNetWorkConnected(service)) {
                if (service.getSpeakerId() > 0) {
                    if (service.getSpeakerId() == service.getId()) {
                        Log.i("updateLed", "self talk");
                        setLed(2);
                    } else {
                        Log.i("updateLed", "other talk");
                        setLed(1);
                    }
                } else {
                    if (service.isOnLine()) {
                        startLedTimer(1, 1000, 1, 4);
                    }
                }
            } else {
                setLed(2);
            }
        }

        return true;
    }
}
