// Stand-in for the SelvoVel Glass3 core's ICameraDevice: an opened glasses camera that records and feeds
// surfaces and a frame callback.
package com.selvovel.glass3.core.camera.client;

import android.view.Surface;

import com.selvovel.glass3.library.IDeviceAbility;

public interface ICameraDevice extends IDeviceAbility {
    void disconnect() throws CameraException;

    void startRecording(RecordStatusListener listener) throws CameraException;

    void stopRecording() throws CameraException;

    void addSurface(Surface surface, boolean isRecordable);

    void removeSurface(Surface surface);

    void setFrameCallback(IFrameCallback callback, int pixelFormat);
}
