// Stand-in for the SelvoVel Glass3 core's CameraDevice: a camera opened through the camera service. It keeps its
// surfaces and recording state and tells the listeners; no frames come from a device here.
package com.selvovel.glass3.core.camera.client;

import android.content.Context;
import android.view.Surface;

import com.selvovel.glass3.core.camera.IUVCService;
import com.selvovel.glass3.library.IDeviceAbility;

import java.util.ArrayList;
import java.util.List;

public class CameraDevice implements ICameraDevice, ICameraDevice2, IDeviceAbility {
    /** ResultCode.CAMERA_ERROR_NOT_CONNECTED. */
    private static final int CAMERA_ERROR_NOT_CONNECTED = -401;
    private final CameraStatusListener statusListener;
    private final List<Surface> surfaces = new ArrayList<>();
    private RecordStatusListener recordStatusListener;
    private int serviceId;
    private boolean recording;

    public CameraDevice(Context context, int deviceId, int cameraId, IUVCService service, CameraStatusListener listener) {
        this.statusListener = listener;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public int getServiceId() {
        return serviceId;
    }

    private void checkOpen() throws CameraException {
        if (serviceId == 0) {
            throw new CameraException(CAMERA_ERROR_NOT_CONNECTED, "camera not connected");
        }
    }

    @Override
    public void disconnect() throws CameraException {
        checkOpen();
        if (statusListener != null) {
            statusListener.onCameraDisconnected();
        }
    }

    @Override
    public void release() {
        recording = false;
        surfaces.clear();
        if (serviceId != 0) {
            serviceId = 0;
            if (statusListener != null) {
                statusListener.onCameraClosed();
            }
        }
    }

    @Override
    public void startRecording(RecordStatusListener listener) throws CameraException {
        checkOpen();
        recordStatusListener = listener;
        recording = true;
        if (listener != null) {
            listener.onCameraRecordPrepared();
        }
    }

    @Override
    public void stopRecording() throws CameraException {
        checkOpen();
        if (recording) {
            recording = false;
            if (recordStatusListener != null) {
                recordStatusListener.onCameraRecordStoped();
            }
        }
    }

    @Override
    public void addSurface(Surface surface, boolean isRecordable) {
        if (!surfaces.contains(surface)) {
            surfaces.add(surface);
        }
    }

    @Override
    public void removeSurface(Surface surface) {
        surfaces.remove(surface);
    }

    @Override
    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
    }
}
