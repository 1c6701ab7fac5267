package com.jaltatix.specialview;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.jaltatix.MyApplication;

/**
 * What the status bars of the special small-screen views show: the mobile signal level (set by
 * MyPhoneStateListener) and the battery, read from the system's last battery broadcast.
 */
public class StatusBarInfo {
    private static int signalLevel;

    public static int getSignalLevel() {
        return signalLevel;
    }

    public static void setSignalLevel(int level) {
        signalLevel = level;
    }

    private static Intent batteryStatus() {
        Context context = MyApplication.getContext();
        if (context == null) {
            return null;
        }
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The battery charge in percent, or -1 when unknown. */
    public static int getBatteryLevel() {
        Intent status = batteryStatus();
        if (status == null) {
            return -1;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        return level * 100 / scale;
    }

    public static boolean isIsCharging() {
        Intent status = batteryStatus();
        if (status == null) {
            return false;
        }
        int state = status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
    }
}
