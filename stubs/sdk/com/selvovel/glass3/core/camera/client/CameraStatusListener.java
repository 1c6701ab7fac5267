// Stand-in for the SelvoVel Glass3 core's CameraStatusListener: told how an opened camera's state changes.
package com.selvovel.glass3.core.camera.client;

public interface CameraStatusListener {
    void onCameraOpened();

    void onCameraConnected();

    void onCameraDisconnected();

    void onCameraClosed();

    void onError(int errorType);
}
