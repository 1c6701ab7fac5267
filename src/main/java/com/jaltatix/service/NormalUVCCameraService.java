/*
 * Runs a USB video-class camera through the serenegiant USBMonitor and UVCCamera classes. A single
 * lazily created instance registers a USB monitor and asks for permission on a suitable attached
 * device. It opens a UVCCamera once the monitor reports the connection and tears the camera down
 * on disconnect or cancel. A per-device state map (idle, requested, connected) stops a second
 * request from going out while one is pending. Frames are copied out of the library's buffer and
 * handed to an externally set callback. Status changes are pushed to the PocService, and most
 * camera access is serialized on the static lock mSync.
 */
package com.jaltatix.service;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.VideoRecoderManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.IButtonCallback;
import com.serenegiant.usb.IFrameCallback;
import com.serenegiant.usb.IStatusCallback;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NormalUVCCameraService implements UVCCameraService {
    private static final String TAG = NormalUVCCameraService.class.getSimpleName();
    /**
     * Devices matched by this list are rejected by isVideoUsbDevice even when they also match
     * filter.
     */
    private List<DeviceFilter> selvovelFilter;
    private PocService service;
    private static NormalUVCCameraService instance;
    private USBMonitor mUSBMonitor;
    private UVCCamera mUVCCamera;
    private boolean isPreviewing = false;
    private MyOnDeviceConnectListener onDeviceConnectListener = new MyOnDeviceConnectListener();
    private USBMonitor.UsbControlBlock ctrlBlock;
    /**
     * Static lock guarding mUVCCamera and the preview flags; closeCamera is called while it is
     * already held (realOpenCamera), which works because Java monitors are reentrant.
     */
    private static Object mSync = new Object();
    private UsbDevice connectUsbDevice;
    /**
     * Set from outside through setHasPreviewData; stopPreview calls the native stop only while
     * this is true.
     */
    private boolean hasPreviewData = false;
    /**
     * Values are the three USB_DEVICE_STATUS constants; a device with no entry is treated the same
     * as idle by onAttach and requestPermission.
     */
    private HashMap<UsbDevice, Integer> usbDeviceStatusMap = new HashMap<>();//USB设备状态记录
    private static final int USB_DEVICE_STATUS_IDLE = 0;
    private static final int USB_DEVICE_STATUS_REQUESTED = 1;
    private static final int USB_DEVICE_STATUS_CONNECTED = 2;
    private HashMap<UsbDevice, Integer> requestCountOnCancelMap = new HashMap<>();
    /**
     * Set by retryRequestPermission, acted on and cleared in onDisconnect, and also cleared in
     * onConnect.
     */
    private boolean needRetryRequestPermission = false;
    private List<DeviceFilter> filter;
    /**
     * Holds one of the STATUS_ constants from UVCCameraService, returned by getStatus.
     */
    private int status;

    /**
     * Everything here depends on the native "uvc" library loading; if it fails, mUSBMonitor and
     * both filter lists stay null and status keeps its default 0, which equals
     * STATUS_NOTCONNECTED.
     */
    private NormalUVCCameraService(PocService service) {
        this.service = service;
        if (AndroidUtil.loadLibrary("uvc")) {
            mUSBMonitor = new USBMonitor(service, onDeviceConnectListener);
            filter = DeviceFilter.getDeviceFilters(service, R.xml.device_filter);
            selvovelFilter = DeviceFilter.getDeviceFilters(service, R.xml.selvovel_device_filter);
            status = STATUS_NOTCONNECTED;
            service.updateUVCCameraStatus();
        }
    }


    /**
     * Not synchronized; the service argument is used only by the call that creates the instance,
     * and later calls ignore it.
     */
    public static NormalUVCCameraService getInstance(PocService service) {
        if (instance == null) {
            instance = new NormalUVCCameraService(service);
        }
        return instance;
    }


    @Override
    public void register(final Context context) {
        // Registers only a monitor that exists and is not yet registered; any exception from
        // register is logged and swallowed.
        if (mUSBMonitor != null && !mUSBMonitor.isRegistered()) {
            Log.e(TAG, "register");
            try {
                mUSBMonitor.register();
            } catch (Exception e) {
                Log.e(TAG, "register:Exception:" + e.getMessage());
            }
        }
    }

    public void unregister() {
        if (mUSBMonitor != null && mUSBMonitor.isRegistered()) {
            synchronized (mSync) {
                Log.e(TAG, "unregister");
                mUSBMonitor.unregister();
            }
        }
    }

    @Override
    public void destroy() {

        if (mUSBMonitor != null) {
            synchronized (mSync) {
                // release all related objects
                Log.e(TAG, "destroy");
                // After this, mUSBMonitor is null, so register, unregister and requestPermission
                // do nothing and isVideoUsbDevice returns false; getInstance keeps returning this
                // same instance, so the monitor is not recreated.
                mUSBMonitor.destroy();
                mUSBMonitor = null;
            }
        }

    }


    class MyOnDeviceConnectListener implements USBMonitor.OnDeviceConnectListener {

        @Override
        public void onAttach(UsbDevice device) {
            Log.e(TAG, "onAttach:" + device.getDeviceName());
            try {
                device.getVendorId();
                device.getProductId();
                int Class = device.getDeviceClass();
                int Subclass = device.getDeviceSubclass();
                device.getDeviceProtocol();
                String manufacturerName = device.getManufacturerName();

                Log.e(TAG, "Class:" + Class);
                Log.e(TAG, "Subclass:" + Subclass);
                Log.e(TAG, "Device:" + device);
                Log.e(TAG, "manufacturerName:" + manufacturerName);
                Log.e(TAG, "connectUsbDevice:" + connectUsbDevice);
                Log.e(TAG, "requestedDevice:" + getRequestedDevice());
                // With no device connected, permission is requested for this device only when no
                // other request is pending and this device is idle or unknown. With a device
                // already connected but lacking a video interface, a retry is scheduled instead.
                if (isVideoUsbDevice(device)) {
                    if (connectUsbDevice == null) {
                        if (getRequestedDevice() == null) {//如果已经请求权限，但是未响应，就跳过此次处理
                            Integer status = usbDeviceStatusMap.get(device);
                            Log.e(TAG, "status:" + status);
                            if (status == null || status == USB_DEVICE_STATUS_IDLE) {
                                // The state is recorded only after the request call returns, so if
                                // requestPermission throws, the device stays idle and the
                                // exception lands in the catch below.
                                mUSBMonitor.requestPermission(device);
                                usbDeviceStatusMap.put(device, USB_DEVICE_STATUS_REQUESTED);
                            }
                        }
                    } else {
                        if (!hasVideoInterfaceClass(connectUsbDevice)) {
                            retryRequestPermission();
                        }
                    }

                }
            } catch (Exception e) {
                Log.e(TAG, "onAttach:Exception:" + e.getMessage());
            }
        }


        @Override
        public void onDettach(UsbDevice device) {
            Log.e(TAG, "onDettach:" + device.getDeviceName());
            // Reference comparison: only the exact object stored by onConnect clears
            // connectUsbDevice.
            if (connectUsbDevice == device) {
                connectUsbDevice = null;
            }
            // Resetting to idle lets a later attach or requestPermission ask again for this
            // device.
            usbDeviceStatusMap.put(device, USB_DEVICE_STATUS_IDLE);
            // Video sessions that need a camera are ended only when CameraUtil reports zero
            // cameras left.
            if (CameraUtil.getNumberOfCameras() == 0) {
                service.endVideoSessionNeedCamera();
            }
            requestCountOnCancelMap.put(device, 0);
        }


        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            // A completed connection ends any pending retry.
            needRetryRequestPermission = false;
            usbDeviceStatusMap.put(device, USB_DEVICE_STATUS_CONNECTED);
            try {
                // The device and control block must be stored before realOpenCamera, which reads
                // both.
                connectUsbDevice = device;
                NormalUVCCameraService.this.ctrlBlock = ctrlBlock;
                Log.e(TAG, "onConnect:" + connectUsbDevice.getDeviceName());
                realOpenCamera();
                service.notifyUvcCameraConnect(true);
            } catch (Exception e) {
                Log.e(TAG, "onConnect:" + e.getMessage());
            }
            // Set outside the try, so the status becomes connected even when opening the camera
            // threw and notifyUvcCameraConnect(true) was skipped.
            status = STATUS_ALREADYCONNECTED;
            service.updateUVCCameraStatus();
        }


        @Override
        public void onDisconnect(final UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            Log.e(TAG, "onDisconnect:" + device.getDeviceName());
            usbDeviceStatusMap.put(device, USB_DEVICE_STATUS_IDLE);
            if (connectUsbDevice == device) {
                connectUsbDevice = null;
            }
            // Clearing the control block makes isConnected return false.
            NormalUVCCameraService.this.ctrlBlock = null;
            closeCamera();
            service.notifyUvcCameraConnect(false);
            Log.e(TAG, "onDisconnect:needRetryRequestPermission:" + needRetryRequestPermission);
            // requestPermission only posts a task, so the new request runs after this method has
            // cleared connectUsbDevice and the flag.
            if (needRetryRequestPermission) {
                requestPermission();
            }
            needRetryRequestPermission = false;
            status = STATUS_NOTCONNECTED;
            service.updateUVCCameraStatus();
        }


        @Override
        public void onCancel(UsbDevice device) {
            Log.e(TAG, "onCancel:" + device.getDeviceName());
            // A refused request returns the device to idle so it can be asked for again on the
            // next attach or requestPermission call.
            usbDeviceStatusMap.put(device, USB_DEVICE_STATUS_IDLE);
            if (connectUsbDevice == device) {
                connectUsbDevice = null;
            }

            status = STATUS_PERMISSIONDENIED;
            service.updateUVCCameraStatus();
        }

    }

    public void openCamera() {

    }

    private IFrameCallback myIFrameCallback = new IFrameCallback() {
        @Override
        public void onFrame(ByteBuffer byteBuffer) {
            // The remaining bytes are copied into a new array per frame, so the consumer keeps its
            // own copy (for example, 460800 remaining bytes allocate a 460800-byte array); the
            // copy is made even when no consumer is set.
            int iYuvSize = byteBuffer.remaining();
            byte[] pcData = new byte[iYuvSize];
            byteBuffer.get(pcData, 0, iYuvSize);
            byteBuffer.clear();
            if (realIFrameCallback != null) {
                realIFrameCallback.onFrame(pcData);
            }
        }
    };
    /**
     * Set through setRealIFrameCallback and read on each frame without taking mSync.
     */
    public VideoRecoderManager.IFrameCallback realIFrameCallback;


    /**
     * Does nothing until a camera is open; realOpenCamera calls it while already holding the lock.
     */
    public void setIFrameCallback() {
        synchronized (mSync) {
            if (mUVCCamera != null) {
                Log.e(TAG, "SetMyIFrameCallback");
                // The frame format comes from shared preferences under Constant.UVCFormat, falling
                // back to 4 when unset.
                Integer frameFormat = AndroidUtil.loadSharedPreferences(service, Constant.UVCFormat, 4);
                mUVCCamera.setFrameCallback(myIFrameCallback, frameFormat);
                Log.e(TAG, "SetMyIFrameCallback" + ":format:" + frameFormat);
            }
        }
    }

    /**
     * stopPreview runs first and takes the lock on its own.
     */
    public void closeCamera() {
        stopPreview();
        synchronized (mSync) {
            if (mUVCCamera != null) {
                Log.e(TAG, "CloseCamera:SupportedSizeList:" + mUVCCamera.getSupportedSizeList().size());
                Log.e(TAG, "CloseCamera");
                try {
                    // Callbacks are detached before close and destroy; whatever those calls throw
                    // is logged, and mUVCCamera is still nulled so the next open starts from
                    // scratch.
                    mUVCCamera.setStatusCallback(null);
                    mUVCCamera.setButtonCallback(null);
                    mUVCCamera.close();
                    mUVCCamera.destroy();
                } catch (Exception e) {
                    Log.e(TAG, "CloseCamera:" + e.getMessage());
                }
                mUVCCamera = null;
            }
        }
    }

    /**
     * Linear scan returning any one device in the requested state, or null; with several pending,
     * which one is returned depends on HashMap iteration order.
     */
    public UsbDevice getRequestedDevice() {
        for (Map.Entry<UsbDevice, Integer> entry : usbDeviceStatusMap.entrySet()) {
            if (entry.getValue() == USB_DEVICE_STATUS_REQUESTED) {
                return entry.getKey();
            }
        }
        return null;
    }


    /**
     * Requires ctrlBlock and connectUsbDevice to be set, as onConnect does before calling it;
     * exceptions from open propagate to the caller.
     */
    public UVCCamera realOpenCamera() {
        synchronized (mSync) {
            Log.e(TAG, "OpenCamera");
            // Any earlier camera is closed first, so at most one UVCCamera is held at a time.
            closeCamera();
            mUVCCamera = new UVCCamera();
            mUVCCamera.open(ctrlBlock);

            Log.e(TAG, "open:" + mUVCCamera);
            Log.e(TAG, "DeviceName:" + getDeviceName());
            Log.e(TAG, "ManufacturerName:" + getManufacturerName());
            mUVCCamera.setAutoFocus(true);
            mUVCCamera.setStatusCallback(new IStatusCallback() {
                @Override
                public void onStatus(final int statusClass, final int event, final int selector,
                                     final int statusAttribute, final ByteBuffer data) {
                    Log.e(TAG, "onStatus(statusClass=" + statusClass
                            + "; " + "event=" + event + "; " + "selector=" + selector
                            + "; " + "statusAttribute=" + statusAttribute + ";" + ")");
                }
            });
            mUVCCamera.setButtonCallback(new IButtonCallback() {
                @Override
                public void onButton(int button, int state) {
                    Log.e(TAG, "onButton(button=" + button + "; state=" + state + ";)");
                }
            });
            // Only a device with vendor id 5396 and product id 1 gets a preview size here (384 by
            // 292); every other device gets none until setPreviewSize is called.
            if (connectUsbDevice.getVendorId() == 5396 && connectUsbDevice.getProductId() == 1) {
                mUVCCamera.setPreviewSize(384, 292, 0, 0f);
            }
            setIFrameCallback();
            return mUVCCamera;
        }
    }


    /**
     * Ignored when no camera is open.
     */
    @Override
    public void setPreviewSize(int width, int height) {
        synchronized (mSync) {
            Log.e(TAG, "SetPreviewSize:mUVCCamera:" + mUVCCamera);
            if (mUVCCamera != null) {
                Log.e(TAG, "SetPreviewSize width:" + width + ",height:" + height);
                try {
                    // The first attempt uses the frame format stored under
                    // Constant.UvcFrameFormat. If that throws, the same size is retried as YUYV,
                    // and a second failure is only logged.
                    Integer frameFormat = AndroidUtil.loadSharedPreferences(service, Constant.UvcFrameFormat, Constant.getDefaultUvcFrameFormat());
                    mUVCCamera.setPreviewSize(width, height, 1, 30, frameFormat, 1f);
                } catch (Exception e) {
                    Log.e(TAG, "setPreviewSize:Exception:" + CommonUtil.getStackTrace(e));
                    try {
                        mUVCCamera.setPreviewSize(width, height, UVCCamera.FRAME_FORMAT_YUYV);
                    } catch (Exception ex) {
                        Log.e(TAG, "setPreviewSize:Exception:" + CommonUtil.getStackTrace(ex));
                    }
                }
            }
        }

    }


    /**
     * The isPreviewing flag makes repeated calls no-ops until stopPreview resets it.
     */
    public void startPreview() {
        synchronized (mSync) {
            if (mUVCCamera != null) {
                if (!isPreviewing) {
                    Log.e(TAG, "startPreview");
                    mUVCCamera.startPreview();
                    isPreviewing = true;
                }
            }
        }
    }

    /**
     * The native stop is issued only if setHasPreviewData(true) was called; both flags are reset
     * whenever a camera exists, but left alone when mUVCCamera is null.
     */
    public void stopPreview() {
        Log.e(TAG, "stopPreview,isPreviewing:" + isPreviewing);
        Log.e(TAG, "stopPreview,hasPreviewData:" + hasPreviewData);
        synchronized (mSync) {
            if (mUVCCamera != null) {
                if (hasPreviewData) {
                    Log.e(TAG, "stopPreview");
                    mUVCCamera.stopPreview();
                }
                isPreviewing = false;
                hasPreviewData = false;
            }
        }

    }

    @Override
    public void setBitrate(int bitrate) {

    }

    /**
     * Reflects the control block from onConnect and onDisconnect, not whether realOpenCamera
     * succeeded.
     */
    @Override
    public boolean isConnected() {
        return ctrlBlock != null;
    }

    public boolean isPreviewing() {
        Log.e(TAG, "isPreviewing:" + isPreviewing);
        return isPreviewing;
    }


    /**
     * Returns an empty string when no camera is open or when the lookup throws any Error or
     * Exception.
     */
    public String getDeviceName() {
        synchronized (mSync) {
            if (mUVCCamera != null) {
                try {
                    return mUVCCamera.getDevice().getDeviceName();
                } catch (Error e) {
                    Log.e(TAG, "getDeviceName:" + e.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "getDeviceName:" + e.getMessage());
                }
            }
            return "";
        }
    }

    /**
     * Same fallback rules as getDeviceName.
     */
    public String getManufacturerName() {
        synchronized (mSync) {
            if (mUVCCamera != null) {
                try {
                    return mUVCCamera.getDevice().getManufacturerName();
                } catch (Error e) {
                    Log.e(TAG, "getManufacturerName:" + e.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "getManufacturerName:" + e.getMessage());
                }
            }
            return "";
        }
    }


    /**
     * Has effect only after onConnect has opened the camera; calls made earlier are dropped.
     */
    @Override
    public void setPreviewTexture(SurfaceTexture surface) {
        synchronized (mSync) {
            if (mUVCCamera != null) {
                Log.e(TAG, "setPreviewTexture");
                mUVCCamera.setPreviewTexture(surface);
            }
        }
    }


    /**
     * Same open-camera precondition as setPreviewTexture.
     */
    public void setPreviewDisplay(Surface view) {
        synchronized (mSync) {
            if (mUVCCamera != null) {
                Log.e(TAG, "setPreviewDisplay");
                mUVCCamera.setPreviewDisplay(view);
            }
        }
    }

    @Override
    public void setPreviewDisplay(SurfaceView view) {
        synchronized (mSync) {
            if (mUVCCamera != null) {
                Log.e(TAG, "setPreviewDisplay");
                mUVCCamera.setPreviewDisplay(view.getHolder());
            }
        }
    }

    public UVCCamera getCamera() {
        return mUVCCamera;
    }

    @Override
    public int getUVCOrientation() {
        if (Config.VersionType == Config.VERSION_AlcorMicro || Config.ChildVersionType == Config.VERSION_AlcorMicro) {
            return 0;
        } else if (Config.VersionType == Config.VERSION_Fangzoushi || Config.isUnionHelmetDevice()) {
            return 180;
        } else {
            return 0;
        }
    }

    @Override
    public List<Size> getSupportedPreviewSizes() {
        if (mUVCCamera != null) {
            return AndroidUtil.getMediacodecSupportedUVCPreviewSizes(mUVCCamera.getSupportedSizeList(), getUVCOrientation());
        } else {
            return null;
        }
    }

    @Override
    public void requestPermission() {
        // Runs later on the service handler's thread under mSync, so it cannot interleave with
        // camera open or close.
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSync) {
                    Log.e(TAG, "requestPermission:connectUsbDevice:" + connectUsbDevice);
                    HashMap<String, UsbDevice> deviceList = ((UsbManager) service.getSystemService(Context.USB_SERVICE)).getDeviceList();
                    // Skipped when a device is already connected, the monitor is missing or no USB
                    // devices are present.
                    if (connectUsbDevice == null && mUSBMonitor != null && deviceList != null && deviceList.size() > 0) {
                        Log.e(TAG, "requestPermission");
                        Log.e(TAG, "requestPermission:devices:" + deviceList.size());
                        for (UsbDevice device : deviceList.values()) {
                            try {
                                if (isVideoUsbDevice(device)) {
                                    Integer status = usbDeviceStatusMap.get(device);
                                    Log.e(TAG, "requestPermission:status:" + status);
                                    if (status == null || status == USB_DEVICE_STATUS_IDLE) {
                                        Log.e(TAG, "requestPermission:" + device.getDeviceName());
                                        mUSBMonitor.requestPermission(device);
                                        usbDeviceStatusMap.put(device, USB_DEVICE_STATUS_REQUESTED);
                                    }
                                    // The loop stops at the first video device even when that
                                    // device is already requested or connected, in which case no
                                    // request is sent; a device that throws is logged and the loop
                                    // moves on.
                                    break;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "requestPermission:Exception:" + e.getMessage());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setHasPreviewData(boolean hasPreviewData) {
        this.hasPreviewData = hasPreviewData;
    }


    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Devices matched by selvovelFilter are always rejected. Otherwise a device must pass the
     * device_filter list and expose a video-class interface. Returns false when the native library
     * did not load.
     */
    public boolean isVideoUsbDevice(UsbDevice device) {
        if (getDeviceList(selvovelFilter).contains(device)) {
            return false;
        }
        if (mUSBMonitor != null && mUSBMonitor.getDeviceList(filter).contains(device)) {
            int n = device.getInterfaceCount();
            for (int i = 0; i < n; ++i) {
                final UsbInterface intf = device.getInterface(i);
                if (intf != null && intf.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * レジストリに登録されている接続機器の一覧からフィルタを使用して対象となる機器の一覧を取得する
     *
     * @param filters device filters; if null or empty, all connected devices are returned
     * @return the matching devices
     */
    public List<UsbDevice> getDeviceList(final List<DeviceFilter> filters) throws IllegalStateException {
        UsbManager manager = ((UsbManager) service.getSystemService(Context.USB_SERVICE));
        final HashMap<String, UsbDevice> deviceMap = manager.getDeviceList();
        final List<UsbDevice> result = new ArrayList<UsbDevice>();
        if (deviceMap != null) {
            if ((filters == null) || filters.isEmpty()) {
                result.addAll(deviceMap.values());
            } else {
                for (final UsbDevice device : deviceMap.values()) {
                    for (final DeviceFilter filter : filters) {
                        // The first matching filter decides: an exclude filter drops the device
                        // and an include filter adds it, with later filters not consulted. For
                        // example, a device matching an exclude filter at index 0 and an include
                        // filter at index 1 is dropped.
                        if ((filter != null) && filter.matches(device)) {    // when filter matches
                            if (!filter.isExclude) {
                                result.add(device);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean hasAudioUsbDevice() {
        if (mUSBMonitor != null) {
            UsbManager manager = ((UsbManager) service.getSystemService(Context.USB_SERVICE));
            final HashMap<String, UsbDevice> deviceMap = manager.getDeviceList();
            if (deviceMap != null) {
                Log.i(TAG, "hasAudioUsbDevice:filterUsbDeviceSize:" + deviceMap.size());
                for (final UsbDevice device : deviceMap.values()) {
                    Log.i(TAG, "hasAudioUsbDevice:filterUsbDevice:" + device.toString());
                    int n = device.getInterfaceCount();
                    for (int i = 0; i < n; ++i) {
                        final UsbInterface intf = device.getInterface(i);
                        if (intf != null && intf.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO) {
                            return true;
                        }
                    }
                }
            }
        }
        Log.i(TAG, "hasAudioUsbDevice:" + false);
        return false;
    }

    /**
     * The same interface test as isVideoUsbDevice but without filters; onAttach uses it to judge
     * the already connected device.
     */
    public boolean hasVideoInterfaceClass(UsbDevice device) {
        int n = device.getInterfaceCount();
        for (int i = 0; i < n; ++i) {
            final UsbInterface intf = device.getInterface(i);
            if (intf != null && intf.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void retryRequestPermission() {
        needRetryRequestPermission = true;
        closeCamera();
    }

    @Override
    public void setRealIFrameCallback(VideoRecoderManager.IFrameCallback realIFrameCallback) {
        this.realIFrameCallback = realIFrameCallback;
    }


}
