/*
 * Handles key broadcasts on a device whose camera is an external UVC unit with a HaiSi controller,
 * and routes lamp and laser control through HaiSiPrjUtils. Video, camera and laser keys use a
 * one-second timer on the service handler to tell short presses from long ones. The down action
 * sets isShortPress and schedules LongClickCallback, which clears the flag and runs the long-press
 * action itself; the up action cancels the timer and acts only if the press stayed short. Camera
 * operations first check that the UVC manager is connected and the HaiSi camera reports ready.
 * Otherwise they request permission again, store the requested operation in videoOperate and start
 * the camera service.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.camera.haisi.HaiSiPrjUtils;
import com.camera.haisi.UvcCameraHaiSi;
import com.jaltatix.PocService;
import com.jaltatix.service.HaiSiUVCCameraService;
import com.jaltatix.util.Log;

public class ZfyM520 extends DeviceHandler {
    private static final String TAG = ZfyM520.class.getSimpleName();
    private LongClickCallback longClickCallback;

    /**
     * Created in the constructor right after super, so it exists before any broadcast or setter
     * uses it.
     */
    private HaiSiPrjUtils haiSiPrjUtils;

    private String ircut_ctrl_name[] = {"ICT_LED_AUTO", "LED_ON", "LED_OFF", "ICT_ON", "ICT_OFF"};
    private int ircut_ctrl_index = 0;

    private String videoOperate = null;

    /**
     * Only logs the light-sensitivity value it receives.
     */
    private UvcCameraHaiSi.IHaiSiGetDataCallback mHaiSiGetDataCallback = new UvcCameraHaiSi.IHaiSiGetDataCallback() {
        @Override
        public void onGetLightSensitive(int value) {
            Log.d(TAG, "onGetLightSensitive---:" + value);
        }
    };


    private void init() {
        haiSiPrjUtils = new HaiSiPrjUtils(service);
    }

    public ZfyM520(PocService service) {
        super(service);
        init();
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        Log.i(TAG, "action:" + action);
        // Audio recording toggles on release only; the down action returns true without doing
        // anything.
        if ("android.intent.action.ACTION_RECORD_DOWN".equals(action)) {
            return true;
        } else if ("android.intent.action.ACTION_RECORD_UP".equals(action)) {
            service.switchRecordAudio();
            return true;
        } else if ("android.intent.action.ACTION_VIDEO_DOWN".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if ("android.intent.action.ACTION_VIDEO_UP".equals(action)) {
            removeLongClickCallback();
            // After a long press the flag is false, so the release does nothing here; the long
            // action already ran in the callback at the one-second mark.
            if (isShortPress) {
                if (service.getUVCCameraManager().isConnected() && haiSiPrjUtils.isHaiSiCameraOK()) {
                    service.switchRecordVideo();
                } else {
                    service.getUVCCameraManager().retryRequestPermission();
                    videoOperate = "RecordVideo";
                    openCamera();
                }
            }
            return true;
        } else if ("android.intent.action.ACTION_CAMERA_DOWN".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if ("android.intent.action.ACTION_CAMERA_UP".equals(action)) {
            removeLongClickCallback();
            if (isShortPress) {
                if (service.getUVCCameraManager().isConnected() && haiSiPrjUtils.isHaiSiCameraOK()) {
                    service.takePhoto();
                } else {
                    service.getUVCCameraManager().retryRequestPermission();
                    videoOperate = "TakePhoto";
                    openCamera();
                }
            }
            return true;
        } else if ("android.intent.action.ACTION_SOS_LONG_PRESS".equals(action)) {
            service.sendSOSData();
            return true;
        } else if ("android.intent.action.ACTION_PTTKEY_DOWN".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("android.intent.action.ACTION_PTTKEY_UP".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if ("android.intent.action.ACTION_LASER_DOWN".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if ("android.intent.action.ACTION_LASER_UP".equals(action)) {
            removeLongClickCallback();
            if (isShortPress) {
                service.markImportantVideo();
            }
            return true;
        } else if ("android.intent.action.ACTION_LASER_LONGPRESS".equals(action)) {

            return true;
        }
        return false;
    }

    public void postDelayedLongClick(Intent intent) {
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1000);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    @Override
    public boolean setLaser(int type) {
        if (type == 1) {
            haiSiPrjUtils.enableLaser(true);
        } else {
            haiSiPrjUtils.enableLaser(false);
        }
        return true;
    }

    @Override
    public boolean setNightVision(int type) {
        // Does nothing on this device and still reports success.
        return true;
    }


    @Override
    public boolean setFlash(int type) {
        if (type == 1) {
            haiSiPrjUtils.enableHandLight(true);
        } else {
            haiSiPrjUtils.enableHandLight(false);
        }
        return true;
    }


    public void openCamera() {
        // Starts data setup in the HaiSi UVC camera service; closeCamera instead disables the
        // camera through HaiSiPrjUtils.
        HaiSiUVCCameraService.getInstance(service).initData();
    }

    public void closeCamera() {
        haiSiPrjUtils.enableHaiSiCamera(false);
    }

    class LongClickCallback implements Runnable {
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            isShortPress = false;
            // The stored intent tells the callback which key started the timer. A long video press
            // uploads video when the camera is ready; otherwise it retries camera setup and
            // records "UploadVideo". A long camera press ends photo capture, and a long laser
            // press toggles the laser.
            if ("android.intent.action.ACTION_VIDEO_DOWN".equals(intent.getAction())) {
                if (service.getUVCCameraManager().isConnected() && haiSiPrjUtils.isHaiSiCameraOK()) {
                    service.switchUploadVideo();
                } else {
                    service.getUVCCameraManager().retryRequestPermission();
                    videoOperate = "UploadVideo";
                    openCamera();

                }
            } else if ("android.intent.action.ACTION_CAMERA_DOWN".equals(intent.getAction())) {
                service.endTakePhoto();
            } else if ("android.intent.action.ACTION_LASER_DOWN".equals(intent.getAction())) {
                service.switchLaser();
            }

        }
    }

}
