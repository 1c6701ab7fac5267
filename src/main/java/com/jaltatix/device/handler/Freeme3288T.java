/*
 * Handles another device whose p1 and p2 broadcasts carry only down and up events, so long presses
 * are detected in software. A down event posts a LongClickCallback to the service's Handler with a
 * 1000 ms delay. The up event removes that callback and runs the short action only if the callback
 * has not yet cleared isShortPress. Red and green LEDs are driven by on/off broadcasts. Two static
 * helpers read a mic-switch system property and write '1' or '0' to a sysfs node.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;

public class Freeme3288T extends DeviceHandler {
    private static final String TAG = Freeme3288T.class.getSimpleName();

    /**
     * Used only to build the default passed to getMic, which is therefore "false".
     */
    private static final boolean mDefaultMicSwitch = false;
    private static final byte[] MIC_ON = {'1'};
    private static final byte[] MIC_OFF = {'0'};
    private LongClickCallback longClickCallback;

    public Freeme3288T(PocService service) {
        super(service);
    }

    /**
     * Returns true for the PTT, p1 and p2 actions and false for any other; every action is logged
     * first.
     */
    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        Log.i(TAG, "action:" + action);
        if (action.equals("android.intent.action.ptt.down")) {
            service.OnStartPtt();
            return true;
        } else if (action.equals("android.intent.action.ptt.up")) {
            service.OnEndPtt();
            return true;
        } else if (action.equals("android.intent.action.p1.down")) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if (action.equals("android.intent.action.p1.up")) {
            removeLongClickCallback();
            if (isShortPress) {
                service.voiceGroup(true);
                service.changeShowType(1);
            }
            return true;
        } else if (action.equals("android.intent.action.p2.down")) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if (action.equals("android.intent.action.p2.up")) {
            removeLongClickCallback();
            if (isShortPress) {
                service.changeShowType(3);
            }
            return true;
        }
        return false;
    }

    /**
     * Removes any pending callback before posting, so at most one long press is ever pending per
     * handler. The intent is kept so that run can tell p1 from p2.
     */
    public void postDelayedLongClick(Intent intent) {
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1000);
    }

    /**
     * Removes only the callback currently stored. If it has already run, this has no effect and
     * isShortPress stays false, so the up event skips the short action.
     */
    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    @Override
    public boolean setRedLed(int enable) {
        if (enable == 1) {
            AndroidUtil.sendBroadcast(service, "com.intent.redled.on");
        } else {
            AndroidUtil.sendBroadcast(service, "com.intent.redled.off");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int enable) {
        if (enable == 1) {
            AndroidUtil.sendBroadcast(service, "com.intent.greenled.on");
        } else {
            AndroidUtil.sendBroadcast(service, "com.intent.greenled.off");
        }
        return true;
    }

    /**
     * Recording state does not blink the LED here: own talk is red, another talker is green,
     * anything else is off, and the result is always true.
     */
    @Override
    public boolean updateLed() {
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {
            setLed(2);
        } else if (service.getSpeakerId() > 0) {
            setLed(1);
        } else {
            setLed(0);
        }
        return true;
    }

    /**
     * Returns true for any property value other than exactly "false", so an unexpected value
     * counts as on.
     */
    public static boolean getMic() {
        String status = AndroidUtil.getProperties("ro.unipro.call.mic.switch",
                mDefaultMicSwitch ? "true" : "false");
        Log.i(TAG, "getMic:" + status);
        return !status.equals("false");
    }

    /**
     * Writes a single ASCII digit, '1' or '0', to the mic_switch device node.
     */
    public static void setMic(boolean status) {
        Log.i(TAG, "status:" + status);
        if (status) {
            AndroidUtil.writeToDevice(MIC_ON, "/sys/devices/virtual/bj_dev/func/mic_switch");
        } else {
            AndroidUtil.writeToDevice(MIC_OFF, "/sys/devices/virtual/bj_dev/func/mic_switch");
        }
    }

    /**
     * An inner, non-static class, so run can clear the enclosing handler's isShortPress before the
     * up event checks it.
     */
    class LongClickCallback implements Runnable {
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            isShortPress = false;
            // A long p1 press speaks the name and then the battery; a long p2 press calls
            // switchUploadVideo. Any other action only clears the flag.
            if (intent.getAction().equals("android.intent.action.p1.down")) {
                service.voiceName(true);
                service.voiceBatery(false);
            } else if (intent.getAction().equals("android.intent.action.p2.down")) {
                service.switchUploadVideo();
            }
        }
    }
}
