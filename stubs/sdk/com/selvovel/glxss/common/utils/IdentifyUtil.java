// Stand-in for the SelvoVel common library's IdentifyUtil: one key for a (device, camera) pair.
package com.selvovel.glxss.common.utils;

public class IdentifyUtil {

    public static int createIdentifyHashCode(int deviceId, int cameraId) {
        return (deviceId + "_" + cameraId).hashCode();
    }
}
