package com.jaltatix.manager;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * Call state of Hytera PDC terminals. On these radios the PoC call shares the device with the
 * radio's own calls, so received PoC audio is accepted only while the device allows it. On every
 * other device a PoC call is always allowed.
 */
public class HyteraPDCManager {
    private static final String TAG = HyteraPDCManager.class.getSimpleName();
    private static HyteraPDCManager instance;
    private PocService service;
    private boolean callStateRunning = false;

    private HyteraPDCManager(PocService service) {
        this.service = service;
    }

    /**
     * Only the first call's service is kept.
     */
    public static HyteraPDCManager getInstance(PocService service) {
        if (instance == null) {
            instance = new HyteraPDCManager(service);
        }
        return instance;
    }

    /**
     * True unless this is a PDC terminal whose own call (telephone or radio) is busy.
     */
    public boolean isAllowedAcceptCall() {
        if (!isHyteraPDCDevice()) {
            return true;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                Log.i(TAG, "isAllowedAcceptCall:phone busy");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "isAllowedAcceptCall:" + e.getMessage());
        }
        HyteraPDC550Manager pdc550Manager = HyteraPDC550Manager.instance;
        if (pdc550Manager != null && pdc550Manager.callManager != null) {
            return pdc550Manager.callManager.isPocAllowedInitiateCall(1);
        }
        return true;
    }

    /**
     * Called for every played frame with true. The running state ends by itself one second after
     * the last frame; each change is passed to the radio's call manager, when there is one.
     */
    public void setCallStateRunning(boolean running) {
        service.getHandler().removeCallbacks(endCallStateCallBack);
        if (running) {
            service.getHandler().postDelayed(endCallStateCallBack, 1000);
        }
        if (callStateRunning == running) {
            return;
        }
        callStateRunning = running;
        Log.i(TAG, "setCallStateRunning:" + running);
        HyteraPDC550Manager pdc550Manager = HyteraPDC550Manager.instance;
        if (pdc550Manager != null && pdc550Manager.callManager != null) {
            pdc550Manager.callManager.notifyPocActivityStatus(running);
        }
    }

    private Runnable endCallStateCallBack = new Runnable() {
        @Override
        public void run() {
            setCallStateRunning(false);
        }
    };

    private boolean isHyteraPDCDevice() {
        return android.os.Build.MODEL.startsWith("PDC");
    }
}
