/*
 * Gives this device sysfs-based warning lights and LEDs, automatic night vision driven by ambient
 * light, and its own LED priority rules. startInfraredLightTimer runs a Timer every second that
 * posts work to the service's handler. There, the light sensor value is compared with two
 * thresholds read from the same sensor directory. updateLed chooses between steady patterns
 * through setLed and timed ones through startLedTimer, based on talk, recording and battery state.
 */
package com.jaltatix.device.handler;

import android.os.BatteryManager;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ZfyTianlongshiji extends DeviceHandler {
    private static final String TAG = ZfyTianlongshiji.class.getSimpleName();

    public ZfyTianlongshiji(PocService service) {
        super(service);
    }

    @Override
    public boolean startInfraredLightTimer(){
        Log.i(TAG, "startInfraredLightTimer");
        // The null check means repeated calls start only one timer; the timer and task are created
        // together only while infraredLightTimer is unset.
        if(infraredLightTimer==null){
            infraredLightTimer = new Timer();
            infraredLightTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Posting to the handler runs the sensor reads and night-vision changes on the
                    // handler's thread instead of the Timer thread.
                    service.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // Only the stored "NightVision" value 2 enables automatic
                                // switching; with any other value each tick does nothing.
                                if(AndroidUtil.loadSharedPreferences(service, "NightVision", Integer.valueOf(Constant.getDefaultNightVision())).intValue()==2){
                                    String value = AndroidUtil.readFromDevice("/sys/bus/platform/devices/light_sensor/value");
                                    Log.e(TAG, "value:"+value);
                                    int currentValue = Integer.parseInt(value);
                                    value = AndroidUtil.readFromDevice("/sys/bus/platform/devices/light_sensor/high_illum");
                                    Log.e(TAG, "high_illum:"+value);
                                    int threshold1 = Integer.parseInt(value);
                                    value = AndroidUtil.readFromDevice("/sys/bus/platform/devices/light_sensor/low_illum");
                                    Log.e(TAG, "low_illum:"+value);
                                    int threshold2 = Integer.parseInt(value);
                                    // Two thresholds give a dead band. With high 200 and low 50, a
                                    // reading of 250 closes night vision, 30 opens it, and 120
                                    // leaves it as it is.
                                    if( currentValue > threshold1){
                                        service.closeNightVision(false);
                                    }
                                    else if( currentValue < threshold2 ){
                                        service.openNightVision(false);
                                    }
                                }
                            }catch (Exception e){
                                // A read that fails to parse is logged and that tick is skipped;
                                // the next tick one second later tries again.
                                Log.e(TAG, "startInfraredLightTimer:"+e.getMessage());
                            }
                        }
                    });
                }
            };
            // The first run has no delay, and each later run follows 1000 ms after the previous
            // one.
            infraredLightTimer.schedule(infraredLightTimerTask, 0, 1000);
        }
        return true;
    }

    @Override
    public boolean isRedWarningLightOn(){
        String value = AndroidUtil.readFromDevice("/sys/class/leds/jsd_red/brightness");
        Log.e(TAG, "jsd_red:"+value);
        // Any brightness above zero counts as on; non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(value)>0;
    }

    @Override
    public boolean setBlueWarningLight(int type) {
        if(type==1){
            // On writes "6" and off writes "0", the same pair the red warning light and the red
            // and green LEDs use.
            AndroidUtil.writeToDevice("6", "/sys/class/leds/jsd_blue/brightness");
        }
        else{
            AndroidUtil.writeToDevice("0", "/sys/class/leds/jsd_blue/brightness");
        }
        return true;
    }

    @Override
    public boolean setRedWarningLight(int type) {
        if(type==1){
            AndroidUtil.writeToDevice("6", "/sys/class/leds/jsd_red/brightness");
        }
        else{
            AndroidUtil.writeToDevice("0", "/sys/class/leds/jsd_red/brightness");
        }
        return true;
    }

    @Override
    public boolean setRedLed(int type) {
        if(type==1){
            AndroidUtil.writeToDevice("6", "/sys/class/leds/red/brightness");
        }
        else{
            AndroidUtil.writeToDevice("0", "/sys/class/leds/red/brightness");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int type) {
        if(type==1){
            AndroidUtil.writeToDevice("6", "/sys/class/leds/green/brightness");
        }
        else{
            AndroidUtil.writeToDevice("0", "/sys/class/leds/green/brightness");
        }
        return true;
    }

    @Override
    public boolean updateLed() {
        // The first match wins, in this order: own talk, another speaker, video, audio, charging,
        // low battery, normal. Recording and low battery use startLedTimer, while talk, charging
        // and idle use steady setLed.
        if(service.getSpeakerId()>0 && service.getSpeakerId()==service.getId()){
            Log.i(TAG, "setTianlongshijiLed:self talk");
            setLed(2);
        }
        else if(service.getSpeakerId()>0){
            Log.i(TAG, "setTianlongshijiLed:other talk");
            setLed(1);
        }
        else if(service.isRecordingVideo()){
            Log.i(TAG, "setTianlongshijiLed:video");
            startLedTimer(2);
        }
        else if(service.isRecordingAudio()){
            Log.i(TAG, "setTianlongshijiLed:audio");
            startLedTimer(4);
        }
        else if(service.getLastBatteryStatus()== BatteryManager.BATTERY_STATUS_CHARGING){
            Log.i("setTianlongshijiLed", "CHARGING");
            if(service.isBatteryCharging()){
                setLed(4);
            }
            else{
                setLed(1);
            }
        }
        else if(service.isLowBattery()){
            Log.i(TAG, "setTianlongshijiLed:low battery");
            startLedTimer(1);
        }
        else{
            Log.i(TAG, "setTianlongshijiLed:normal");
            setLed(1);
        }
        return true;
    }
}
