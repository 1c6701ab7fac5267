/*
 * Maps a third device's key broadcasts onto PocService calls and controls its infrared light by
 * sending a broadcast. A timer polls an ambient light reading every four seconds and posts each
 * check to the service handler. The check switches night vision only while the saved NightVision
 * setting is 2.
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

public class ZfyZ20 extends DeviceHandler {
    private static final String TAG = ZfyZ20.class.getSimpleName();

    public ZfyZ20(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("android.intent.action.ACTION_LOCAL_VIDEO_RECORD")) {
            // The video-down and SOS-down actions are consumed with no effect. The SOS key acts
            // only on release, and it toggles the laser.
            service.switchUploadVideo();
            return true;
        } else if (action.equals("android.intent.action.ACTION_VIDEO_DOWN")) {
            return true;
        } else if (action.equals("android.intent.action.ACTION_PAUSE_VIDEO_RECORD")) {
            service.switchRecordVideo();
            return true;
        } else if (action.equals("android.intent.action.ACTION_FILE_IMP")) {
            service.markImportantVideo();
            return true;
        } else if (action.equals("android.intent.action.ACTION_SOS_DOWN")) {
            return true;
        } else if (action.equals("android.intent.action.ACTION_SOS_UP")) {
            service.switchLaser();
            return true;
        }
        return false;
    }

    @Override
    public boolean setNightVision(int status) {
        if (status == 0) {
            // The broadcast state is inverted from status: status 0 sends state 1, and any other
            // status sends state 0.
            AndroidUtil.sendBroadcast(service, "android.intent.action.ACTION_IR_LIGHT", "state", 1);
        } else {
            AndroidUtil.sendBroadcast(service, "android.intent.action.ACTION_IR_LIGHT", "state", 0);
        }
        return true;
    }


    @Override
    public boolean startInfraredLightTimer() {
        Log.i(TAG, "startInfraredLightTimer");
        // The timer is created only once; repeat calls schedule nothing new while
        // infraredLightTimer is set.
        if (infraredLightTimer == null) {
            infraredLightTimer = new Timer();
            infraredLightTimerTask = new TimerTask() {
                @Override
                public void run() {
                    service.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int sNightVision = AndroidUtil.loadSharedPreferences(service, "NightVision", Constant.getDefaultNightVision());
                                // 2: automatic night vision
                                if (sNightVision == 2) {
                                    String s = AndroidUtil.readFromDevice("/sys/bus/iio/devices/iio:device1/in_voltage4_input");
                                    Log.e(TAG, "value:" + s);
                                    int lightValue = Integer.parseInt(s);
                                    // Two thresholds keep the light from flapping near one level:
                                    // above 40 closes night vision, below 35 opens it, and 35 to
                                    // 40 keeps the current state. For example, a reading of 38
                                    // after dark leaves night vision on until the reading passes
                                    // 40.
                                    if (lightValue > 40) {
                                        service.closeNightVision(false);
                                    } else if (lightValue < 35) {
                                        service.openNightVision(false);
                                    }
                                }

                            } catch (Exception e) {
                                Log.e(TAG, "startInfraredLightTimer:" + e.getMessage());
                            }

                        }
                    });
                }
            };
            // The first check runs at once, then one every 4000 ms.
            infraredLightTimer.schedule(infraredLightTimerTask, 0, 4000);
        }
        return true;
    }
}
