/*
 * Keeps one process-wide instance that counts users of each sensor group by string flag. The first
 * flag added registers the Android listener, and removing the last flag unregisters it. A repeated
 * flag counts once because flags live in sets. Register and unregister synchronize on the
 * instance, and the light callback reads lightFlags under the same lock.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.HashSet;

/**
 * Shared sensor listeners. Each user registers under its own flag (Constant.SensorFlag_*); the
 * Android listener stays registered while at least one flag holds it.
 * The accelerometer and magnetic-field readings go to FallDetectionManager2, which judges falls
 * from them. The light sensor keeps the latest lux value; while video is being recorded with
 * automatic night vision (NightVision 2) it opens night vision in the dark and closes it in
 * bright light.
 */
public class MySensorManager {
    private static final String TAG = MySensorManager.class.getSimpleName();
    /**
     * Between DarkLux and BrightLux nothing changes, so readings hovering near one edge do not
     * flip night vision back and forth; 30 lux, for example, leaves it as it is.
     */
    private static final float DarkLux = 10f;
    private static final float BrightLux = 50f;
    private static MySensorManager instance;
    private PocService service;
    private SensorManager sensorManager;
    /**
     * Flags holding each listener; an empty set means that listener is not registered with the
     * platform.
     */
    private final HashSet<String> lightFlags = new HashSet<String>();
    private final HashSet<String> accFlags = new HashSet<String>();
    /** Latest light reading in lux; -1 until the sensor has reported. */
    private float lightValue = -1;

    private MySensorManager(PocService service) {
        this.service = service;
        sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Only the first call's service is kept.
     */
    public static MySensorManager getInstance(PocService service) {
        if (instance == null) {
            instance = new MySensorManager(service);
        }
        return instance;
    }

    public static boolean hasSensor(Context context, int type) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(type) != null;
    }

    public synchronized void registerLightSensorListener(String flag) {
        Log.i(TAG, "registerLightSensorListener:" + flag);
        if (sensorManager == null) {
            return;
        }
        // Only the first flag registers with the platform. Without a light sensor the flag is not
        // recorded, so a later unregister with it returns early.
        if (lightFlags.isEmpty()) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor == null) {
                Log.i(TAG, "registerLightSensorListener:no light sensor");
                return;
            }
            sensorManager.registerListener(lightSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        lightFlags.add(flag);
    }

    public synchronized void unregisterLightSensorListener(String flag) {
        Log.i(TAG, "unregisterLightSensorListener:" + flag);
        // Removing an unknown flag changes nothing, so an unbalanced unregister cannot drop
        // another user's listener.
        if (sensorManager == null || !lightFlags.remove(flag)) {
            return;
        }
        if (lightFlags.isEmpty()) {
            sensorManager.unregisterListener(lightSensorListener);
            // Reset so getLightValue reports that there is no reading rather than an old one.
            lightValue = -1;
        }
    }

    public synchronized void registerAccSensorListener(String flag) {
        Log.i(TAG, "registerAccSensorListener:" + flag);
        if (sensorManager == null) {
            return;
        }
        // The magnetic-field sensor is optional; only the accelerometer decides whether the group
        // registers at all.
        if (accFlags.isEmpty()) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer == null) {
                Log.i(TAG, "registerAccSensorListener:no accelerometer");
                return;
            }
            sensorManager.registerListener(accSensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magneticField != null) {
                sensorManager.registerListener(accSensorListener, magneticField, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        accFlags.add(flag);
    }

    public synchronized void unregisterAccSensorListener(String flag) {
        Log.i(TAG, "unregisterAccSensorListener:" + flag);
        if (sensorManager == null || !accFlags.remove(flag)) {
            return;
        }
        if (accFlags.isEmpty()) {
            // One call removes the listener from both the accelerometer and the magnetic-field
            // sensor.
            sensorManager.unregisterListener(accSensorListener);
        }
    }

    public float getLightValue() {
        return lightValue;
    }

    private final SensorEventListener lightSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Every event's lux value is stored, even when no video is recording, so getLightValue
            // has the latest reading for other users.
            lightValue = event.values[0];
            boolean recording;
            synchronized (MySensorManager.this) {
                // Night vision is driven only while the video flag holds the light listener; other
                // flags just collect readings.
                recording = lightFlags.contains(Constant.SensorFlag_Video);
            }
            if (!recording) {
                return;
            }
            int type = AndroidUtil.loadSharedPreferences(service, "NightVision", Constant.getDefaultNightVision());
            if (type != 2) {
                return;
            }
            if (lightValue < DarkLux) {
                service.openNightVision(false);
            } else if (lightValue > BrightLux) {
                service.closeNightVision(false);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final SensorEventListener accSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Values are cloned because the platform may reuse the event's array for later
                // events.
                FallDetectionManager2.setAccelerometerValues(event.values.clone());
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                FallDetectionManager2.setMagneticFieldValues(event.values.clone());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
