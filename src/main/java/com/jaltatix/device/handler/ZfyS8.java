/*
 * Maps a device's RMK button broadcasts and light-sensor broadcasts to PocService actions, and
 * drives its LEDs, laser, flash and night vision through the DevControlService binding. Several
 * buttons tell short presses from long ones. A press posts a LongClickCallback on the service
 * handler to run after 1000 ms. The release either cancels it and runs the short action, or finds
 * the shared isShortPress flag already cleared by the callback. The constructor binds the control
 * service, and each setter calls refrex, which rebinds when the fetched service is null.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.ralvivo.devcontrol.service.DevControlService;
import com.ralvivo.devcontrol.service.IDevControlService;

public class ZfyS8 extends DeviceHandler {
    private static final String TAG = ZfyS8.class
            .getSimpleName();

    private boolean LastNight = false;
    /**
     * Holds the single pending long-press runnable; it is replaced on each press and removed on
     * release.
     */
    private LongClickCallback longClickCallback;

    public ZfyS8(PocService context) {
        super(context);
        // Binding failures are ignored here; a later setter that finds no service calls refrex,
        // which tries the bind again.
        try {
            DevControlService.getInstance().bindDevControlService(service);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onReceive(String action, final Context context, Intent intent) {
        // Read on every broadcast, including ones this method does not handle, but used only by
        // the light-sensor branches.
        int nightMode = AndroidUtil.loadSharedPreferences(service,
                "NightVision", Constant.getDefaultNightVision());
        Log.i(TAG, "nightMode:" + nightMode);

        // Keys RMK1, 2, 4, 7 and 8 share one pattern. Press schedules the long-press runnable and
        // marks a short press. Release cancels the runnable and runs the short action only if the
        // runnable has not already run and cleared the flag. For example, holding RMK2 for over
        // 1000 ms switches the flash, while a quicker release takes a photo.
        if ("android.intent.ACTION_RMK1_PRESS".equals(action)) {
            postDelayedLongClick(intent);
            isShortPress = true;
            return true;
        } else if ("android.intent.ACTION_RMK1_RELEASE".equals(action)) {
            removeLongClickCallback();
            if (isShortPress) {
                service.switchNightVision();
            }
            return true;
        } else if ("android.intent.ACTION_RMK2_PRESS".equals(action)) {
            postDelayedLongClick(intent);
            isShortPress = true;
            return true;
        } else if ("android.intent.ACTION_RMK2_RELEASE".equals(action)) {
            removeLongClickCallback();
            if (isShortPress) {
                service.takePhoto();
            }
            return true;
        } else if ("android.intent.ACTION_RMK3_PRESS".equals(action)) {
            // RMK3 maps press and release directly to starting and ending push-to-talk, with no
            // long-press timing.
            service.StartPTT();
            return true;
        } else if ("android.intent.ACTION_RMK3_RELEASE".equals(action)) {
            service.EndPTT();
            return true;
        } else if ("android.intent.ACTION_RMK4_PRESS".equals(action)) {
            postDelayedLongClick(intent);
            isShortPress = true;
            return true;
        } else if ("android.intent.ACTION_RMK4_RELEASE".equals(action)) {
            removeLongClickCallback();
            if (isShortPress) {
                service.switchRecordAudio();
            }
            return true;
        } else if ("android.intent.ACTION_RMK5_PRESS".equals(action)) {
            // RMK5 acts only on release and RMK6 only on press; neither uses long-press timing.
            return true;
        } else if ("android.intent.ACTION_RMK5_RELEASE".equals(action)) {
            service.switchRecordVideo();
            return true;
        } else if ("android.intent.ACTION_RMK6_PRESS".equals(action)) {
            service.sendSOSData();
            return true;
        } else if ("android.intent.ACTION_RMK6_RELEASE".equals(action)) {
            return true;
        } else if ("android.intent.ACTION_RMK7_PRESS".equals(action)) {
            postDelayedLongClick(intent);
            isShortPress = true;
            return true;
        } else if ("android.intent.ACTION_RMK7_RELEASE".equals(action)) {
            removeLongClickCallback();
            if (isShortPress) {
                AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
            }
            return true;
        } else if ("android.intent.ACTION_RMK8_PRESS".equals(action)) {
            postDelayedLongClick(intent);
            isShortPress = true;
            return true;
        } else if ("android.intent.ACTION_RMK8_RELEASE".equals(action)) {
            removeLongClickCallback();
            if (isShortPress) {
                AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
            }
            return true;
        } else if ("android.intent.action_RMLUX_LOW".equals(action)) {
            // Light-sensor broadcasts switch night vision only when the NightVision preference is
            // 2 and a video recording has started. Otherwise they are consumed with no effect.
            if (nightMode == 2) {
                if (service.getMainView().getVideoRecoderManager().isHasStartVideoRecord()) {
                    service.openNightVision(false);
                }
            }
            return true;
        } else if ("android.intent.action_RMLUX_HIGH".equals(action)) {
            if (nightMode == 2) {
                if (service.getMainView().getVideoRecoderManager().isHasStartVideoRecord()) {
                    service.closeNightVision(false);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setRedLed(int status) {
        // The LED, laser, flash and night-vision setters share one pattern: fetch the control
        // service, call refrex with it, then call the service inside a try block. Any exception
        // from that call is logged, and the method returns true either way.
        IDevControlService s = DevControlService.getInstance().getiDevControlService();
        refrex(s);
        try {
            if (status == 1) {
                s.setStatusLedsEnable(TYPE_LEDS_A_RED, true);
            } else {
                s.setStatusLedsEnable(TYPE_LEDS_A_RED, false);
            }
        } catch (Exception e){
            Log.e(TAG, "exception:" + e.getMessage());
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int status) {
        IDevControlService s = DevControlService.getInstance().getiDevControlService();
        refrex(s);
        try {
            if (status == 1) {
                s.setStatusLedsEnable(TYPE_LEDS_A_GREEN, true);
            } else {
                s.setStatusLedsEnable(TYPE_LEDS_A_GREEN, false);
            }
        } catch (Exception e){
            Log.e(TAG, "exception:" + e.getMessage());
        }
        return true;
    }

    @Override
    public boolean setBlueLed(int status) {
        IDevControlService s = DevControlService.getInstance().getiDevControlService();
        refrex(s);
        try {
            if (status == 1) {
                s.setStatusLedsEnable(TYPE_LEDS_A_BLUE, true);
            } else {
                s.setStatusLedsEnable(TYPE_LEDS_A_BLUE, false);
            }
        } catch (Exception e){
            Log.e(TAG, "exception:" + e.getMessage());
        }
        return true;
    }

    @Override
    public boolean setLaser(int status) {
        IDevControlService s = DevControlService.getInstance().getiDevControlService();
        refrex(s);
        try {
            if (status == 1) {
                s.setXrayEnable(true);
            } else {
                s.setXrayEnable(false);
            }
        } catch (Exception e){
            Log.e(TAG, "exception:" + e.getMessage());
        }
        return true;
    }

    @Override
    public boolean setFlash(int status) {
        IDevControlService s = DevControlService.getInstance().getiDevControlService();
        refrex(s);
        try {
            if (status == 1) {
                s.setFlashLightEnable(true);
            } else {
                s.setFlashLightEnable(false);
            }
        } catch (Exception e){
            Log.e(TAG, "exception:" + e.getMessage());
        }
        return true;
    }
    @Override
    public boolean setNightVision(int status) {
        IDevControlService s = DevControlService.getInstance().getiDevControlService();
        refrex(s);
        try {
            if (status == 1) {
                // Night vision switches the IR LED and the IR cut control on or off together, in
                // that order.
                s.setLedIREnable(true);
                s.setIRCutEnable(true);
            } else {
                s.setLedIREnable(false);
                s.setIRCutEnable(false);
            }
        } catch (Exception e){
            Log.e(TAG, "exception:" + e.getMessage());
        }
        return true;
    }

    public void postDelayedLongClick(Intent intent) {
        // Cancelling any pending runnable first means only the latest press can fire a long-press
        // action. Pressing a second key before releasing the first cancels the first key's long
        // press.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1000);
    }

    public void removeLongClickCallback() {
        // Removes only the runnable currently held in longClickCallback.
        service.getHandler().removeCallbacks(longClickCallback);
    }

    /**
     * Runs on the service handler 1000 ms after a press that has not been released. It clears
     * isShortPress so the matching release skips its short action, then chooses an action from the
     * stored press intent's action string.
     */
    class LongClickCallback implements Runnable {

        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            isShortPress = false;
            if (intent.getAction().equals("android.intent.ACTION_RMK6_PRESS")) {
                service.sendSOSData();
            } else if (intent.getAction().equals("android.intent.ACTION_RMK2_PRESS")) {
                service.switchFlash();
            } else if (intent.getAction().equals("android.intent.ACTION_RMK1_PRESS")) {
                service.switchLaser();
            } else if (intent.getAction().equals("android.intent.ACTION_RMK7_PRESS")) {
                // RMK7 and RMK8 send DPAD right and left on a long press, against down and up on a
                // short press; RMK4 sends DPAD center on a long press and toggles audio recording
                // on a short one.
                AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_RIGHT);
            } else if (intent.getAction().equals("android.intent.ACTION_RMK8_PRESS")) {
                AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_LEFT);
            } else if (intent.getAction().equals("android.intent.ACTION_RMK4_PRESS")) {
                AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_CENTER);
            }
        }
    }

    // Rebinds the device control service when it is not available yet
    public void refrex(IDevControlService s) {
        // The bind affects only later lookups of the service; the caller keeps the reference it
        // fetched before this call.
        if (s == null) {
            try {
                DevControlService.getInstance().bindDevControlService(service);
            } catch (Exception e) {
            }
        }
    }

    /**
     * LED type codes passed to setStatusLedsEnable, in groups A, B and C, each with red, green,
     * blue and mix. This class passes only the A red, green and blue codes.
     */
    public final static int TYPE_LEDS_OFF = 0;

    public final static int TYPE_LEDS_A_RED = 1;
    public final static int TYPE_LEDS_A_GREEN = 2;
    public final static int TYPE_LEDS_A_BLUE = 3;
    public final static int TYPE_LEDS_A_MIX = 4;

    public final static int TYPE_LEDS_B_RED = 5;
    public final static int TYPE_LEDS_B_GREEN = 6;
    public final static int TYPE_LEDS_B_BLUE = 7;
    public final static int TYPE_LEDS_B_MIX = 8;

    public final static int TYPE_LEDS_C_RED = 9;
    public final static int TYPE_LEDS_C_GREEN = 10;
    public final static int TYPE_LEDS_C_BLUE = 11;
    public final static int TYPE_LEDS_C_MIX = 12;
}
