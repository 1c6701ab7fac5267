/*
 * Handles SDJWF3 key broadcasts, telling short presses from long presses, and switches the laser,
 * night vision and red/blue warning LEDs through sysfs brightness files. Each key down sets
 * isShortPress and posts a LongClickCallback for 3000 ms. If the key is released first, the
 * callback is cancelled and the short-press action runs. Otherwise the callback clears
 * isShortPress and runs the long-press action, and the release then only ends PTT. Talkback starts
 * PTT on down and ends it on up, whether the press was short or long.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * SDJWF3处理类
 *
 */
public class SDJWF3 extends DeviceHandler {

    /**
     * Key codes are compared against the keyCode extra of the key event broadcast, while
     * ACTION_DOWN and ACTION_UP match its KeyEventAction extra.
     */
    public static final int KEYCODE_TALKBACK = 313;
    public static final int KEYCODE_FRONT_CAM = 314;
    public static final int KEYCODE_SWITCH_CAM = 315;
    public static final int KEYCODE_FILE_SIGN = 316;
    public static final int KEYCODE_CHN_SWITCH = 317;
    public static final int KEYCODE_VDO_RECORD = 318;
    public static final int KEYCODE_FLASH = 319;
    public static final int KEYCODE_AUD_RECORD = 320;
    public static final int KEYCODE_BACK = 4;
    public static final int KEYCODE_HOME = 3;
    public static final int KEYCODE_CAMERA = 27;
    public static final int KEYCODE_APP_SWITCH = 187;
    public static final int KEYCODE_INCREASE_THE_VOLUME = 24;
    public static final int KEYCODE_REDUCE_THE_VOLUME = 25;
    public static final int KEYCODE_SOS = 292;
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    private LongClickCallback longClickCallback;

    public SDJWF3(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("com.lolaage.keyEvent")) {
            // Both extras default to -1, so a broadcast missing them matches no key and neither
            // action, yet is still reported as handled.
            int keyCode = intent.getIntExtra("com.lolaage.keyEvent.keyCode", -1);
            int keyAction = intent.getIntExtra("com.lolaage.keyEvent.KeyEventAction", -1);
            Log.i("ET930", "keyCode:" + keyCode);
            if (keyAction == ACTION_DOWN) {
                isShortPress = true;
                // The callback is posted for every key down, including talkback, so holding any
                // key for 3000 ms clears isShortPress. Talkback has no long-press case, so only
                // its release ends PTT.
                postDelayedLongClick(intent);
                switch (keyCode) {
                    case KEYCODE_TALKBACK:
                        service.OnStartPtt();
                        break;
                }

            } else if (keyAction == ACTION_UP) {
                // Cancels the pending long press, so a release within 3000 ms keeps isShortPress
                // true.
                removeLongClickCallback();
                if (isShortPress) {
                    switch (keyCode) {
                        case KEYCODE_TALKBACK:
                            service.OnEndPtt();
                            break;
                        // For example, a camera press released within 3000 ms takes a photo; if
                        // held longer, the callback calls endTakePhoto and the release does
                        // nothing more.
                        case KEYCODE_CAMERA:
                            service.takePhoto();
                            break;
                        // A short press toggles local video recording, while the long-press case
                        // for the same key toggles video upload instead.
                        case KEYCODE_VDO_RECORD:
                            service.switchRecordVideo();
                            break;
                        case KEYCODE_FLASH:
                            service.enterNextGroup();
                            break;
                        case KEYCODE_AUD_RECORD:
                            service.switchRecordAudio();
                            break;
                    }
                } else {
                    switch (keyCode) {
                        case KEYCODE_TALKBACK:
                            service.OnEndPtt();
                            break;
                    }
                }
            }

            return true;
        }
        return false;
    }

    @Override
    public boolean setLaser(int state) {
        // Any state other than 1 writes 0, turning the laser off; true is returned in both cases.
        if (state == 1) {
            AndroidUtil.writeToDevice("1", "/sys/class/leds/ray-led-indicator/brightness");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/leds/ray-led-indicator/brightness");
        }
        return true;
    }

    @Override
    public boolean setNightVision(int state) {
        // Same on/off scheme as setLaser, applied to the infrared LED brightness file.
        if (state == 1) {
            AndroidUtil.writeToDevice("1", "/sys/class/leds/ir_pmu_led/brightness");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/leds/ir_pmu_led/brightness");
        }
        return true;
    }

    @Override
    public boolean setRedBlueWarningLight(int state) {
        // Same on/off scheme, applied to the red alarm indicator brightness file.
        if (state == 1) {
            AndroidUtil.writeToDevice("1", "/sys/class/leds/red-alarm-indicator/brightness");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/leds/red-alarm-indicator/brightness");
        }
        return true;
    }

    public void postDelayedLongClick(Intent intent) {
        // Removing the previous callback first keeps at most one long press pending, so a new key
        // down restarts the 3000 ms timer.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 3000);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    class LongClickCallback implements Runnable {

        /**
         * Keeps the key-down intent so run can read its key code when the delay expires.
         */
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            // Clearing the flag makes the following key up skip the short-press actions.
            isShortPress = false;
            String action = intent.getAction();
            // Checks the action again and reads keyCode with the same -1 default, so an unmatched
            // code does nothing beyond clearing the flag.
            if (action.equals("com.lolaage.keyEvent")) {
                int keyCode = intent.getIntExtra("com.lolaage.keyEvent.keyCode", -1);
                Log.i("ET930", "LongClickCallback:keyCode:" + keyCode);
                switch (keyCode) {
                    case KEYCODE_AUD_RECORD:
                        service.switchRecordAudio();
                        break;
                    case KEYCODE_VDO_RECORD:
                        service.switchUploadVideo();
                        break;
                    case KEYCODE_FLASH:
                        service.switchWarningLight();
                        break;
                    case KEYCODE_SOS:
                        service.sendSOSData();
                        break;
                    case KEYCODE_CAMERA:
                        service.endTakePhoto();
                        break;
                }
            }
        }
    }

}
