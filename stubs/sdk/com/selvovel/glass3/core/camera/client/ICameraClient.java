// Stand-in for the SelvoVel Glass3 core's ICameraClient: lists, opens and releases the cameras of glasses.
package com.selvovel.glass3.core.camera.client;

import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glxss.common.exception.BaseException;

import java.util.List;

public interface ICameraClient {
    List<Integer> getCameraIdList(IGlassDevice device) throws BaseException;

    ICameraDevice openCamera(IGlassDevice device, CameraStatusListener listener) throws BaseException;

    ICameraDevice openCamera(IGlassDevice device, int cameraId, CameraStatusListener listener) throws BaseException;

    ICameraDevice2 openCamera2(IGlassDevice device, CameraStatusListener listener) throws BaseException;

    ICameraDevice2 openCamera2(IGlassDevice device, int cameraId, CameraStatusListener listener) throws BaseException;

    void release(int deviceId, IDeviceAbility clientService);

    void releaseDevice(int deviceId);

    void releaseAll();
}
