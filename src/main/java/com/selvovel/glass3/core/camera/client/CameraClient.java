/*
 * Opens UVC cameras on a glasses USB device through a remote IUVCService obtained from a binder,
 * and caches the opened CameraDevice objects. Camera ids come from USB interfaces whose names
 * contain "VIDEO IN". An open request checks the device, the camera id, storage and audio
 * permissions and binder liveness, in that order, before asking the service to open. Opened
 * devices are kept in a two-level SparseArray, so opening the same camera again returns the
 * existing object, and the release methods remove entries from that cache.
 */
package com.selvovel.glass3.core.camera.client;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.core.camera.IUVCService;
import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IDeviceAbility;
import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.ResultCode;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.IdentifyUtil;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.support.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera client class
 *
 */

public class CameraClient implements ICameraClient {

    /**
     * Assigned once in the constructor; liveness is checked again before each use because the
     * remote side can die later.
     */
    private final IUVCService uvcService;
    /**
     * The outer key is the device id and the inner key is
     * IdentifyUtil.createIdentifyHashCode(deviceId, cameraId). Values are the CameraDevice objects
     * stored by openCameraDevice.
     */
    private SparseArray<SparseArray<IDeviceAbility>> abilitiesByDevice = new SparseArray<>();

    public CameraClient(final IBinder binder) {
        // A null or dead binder fails fast with an unchecked exception, so no client is created
        // without a service proxy.
        if (null == binder || !binder.isBinderAlive()) {
            throw new RuntimeException("CameraClient can't find AIDL");
        }
        uvcService = IUVCService.Stub.asInterface(binder);
        abilitiesByDevice.clear();
    }

    private IUVCService getUvcService() {
        return uvcService;
    }


    @Override
    public List<Integer> getCameraIdList(final IGlassDevice device) throws BaseException {

        // A null device is reported as BaseException code -2, the same check every public open
        // path repeats.
        if (null == device) {
            throw new BaseException(-2, ResultCode
                    .getErrorMessage
                    (GodApplicationHolder.sContext, -2));
        }

        List<Integer> cameraIdList = new ArrayList<>();

        if (device == null) {
            return cameraIdList;
        }

        // A device without a UsbDevice yields an empty list.
        UsbDevice usbDevice = device.getUsbDevice();
        if (usbDevice != null) {
            for (int i = 0; i < usbDevice.getConfigurationCount(); i++) {
                UsbConfiguration config = usbDevice.getConfiguration(i);

                for (int j = 0; j < config.getInterfaceCount(); j++) {
                    UsbInterface intf = config.getInterface(j);
                    String name = "";
                    // Names are upper-cased so the match ignores case, and a null name becomes
                    // empty and never matches. Example: interfaces "Video In" with id 1 and
                    // "Audio" with id 2 give [1]. Ids are not de-duplicated, so an interface id
                    // found in several configurations or alternate settings is listed more than
                    // once.
                    if (intf.getName() != null) {
                        name = intf.getName().toUpperCase();
                    }
                    if (name.contains("VIDEO IN")) {
                        cameraIdList.add(intf.getId());
                    }
                }
            }
        }

        return cameraIdList;
    }


    @Override
    public ICameraDevice openCamera(final IGlassDevice device, final CameraStatusListener
            cameraStatusListener) throws BaseException {

        if (null == device) {
            throw new BaseException(-2, ResultCode
                    .getErrorMessage
                    (GodApplicationHolder.sContext, -2));
        }

        // When no id is given, the first listed camera id is used, or 1 when the list is empty.
        return openCamera(device, getDefaultCameraId(device), cameraStatusListener);
    }



    @Override
    public ICameraDevice openCamera(final IGlassDevice device, final int cameraId, final CameraStatusListener listener) throws
            BaseException {

        if (null == device) {
            throw new BaseException(-2, ResultCode
                    .getErrorMessage
                    (GodApplicationHolder.sContext, -2));
        }

        // Both openCamera and openCamera2 return the same CameraDevice from openCameraById, so
        // that type has to satisfy both ICameraDevice and ICameraDevice2.
        return openCameraById(device, cameraId, listener);
    }

    @Override
    public ICameraDevice2 openCamera2(final IGlassDevice device, final CameraStatusListener
            cameraStatusListener) throws BaseException {

        if (null == device) {
            throw new BaseException(-2, ResultCode
                    .getErrorMessage
                    (GodApplicationHolder.sContext, -2));
        }

        return openCamera2(device, getDefaultCameraId(device), cameraStatusListener);
    }

    @Override
    public ICameraDevice2 openCamera2(final IGlassDevice device, final int cameraId, final CameraStatusListener listener) throws
            BaseException {

        if (null == device) {
            throw new BaseException(-2, ResultCode
                    .getErrorMessage
                    (GodApplicationHolder.sContext, -2));
        }

        return openCameraById(device, cameraId, listener);
    }

    private int getDefaultCameraId(final IGlassDevice device) throws BaseException {

        if (null == device) {
            throw new BaseException(-2, ResultCode
                    .getErrorMessage
                    (GodApplicationHolder.sContext, -2));
        }

        List<Integer> cameraIds = getCameraIdList(device);

        // The fallback 1 is not in an empty list, so openCameraById then throws CameraException
        // code 1 instead of opening. Example: no "VIDEO IN" interface gives [], then id 1, then
        // not found.
        return cameraIds.size() > 0 ? cameraIds.get(0) : 1;
    }


