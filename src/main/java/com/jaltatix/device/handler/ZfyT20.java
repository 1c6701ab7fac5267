/*
 * Maps named broadcast actions one-to-one onto service calls, and controls LEDs, night vision and
 * warning lights by writing to sysfs files. Keys need no timer: each action triggers its service
 * call at once. updateLed reads talk and recording state from the service and chooses a setLed
 * pattern by priority.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class ZfyT20 extends DeviceHandler {
    private static final String TAG = ZfyT20.class.getSimpleName();

    public ZfyT20(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // The constant is on the left side of each comparison, so a null action reaches the final
        // else and returns false instead of throwing.
        if ("com.yl.ptt.keydown".equals(action)) {
            service.OnStartPtt();
        } else if ("com.yl.ptt.keyup".equals(action)) {
            service.OnEndPtt();
        } else if ("zzx_action_record".equals(action)) {
            service.switchRecordVideo();
        } else if ("zzx_action_capture".equals(action)) {
            service.takePhoto();
        } else if ("com.yl.sos.alert".equals(action)) {
            service.sendSOSData();
        } else if ("zzx_action_mic".equals(action)) {
            service.switchRecordAudio();
        } else if ("com.yl.operate.imp".equals(action)) {
            service.markImportantVideo();
        } else if ("com.yl.caution.light".equals(action)) {
            service.switchWarningLightTimer();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean setRedLed(int type) {
        // type is written unchanged, so any value passes straight through to the brightness file.
        AndroidUtil.writeToDevice(type, "/sys/class/leds/red/brightness");
        return true;
    }

    @Override
    public boolean setGreenLed(int type) {
        AndroidUtil.writeToDevice(type, "/sys/class/leds/green/brightness");
        return true;
    }

    @Override
    public boolean setYellowLed(int type) {
        AndroidUtil.writeToDevice(type, "/sys/class/leds/yellow/brightness");
        return true;
    }

    @Override
    public boolean setNightVision(int type) {
        if (type == 1) {
            // The IR light and the IR-cut file always get the same value, so they switch together.
            AndroidUtil.writeToDevice(1, "/sys/bus/platform/devices/light_ir/enable");
            AndroidUtil.writeToDevice(1, "/sys/bus/platform/devices/cam_ir_cut/enable");
        } else {
            AndroidUtil.writeToDevice(0, "/sys/bus/platform/devices/light_ir/enable");
            AndroidUtil.writeToDevice(0, "/sys/bus/platform/devices/cam_ir_cut/enable");
        }
        return true;
    }


    @Override
    public boolean isRedWarningLightOn(){
        // Only the exact string "1" counts as on, so the value "2" written by setBlueWarningLight
        // reads as off.
        if(AndroidUtil.readFromDevice("/sys/bus/platform/devices/led_bao/enable").equals("1")){
            return true;
        }
        return false;
    }

    @Override
    public boolean setBlueWarningLight(int type) {
        if(type==1){
            // Blue and red share one file and differ only by "2" versus "1". Turning one on
            // replaces the other, and turning either off writes "0", which clears both.
            AndroidUtil.writeToDevice("2", "/sys/bus/platform/devices/led_bao/enable");
        }
        else{
            AndroidUtil.writeToDevice("0", "/sys/bus/platform/devices/led_bao/enable");
        }
        return true;
    }

    @Override
    public boolean setRedWarningLight(int type) {
        if(type==1){
            AndroidUtil.writeToDevice("1", "/sys/bus/platform/devices/led_bao/enable");
        }
        else{
            AndroidUtil.writeToDevice("0", "/sys/bus/platform/devices/led_bao/enable");
        }
        return true;
    }

    @Override
    public boolean updateLed() {
        // The first match wins, in this order: own talk, another speaker, video, audio, idle. A
        // positive speaker id equal to the service's own id while video records still takes the
        // first branch.
        if(service.getSpeakerId()>0 && service.getSpeakerId()==service.getId()){
            Log.i(TAG, "updateLed:self talk");
            setLed(2);
        }
        else if(service.getSpeakerId()>0){
            Log.i(TAG, "updateLed:other talk");
            setLed(1);
        }
        else if(service.isRecordingVideo()){
            Log.i(TAG, "updateLed:video");
            setLed(2);
        }
        else if(service.isRecordingAudio()){
            Log.i(TAG, "updateLed:audio");
            setLed(4);
        }
        else{
            Log.i(TAG, "updateLed:normal");
            setLed(1);
        }
        return true;
    }

    @Override
    public boolean setLaser(int type) {
        // Does nothing and reports success.
        return true;
    }
}
