package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * T706 terminals show the receive state on their status light, driven by the same broadcasts as
 * the other vendor lights: receiving while another user talks, then back to online or offline.
 * On any other device both calls do nothing.
 */
public class T706Manager {
    private static final String TAG = T706Manager.class.getSimpleName();
    private static T706Manager instance;
    private PocService service;

    private T706Manager(PocService service) {
        this.service = service;
    }

    /**
     * Only the first call's service is kept.
     */
    public static T706Manager getInstance(PocService service) {
        if (instance == null) {
            instance = new T706Manager(service);
        }
        return instance;
    }

    public void onReceivePTTStart() {
        if (!Config.isT706Device()) {
            return;
        }
        Log.i(TAG, "onReceivePTTStart");
        AndroidUtil.sendBroadcast(service, "android.ptt.recv.start");
    }

    public void onReceivePTTEnd() {
        if (!Config.isT706Device()) {
            return;
        }
        Log.i(TAG, "onReceivePTTEnd");
        if (service.isOnLine()) {
            AndroidUtil.sendBroadcast(service, "android.ptt.online");
        } else {
            AndroidUtil.sendBroadcast(service, "android.ptt.offline");
        }
    }
}
