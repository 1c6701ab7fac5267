// Stand-in for the SelvoVel Glass3 core's SensorEvent: one reading of a glasses sensor.
package com.selvovel.glass3.core.sensor;

public class SensorEvent {
    private final int sensorType;
    private final float[] values;

    public SensorEvent(int sensorType, float[] values) {
        this.sensorType = sensorType;
        this.values = values;
    }

    public int getSensorType() {
        return sensorType;
    }

    public float[] getValues() {
        return values;
    }
}
