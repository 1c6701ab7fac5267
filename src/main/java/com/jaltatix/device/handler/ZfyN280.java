/*
 * Maps one device's side-key broadcasts onto PocService actions and drives its hardware outputs.
 * onReceive reads the key code, event and status extras and dispatches them to service calls such
 * as push-to-talk, recording, photos, SOS and volume. The setters switch the LEDs, laser, IR night
 * vision and warning lights by writing strings to sysfs files through AndroidUtil.
 * startInfraredLightTimer polls a light-sensor file once a second and opens or closes night
 * vision, but only when the NightVision preference is 2.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ZfyN280 extends DeviceHandler {
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    private static final String TAG = ZfyN280.class
            .getSimpleName();

    public ZfyN280(PocService context) {
        super(context);
    }

    @Override
    public boolean onReceive(String action, final Context context, Intent intent) {
        if ("android.intent.action.SIDE_KEY_INTENT".equals(action)) {
            Log.i(TAG, "onReceive");
            // Missing extras default to key_code 0, key_event 0 and key_status -1, so an intent
            // that carries only a key code is treated as a key-down by the last branch below.
            int keyCode = intent.getIntExtra("key_code", 0);
            int key_event = intent.getIntExtra("key_event", 0);
            int key_status = intent.getIntExtra("key_status",-1);

            Log.i(TAG, "key_code:" + keyCode);
            Log.i(TAG, "key_event:" + key_event);
            Log.i(TAG, "key_status:" + key_status);
            // key_event 1 and 2 each pick one action per key code. For example, key code 25
            // toggles audio recording with key_event 1, toggles the laser with key_event 2, and
            // lowers the volume with key_event 0 and no key_status.
            if (key_event == 1) {
                if (keyCode == 303) {
                    service.sendSOSData();
                } else if (keyCode == 302) {
                    service.switchFlash();
                } else if (keyCode == 24) {
                    service.switchWarningLightTimer();
                } else if (keyCode == 25) {
                    service.switchRecordAudio();
                }

                if (keyCode == 27) {
                    service.switchNightVision();
                }
            }
            if (key_event == 2) {
                if (keyCode == 25) {
                    service.switchLaser();
                }

            }

            // key_status drives push-to-talk for key code 301: 0 starts it and 1 ends it. These
            // checks run independently of the key_event blocks above, so one intent can trigger
            // both a key_event action and a key_status action.
            if (key_status == 0) {
                if (keyCode == 301) {
                    service.OnStartPtt();
                }
            } else if (key_status == 1) {
                if (keyCode == 301) {
                    service.OnEndPtt();
                }
            } else if (key_status == -1) {
                if (key_event == 0) {   //keyDown
                    if (keyCode == 27) {
                        service.switchRecordVideo();// 拍摄
                    } else if (keyCode == 24) {
                        AndroidUtil.RaiseVolume(service);
                    } else if (keyCode == 302) {
                        service.takePhoto();// 拍照
                    } else if (keyCode == 25) {
                        AndroidUtil.LowerVolume(service);
                    } else if (keyCode == 303) {
                        service.markImportantVideo();// 标记视频
                    }
                }
            }

            // Returns true for every intent with the side-key action, even when no key code
            // matched, and false for any other action.
            return true;
        }
        return false;
    }

    @Override
    public boolean startInfraredLightTimer() {
        Log.i(TAG, "startInfraredLightTimer");
        // While a timer already exists, repeated calls do nothing, so only one polling task runs.
        if (infraredLightTimer == null) {
            infraredLightTimer = new Timer();
            infraredLightTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread only posts the work to the service handler, so the sysfs
                    // read and the night-vision switching run on that handler's thread.
                    service.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each tick acts only when the NightVision preference equals 2;
                                // for any other value the tick does nothing.
                                if (AndroidUtil.loadSharedPreferences(service,
                                        "NightVision", Constant.getDefaultNightVision()) == 2) {
                                    String value = AndroidUtil
                                            .readFromDevice("/sys/kernel/spc/spc_r/value");
                                    Log.e(TAG, "value:" + value);
                                    int brightness = Integer.parseInt(value);
                                    // The two thresholds leave a dead band. A reading of 50 closes
                                    // night vision, 5 opens it, and 25 leaves the current state
                                    // unchanged, which avoids toggling back and forth around a
                                    // single value.
                                    if (brightness > 40) {
                                        service.closeNightVision(false);
                                    } else if (brightness < 10) {
                                        service.openNightVision(false);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "startInfraredLightTimer" + ":"
                                        + e.getMessage());
                            }
                        }
                    });
                }
            };
            // The first run is immediate (delay 0), and later runs follow every 1000 ms.
            infraredLightTimer.schedule(infraredLightTimerTask, 0, 1000); // 1000毫秒
        }
        return true;
    }

    @Override
    public boolean setRedLed(int state) {
        // Each LED setter writes 6 for state 1 and 0 for any other value, so only exactly 1 turns
        // the LED on. It returns true whatever the write does.
        if (state == 1) {
            AndroidUtil.writeToDevice("6", "/sys/class/leds/red/brightness");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/leds/red/brightness");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int state) {
        if (state == 1) {
            AndroidUtil.writeToDevice("6", "/sys/class/leds/green/brightness");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/leds/green/brightness");
        }
        return true;
    }

    @Override
    public boolean setBlueLed(int state) {
        if (state == 1) {
            AndroidUtil.writeToDevice("6", "/sys/class/leds/blue/brightness");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/leds/blue/brightness");
        }
        return true;
    }

    @Override
    public boolean setLaser(int state) {
        if (state == 1) {
            AndroidUtil.writeToDevice("1", "/sys/devices/platform/laser_light/on");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/devices/platform/laser_light/on");
        }
        return true;
    }

    @Override
    public boolean setNightVision(int state) {
        if (state == 1) {
            AndroidUtil.writeToDevice("1", "/sys/class/flashlight_core/flashlight/flashlight_irtorch");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/flashlight_core/flashlight/flashlight_irtorch");
        }
        return true;
    }

    private boolean isRedWarningLightOn = false;
    @Override
    public boolean isRedWarningLightOn() {
        if (isRedWarningLightOn) {
            isRedWarningLightOn = false;
        } else {
            isRedWarningLightOn = true;
        }
        return isRedWarningLightOn;
    }

    @Override
    public boolean setBlueWarningLight(int state) {
        // Both warning-light setters write to the same debug file. The on strings differ, but the
        // off value is the same 0 in both, so switching either one off writes identical content.
        if (state == 1) {
            AndroidUtil.writeToDevice("1 0 0 255", "/sys/devices/platform/11cb0000.i2c3/i2c-3/3-0065/debug");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/devices/platform/11cb0000.i2c3/i2c-3/3-0065/debug");
        }
        return true;
    }

    @Override
    public boolean setRedWarningLight(int state) {
        if (state == 1) {
            AndroidUtil.writeToDevice("1 255 0 0", "/sys/devices/platform/11cb0000.i2c3/i2c-3/3-0065/debug");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/devices/platform/11cb0000.i2c3/i2c-3/3-0065/debug");
        }
        return true;
    }
}
