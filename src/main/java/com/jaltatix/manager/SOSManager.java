package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

/**
 * Sends SOS from an SOS key: post() when the key goes down, remove() when it comes up. The SOS
 * goes out once the key has been held for SOSHoldTime, so a brief touch sends nothing; holding on
 * sends one SOS per press.
 */
public class SOSManager {
    private static final String TAG = SOSManager.class.getSimpleName();
    public static final int SOSHoldTime = 1000;
    private PocService service;
    private boolean posted = false;

    public SOSManager(PocService service) {
        this.service = service;
    }

    public void post() {
        Log.i(TAG, "post:posted:" + posted);
        if (posted || !Config.CanSendSOS()) {
            return;
        }
        posted = true;
        service.getHandler().postDelayed(sendSOSCallBack, SOSHoldTime);
    }

    public void remove() {
        Log.i(TAG, "remove");
        posted = false;
        service.getHandler().removeCallbacks(sendSOSCallBack);
    }

    private Runnable sendSOSCallBack = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "sendSOSData");
            service.sendSOSData();
        }
    };
}
