/*
 * Maps the PTT, photo, side and power key broadcasts of a ZfyBITI8A1 device onto PocService calls
 * and drives its LEDs, flash and night-vision hardware through GPIO pins. The photo key and the
 * two left keys share one long-press scheme: the down action sets isShortPress and schedules a
 * LongClickCallback 1500 ms ahead, the up action cancels it, and the short command runs only if
 * the callback has not already cleared the flag. Because one callback field and one flag serve all
 * three keys, a second key pressed while the first is held replaces the first key's pending long
 * press.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.zalravio.GPIO;

public class ZfyBITI8A1 extends DeviceHandler {

    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    private static final String TAG = ZfyBITI8A1.class.getSimpleName();
    /**
     * GPIO accessor used by the LED, flash and night-vision setters; each pin is addressed by its
     * number as a string.
     */
    private GPIO mgpio = new GPIO();
    private LongClickCallback longClickCallback;

    public ZfyBITI8A1(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {

        if ("android.intent.action.PTTEVENT_ACTION_DOWN".equals(action)) {
            service.StartPTT();
            return true;
        } else if ("android.intent.action.PTTEVENT_ACTION_UP".equals(action)) {
            service.EndPTT();
            return true;
        } else if ("BROADCAST_MSG_KEY_PRESS_DOWN".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        }else if ("BROADCAST_MSG_KEY_PRESS_UP".equals(action)) {
            removeLongClickCallback();
            if (isShortPress) {
                service.takePhoto();
            }
            return true;
        } else if ("android.intent.action.KEYCODE_25_DOWN".equals(action)) {//右侧按钮
            // The right key acts on press; its up action is consumed without effect.
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.KEYCODE_25_UP".equals(action)) {
            return true;
        } else if ("android.intent.action.KEYCODE_21_DOWN".equals(action)) {//左侧上按钮
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if ("android.intent.action.KEYCODE_21_UP".equals(action)) {
             removeLongClickCallback();
            if (isShortPress) {
                service.switchRecordVideo();
            }
            return true;
        } else if ("android.intent.action.KEYCODE_24_DOWN".equals(action)) {//左侧下按钮
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if ("android.intent.action.KEYCODE_24_UP".equals(action)) {
            if (isShortPress) {
                service.switchLaser();
            }
            removeLongClickCallback();
            return true;
        } else if ("android.intent.action.POWER_ACTION_DOWN".equals(action)) {//电源开机键
            return true;
        } else if ("android.intent.action.POWER_ACTION_UP".equals(action)) {//电源开机键
            return true;
        }
        return false;
    }

    @Override
    public boolean setNightVision(int nightVision) {
        // Value 1 opens pins 5 to 8 and closes 9; any other value opens 7 and 9 and closes 5, 6
        // and 8, so pin 7 is open in both states.
        if (nightVision == 1) {
            mgpio.openGPIO("5");
            mgpio.openGPIO("6");
            mgpio.openGPIO("7");
            mgpio.openGPIO("8");
            mgpio.closeGPIO("9");
        } else {
            mgpio.openGPIO("7");
            mgpio.closeGPIO("8");
            mgpio.openGPIO("9");
            mgpio.closeGPIO("5");
            mgpio.closeGPIO("6");
        }
        return true;
    }

    @Override
    public boolean setRedLed(int talkState) {
        // Red, green, blue and flash each map to one pin, 17, 18, 21 and 20; only 1 opens it, and
        // any other value closes it.
        if (talkState == 1) {
            mgpio.openGPIO("17");
        } else {
            mgpio.closeGPIO("17");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int talkState) {
        if (talkState == 1) {
            mgpio.openGPIO("18");
        } else {
            mgpio.closeGPIO("18");
        }
        return true;
    }

    @Override
    public boolean setBlueLed(int talkState) {
        if (talkState == 1) {
            mgpio.openGPIO("21");
        } else {
            mgpio.closeGPIO("21");
        }
        return true;
    }

    @Override
    public boolean setFlash(int flash) {
        if (flash == 1) {
            mgpio.openGPIO("20");
        } else {
            mgpio.closeGPIO("20");
        }
        return true;
    }



    public void postDelayedLongClick(Intent intent){
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1500);
    }

    public void removeLongClickCallback(){
        service.getHandler().removeCallbacks(longClickCallback);
    }

    class LongClickCallback implements Runnable {

        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {

            // Clearing the flag first makes the matching up action skip its short-press command.
            isShortPress = false;
            // The command depends on which down action scheduled this task: the lower-left key
            // sends SOS, the photo key ends photo taking, the upper-left key switches video
            // upload.
            if(intent.getAction().equals("android.intent.action.KEYCODE_24_DOWN")){
                service.sendSOSData();
            }else if(intent.getAction().equals("BROADCAST_MSG_KEY_PRESS_DOWN")){
                service.endTakePhoto();
            }else if(intent.getAction().equals("android.intent.action.KEYCODE_21_DOWN")){
                service.switchUploadVideo();
            }
        }
    }
}
