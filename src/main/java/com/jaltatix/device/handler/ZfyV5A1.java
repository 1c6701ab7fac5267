/*
 * Adapts one body-worn device to PocService: it binds a ParameterManager SDK service for LED and
 * motor control, and turns the device's key broadcasts into service actions. Each key event
 * arrives in onReceive as a key code plus a down or up flag. A down posts a delayed
 * LongClickCallback on the service handler, and the matching up cancels it. The short action runs
 * on release only if the callback has not already cleared isShortPress. The LED, flash and
 * night-vision methods all go through parameterManager and do nothing while it is null.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.hytera.parametermanagersdk.ParameterManager;

public class ZfyV5A1 extends DeviceHandler {
    private static final String TAG = ZfyV5A1.class.getSimpleName();
    private ParameterManager parameterManager;
    private LongClickCallback longClickCallback;
    /**
     * Milliseconds a key must stay down before its long-press action runs; a release inside this
     * window counts as a short press.
     */
    private static long Time_LongClick = 1000;

    public ZfyV5A1(PocService service) {
        super(service);
        init();
    }

    public void init() {
        try {
            // The SDK is built only if its class is on the classpath, so on other devices
            // parameterManager stays null and every SDK-backed method below is a no-op.
            if (CommonUtil.isPresent("com.hytera.parametermanagersdk.ParameterManager")) {
                parameterManager = new ParameterManager(service);
                if (parameterManager != null) {
                    parameterManager.bindService(new ParameterManager.PmServiceConnection() {
                        @Override
                        public void onServiceConnected() {
                            // Runs only after the SDK service connects, because setMotorState
                            // needs the bound service. It enables the app's accessibility service
                            // and opens the motor.
                            AndroidUtil.enableAccessibilityService(service, true);
                            setMotorState(true);
                        }

                        @Override
                        public void onServiceDisconnected() {
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.getMessage());
        }
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Both extras default to 0 when missing, which reads as a key press.
        if ("com.hytera.action.ACTION_KEYEVENT".equals(action)) {
            int keyCode = intent.getIntExtra("keyCode", 0);// 获取KeyEvent中的keyCode
            int keyAction = intent.getIntExtra("keyAction", 0);// 获取KeyEvent中的KeyAction
            if (keyCode == 142) { //对讲按键
                // 0 is a press and starts talking; any other value ends talking, so this key has
                // no long press.
                if (keyAction == 0) {
                    service.OnStartPtt();
                } else {
                    service.OnEndPtt();
                }
                return true;
            } else if (keyCode == 291) {//开始结束拍摄按钮
                // On release (1), the pending long-press callback is cancelled first, and the
                // short action runs only if that callback has not fired. A key held past
                // Time_LongClick gets its long action instead, and the release then does nothing.
                if (keyAction == 1) {
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.switchRecordVideo();
                    }
                } else if (keyAction == 0) {
                    isShortPress = true;
                    // Each press re-arms the callback with this key's code, replacing any pending
                    // one, so only the most recent key can fire a long press.
                    postDelayedLongClick(keyCode);
                }
                return true;
            } else if (keyCode == 132) {//拍照按钮
                if (keyAction == 1) {
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.takePhoto();
                    }
                } else if (keyAction == 0) {
                    isShortPress = true;
                    postDelayedLongClick(keyCode);
                }
                return true;
            } else if (keyCode == 131) {//语音采集按钮
                if (keyAction == 1) {
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.switchRecordAudio();
                    }
                } else if (keyAction == 0) {
                    isShortPress = true;
                    postDelayedLongClick(keyCode);
                }
                return true;
            } else if (keyCode == 290) {//imp按键
                if (keyAction == 1) {
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.markImportantVideo();
                    }
                } else if (keyAction == 0) {
                    isShortPress = true;
                    postDelayedLongClick(keyCode);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setFlash(int status) {
        if (parameterManager != null) {
            Log.i(TAG, "setFlash:" + status);
            // Status 0 switches SDK mode 102 off; any other value switches it on.
            if (status == 0) {
                parameterManager.setLedFlashingMode(102, false);
            } else {
                parameterManager.setLedFlashingMode(102, true);
            }
        }
        return true;
    }

    @Override
    public boolean setNightVision(int status) {
        if (parameterManager != null) {
            // The motor is set opposite to the night-vision LED: open when night vision is off,
            // closed when it is on.
            if (status == 0) {
                Log.i(TAG, "setLedFlashingMode:false");
                parameterManager.setLedFlashingMode(101, false);
                setMotorState(true);
            } else {
                Log.i(TAG, "setLedFlashingMode:true");
                parameterManager.setLedFlashingMode(101, true);
                setMotorState(false);
            }
        }
        return true;
    }

    public void setMotorState(boolean open) {
        if (parameterManager != null)
            parameterManager.setMotorState(open);
    }

    public void postDelayedLongClick(int keyCode) {
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(keyCode);
        service.getHandler().postDelayed(longClickCallback, Time_LongClick);
    }

    private void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        return false;
    }

    class LongClickCallback implements Runnable {
        private int keyCode;

        public LongClickCallback(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            Log.i(TAG, "LongClickCallback");
            // Clearing isShortPress makes the coming release skip its short action. Only 291 and
            // 290 have long actions, so a long press on 132 or 131 runs nothing.
            isShortPress = false;
            if (keyCode == 291) {
                service.switchUploadVideo();
            } else if (keyCode == 290) {
                service.sendSOSData();
            }
        }
    }

    public void setLed(int mode, boolean status) {
        if (parameterManager != null) {
            Log.i(TAG, "setLed:mode:" + mode + ",status:" + status);
            parameterManager.setLedFlashingMode(mode, status);
        }
    }

    @Override
    public boolean updateLed() {
        // All four modes are cleared first, then at most one is turned on in priority order: own
        // talk, another speaker, video, audio. For example, recording video while another member
        // speaks leaves only mode 4 on.
        setLed(1, false);
        setLed(4, false);
        setLed(8, false);
        setLed(9, false);
        // A positive speaker id equal to this device's id means it holds the floor; a positive id
        // that differs means someone else does.
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {
            Log.i(TAG, "updateLed:self talk");
            setLed(1, true);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            setLed(4, true);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "updateLed:video");
            setLed(8, true);
        } else if (service.isRecordingAudio()) {
            Log.i(TAG, "updateLed:audio");
            setLed(9, true);
        }
        return true;
    }
}
