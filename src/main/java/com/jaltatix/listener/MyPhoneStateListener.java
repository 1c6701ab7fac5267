/*
 * Reacts to telephony call and signal events for PocService through one lazily created instance. A
 * ringing or off-hook call stops Bluetooth SCO and ends push-to-talk; a return to idle clears the
 * service's call flag and, after an off-hook call, resets the audio mode to normal. The last call
 * state and last non-empty number are kept in static fields for the special view, and signal
 * strength is turned into a level for the status bar.
 */
package com.jaltatix.listener;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.specialview.StatusBarInfo;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.Log;

import java.lang.reflect.Method;

public class MyPhoneStateListener extends PhoneStateListener {
    private static final String TAG = MyPhoneStateListener.class.getSimpleName();
    private PocService service;
    /**
     * getInstance keeps the first service it receives; later calls return the same instance
     * whatever service they pass.
     */
    private static MyPhoneStateListener instance;
    private static int lastState;
    private static String lastPhoneNumber = "";

    private MyPhoneStateListener(PocService service) {
        this.service = service;
    }

    public static MyPhoneStateListener getInstance(PocService service) {
        if (instance == null) {
            instance = new MyPhoneStateListener(service);
        }
        return instance;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Log.i(TAG, "空闲状态");
                // Checked against the state saved by the previous event, so the audio mode is
                // reset only when a call was actually answered or dialed.
                if (lastState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE))
                            .setMode(AudioManager.MODE_NORMAL);
                }
                service.setCallPhone(false);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Log.i(TAG, "来电状态");
                BluetoothUtil.stopBluetoothSco(service);
                service.OnEndPtt();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.i(TAG, "摘机状态");
                BluetoothUtil.stopBluetoothSco(service);
                service.OnEndPtt();
                break;

        }
        // Saved after the switch because the idle case needs the previous state.
        lastState = state;
        Log.i(TAG, "incomingNumber:" + incomingNumber);
        // Null or empty numbers leave the previously saved number in place.
        if (incomingNumber != null && !incomingNumber.equals("")) {
            lastPhoneNumber = incomingNumber;
        }
        // The special view reads getLastState and getPhoneNumber, so it is told only after both
        // are saved.
        if (Config.IsVersionType(Config.VERSION_kirisun_T60) && service.getMainView() != null
                && service.getMainView().getSpecialViewManager() != null) {
            service.getMainView().getSpecialViewManager().specialCallPhone();
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        int level = 0;
        Log.i(TAG, "signalInfo:" + signalStrength.toString());
        // Version 23 and later use getLevel; older versions call getLteLevel by reflection, and if
        // that fails the level stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            level = signalStrength.getLevel();
            Log.i(TAG, "level:" + level);
        } else {
            try {
                Method method = signalStrength.getClass().getMethod("getLteLevel");
                level = (int) method.invoke(signalStrength);
                Log.i(TAG, "level:" + level);
            } catch (Exception e) {
                Log.i(TAG, "getLteLevel:" + e.getMessage());
            }
        }
        // The service is flagged to upload signal strength on every change, before the status bar
        // level is updated.
        service.setNeedUploadSignalStrength(true);
        StatusBarInfo.setSignalLevel(level);
    }

    public static int getLastState() {
        return lastState;
    }

    public static String getPhoneNumber() {
        return lastPhoneNumber;
    }
}