    private CameraDevice openCameraById(final IGlassDevice device, final int cameraId, final CameraStatusListener listener) throws BaseException {
        if (null == device) {
            throw new BaseException(-2, ResultCode
                    .getErrorMessage
                    (GodApplicationHolder.sContext, -2));
        }

        List<Integer> cameraIdList = getCameraIdList(device);
        boolean isCameraIdExist = false;
        // Negative ids skip the search and are always reported as missing; the comparison unboxes
        // each Integer.
        if (cameraId >= 0) {
            for (int i = 0; i < cameraIdList.size(); i++) {
                if (cameraIdList.get(i) == cameraId) {
                    isCameraIdExist = true;
                    break;
                }
            }
        }

        if (!isCameraIdExist) {
            throw new CameraException(1,
                    GodApplicationHolder
                            .sContext.getString(R.string.selvovel_lib_code_error_camera_not_exist));
        }

        // The checks run in a fixed order, so the first failure decides the code: unknown camera
        // 1, no storage permission -910, no audio permission -911, dead service -401, open failure
        // -402.
        if (!EasyPermissions.hasPermissions(GodApplicationHolder.sContext,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            throw new BaseException(-910, ResultCode
                    .getErrorMessage
                    (GodApplicationHolder.sContext, -910));
        }

        if (!EasyPermissions.hasPermissions(GodApplicationHolder.sContext,
                "android.permission.RECORD_AUDIO")) {
            throw new BaseException(-911, ResultCode
                    .getErrorMessage
                    (GodApplicationHolder.sContext, -911));
        }

        if (uvcService == null || !uvcService.asBinder().isBinderAlive()) {
            throw new BaseException(-401, ResultCode
                    .getErrorMessage
                    (GodApplicationHolder.sContext, -401));
        }

        // openCameraDevice returns null when the service has died since the check, when it
        // returned id 0, or when it threw; all three surface as -402.
        CameraDevice cameraDevice = openCameraDevice(device.getDeviceId(), cameraId, device
                .getUsbDevice(), listener);
        if (null == cameraDevice) {
            throw new BaseException(-402, ResultCode
                    .getErrorMessage
                    (GodApplicationHolder.sContext, -402));
        }

        return cameraDevice;
    }

    private CameraDevice openCameraDevice(final int deviceId, final int cameraId, final UsbDevice device, CameraStatusListener listener) {
        LogUtil.i("CameraClient", "open");
        CameraDevice ret = null;
        final IUVCService service = getUvcService();
        if (null != service && service.asBinder().isBinderAlive()) {

            try {
                // The per-device array is created on first use and is kept even if the open below
                // fails.
                SparseArray<IDeviceAbility> abilities = abilitiesByDevice.get(deviceId);
                if (abilities == null) {
                    abilities = new SparseArray<>();
                    abilitiesByDevice.put(deviceId, abilities);
                }
                IDeviceAbility ability = abilities.get(IdentifyUtil.createIdentifyHashCode(deviceId, cameraId));
                // A cached device is reused only while its service id is nonzero; otherwise a new
                // device replaces it after a successful open. The cast holds because only
                // CameraDevice objects are stored here.
                if (ability != null && ability.getServiceId() != 0) {
                    ret = (CameraDevice) ability;
                } else {
                    ret = new CameraDevice(GodApplicationHolder.sContext, deviceId, cameraId, service, listener);

                    // The new device is passed to the service before setServiceId is called. A
                    // returned 0 means failure, and then nothing is cached.
                    int uvcServiceId = service.open(cameraId, device, ret);
                    if (uvcServiceId == 0) {
                        ret = null;
                        LogUtil.w("CameraClient", "open camera fail");
                    } else {
                        ret.setServiceId(uvcServiceId);
                        abilities.put(IdentifyUtil.createIdentifyHashCode(deviceId, cameraId), ret);
                    }

                }
            } catch (Exception e) {
                // Any exception, including RemoteException, becomes a null result instead of
                // propagating.
                LogUtil.e("CameraClient", "open:", e);
                ret = null;
            }
        }
        return ret;
    }


    @Override
    public void release(final int deviceId, final IDeviceAbility clientService) {
        LogUtil.i("CameraClient", "release: deviceId = " + deviceId + "  client = " + clientService);
        // A null clientService is ignored; otherwise release() is called even if the device has no
        // cached array.
        if (null != clientService) {
            SparseArray<IDeviceAbility> abilities = abilitiesByDevice.get(deviceId);
            if (abilities != null) {
                abilities.remove(clientService.getServiceId());
            }
            clientService.release();
        }
    }


    @Override
    public void releaseDevice(final int deviceId) {
        LogUtil.i("CameraClient", "releaseDevice: deviceId = " + deviceId);
        SparseArray<IDeviceAbility> abilities = abilitiesByDevice.get(deviceId);
        if (abilities == null) {
            return;
        }
        // Releases every cached ability of the device, then removes its array; an unknown deviceId
        // does nothing.
        for (int i = 0; i < abilities.size(); i++) {
            abilities.valueAt(i).release();
        }
        abilitiesByDevice.remove(deviceId);
    }

    @Override
    public void releaseAll() {
        LogUtil.i("CameraClient", "releaseAll:" + this);
        final IUVCService service = getUvcService();
        if (null != service && service.asBinder().isBinderAlive()) {
            try {
                // Asks the service to release everything; a RemoteException is only logged.
                service.releaseAll();
            } catch (final RemoteException e) {
                LogUtil.e("CameraClient", "release:", e);
            }
        }
        // The local cache is cleared whether or not the service was reachable, and release() is
        // not called on the cached objects.
        abilitiesByDevice.clear();
    }
}
