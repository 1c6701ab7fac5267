/*
 * Turns key events on this device into service actions, telling short presses from long ones with
 * a one-second timer posted on the service handler. Events arrive wrapped as a KeyEvent in a
 * single broadcast action, and only the matching build variant handles them. A key down sets the
 * inherited isShortPress flag and schedules the timer; if the key is still down when the timer
 * fires, the flag is cleared. The key up cancels the timer and picks the short or long action from
 * the flag. Night vision is driven through sysfs nodes.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;

public class ZfyJWm9 extends DeviceHandler {
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    private static final String TAG = ZfyJWm9.class.getSimpleName();
    private LongClickCallback longClickCallback;


    public ZfyJWm9(PocService service) {
        super(service);
    }


    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Once the variant and action match, the method returns true for every key code, including
        // codes with no branch below, so the event counts as handled either way.
        if (Config.VersionType == Config.VERSION_zfy_jwM9 && "com.tonmx.app.key.event.Action".equals(action)) {
            KeyEvent event = intent.getParcelableExtra("keyevent");
            if (event.getKeyCode() == KeyEvent.KEYCODE_F1) {
                // Any other action ends PTT.
                if (event.getAction() == ACTION_DOWN) {
                    service.OnStartPtt();
                } else {
                    service.OnEndPtt();
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                if (event.getAction() == ACTION_DOWN) {
                    // Example: a release at 400 ms cancels the timer while the flag is still true,
                    // so video recording toggles. A release at 1500 ms finds the flag already
                    // cleared at 1000 ms, so video upload toggles instead.
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else {
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.switchRecordVideo();
                    } else {
                        service.switchUploadVideo();
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (event.getAction() == ACTION_DOWN) {
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else {
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.switchRecordAudio();
                    } else {
                        service.switchRecordAudio();
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_F3) {
                if (event.getAction() == ACTION_DOWN) {
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else {
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.takePhoto();
                    } else {
                        service.endTakePhoto();
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_F2) {
                if (event.getAction() == ACTION_DOWN) {
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else {
                    removeLongClickCallback();
                    if (isShortPress) {
                        service.switchLaser();
                    } else {
                        service.sendSOSData();
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setNightVision(int type) {

        if (type == 1) {
            // Type 1 writes 1 to the IR torch node and reads the spc open node; any other type
            // writes 0 and reads the close node. True is returned whatever either call does.
            AndroidUtil.writeToDevice("1", "/sys/class/flashlight_core/flashlight/flashlight_irtorch");
            AndroidUtil.readFromDevice("/sys/kernel/spc/spc_r/open");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/flashlight_core/flashlight/flashlight_irtorch");
            AndroidUtil.readFromDevice("/sys/kernel/spc/spc_r/close");
        }
        return true;
    }

    public void postDelayedLongClick(Intent intent) {
        // Cancelling first keeps at most one timer pending. Because the flag is shared by all
        // keys, a new key down restarts the timing for whichever key was pressed last.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1000);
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
            // Only marks the press as long; the release takes the long-press branch.
            isShortPress = false;
        }
    }

}
