/*
 * Once a minute a Timer thread reads the sticky battery intent and writes 1 or 0 to the fan GPIO
 * node, with a band between the two limits where nothing is written. fanState holds the last value
 * written, so the node is written only when the state changes. startFanTimer sets it back to -1,
 * so the first reading outside the band always writes. The synchronized start and stop share the
 * timer field, so a second start does nothing.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Automatic fan (fan function positions 2 and up): once a minute the battery temperature is read;
 * the fan runs from 40 degrees C and stops again below 38. Positions 0 and 1 switch the fan
 * directly and stop this timer.
 */
public class FanManager {
    private static final String TAG = FanManager.class.getSimpleName();
    private static final String FanNode = "/sys/class/oem_gpio_ctrl/oem_gpio_ctrl";
    /** Tenths of a degree C, as the battery reports. */
    private static final int FanOnTemperature = 400;
    private static final int FanOffTemperature = 380;
    private static FanManager instance;
    private Context context;
    private Timer timer;
    private int fanState = -1;

    private FanManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FanManager getInstance(Context context) {
        if (instance == null) {
            instance = new FanManager(context);
        }
        return instance;
    }

    public synchronized void startFanTimer() {
        Log.i(TAG, "startFanTimer");
        if (timer != null) {
            return;
        }
        fanState = -1;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTemperature();
            }
        }, 0, 60 * 1000);
    }

    public synchronized void stopFanTimer() {
        Log.i(TAG, "stopFanTimer");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void checkTemperature() {
        // A null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent and registers
        // nothing, so there is nothing to unregister.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return;
        }
        // A missing extra reads as 0, which is below 380, so the fan is switched off unless
        // fanState is already 0.
        int temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        Log.i(TAG, "checkTemperature:" + temperature);
        // With fanState 1, a reading of 390 matches neither branch, so the fan keeps running until
        // a reading falls below 380.
        if (temperature >= FanOnTemperature && fanState != 1) {
            fanState = 1;
            AndroidUtil.writeToDevice(1, FanNode);
        } else if (temperature < FanOffTemperature && fanState != 0) {
            fanState = 0;
            AndroidUtil.writeToDevice(0, FanNode);
        }
    }
}
