/*
 * Turns a device's knob or dpad input into group navigation in PocService, both from a broadcast
 * that carries the key as a string extra and from KeyEvents. A KnobFunction preference chooses
 * between moving the selection and entering the adjacent group. The two LED methods send the same
 * light on and off broadcasts.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class CtyonGT extends DeviceHandler {
    private static final String TAG = CtyonGT.class.getSimpleName();

    public CtyonGT(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        AndroidUtil.LogIntent(intent);
        if ("com.ctyon.getunlock.by.dpad".equals(action)) {
            String key = intent.getStringExtra("keyCode");
            Log.e(TAG, "key:" + key);
            if (service.isOnLine()) {
                if (intent.hasExtra("keyCode")) {
                    // Here the preference defaults to 0: 0 moves the selection, 1 enters the
                    // group, and any other value changes nothing. Codes 19 and 29 go back, 20 and
                    // 30 go forward, and any other code does nothing.
                    int KnobFunction = AndroidUtil.loadSharedPreferences(context, Constant.KnobFunction, 0);
                    Log.e(TAG, "KnobFunction:" + KnobFunction);
                    if (KnobFunction == 0) {
                        if (key.equals("19")) {
                            service.selectPreviousGroup();
                        } else if (key.equals("20")) {
                            service.selectNextGroup();
                        } else if (key.equals("29")) {
                            service.selectPreviousGroup();
                        } else if (key.equals("30")) {
                            service.selectNextGroup();
                        }
                    } else if (KnobFunction == 1) {
                        if (key.equals("19")) {
                            service.enterPreviousGroup();
                        } else if (key.equals("20")) {
                            service.enterNextGroup();
                        } else if (key.equals("29")) {
                            service.enterPreviousGroup();
                        } else if (key.equals("30")) {
                            service.enterNextGroup();
                        }
                    }
                }
                service.changeShowType(1, false, true, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        if (service.getMainView() != null) {
            if (service.getMainView().isShowingGroupView()) {
                if (PocService.ShowType == 1) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        int KnobFunction = AndroidUtil.loadSharedPreferences(service, Constant.KnobFunction, Constant.getDefaultKnobFunction());
                        if (KnobFunction == 0) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                                service.selectPreviousGroup();
                                return true;
                            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                                service.selectNextGroup();
                                return true;
                            }
                        } else {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                                service.enterPreviousGroup();
                                return true;
                            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                                service.enterNextGroup();
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Red and green send the same broadcasts, so either one switches the single light on or off,
     * and both always return true.
     */
    @Override
    public boolean setRedLed(int state) {
        if (state == 1) {
            AndroidUtil.sendBroadcast(service, "android.intent.action.light.on");
        } else {
            AndroidUtil.sendBroadcast(service, "android.intent.action.light.off");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int state) {
        if (state == 1) {
            AndroidUtil.sendBroadcast(service, "android.intent.action.light.on");
        } else {
            AndroidUtil.sendBroadcast(service, "android.intent.action.light.off");
        }
        return true;
    }
}
