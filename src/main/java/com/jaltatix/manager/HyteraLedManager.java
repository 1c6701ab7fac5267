package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Lights of the Hytera body camera (VersionType 162). The infrared light for night vision is
 * switched by the vendor's IR-light broadcast.
 */
public class HyteraLedManager {
    private static final String TAG = HyteraLedManager.class.getSimpleName();
    private static HyteraLedManager instance;
    private PocService service;

    private HyteraLedManager(PocService service) {
        this.service = service;
    }

    /**
     * Only the first call's service is kept.
     */
    public static HyteraLedManager getInstance(PocService service) {
        if (instance == null) {
            instance = new HyteraLedManager(service);
        }
        return instance;
    }

    public void setInfraredLight(boolean isOpen) {
        Log.i(TAG, "setInfraredLight:" + isOpen);
        AndroidUtil.sendBroadcast(service, "android.intent.action.ACTION_IR_LIGHT", "state", isOpen ? 1 : 0);
    }
}
