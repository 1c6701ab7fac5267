/*
 * Maps this device's hardware key broadcasts to service actions, and drives its lamps and LEDs
 * through GPIO sysfs nodes under a single quec-gpio directory. The device sends separate
 * short-press and long-press actions, so onReceive needs no timer. Each recognised action triggers
 * one service call and returns true; any other action returns false. Each setter writes "1" for
 * type 1 and "0" for any other value, then reports true whether or not the write took effect. Each
 * construction also tries to switch on the auto night vision system setting.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class ZfyJ1Plus extends DeviceHandler {
    private static final String TAG = "ZfyJ1Plus";

    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;

    public static boolean isFRONT = false;


    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // PTT starts on the long-press broadcast, not the short press, and ends on release. Other
        // keys pair one action with a press and another with a long press. Some pairings cross
        // keys: the audio key's long press toggles the flash, and the SOS short press toggles the
        // laser.
        if (action.equals("android.action.PTT_LONG_PRESSED")) {
            service.OnStartPtt();
            return true;
        } else if (action.equals("android.action.PTT_RELEASED")) {
            service.OnEndPtt();
            return true;
        } else if (action.equals("android.action.CAMERA_LONG_PRESSED")) {
            service.endTakePhoto();
            return true;
        } else if (action.equals("android.action.CAMERA_PRESSED")) {
            service.takePhoto();
            return true;
        } else if (action.equals("android.action.VIDEO_PRESSED")) {
            service.switchRecordVideo();
            return true;
        } else if (action.equals("android.action.VIDEO_LONG_PRESSED")) {
            service.switchUploadVideo();
            return true;
        } else if (action.equals("android.action.AUDIO_PRESSED")) {
            service.switchRecordAudio();
            return true;
        } else if (action.equals("android.action.AUDIO_LONG_PRESSED")) {
            service.switchFlash();
            return true;
        } else if (action.equals("android.action.SOS_PRESSED")) {
           service.switchLaser();
            return true;
        } else if (action.equals("android.action.SOS_LONG_PRESSED")) {
            service.sendSOSData();
            return true;
        }
        return false;
    }

    public ZfyJ1Plus(PocService service) {
        super(service);
        // This runs on every construction, so each new handler tries to store 1 in the video
        // red-mode system setting, replacing whatever value was stored.
        setAutoNightVision(1);
    }

    @Override
    public boolean setLaser(int type) {

        if (type == 1) {
            AndroidUtil.writeToDevice("1", "/sys/devices/platform/soc/soc:quec-gpio/laser_en");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/devices/platform/soc/soc:quec-gpio/laser_en");
        }
        return true;
    }

    @Override
    public boolean setNightVision(int type) {
        if (type == 1) {
            // The motor node and the LED node always get the same value, motor first, so switching
            // on and switching off touch both nodes in the same order.
            AndroidUtil.writeToDevice("1", "/sys/devices/platform/soc/soc:quec-gpio/ir_motor_on");
            AndroidUtil.writeToDevice("1", "/sys/devices/platform/soc/soc:quec-gpio/ir_led_on");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/devices/platform/soc/soc:quec-gpio/ir_motor_on");
            AndroidUtil.writeToDevice("0", "/sys/devices/platform/soc/soc:quec-gpio/ir_led_on");
        }
        return true;
    }

    @Override
    public boolean setRedLed(int type) {
        if (type == 1) {
            AndroidUtil.writeToDevice("1", "/sys/devices/platform/soc/soc:quec-gpio/red_led_en");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/devices/platform/soc/soc:quec-gpio/red_led_en");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int type) {
        if (type == 1) {
            AndroidUtil.writeToDevice("1", "/sys/devices/platform/soc/soc:quec-gpio/green_led_en");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/devices/platform/soc/soc:quec-gpio/green_led_en");
        }
        return true;
    }

    @Override
    public boolean setYellowLed(int type) {
        if (type == 1) {
            AndroidUtil.writeToDevice("1", "/sys/devices/platform/soc/soc:quec-gpio/yellow_led_en");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/devices/platform/soc/soc:quec-gpio/yellow_led_en");
        }
        return true;
    }

    @Override
    public boolean setFlash(int type) {
        if (type == 1) {
            AndroidUtil.writeToDevice("1", "/sys/devices/platform/soc/soc:quec-gpio/white_led_en");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/devices/platform/soc/soc:quec-gpio/white_led_en");
        }
        return true;
    }
    /**
     * This method is static, so it uses the shared service reference rather than an instance
     * field. Type 1 stores 1; any other value stores 0. Any exception from the settings write is
     * logged and swallowed, and the method still returns true. One such exception is the
     * SecurityException raised when the app may not modify system settings.
     */
    public static boolean setAutoNightVision(int type) {
        Log.i(TAG, "setAutoNightVision:" + type);
        if (type == 1) {
            try {
                Settings.System.putInt(service.getContentResolver(), "video_settings_redmode", 1);
            } catch (Exception e) {
                Log.i(TAG, "exception:" + e.getMessage());
            }
        } else {
            try {
                Settings.System.putInt(service.getContentResolver(), "video_settings_redmode", 0);
            } catch (Exception e) {
                Log.i(TAG, "exception:" + e.getMessage());
            }
        }
        return true;
    }
}
