// Stand-in for the SelvoVel Glass3 core's IFrameCallback: receives camera frames.
package com.selvovel.glass3.core.camera.client;

public interface IFrameCallback {
    void onFrameAvailable(byte[] data);
}
