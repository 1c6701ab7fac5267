/*
 * Polls a light sensor reading once per second and switches night vision when the stored
 * NightVision preference equals 2. The timer thread only posts work to the service handler, so the
 * device read and the night-vision calls run on that handler's thread.
 */
package com.jaltatix.device.handler;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * LB01设备
 * <p>
 *
 */

public class LB01 extends DeviceHandler {
    private static final String TAG = LB01.class.getSimpleName();

    public LB01(PocService service) {
        super(service);
    }

    @Override
    public boolean startInfraredLightTimer() {
        Log.i(TAG, "startInfraredLightTimer");
        // Creates the timer only when none exists, so calling this again does not start a second
        // poll.
        if (infraredLightTimer == null) {
            infraredLightTimer = new Timer();
            infraredLightTimerTask = new TimerTask() {
                @Override
                public void run() {
                    service.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String light_adc = AndroidUtil.readFromDevice("/sys/bus/spmi/devices/qpnp-vadc-15/light_adc");
                                Log.e(TAG, "light_adc:" + light_adc);
                                // Takes the text before the first space, then the part after its
                                // first colon, and integer-divides it by 100. Example: a first
                                // token of x:612300 gives 6123, which is at least 5000 and so
                                // closes night vision.
                                int light_value = Integer.parseInt(light_adc.split(" ")[0].split(":")[1]) / 100;
                                Log.e(TAG, "light_value:" + light_value);
                                if (AndroidUtil.loadSharedPreferences(service, "NightVision", Constant.getDefaultNightVision()) == 2) {
                                    // Between 501 and 4999 nothing changes, so the state does not
                                    // flip back and forth around a single threshold.
                                    if (light_value >= 5000) {
                                        service.closeNightVision(false);
                                    } else if (light_value <= 500) {
                                        service.openNightVision(false);
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure to read or parse is only logged; the next tick tries
                                // again.
                                Log.e(TAG, "startInfraredLightTimer:" + e.getMessage());
                            }
                        }
                    });
                }
            };
            // The first run is immediate (delay 0), then it repeats every 1000 ms.
            infraredLightTimer.schedule(infraredLightTimerTask, 0, 1000);
        }
        return true;
    }
}
