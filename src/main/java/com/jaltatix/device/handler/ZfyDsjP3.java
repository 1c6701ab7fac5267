/*
 * Adapts another device model through the same vendor DeviceManager and adds red and blue strobe
 * warning lights to the flash, night-vision, laser and LED controls. onReceive maps each short or
 * long key broadcast to one service action or consumes it silently. LED colour changes are
 * debounced on the service Handler through setLedCallBack. isRedWarningLightOn mirrors the last
 * red strobe request so it can be queried without asking the hardware.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;
import com.lovdream.devicemanager.DeviceManager;
import com.yy.manager.P2ApiManager;

public class ZfyDsjP3 extends DeviceHandler {

    private DeviceManager deviceManager;
    private static final String TAG = ZfyDsjP3.class.getSimpleName();
    /**
     * Set only by setRedWarningLight and read by isRedWarningLightOn, starting false. It records
     * the last request, not a state read back from the device.
     */
    private boolean isRedWarningLightOn = false;
    private Runnable setLedCallBack;

    public ZfyDsjP3(PocService service) {
        super(service);
        deviceManager = P2ApiManager.getInstance(service).getDeviceManager();
        deviceManager.setSystemUIPanelDragDownEnable(true);
        deviceManager.setIRCutEnabled(false);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if ("android.intent.action.LONG_PRESS_VIDEO_KEY".equals(action)) {//手电筒
            service.switchFlash();
            return true;
        } else if ("android.intent.action.PRESS_VIDEO_KEY".equals(action)) {//视频易传
            service.switchUploadVideo();
            return true;
        } else if ("android.intent.action.LONG_PRESS_RECORD_KEY".equals(action)) {//全彩夜视
            service.switchNightVision();
            return true;
        } else if ("android.intent.action.PRESS_RECORD_KEY".equals(action)) {//录音
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.LONG_PRESS_PIC_KEY".equals(action)) {//呼吸灯
            service.switchWarningLightTimer();
            return true;
        } else if ("android.intent.action.LONG_PRESS_PIC_KEY_CANCELED".equals(action)) {//呼吸灯取消
            return true;
        } else if ("android.intent.action.PRESS_PIC_KEY".equals(action)) {//拍照
            service.takePhoto();
            return true;
        } else if ("android.intent.action.LONG_PRESS_SOS_KEY".equals(action)) {//sos
            service.sendSOSData();
            return true;
        } else if ("android.intent.action.PRESS_SOS_KEY".equals(action)) {
            return true;
        } else if ("android.intent.action.LONG_PRESS_MARK_KEY".equals(action)) {//激光笔
            service.switchLaser();
            return true;
        } else if ("android.intent.action.PRESS_MARK_KEY".equals(action)) {//打点
            service.markImportantVideo();
            return true;
        } else if ("android.intent.action.LONG_PRESS_ADAPTOR_KEY".equals(action)) {
            return true;
        } else if ("android.intent.action.PRESS_ADAPTOR_KEY".equals(action)) {//切组
            service.enterNextGroup();
            return true;
        }
        return false;
    }

    @Override
    public boolean setFlash(int onOff) {
        if (onOff == 1) {
            deviceManager.setFlashStatus(true);
        } else {
            deviceManager.setFlashStatus(false);
        }
        return false;
    }

    @Override
    public boolean setNightVision(int onOff) {
        Log.i(TAG, "setNightVision:" + onOff);
        if (onOff == 1) {
            deviceManager.setirfilter(true);
        } else {
            deviceManager.setirfilter(false);
        }
        Log.i(TAG, "setNightVision:" + deviceManager.isInfraredOpen());
        return true;
    }

    @Override
    public boolean setLaser(int onOff) {
        if (onOff == 1) {
            deviceManager.setLaserLightEnabled(true);
        } else {
            deviceManager.setLaserLightEnabled(false);
        }
        return true;
    }

    @Override
    public boolean setRedWarningLight(int onOff) {
        // onOff 1 turns the red strobe on and sets the flag; any other value turns it off and
        // clears the flag.
        if (onOff == 1) {
            isRedWarningLightOn = true;
            deviceManager.setStrobeLightStatus(Color.RED, true);
        } else {
            isRedWarningLightOn = false;
            deviceManager.setStrobeLightStatus(Color.RED, false);
        }
        return true;
    }

    @Override
    public boolean setBlueWarningLight(int onOff) {
        // The blue strobe keeps no flag, so this class offers no matching query for it.
        if (onOff == 1) {
            deviceManager.setStrobeLightStatus(Color.BLUE, true);
        } else {
            deviceManager.setStrobeLightStatus(Color.BLUE, false);
        }
        return true;
    }

    @Override
    public boolean isRedWarningLightOn() {
        return isRedWarningLightOn;
    }

    @Override
    public boolean setRedLed(int onOff) {
        Log.i(TAG, "setRedLed:" + onOff);
        if (onOff == 1) {
            postCloseDeviceSpeakCallBack(Color.RED);
        } else {
            postCloseDeviceSpeakCallBack(Color.TRANSPARENT);
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int onOff) {
        Log.i(TAG, "setGreenLed:" + onOff);
        if (onOff == 1) {
            postCloseDeviceSpeakCallBack(Color.GREEN);
        } else {
            postCloseDeviceSpeakCallBack(Color.TRANSPARENT);
        }
        return true;
    }

    /**
     * Each call drops the pending colour and posts the new one 300 ms later, so rapid red, green
     * and off requests collapse to the last one. Example: setGreenLed(1) then setRedLed(0) 50 ms
     * apart applies only TRANSPARENT.
     */
    public void postCloseDeviceSpeakCallBack(int color) {
        service.getHandler().removeCallbacks(setLedCallBack);
        setLedCallBack = new SetLedCallBack(color);
        service.getHandler().postDelayed(setLedCallBack, 300);
    }

    /**
     * A non-static inner class, so run can use deviceManager when the Handler executes it.
     */
    class SetLedCallBack implements Runnable {
        private int color;

        public SetLedCallBack(int color) {
            this.color = color;
        }

        @Override
        public void run() {
            Log.i(TAG, "SetLedCallBack:" + color);
            deviceManager.setLedColor(color, false);
        }
    }

    @Override
    public boolean updateLed() {
        // The priority is own talk, then another speaker, then video recording, then audio
        // recording, then idle. Example: speaker id 0 while recording both video and audio picks
        // video and calls startLedTimer(2); audio recording alone gives startLedTimer(4).
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {
            Log.i(TAG, "updateLed:self talk");
            setLed(2);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            setLed(1);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "updateLed:video");
            startLedTimer(2);
        } else if (service.isRecordingAudio()) {
            Log.i(TAG, "updateLed:audio");
            startLedTimer(4);
        } else {
            setLed(0);
        }
        return true;
    }
}
