/*
 * Maps this device's key broadcasts to service actions, and drives its infrared light, laser,
 * flash and breathing LED through sysfs nodes. The PTT keys act at once. Every other key uses a
 * two-second timer on the service handler. The down action sets the inherited isShortPress flag
 * and schedules LongClickCallback, which clears the flag and runs the long action; the up action
 * cancels the timer and runs the short action only if the flag is still set. The isVoice flag
 * links the audio key's long press to setNightVision, so that change is announced by voice.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;

public class ZfyMcm9 extends  DeviceHandler{
    private static final String TAG = ZfyMcm9.class.getSimpleName();

    private LongClickCallback longClickCallback;
    /**
     * Set only by the audio long-press callback, and cleared by setNightVision and by the audio
     * key release, so setNightVision speaks only while this flag is set.
     */
    private boolean isVoice = false;

    public ZfyMcm9(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("android.intent.action.ppt.down")) {
            service.OnStartPtt();
            return true;
        } else if (action.equals("android.intent.action.ppt.up")) {
            service.OnEndPtt();
            return true;
        } else if (action.equals("android.intent.action.sos.down")) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if (action.equals("android.intent.action.sos.up")) {
            // Example: an SOS key released after 1 s cancels the timer with the flag still set, so
            // the video is marked important. If it is held past 2 s, the callback has already sent
            // SOS data and the release does nothing more.
            removeLongClickCallback();
            if (isShortPress) {
                service.markImportantVideo();
            }
            return true;
        } else if (action.equals("android.intent.action.audio.down")) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if (action.equals("android.intent.action.audio.up")) {
            removeLongClickCallback();
            if (isShortPress) {
                service.switchRecordAudio();
            }
            isVoice = false;
            return true;
        } else if (action.equals("android.intent.action.video.down")) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if (action.equals("android.intent.action.video.up")) {
            removeLongClickCallback();
            if (isShortPress) {
                service.switchRecordVideo();
            }
            return true;
        } else if (action.equals("android.intent.action.camera.down")) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if (action.equals("android.intent.action.camera.up")) {
            removeLongClickCallback();
            if (isShortPress) {
                service.takePhoto();
            }
            return true;
        } else if (action.equals("android.intent.action.back.down")) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if (action.equals("android.intent.action.back.up")) {
            // The back key has no short action; only its long press, which ends photo capture,
            // does anything.
            removeLongClickCallback();
            return true;
        }

        return false;
    }

    @Override
    public boolean setNightVision(int type) {
        if (type == 1) {
            AndroidUtil.writeToDevice("1", "/sys/kernel/infrared_ctrl/infraredctrl");
            AndroidUtil.writeToDevice("1", "/sys/kernel/infrared_ctrl/motor_ctrl");
            if (isVoice) {
                service.voice(service.getString(R.string.TurnOnIRLight));
            }
        } else {
            AndroidUtil.writeToDevice("0", "/sys/kernel/infrared_ctrl/infraredctrl");
            AndroidUtil.writeToDevice("0", "/sys/kernel/infrared_ctrl/motor_ctrl");
            if (isVoice) {
                service.voice(service.getString(R.string.TurnOffIRLight));
            }
        }
        // Clearing the flag here means one long audio press announces at most one night-vision
        // change.
        isVoice = false;
        return true;
    }

    @Override
    public boolean setLaser(int type) {
        if (type == 1) {
            AndroidUtil.writeToDevice("1", "/sys/kernel/infrared_ctrl/laserctrl");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/kernel/infrared_ctrl/laserctrl");
        }
        return true;
    }

    @Override
    public boolean setFlash(int type) {
        if (type == 1) {
            AndroidUtil.writeToDevice("1", "/sys/kernel/infrared_ctrl/flashled_ctrl");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/kernel/infrared_ctrl/flashled_ctrl");
        }
        return true;
    }


    private static final String LED_OFF_OFF = "0";//都熄灭
    private static final String LED_OFF_REDBREATH = "1";
    private static final String LED_GREENBREATH = "2";//绿色呼吸灯
    private static final String LED_ORANGEBREATH = "3";//橙色呼吸灯
    private static final String LED_OFF_YELLOWBREATH = "3";//黄色呼吸灯
    private static final String LED_RED_ON = "4";//红色常亮
    private static final String LED_GREEN_ON = "5";//绿色常亮
    private static final String LED_ORANGE_ON = "6";//橙色常亮
    private static final String LED_GREEN_YELLOWBREATH = "15";
    private static final String LED_GREEN_REDBREATH = "16";

    @Override
    public boolean setRedLed(int type) {
        if (type == 1) {
            // All three colour setters write to one breathing-light node, and every "off" writes
            // the same mode "0". So setRedLed(0) writes exactly what setGreenLed(0) writes.
            setM9Led(LED_RED_ON);
        } else {
            setM9Led(LED_OFF_OFF);
        }
        return true;
    }
    @Override
    public boolean setGreenLed(int type) {
        if (type == 1) {
            setM9Led(LED_GREEN_ON);
        } else {
            setM9Led(LED_OFF_OFF);
        }
        return true;
    }

    @Override
    public boolean setYellowLed(int type) {
        if (type == 1) {
            // The yellow request uses the steady orange mode.
            setM9Led(LED_ORANGE_ON);
        } else {
            setM9Led(LED_OFF_OFF);
        }
        return true;
    }

    /**
     * Writes the mode string unchanged to the breathing-light node and keeps no state.
     */
    public static void setM9Led(String mode) {
        AndroidUtil.writeToDevice(mode, "/sys/devices/virtual/breathlightdrv/breathlight/open");
    }

    public void postDelayedLongClick(Intent intent) {
        // Cancelling first keeps at most one timer pending. Because the flag is shared, a new key
        // down restarts the timing for the most recent key.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        // Two seconds is the long-press threshold for every timed key on this device, twice the
        // delay used by the other handlers.
        service.getHandler().postDelayed(longClickCallback, 2000);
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
            isShortPress = false;
            // Long presses map as follows: SOS sends SOS data, audio enables voice and toggles
            // night vision, video calls switchFlash(true), camera calls switchLaser(true), and
            // back ends photo capture.
            if (intent.getAction().equals("android.intent.action.sos.down")) {
                service.sendSOSData();
            } else if (intent.getAction().equals("android.intent.action.audio.down")) {
                isVoice = true;
                service.switchNightVision();
            } else if (intent.getAction().equals("android.intent.action.video.down")) {
                service.switchFlash(true);
            } else if (intent.getAction().equals("android.intent.action.camera.down")) {
                service.switchLaser(true);
            } else if (intent.getAction().equals("android.intent.action.back.down")) {
                service.endTakePhoto();
            }
        }
    }
}
