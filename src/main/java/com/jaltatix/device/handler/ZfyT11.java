/*
 * Turns vendor key broadcasts into service actions and drives the lights and laser by sending
 * broadcasts. A key-down posts a delayed callback on the service's handler. If the key is released
 * within 1000 ms, the key-up removes that callback and, while isShortPress is still true, runs the
 * short-press action. Otherwise the callback fires first, clears isShortPress and runs the
 * long-press action for the same key code. Both paths share isShortPress and the single
 * longClickCallback field.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.Log;

public class ZfyT11 extends DeviceHandler {
    private static final String TAG = ZfyT11.class.getSimpleName();
    /**
     * Holds the one pending long-press runnable, so a later key-down or any key-up can remove it
     * from the handler.
     */
    private LongClickCallback longClickCallback;

    public ZfyT11(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Both key actions return true to mark the broadcast as handled; any other action falls
        // through to false.
        if (action.equals("tangwei.intent.action.key_down")) {
            isShortPress = true;
            // The timer is armed before the key code is read, so every key-down, including 288,
            // resets isShortPress and posts a callback.
            postDelayedLongClick(intent,1000);
            // A missing extra yields 0, which matches no branch, so only the timer takes effect.
            int keyCode = intent.getIntExtra("down", 0);

            if(keyCode==284){

            }
            else if(keyCode==285){

            }
            else if(keyCode==286){

            }
            else if(keyCode==287){

            }
            else if(keyCode==288){
                // PTT starts on key-down and ends on key-up, without waiting for the short or long
                // decision.
                service.OnStartPtt();
            }


            return true;
        } else if (action.equals("tangwei.intent.action.key_up")) {
            // The callback is removed first so it cannot fire after release; isShortPress then
            // shows whether it already ran.
            removeLongClickCallback();
            // The key-up code comes from the "up" extra, while key-down and the callback read
            // "down".
            int keyCode = intent.getIntExtra("up", 0);

            if(keyCode==284){
                if(isShortPress){
                    service.switchRecordVideo();
                }
            }
            else if(keyCode==285){
                if(isShortPress){
                    service.takePhoto();
                }
            }
            else if(keyCode==286){
                // Runs on every release of 286, whatever the press length.
                service.switchRecordAudio();
            }
            else if(keyCode==287){
                if(isShortPress){

                }
            }
            else if(keyCode==288){
                service.OnEndPtt();
            }
            else if(keyCode==289){
                if(isShortPress){
                    service.markImportantVideo();
                }
            }
            return true;
        }

        return false;
    }

    public class LongClickCallback implements Runnable {
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            Log.i(TAG, "LongClickCallback：intent:" + intent);
            // Clearing the flag here stops the matching key-up from also running the short-press
            // action.
            isShortPress = false;

            // Reads the key code from the intent captured at key-down.
            int keyCode = intent.getIntExtra("down", 0);
            if(keyCode==284){
                service.switchUploadVideo();
            }
            else if(keyCode==285){
                service.endTakePhoto();
            }
            else if(keyCode==286){

            }
            else if(keyCode==287){
                service.sendSOSData();
            }
            else if(keyCode==288){

            }
            else if(keyCode==289){
                service.switchLaser();
            }
        }
    }

    public void postDelayedLongClick(Intent intent,int time){
        // Removing first keeps at most one callback pending; a second key-down 400 ms after the
        // first replaces the old timer with a fresh 1000 ms one.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, time);
    }

    public void removeLongClickCallback(){
        service.getHandler().removeCallbacks(longClickCallback);
    }

    @Override
    public boolean setRedLed(int type) {
        // Any type other than 1 sends the end broadcast.
        if(type==1)
            AndroidUtil.sendBroadcast(service,"tangwei.intent.action.leds.video.start");
        else
            AndroidUtil.sendBroadcast(service,"tangwei.intent.action.leds.video.end");
        return true;
    }

    @Override
    public boolean setGreenLed(int type) {
        if(type==1)
            AndroidUtil.sendBroadcast(service,"tangwei.intent.action.leds.video.start");
        else
            AndroidUtil.sendBroadcast(service,"tangwei.intent.action.leds.video.end");
        return true;
    }

    @Override
    public boolean setYellowLed(int type) {

        if(type==1)
            AndroidUtil.sendBroadcast(service,"tangwei.intent.action.leds.voice.start");
        else
            AndroidUtil.sendBroadcast(service,"tangwei.intent.action.leds.voice.end");
        return true;
    }

    @Override
    public void onPictureTaken(){
        AndroidUtil.sendBroadcast(service,"tangwei.intent.action.leds.picture");
    }

    @Override
    public boolean setLaser(int type) {
        // The extra carries a boolean that is true only when type is 1.
        Intent intent = new Intent("android.os.PowerManager.LASERLIGHT");
        intent.putExtra("laserLight",type==1);
        service.sendBroadcast(intent);
        return true;
    }

    @Override
    public int getDefaultRecordCameraId() {
        // Recording defaults to the camera id that CameraUtil reports for the second back camera.
        return CameraUtil.getSecondBackCameraId();
    }

    @Override
    public int getRedCutOn() {
        return 5;
    }

    @Override
    public int getRedCutOff() {
        return 30;
    }
}
