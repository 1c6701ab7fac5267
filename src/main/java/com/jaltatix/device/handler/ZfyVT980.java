/*
 * Maps a second device's broadcast actions one-to-one onto PocService calls and drives its
 * hardware by writing 0 or 1 to fixed device nodes through AndroidUtil. The ir-cut filter and the
 * red and green LEDs are set this way. updateLed picks an LED pattern from the talk and recording
 * state. startInfraredLightTimer polls a light-sensor node once a second and, while the saved
 * night-vision setting is automatic, opens or closes night vision from the reading.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ZfyVT980 extends DeviceHandler {
    private static final String TAG = ZfyVT980.class.getSimpleName();
    public final static String PROPERTY_KEY_WATER_MARK = "persist.watermark.enable";

    public ZfyVT980(PocService service) {
        super(service);
        // Writes "0" to the watermark property each time a handler is created.
        AndroidUtil.setSystemProperty(PROPERTY_KEY_WATER_MARK, "0");
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Each listed action is consumed by returning true; any other action returns false so
        // other code can handle it. Video recording uses separate start and stop actions rather
        // than a toggle.
        if (action.equals("android.intent.action.PTT_DOWN")) {
            service.OnStartPtt();
            return true;
        } else if (action.equals("android.intent.action.PTT_UP")) {
            service.OnEndPtt();
            return true;
        } else if (action.equals("android.intent.poc.action.camera.snapshot")) {
            service.takePhoto();
            return true;
        } else if (action.equals("android.intent.action.OPEN_IR_LED")) {
            service.switchNightVision();
            return true;
        } else if (action.equals("android.intent.action.voice.record")) {
            service.switchRecordAudio();
            return true;
        } else if (action.equals("android.intent.action.IMPORTANT_VIDEO_MARK")) {
            service.markImportantVideo();
            return true;
        } else if (action.equals("android.intent.poc.action.sos")) {
            service.sendSOSData();
            return true;
        } else if (action.equals("android.intent.poc.action.videorecord.start")) {
            service.startRecordVideo();
            return true;
        } else if (action.equals("android.intent.poc.action.videorecord.stop")) {
            service.endRecordVideo();
            return true;
        }
        return false;
    }

    public static final String NODE_PATH_IR_LED_ON = "sys/devices/platform/soc/soc:xyc_lightsensor/ir_enable";

    @Override
    public int getDefaultChatCameraId() {
        // Video chat defaults to the second back camera as reported by CameraUtil.
        return CameraUtil.getSecondBackCameraId();
    }

    @Override
    public boolean updateLed() {
        // Checked in priority order so only one state drives the LED: own talk, another speaker,
        // video being saved, audio recording, otherwise setLed(0). The video check needs a main
        // view; without one, control falls through to the audio check.
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {
            Log.i(TAG, "updateLed:self talk");
            setLed(2);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            setLed(1);
        } else if (service.getMainView() != null && service.getMainView().getMediaMuxerManager().isSaving(3)) {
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

    @Override
    public boolean setNightVision(int status) {
        // The current ir-cut value is read first so the node is written only when it must change.
        // Status 1 sets it to 1, and any other status sets it to 0.
        int val = Integer.parseInt(AndroidUtil.readFromDevice("sys/devices/platform/soc/soc:qcom,ir-cut/ircut"));
        if (status == 1 && val == 0) {
            AndroidUtil.writeToDevice(1, "sys/devices/platform/soc/soc:qcom,ir-cut/ircut");
        } else if (status != 1 && val == 1) {
            AndroidUtil.writeToDevice(0, "sys/devices/platform/soc/soc:qcom,ir-cut/ircut");
        }
        return true;
    }

    @Override
    public boolean setRedLed(int status) {
        // Any status other than 1 turns the LED off; the green method below works the same way.
        if (status == 1) {
            AndroidUtil.writeToDevice(1, "/sys/devices/platform/soc/soc:leds/leds/i-red/brightness");
        } else {
            AndroidUtil.writeToDevice(0, "/sys/devices/platform/soc/soc:leds/leds/i-red/brightness");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int status) {
        if (status == 1) {
            AndroidUtil.writeToDevice(1, "/sys/devices/platform/soc/soc:leds/leds/i-green/brightness");
        } else {
            AndroidUtil.writeToDevice(0, "/sys/devices/platform/soc/soc:leds/leds/i-green/brightness");
        }
        return true;
    }

    @Override
    public boolean startInfraredLightTimer() {
        Log.i(TAG, "startInfraredLightTimer");
        // The timer is created only once; later calls while infraredLightTimer is set schedule
        // nothing new.
        if (infraredLightTimer == null) {
            infraredLightTimer = new Timer();
            infraredLightTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread only posts the check to the service handler, so the node
                    // read and the night-vision switch run on that handler's thread.
                    service.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int sNightVision = AndroidUtil.loadSharedPreferences(service, "NightVision", Constant.getDefaultNightVision());
                                // 2: automatic night vision
                                if (sNightVision == 2) {
                                    String s = AndroidUtil.readFromDevice(NODE_PATH_IR_LED_ON);
                                    int lightValue = Integer.parseInt(s);
                                    Log.i(TAG, "lightValue:" + lightValue);
                                    // A reading of 1 opens night vision and 0 closes it; any other
                                    // integer leaves it as is. A non-numeric read is caught and
                                    // logged below.
                                    if (lightValue == 1) {
                                        service.openNightVision(false);
                                    } else if (lightValue == 0) {
                                        service.closeNightVision(false);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "startInfraredLightTimer:" + e.getMessage());
                            }

                        }
                    });
                }
            };
            // The first check runs at once, then one every 1000 ms.
            infraredLightTimer.schedule(infraredLightTimerTask, 0, 1000);
        }
        return true;
    }
}
