// Stand-in for the SelvoVel Glass3 core's IGlassSensor: the sensors of one pair of glasses.
package com.selvovel.glass3.core.sensor.client;

public interface IGlassSensor {
    void unregisterSensorListener(SensorListener listener);
}
