/*
 * Handles one device's key broadcasts, each carrying a key code and a down or up action, and
 * switches its laser, night-vision, RGB and warning lights. Each key-down posts a
 * LongClickCallback to run after 2500 ms. A release before then runs the key's short action.
 * Otherwise the callback runs the long action and clears the shared isShortPress flag, so the
 * release does nothing more except end push-to-talk. Laser and night vision are driven by sysfs
 * writes; the LEDs and the warning light are driven by broadcasts with fixed action strings.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class ZfySDJWF2 extends DeviceHandler {
    public ZfySDJWF2(PocService service) {
        super(service);
    }

    /**
     * These key codes are compared with the keyCode extra of the key broadcast, and ACTION_DOWN
     * and ACTION_UP with its KeyEventAction extra.
     */
    public static final int KEYCODE_BACK = 4;
    public static final int KEYCODE_HOME = 3;
    public static final int KEYCODE_APP_SWITCH = 187;
    public static final int KEYCODE_CAMERA = 27;
    public static final int KEYCODE_INCREASE_THE_VOLUME = 24;
    public static final int KEYCODE_REDUCE_THE_VOLUME = 25;
    public static final int KEYCODE_TALKBACK = 313;
    public static final int KEYCODE_FRONT_CAM = 314;
    public static final int KEYCODE_SWITCH_CAM = 315;
    public static final int KEYCODE_FILE_SIGN = 316;
    public static final int KEYCODE_CHN_SWITCH = 317;
    public static final int KEYCODE_VDO_RECORD = 318;
    public static final int KEYCODE_FLASH = 319;
    public static final int KEYCODE_AUD_RECORD = 320;
    public static final int KEYCODE_SOS = 292;
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    /**
     * Public and static. It is reset to false at the start of every key broadcast and set to true
     * only just before the front-camera key's photo, so it stays true only until the next key
     * broadcast.
     */
    public static boolean isFRONT = false;
    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("com.lolaage.keyEvent")) {
            // Both extras default to -1 when missing. That value matches no key code and neither
            // action, so such an intent is consumed with no effect beyond resetting isFRONT.
            int keyCode = intent.getIntExtra("com.lolaage.keyEvent.keyCode",
                    -1);
            int KeyEventAction = intent.getIntExtra(
                    "com.lolaage.keyEvent.KeyEventAction", -1);
            Log.i("ET930", "keyCode:" + keyCode);
            isFRONT = false;
            // Every key-down, for any key, starts the long-press timer and marks a short press.
            // The talk key also starts push-to-talk at once on key-down.
            if (KeyEventAction == ACTION_DOWN) {
                isShortPress = true;
                postDelayedLongClick(intent);
                if (keyCode == KEYCODE_TALKBACK) {
                    service.OnStartPtt();
                }
            } else if (KeyEventAction == ACTION_UP) {
                removeLongClickCallback();
                // A release before the timer fires runs the short action. After a long press, only
                // push-to-talk still needs its release. For example, holding the talk key for 3 s
                // starts talking on press, lets the timer clear the flag with no other action, and
                // ends talking on release.
                if(isShortPress){
                    if (keyCode == KEYCODE_VDO_RECORD) {
                        service.switchRecordVideo();
                    } else if (keyCode == KEYCODE_FLASH) {
                        service.switchFlash();
                    } else if (keyCode == KEYCODE_AUD_RECORD) {
                        service.switchRecordAudio();
                    } else if (keyCode == KEYCODE_TALKBACK) {
                        service.OnEndPtt();
                    } else if (keyCode == KEYCODE_SOS) {
                        // 在长按中处理
                    } else if (keyCode == KEYCODE_CAMERA) {
                        service.takePhoto();
                    } else if (keyCode == KEYCODE_CHN_SWITCH) {
                        service.enterNextGroup();
                    } else if (keyCode == KEYCODE_FILE_SIGN) {
                        service.markImportantVideo();
                    } else if (keyCode == KEYCODE_FRONT_CAM) {
                        isFRONT = true;
                        service.takePhoto();
                    }else if (keyCode == KEYCODE_SWITCH_CAM) {
                        service.getMainView().getVideoSessionManager().convertCamera();
                    }
                }else{
                    if (keyCode == KEYCODE_TALKBACK) {
                        service.OnEndPtt();
                    }
                }

            }

            return true;
        }
        return false;
    }

    @Override
    public boolean setLaser(int status) {
        // Laser and night vision write 1 or 0 to their LED brightness files; any status other than
        // 1 writes 0.
        if (status == 1) {
            AndroidUtil.writeToDevice("1", "/sys/class/leds/ray-led-indicator/brightness");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/leds/ray-led-indicator/brightness");
        }
        return true;
    }

    @Override
    public boolean setNightVision(int status) {
        if (status == 1) {
            AndroidUtil.writeToDevice("1", "/sys/class/leds/ir_pmu_led/brightness");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/leds/ir_pmu_led/brightness");
        }
        return true;
    }

    /**
     * Broadcast action strings that switch the RGB LED colours and the police warning light, each
     * with an open and a close action.
     */
    private final String ET_921_RGB_R_LED_OPEN = "com.et921.rgb.r.led.open";
    private final String ET_921_RGB_R_LED_CLOSE = "com.et921.rgb.r.led.close";

    private final String ET_921_RGB_G_LED_OPEN = "com.et921.rgb.g.led.open";
    private final String ET_921_RGB_G_LED_CLOSE = "com.et921.rgb.g.led.close";

    private final String ET_921_RGB_B_LED_OPEN = "com.et921.rgb.b.led.open";
    private final String ET_921_RGB_B_LED_CLOSE = "com.et921.rgb.b.led.close";

    private final String ET_921_RED_POLICE_LED_OPEN = "com.et921.police.r.led.open";//红蓝警灯
    private final String ET_921_RED_POLICE_LED_CLOSE = "com.et921.police.r.led.close";//红蓝警灯

    @Override
    public boolean setRedBlueWarningLight(int status) {
        // Only status 1 sends the open broadcast; any other status sends the close broadcast. The
        // method returns true regardless.
        if (status == 1) {
            AndroidUtil.sendBroadcast(service, ET_921_RED_POLICE_LED_OPEN);
        } else {
            AndroidUtil.sendBroadcast(service, ET_921_RED_POLICE_LED_CLOSE);
        }
        return true;
    }

    @Override
    public boolean setRedLed(int status) {
        if (status == 1) {
            AndroidUtil.sendBroadcast(service, ET_921_RGB_R_LED_OPEN);
        } else {
            AndroidUtil.sendBroadcast(service, ET_921_RGB_R_LED_CLOSE);
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int status) {
        if (status == 1) {
            AndroidUtil.sendBroadcast(service, ET_921_RGB_G_LED_OPEN);
        } else {
            AndroidUtil.sendBroadcast(service, ET_921_RGB_G_LED_CLOSE);
        }
        return true;
    }

    @Override
    public boolean setBlueLed(int status) {
        if (status == 1) {
            AndroidUtil.sendBroadcast(service, ET_921_RGB_B_LED_OPEN);
        } else {
            AndroidUtil.sendBroadcast(service, ET_921_RGB_B_LED_CLOSE);
        }
        return true;
    }

    public void postDelayedLongClick(Intent intent) {
        // Removing the previous runnable before posting a new one means a second key-down cancels
        // the first key's long press. The delay is 2500 ms, longer than the press timing in the
        // other handlers.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 2500);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    class LongClickCallback implements Runnable {
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        /**
         * Runs 2500 ms after an unreleased key-down. It clears isShortPress, then reads the key
         * code again from the stored intent. Holding the video key uploads video instead of
         * toggling recording, and holding the camera key calls endTakePhoto.
         */
        @Override
        public void run() {
            isShortPress = false;
            if (intent.getAction().equals("com.lolaage.keyEvent")) {
                int keyCode = intent.getIntExtra(
                        "com.lolaage.keyEvent.keyCode", -1);
                Log.i("ET930", "LongClickCallback:keyCode:"+keyCode);
                if (keyCode == KEYCODE_VDO_RECORD) {
                    service.switchUploadVideo();
                } else if (keyCode == KEYCODE_FLASH) {
                    service.switchWarningLight();
                } else if (keyCode == KEYCODE_AUD_RECORD) {
                    service.switchRecordAudio();
                } else if (keyCode == KEYCODE_SOS) {
                    service.sendSOSData();
                } else if (keyCode == KEYCODE_CAMERA) {
                    service.endTakePhoto();
                }
            }
        }
    }

    /**
     * The single pending long-press runnable, shared by postDelayedLongClick and
     * removeLongClickCallback.
     */
    private LongClickCallback longClickCallback;

}
