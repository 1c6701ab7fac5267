package com.jaltatix.manager;

import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.zfyadapter.ZfyActiveSystemEventEnum;
import com.jaltatix.manager.zfyadapter.ZfyAdapter;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Body-camera adapter of VersionType 363. Hardware events are reported to the camera's system by
 * broadcast; in automatic night vision (NightVision 2) the light sensor is polled and night
 * vision follows the ambient light.
 */
public class NtdzZfyManager implements ZfyAdapter {
    private static final String TAG = NtdzZfyManager.class.getSimpleName();
    public static final String Action_SystemEvent = "com.jaltatix.zfy.SYSTEM_EVENT";
    /** Below this many lux night vision opens, above the upper value it closes. */
    private static final float DarkLux = 10f;
    private static final float BrightLux = 50f;
    private static final int LightCheckInterval = 3000;
    private static NtdzZfyManager instance;
    private PocService service;

    private NtdzZfyManager(PocService service) {
        this.service = service;
    }

    /**
     * Only the first call's service is kept.
     */
    public static NtdzZfyManager getInstance(PocService service) {
        if (instance == null) {
            instance = new NtdzZfyManager(service);
        }
        return instance;
    }

    @Override
    public void handle(ZfyActiveSystemEventEnum event) {
        Log.i(TAG, "handle:" + event);
        Intent intent = new Intent(Action_SystemEvent);
        intent.putExtra("event", event.name());
        service.sendBroadcast(intent);
    }

    public void removeLightCallBack() {
        service.getHandler().removeCallbacks(lightCallBack);
        MySensorManager.getInstance(service).unregisterLightSensorListener(Constant.SensorFlag_Default);
    }

    /**
     * Starts following the light sensor while automatic night vision is chosen: dark opens night
     * vision, bright closes it, values between keep the current state. Checks repeat every three
     * seconds until removeLightCallBack or another night-vision choice.
     */
    public void dealNight() {
        int type = AndroidUtil.loadSharedPreferences(service, "NightVision", Constant.getDefaultNightVision());
        if (type != 2) {
            removeLightCallBack();
            return;
        }
        MySensorManager sensorManager = MySensorManager.getInstance(service);
        sensorManager.registerLightSensorListener(Constant.SensorFlag_Default);
        float lux = sensorManager.getLightValue();
        Log.i(TAG, "dealNight:lux:" + lux);
        if (lux >= 0) {
            if (lux < DarkLux) {
                service.openNightVision(false);
            } else if (lux > BrightLux) {
                service.closeNightVision(false);
            }
        }
        service.getHandler().removeCallbacks(lightCallBack);
        service.getHandler().postDelayed(lightCallBack, LightCheckInterval);
    }

    private Runnable lightCallBack = new Runnable() {
        @Override
        public void run() {
            dealNight();
        }
    };
}
