package com.jaltatix.manager;

import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * The DSJ-S1 body camera hands its storage to a docking station through the vendor's station
 * service, which is asked by broadcast to switch USB mass-storage mode on or off.
 */
public class DSJS1StationServiceManager {
    private static final String TAG = DSJS1StationServiceManager.class.getSimpleName();
    public static final String Action_SetUsbStorageMode = "android.intent.action.STATION_USB_STORAGE_MODE";
    private static DSJS1StationServiceManager instance;
    private PocService service;

    private DSJS1StationServiceManager(PocService service) {
        this.service = service;
    }

    /**
     * Only the first call's service is kept.
     */
    public static DSJS1StationServiceManager getInstance(PocService service) {
        if (instance == null) {
            instance = new DSJS1StationServiceManager(service);
        }
        return instance;
    }

    public void setUsbStorageMode(boolean isUsbStorageMode) {
        Log.i(TAG, "setUsbStorageMode:" + isUsbStorageMode);
        Intent intent = new Intent(Action_SetUsbStorageMode);
        intent.putExtra("enable", isUsbStorageMode);
        service.sendBroadcast(intent);
    }
}
