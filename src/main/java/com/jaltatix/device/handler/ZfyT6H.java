/*
 * Handles key events that arrive as a KeyEvent inside one broadcast action, and drives LEDs,
 * flash, night vision and laser by writing one-byte values to sysfs files. On ACTION_DOWN most
 * keys set isShortPress and post a 1500 ms long-press callback on the service's handler. On
 * ACTION_UP the callback is removed, and the short-press action runs only if the callback has not
 * already cleared isShortPress. The callback reads the saved KeyEvent again to choose the
 * long-press action. DPAD_DOWN starts and ends PTT directly, without the timer.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class ZfyT6H extends DeviceHandler {
    private static final String TAG = ZfyT6H.class.getSimpleName();

    /**
     * Each array holds one ASCII digit byte, written as the whole new content of a device file.
     */
    private static final byte[] LIGHT_ON = {(byte) '1'};
    private static final byte[] LIGHT_OFF = {(byte) '0'};
    private static final byte[] EX_LIGHT_ON = {(byte) '8'};
    private static final byte[] EX_LIGHT_OFF = {(byte) '9'};

    private static final String LASER_DEV = "/sys/class/leds/laser-light/brightness";
    private static final String IR_MOTOR_DEV = "/sys/class/led/irmotor";
    private static final String RED_LED_DEV = "/sys/class/led/red";
    private static final String RED1_LED_DEV = "/sys/class/led/red1";
    private static final String GREEN_LED_DEV = "/sys/class/led/green";
    private static final String YELLOW_LED_DEV = "/sys/class/led/yellow";
    private static final String FLASHLIGHT_DEV = "/sys/class/led/flashled";
    private static final String CAMERA_DEV = "sys/class/led/CameraGc5024";
    private static final String SUB_LASER_DEV = "/sys/class/led/sublaser";

    /**
     * The single pending long-press runnable, shared by press and release handling.
     */
    private LongClickCallback longClickCallback;

    public ZfyT6H(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("com.tonmx.app.key.event.Action")) {
            KeyEvent event = (KeyEvent) intent.getParcelableExtra("keyevent");
            int act = event.getAction();
            int kc = event.getKeyCode();
            // Other event actions match neither branch but are still logged and reported as
            // handled.
            if (act == KeyEvent.ACTION_DOWN) {
                if (kc == KeyEvent.KEYCODE_DPAD_LEFT) {
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else if (kc == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else if (kc == KeyEvent.KEYCODE_F1) {
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else if (kc == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // PTT follows the physical key directly and does not touch isShortPress or the
                    // timer.
                    service.StartPTT();
                } else if (kc == KeyEvent.KEYCODE_BACK) {
                    // The BACK key-up branch leaves the callback in place, so the runnable still
                    // runs 1500 ms after the press. run() has no case for BACK, so that only
                    // clears isShortPress.
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else if (kc == KeyEvent.KEYCODE_DPAD_CENTER) {
                    isShortPress = true;
                    postDelayedLongClick(intent);
                }
            } else if (act == KeyEvent.ACTION_UP) {
                if (kc == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Removing before the check means a release within 1500 ms cancels the long
                    // press. Released at 800 ms, the key runs switchRecordVideo; released at 2000
                    // ms, it finds isShortPress false and does nothing.
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.switchRecordVideo();
                    }
                } else if (kc == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    removeLongClickCallback();
                    // run() has no long-press case for DPAD_RIGHT, so holding it past 1500 ms
                    // triggers nothing at all.
                    if (isShortPress) {
                        service.switchRecordAudio();
                    }
                } else if (kc == KeyEvent.KEYCODE_F1) {
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.takePhoto();
                    }
                } else if (kc == KeyEvent.KEYCODE_DPAD_DOWN) {
                    service.EndPTT();
                } else if (kc == KeyEvent.KEYCODE_BACK) {

                } else if (kc == KeyEvent.KEYCODE_DPAD_CENTER) {
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.switchFlash();
                    }
                }
            }

            // Logs every event for this action, including key codes that matched no branch.
            Log.i(TAG, "event:" + event.getAction() + ":" + event.getKeyCode());
            return true;
        }

        return false;
    }

    @Override
    public boolean setLaser(int type) {
        if (type == 1) {
            // The laser is switched through the sub-laser file, with the same one-byte values the
            // LEDs use.
            AndroidUtil.writeToDevice(LIGHT_ON, SUB_LASER_DEV);
        } else {
            AndroidUtil.writeToDevice(LIGHT_OFF, SUB_LASER_DEV);
        }

        return true;
    }

    @Override
    public boolean setNightVision(int type) {
        if (type == 1) {
            // Night vision is a single write to the IR motor file.
            AndroidUtil.writeToDevice(LIGHT_ON, IR_MOTOR_DEV);
        } else {
            AndroidUtil.writeToDevice(LIGHT_OFF, IR_MOTOR_DEV);
        }
        return true;
    }

    @Override
    public boolean setRedLed(int type) {

        if (type == 1) {
            AndroidUtil.writeToDevice(LIGHT_ON, RED_LED_DEV);
        } else {
            AndroidUtil.writeToDevice(LIGHT_OFF, RED_LED_DEV);
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int type) {

        if (type == 1) {
            AndroidUtil.writeToDevice(LIGHT_ON, GREEN_LED_DEV);
        } else {
            AndroidUtil.writeToDevice(LIGHT_OFF, GREEN_LED_DEV);
        }
        return true;
    }

    @Override
    public boolean setYellowLed(int type) {

        if (type == 1) {
            AndroidUtil.writeToDevice(LIGHT_ON, YELLOW_LED_DEV);
        } else {
            AndroidUtil.writeToDevice(LIGHT_OFF, YELLOW_LED_DEV);
        }
        return true;
    }

    @Override
    public boolean setFlash(int type) {
        if (type == 1) {
            AndroidUtil.writeToDevice(LIGHT_ON, FLASHLIGHT_DEV);
        } else {
            AndroidUtil.writeToDevice(LIGHT_OFF, FLASHLIGHT_DEV);
        }
        return true;
    }

    public void postDelayedLongClick(Intent intent) {
        // At most one callback stays pending; a new press replaces any earlier one.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1500);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    class LongClickCallback implements Runnable {
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            // The flag is cleared before the checks, so even keys with no long-press action lose
            // their short-press action once held for 1500 ms.
            isShortPress = false;

            // The stored intent is the one passed at key-down, so this check and the ACTION_DOWN
            // test pass, and kc is the key being held.
            if (intent.getAction().equals("com.tonmx.app.key.event.Action")) {
                KeyEvent event = (KeyEvent) intent.getParcelableExtra("keyevent");
                int act = event.getAction();
                int kc = event.getKeyCode();
                if (act == KeyEvent.ACTION_DOWN) {
                    if (kc == KeyEvent.KEYCODE_DPAD_LEFT) {
                        service.switchUploadVideo();
                    } else if (kc == KeyEvent.KEYCODE_F1) {
                        service.endTakePhoto();
                    } else if (kc == KeyEvent.KEYCODE_DPAD_CENTER) {
                        service.sendSOSData();
                    }
                }
            }
        }
    }
}
