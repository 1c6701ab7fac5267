/*
 * Adapts one device model to PocService through the vendor DeviceManager obtained in the
 * constructor. onReceive maps broadcast key actions to service calls and, on an infrared change,
 * switches the live camera's colour effect. Flash, night vision and laser are direct DeviceManager
 * calls. LED colour requests are debounced through the service's Handler, with setLedCallBack
 * holding the pending change. updateLed chooses between a steady setLed and startLedTimer based on
 * talk and recording state.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;

import com.jaltatix.PocService;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.Log;
import com.lovdream.devicemanager.DeviceManager;
import com.yy.manager.P2ApiManager;

public class ZfyDsjP2 extends DeviceHandler {

    private DeviceManager deviceManager;
    private static final String TAG = ZfyDsjP2.class.getSimpleName();
    private Runnable setLedCallBack;

    public ZfyDsjP2(PocService service) {
        super(service);
        // Runs once per handler instance: it allows pulling down the system UI panel and turns IR
        // cut off before any night-vision request arrives.
        deviceManager = P2ApiManager.getInstance(service).getDeviceManager();
        deviceManager.setSystemUIPanelDragDownEnable(true);
        deviceManager.setIRCutEnabled(false);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if ("android.intent.action.PRESS_TUCHUAN_KEY".equals(action)) {
            service.switchRecordVideo();
            return true;
        } else if ("android.intent.action.LONG_PRESS_TUCHUAN_KEY".equals(action)) {
            service.switchUploadVideo();
            return true;
        } else if ("android.intent.action.PRESS_VIDEO_KEY".equals(action)) {
            // On this model the short video key toggles the laser, and the long video key sends
            // SOS, as a long SOS press also does.
            service.switchLaser();
            return true;
        } else if ("android.intent.action.LONG_PRESS_VIDEO_KEY".equals(action)) {
            service.sendSOSData();
            return true;
        } else if ("android.intent.action.DOWN_PTT_KEY".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("android.intent.action.UP_PTT_KEY".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if ("android.intent.action.PRESS_PIC_KEY".equals(action)) {
            service.takePhoto();
            return true;
        } else if ("android.intent.action.LONG_PRESS_PIC_KEY".equals(action)) {
            service.endTakePhoto();
            return true;
        } else if ("android.intent.action.PRESS_RECORD_KEY".equals(action)) {
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.LONG_PRESS_RECORD_KEY".equals(action)) {
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.PRESS_MARK_KEY".equals(action)) {
            return true;
        } else if ("android.intent.action.LONG_PRESS_MARK_KEY".equals(action)) {
            return true;
        } else if ("android.intent.action.LONG_PRESS_SOS_KEY".equals(action)) {
            service.sendSOSData();
            return true;
        } else if ("android.intent.action.PRESS_SOS_KEY".equals(action)) {
            // A short SOS press marks the current video as important rather than sending SOS.
            service.markImportantVideo();
            return true;
        } else if ("android.intent.action.INFRARED_CHANGE".equals(action)) {
            // A missing status extra defaults to 1, which selects the mono effect. The camera is
            // touched only when the main view exists and its recorder returns a camera. In every
            // case the intent is reported as handled.
            int status = intent.getIntExtra("status", 1);
            if (service.getMainView() != null) {
                Camera camera = service.getMainView().getVideoRecoderManager().getCamera();
                if (status == 1) {
                    if (camera != null)
                        CameraUtil.setColorEffect(camera, "mono");
                } else {
                    if (camera != null)
                        CameraUtil.setColorEffect(camera, "none");
                }
            }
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
     * Cancels any still-pending colour change before posting a new one 300 ms later, so only the
     * last colour in a quick burst is applied. Example: setRedLed(1) followed by setGreenLed(1)
     * 100 ms later leaves only green, applied about 400 ms after the first call.
     */
    public void postCloseDeviceSpeakCallBack(int color) {
        service.getHandler().removeCallbacks(setLedCallBack);
        setLedCallBack = new SetLedCallBack(color);
        service.getHandler().postDelayed(setLedCallBack, 300);
    }

    /**
     * A non-static inner class, so run can reach the outer deviceManager. It runs on the service
     * Handler's thread and carries the colour fixed when it was constructed.
     */
    class SetLedCallBack implements Runnable {
        private int color;

        public SetLedCallBack(int color) {
            this.color = color;
        }

        @Override
        public void run() {
            Log.i(TAG, "SetLedCallBack:" + color);
            // The LED setters pass Color.TRANSPARENT here for their off branch.
            deviceManager.setLedColor(color, false);
        }
    }

    @Override
    public boolean updateLed() {
        // The priority is own talk, then another speaker, then video, then audio. The recording
        // states use startLedTimer instead of a steady setLed, and the idle state calls setLed(0).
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
