// Stand-in for the P2/P3 body-camera API's P2ApiManager: hands out the device manager.
package com.yy.manager;

import android.content.Context;

import com.lovdream.devicemanager.DeviceManager;

public class P2ApiManager {
    private static P2ApiManager instance;
    private final DeviceManager deviceManager = new DeviceManager();

    private P2ApiManager() {
    }

    public static synchronized P2ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new P2ApiManager();
        }
        return instance;
    }

    public DeviceManager getDeviceManager() {
        return deviceManager;
    }
}
