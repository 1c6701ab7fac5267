// Stand-in for the SelvoVel Glass3 core's ISensorClient: the SDK's sensor client; the app only holds it.
package com.selvovel.glass3.core.sensor.client;

public interface ISensorClient {
}
