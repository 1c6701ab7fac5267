/*
 * Controls the lights of a ZfyB350 device by sending a backlight broadcast whose level extra names
 * a light; closeLight sends the same name with "0" appended, such as "red0". The talk LEDs, laser,
 * night vision and a warning strobe all go through openLight and closeLight. A keycode broadcast
 * of 293 toggles the strobe, whose state lives in warningLightFlag, and updateLed picks an LED
 * code from talk and recording state.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class ZfyB350 extends DeviceHandler {

    private static final String TAG = ZfyB350.class.getSimpleName();

    /**
     * 0 while the strobe is off, 1 after it has been turned on; flipped on each toggle.
     */
    private int warningLightFlag;

    public ZfyB350(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {

        if ("com.passion.keyevent.keycode".equals(action)) {
            int keyCode = intent.getIntExtra("keycode_value", 0);
            if (293 == keyCode) {
                //警示灯
                switchWarningLightTimer();
                return true;
            }
        }

        return false;
    }

    @Override
    public void switchWarningLightTimer() {
        if (warningLightFlag == 0) {
            openLight("strobe-blink");
            warningLightFlag = 1;
        } else {
            closeLight("strobe-blink");
            warningLightFlag = 0;
        }
        // A 100 ms vibration confirms each toggle in either direction.
        AndroidUtil.VibratorOnce(service, 100);
    }

    @Override
    public boolean setRedLed(int talkState) {
        if (talkState == 1) {
            openLight("red");
        } else {
            closeLight("red");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int talkState) {
        if (talkState == 1) {
            openLight("green");
        } else {
            closeLight("green");
        }
        return true;
    }

    @Override
    public boolean setLaser(int laser) {
        if (laser == 1) {
            openLight("laser");
        } else {
            closeLight("laser");
        }
        return true;
    }

    @Override
    public boolean setNightVision(int nightVision) {
        // Values other than 0 and 1 change nothing but still return true.
        if (nightVision == 0) {
            closeLight("ir-led");
            closeLight("ir-cut");
        } else if (nightVision == 1) {
            openLight("ir-led");
            openLight("ir-cut");
        }
        return true;
    }

    void openLight(String color) {
        Intent sendBroadCast = new Intent("com.mediatek.factorymode.backlight.JZN_BACKLIGHT_STATE_CHANGE");
        sendBroadCast.putExtra("level", color);
        service.sendBroadcast(sendBroadCast);
    }

    void closeLight(String color) {
        Intent sendBroadCast = new Intent("com.mediatek.factorymode.backlight.JZN_BACKLIGHT_STATE_CHANGE");
        sendBroadCast.putExtra("level", color + "0");
        service.sendBroadcast(sendBroadCast);
    }

    @Override
    public boolean updateLed() {
        // Priority order: own speech, another speaker, video recording, audio recording, then
        // idle; recording video while someone else talks gives code 1, not 2.
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {
            Log.i(TAG, "updateLed:self talk");
            setLed(2);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            setLed(1);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "updateLed:video");
            setLed(2);
        } else if (service.isRecordingAudio()) {
            Log.i(TAG, "updateLed:audio");
            setLed(4);
        } else {
            Log.i(TAG, "updateLed:normal");
            setLed(1);
        }
        return true;
    }

}
