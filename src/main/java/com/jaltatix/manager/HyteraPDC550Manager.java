/*
 * Bridges a Hytera device's key, PTT and LED hardware to PocService. init gets a CommonManager
 * from the "dsp_service" system service. It registers a key broadcast receiver that drives the SOS
 * manager. It then builds a CallManager whose connect callback attaches a PTT listener, and that
 * listener starts or ends talk on the service. setLed drives the LED through that CommonManager,
 * so init must run first; setLed returns without acting while callManager is null.
 */
package com.jaltatix.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.dsp.DspManager;
import android.dsp.common.CommonManager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;
import com.hytera.calljar.callapi.CallManager;
import com.hytera.calljar.callapi.HytCallApi;
import com.hytera.calljar.listener.IPttEventListener;

public class HyteraPDC550Manager {
    private static final String TAG = HyteraPDC550Manager.class.getSimpleName();

    public static HyteraPDC550Manager instance;
    public PocService service;
    public CallManager callManager;
    public IPttEventListener pttEventListener;
    public CommonManager commonManager;

    private HyteraPDC550Manager(PocService service) {
        this.service = service;
    }

    /**
     * The first call creates the instance with its service, and later calls return that same
     * instance and ignore their argument.
     */
    public static HyteraPDC550Manager getInstance(PocService service) {
        if (instance == null) {
            instance = new HyteraPDC550Manager(service);
        }
        return instance;
    }

    public void init() {
        Log.i(TAG, "init");
        try {
            DspManager dspManager = (DspManager) service.getSystemService("dsp_service");
            commonManager = dspManager.getCommonManager();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("key.intent.action.onkeyevent");
            // With the maximum priority, Android delivers this broadcast to this receiver ahead of
            // lower-priority receivers when it is sent as an ordered broadcast.
            intentFilter.setPriority(Integer.MAX_VALUE);
            service.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int keyCode = intent.getIntExtra("keycode", -1);
                    int keyAction = intent.getIntExtra("action", -1);
                    // Only keycode 285 is handled: action 0 posts the SOS and action 1 removes it.
                    // Missing extras read as -1, so they match neither case.
                    if (keyCode == 285) {//SOS
                        if (keyAction == 0) {//按下
                            service.getSOSManager().post();
                        } else if (keyAction == 1) {//抬起
                            service.getSOSManager().remove();
                        }
                    }
                }
            }, intentFilter);

            // Built before the CallManager so that the connect and disconnect callbacks below have
            // a non-null listener to add and remove.
            pttEventListener = new IPttEventListener() {
                @Override
                public void onPttEvent(int channel, int state) {
                    // State 1 starts talk only if the call manager allows it, and tells the
                    // manager the PoC side is active before doing so. State 0 always ends talk,
                    // and any other state is ignored.
                    if (state == 1) {
                        if (callManager.isPocAllowedInitiateCall(1)) {
                            callManager.notifyPocActivityStatus(true);
                            service.OnStartPtt();
                        }
                    } else if (state == 0) {
                        service.OnEndPtt();
                    }
                }
            };

            callManager = new CallManager(service, new HytCallApi.HytCallApiConnectStateListener() {
                @Override
                public void onApiConnected() {
                    callManager.notifyPocConnected();
                    callManager.addPttEventListener(pttEventListener);
                }

                @Override
                public void onApiDisconnected() {
                    callManager.notifyPocDisconnected();
                    callManager.removePttEventListener(pttEventListener);
                }

                @Override
                public void onApiConnectFailed() {

                }
            });
        } catch (Exception | Error error) {
            // Because Error is caught too, a missing vendor class or method is logged instead of
            // ending the service. Fields set before the failure stay set, and later ones stay
            // null.
            Log.e(TAG, "初始化失败");
        }
    }

    public void setLed(int mode, int start_r, int start_g, int start_b, int num) {
        if (callManager != null) {
            // Any mode other than 1 sends zeroed colour and count. For example, setLed(2, 255, 0,
            // 0, 3) passes (0, 2, 0, 0, 0, 0, 0).
            if (mode != 1) {
                start_r = 0;
                start_g = 0;
                start_b = 0;
                num = 0;
            }
            commonManager.HRCPP_Control_LED(0, mode, start_r, start_g, start_b, num, 0);
        }
    }

}
