/*
 * Connects the app to SelvoVel glasses and keeps the state of one camera session. SDK init
 * registers a connection listener. Its device-connect callback registers the key listener, fetches
 * the LCD display, turns on echo cancellation and runs a camera open, stop and close cycle.
 * Opening a camera makes the SDK call onCameraConnected, which attaches the stored Surface and
 * frame callback and starts recording; while isRecording is true, each frame goes to MainView's
 * video recorder manager. iCameraDevice, isRecording and surface are shared between the public
 * calls and the SDK callbacks, and every device lookup takes the first device in the SDK's list.
 */
package com.jaltatix.manager;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.DexUtil;
import com.jaltatix.util.Log;
import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.core.camera.client.CameraStatusListener;
import com.selvovel.glass3.core.camera.client.ICameraClient;
import com.selvovel.glass3.core.camera.client.ICameraDevice;
import com.selvovel.glass3.core.camera.client.IFrameCallback;
import com.selvovel.glass3.core.camera.client.RecordStatusListener;
import com.selvovel.glass3.core.key.client.IGlassKeyEvent;
import com.selvovel.glass3.core.key.client.IKeyEventClient;
import com.selvovel.glass3.core.lcd.client.IGlassDisplay;
import com.selvovel.glass3.core.lcd.client.ILCDClient;
import com.selvovel.glass3.core.sensor.SensorEvent;
import com.selvovel.glass3.core.sensor.client.IGlassSensor;
import com.selvovel.glass3.core.sensor.client.ISensorClient;
import com.selvovel.glass3.platform.ConnectionStatusListener;
import com.selvovel.glass3.platform.GlassException;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.glxss.common.exception.BaseException;
import com.selvovel.glxss.common.utils.LogUtil;

import java.util.List;

/**
 * Singleton around the SelvoVel Glass3 SDK, covering camera recording, key events and the glass
 * LCD capture screen. SDK set-up calls are made only when DexUtil.IsSelvoVelLibraryExist() is
 * true.
 */
public class SelvoVelManager {
    private static final String TAG = "SelvoVelManager";
    private static SelvoVelManager instance;
    private PocService service;
    private IGlass3Device mGlass3Device;
    private ICameraClient mCameraClient;
    private ICameraDevice iCameraDevice;
    private IFrameCallback iFrameCallback;
    /**
     * Changed only by startRecord and stopRecord, never by the record-status callbacks. It stops
     * recording from starting twice and gates frame forwarding.
     */
    private boolean isRecording = false;
    /**
     * Kept across camera sessions: onCameraConnected attaches it and stopRecord detaches it, but
     * neither clears the field.
     */
    private Surface surface;
    private MyRecordStatusListener myRecordStatusListener;
    private MyCameraStatusListener myCameraStatusListener;

    private ILCDClient mIlcdClient;
    private IGlassDisplay mGlassDisplay;
    private IKeyEventClient mIKeyEventClient;
    private IGlassKeyEvent mKey;
    private KeyEventListener keyEventListener;

    private ISensorClient mISensorClient;
    private IGlassSensor mSensor;
    private SensorListener sensorListener;

    /**
     * Inflated by createCaptureScreen and reset to null by stopCaptureScreen, together with
     * TextView_resolution.
     */
    private View mGlassOverlayView;
    private TextView TextView_resolution;

    private SelvoVelManager(PocService service) {
        this.service = service;
        // Because init runs from the constructor, the first getInstance call also starts the SDK
        // connection.
        init();
    }

    public static SelvoVelManager getInstance(PocService service) {
        if (instance == null) {
            instance = new SelvoVelManager(service);
        }
        return instance;
    }

    public void init() {
        if (DexUtil.IsSelvoVelLibraryExist()) {
            try {
                Log.i(TAG, "init");
                // The listeners and frame callback are created before SDK init, so they exist by
                // the time any SDK callback can use them.
                myCameraStatusListener = new MyCameraStatusListener();
                myRecordStatusListener = new MyRecordStatusListener();
                keyEventListener = new KeyEventListener();
                sensorListener = new SensorListener();
                iFrameCallback = new SelvoVelIFrameCallback();
                SelvoVelGlass3SDK.getInstance().init(service, new ConnectionStatusListener() {
                    @Override
                    public void onServiceConnected(List<IGlass3Device> devices) {
                        Log.i(TAG, "onServiceConnected");
                    }

                    @Override
                    public void onServiceDisconnected() {
                        Log.i(TAG, "onServiceDisconnected");
                    }

                    /**
                     * 设备连接，开始绑定相关操作
                     */
                    @Override
                    public void onDeviceConnect(IGlass3Device device) {
                        Log.i(TAG, "onDeviceConnect");
                        // Order matters here. mCameraClient is first set by getGlass3Device, which
                        // setAudioEchoCancelation calls. If openOneCamera ran before it,
                        // openCamera would find no camera client on the first connect and open
                        // nothing.
                        registerListener();
                        getGlassDisplay();
                        setAudioEchoCancelation();
                        openOneCamera();

                    }

                    @Override
                    public void onDeviceDisconnect(IGlass3Device device) {
                        Log.i(TAG, "onDeviceDisconnect");
                        // Only the key and sensor listeners are removed; the camera and display
                        // fields keep their last values.
                        unregisterListener();
                    }

                    @Override
                    public void onError(int errorType, String errorMsg) {
                        Log.i(TAG, "onError" + ":" + errorMsg);
                    }
                });
            } catch (Exception e) {
                Log.i(TAG, "Exception" + ":" + e.getMessage());
            } catch (Error e) {
                Log.i(TAG, "Exception" + ":" + e.getMessage());
            }
        }
    }

    protected void openOneCamera() {
        // Stop and close run as soon as openCamera returns, so they act on whatever state the
        // camera callbacks have set by then. Recording stops only if isRecording is already true
        // at that point.
        openCamera();
        stopRecord();
        closeCamera();
    }

    public void destroy() {
        if (DexUtil.IsSelvoVelLibraryExist()) {
            Log.i(TAG, "destroy");
            SelvoVelGlass3SDK.getInstance().destroy();
        }
    }

    public IGlass3Device getGlass3Device() {
        // Returns null when the library is absent, the service is not connected, the device list
        // is empty or a GlassException is thrown. On success it also refreshes mGlass3Device and
        // mCameraClient, which openCamera relies on.
        if (DexUtil.IsSelvoVelLibraryExist()) {
            try {
                if (SelvoVelGlass3SDK.getInstance().isServiceConnected()) {
                    List<IGlass3Device> glass3DeviceList = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
                    Log.i(TAG, "glass3DeviceList:" + (glass3DeviceList != null ? glass3DeviceList.size() : 0));
                    if (glass3DeviceList != null && glass3DeviceList.size() > 0) {
                        mGlass3Device = glass3DeviceList.get(0);
                        // client type 2: camera
                        mCameraClient = (ICameraClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(2);
                        Log.i(TAG, "getGlass3Device:" + mGlass3Device);
                        return mGlass3Device;
                    }
                } else {
                    LogUtil.e("服务尚未连接.");
                }
            } catch (GlassException e) {
                Log.i(TAG, "GlassException" + ":" + e.getMessage());
            }
        }
        return null;
    }

    public ICameraDevice openCamera() {
        try {
            // Without a camera client from getGlass3Device, nothing is opened and null is
            // returned. The SDK reports progress through myCameraStatusListener.
            if (mCameraClient != null) {
                iCameraDevice = mCameraClient.openCamera(mGlass3Device, myCameraStatusListener);
                Log.i(TAG, "openCamera:" + iCameraDevice);
                return iCameraDevice;
            }
        } catch (BaseException e) {
            Log.i(TAG, "BaseException" + ":" + e.getMessage());
        }
        return null;
    }

    public void closeCamera() {
        try {
            Log.i(TAG, "closeCamera");
            if (iCameraDevice != null) {
                // Disconnects, then releases the device. A CameraException from either call is
                // only logged.
                iCameraDevice.disconnect();
                iCameraDevice.release();
            }
        } catch (CameraException e) {
            Log.i(TAG, "CameraException" + ":" + e.getMessage());
        }
    }

    public void startRecord() {
        try {
            if (iCameraDevice != null) {
                // The flag makes repeated calls start recording only once. It is set only after
                // startRecording returns without a CameraException, so a failed start can be
                // retried.
                if (!isRecording) {
                    Log.i(TAG, "startRecord");
                    iCameraDevice.startRecording(myRecordStatusListener);
                    isRecording = true;
                }
            }
        } catch (CameraException e) {
            Log.i(TAG, "CameraException" + ":" + e.getMessage());
        }
    }

    public void stopRecord() {
        try {
            if (iCameraDevice != null) {
                if (isRecording) {
                    Log.i(TAG, "stopRecord");
                    iCameraDevice.stopRecording();
                    isRecording = false;
                }
                // The surface is detached even when no recording was running. Its removal has its
                // own catch, so a failure there is logged without reaching the outer handler.
                Log.i(TAG, "stopRecord:removeSurface");
                try {
                    if (surface != null) {
                        iCameraDevice.removeSurface(surface);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "removeSurface" + ":Exception" + ":" + e.getMessage());
                }
                Log.i(TAG, "stopRecord:end");
            }
        } catch (CameraException e) {
            Log.i(TAG, "CameraException" + ":" + e.getMessage());
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Must be set before the camera connects. onCameraConnected attaches the surface and the frame
     * callback only when this is non-null; otherwise recording starts but no frames reach the
     * recorder.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public ICameraDevice getCameraDevice() {
        return iCameraDevice;
    }

    class MyCameraStatusListener implements CameraStatusListener {

        @Override
        public void onCameraOpened() {
            Log.i(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraConnected() {
            Log.i(TAG, "onCameraConnected");
            try {
                if (surface != null) {
                    iCameraDevice.addSurface(surface, false);
                    iCameraDevice.setFrameCallback(iFrameCallback, 5);
                }
                // Recording starts whether or not a surface was attached. An exception from any of
                // these calls skips the remaining steps and is only logged.
                startRecord();
            } catch (Exception e) {
                Log.i(TAG, "onCameraConnected" + ":Exception:" + e.getMessage());
            }
        }

        @Override
        public void onCameraDisconnected() {
            Log.i(TAG, "onCameraDisconnected");
        }

        @Override
        public void onCameraClosed() {
            Log.i(TAG, "onCameraClosed");
        }

        @Override
        public void onError(int errorType) {
            Log.i(TAG, "onError");
        }
    }

    /**
     * Only logs record events. isRecording is not touched here, so after an SDK-reported stop or
     * error it keeps the value startRecord gave it.
     */
    class MyRecordStatusListener implements RecordStatusListener {

        @Override
        public void onCameraRecordPrepared() {
            Log.i(TAG, "onCameraRecordPrepared");
        }

        @Override
        public void onCameraRecordStoped() {
            Log.i(TAG, "onCameraRecordStoped");
        }

        @Override
        public void onCameraRecordError(int errorType) {
            Log.i(TAG, "onCameraRecordError");
        }

        @Override
        public void onCameraRecordPaused() {
            Log.i(TAG, "onCameraRecordPaused");
        }

        @Override
        public void onCameraRecordResume() {
            Log.i(TAG, "onCameraRecordResume");
        }
    }


    /**
     * Logs the status and code of each key change from the glasses and takes no further action.
     */
    class KeyEventListener implements com.selvovel.glass3.core.key.client.KeyEventListener {
        @Override
        public void onKeyChanged(int keyStatus, int keyCode) {
            Log.e(TAG, "KeyEventListener" + "," + "keyCode:" + keyCode + "," + "keyStatus:" + keyStatus);
        }
    }

    /**
     * Logs the sensor type of each event it receives.
     */
    class SensorListener implements com.selvovel.glass3.core.sensor.client.SensorListener {


        @Override
        public void onSensorChanged(SensorEvent event) {
            event.getValues();

            Log.i(TAG, "onSensorChanged" + "," + "SensorType:" + event.getSensorType());
            event.getSensorType();
        }

    }

    public boolean setAudioEchoCancelation() {
        // The true result is whatever the device reports. False also covers an absent library, no
        // device, or a BaseException. The getGlass3Device call is what sets mCameraClient for the
        // camera cycle that follows on connect.
        boolean result = false;
        try {
            if (DexUtil.IsSelvoVelLibraryExist()) {
                IGlass3Device glass3Device = getGlass3Device();
                if (glass3Device != null) {
                    result = glass3Device.setAudioEchoCancelation(true);
                    Log.i(TAG, "setAudioEchoCancelation:" + result);
                }
            }
        } catch (BaseException e) {
            Log.i(TAG, "setAudioEchoCancelation" + ":" + e.getMessage());
        }
        return result;
    }

    public void registerListener() {
        if (DexUtil.IsSelvoVelLibraryExist()) {
            try {
                List<IGlass3Device> glass3DeviceList = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();

                // client type 5: key events
                mIKeyEventClient = (IKeyEventClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(5);
                // The key client is fetched before the list is checked. With an empty list no
                // listener is registered and mKey keeps its previous value.
                if (glass3DeviceList.size() > 0) {
                    IGlass3Device glass3Device = glass3DeviceList.get(0);
                    mKey = mIKeyEventClient.getGlassKeyEvent(glass3Device);
                    // mKey is kept so unregisterListener can later remove this same listener.
                    mKey.registerKeyEventLister(keyEventListener);
                    Log.i(TAG, "registerKeyEventLister:" + mKey);
                }

                // client type 4: sensors
                mISensorClient = (ISensorClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(4);
                if (glass3DeviceList.size() > 0) {
                    IGlass3Device glass3Device = glass3DeviceList.get(0);
                    Log.i(TAG, "registerSensorLister:" + mSensor);
                }
            } catch (BaseException e) {
                Log.i(TAG, "setAudioEchoCancelation" + ":" + e.getMessage());
            }
        }
    }


    public void unregisterListener() {
        Log.i(TAG, "unregisterListener");
        // The null checks make this a no-op when nothing was registered, with no SDK call made.
        if (mKey != null) {
            mKey.unregisterKeyEventListener(keyEventListener);
        }
        if (mSensor != null) {
            mSensor.unregisterSensorListener(sensorListener);
        }
    }

    public void getGlassDisplay() {
        if (DexUtil.IsSelvoVelLibraryExist()) {
            try {
                List<IGlass3Device> glass3DeviceList = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
                // mGlassDisplay is set only when a device is listed. Until then,
                // createCaptureScreen and stopCaptureScreen do nothing.
                if (glass3DeviceList.size() > 0) {
                    IGlass3Device glass3Device = glass3DeviceList.get(0);
                    // client type 3: LCD
                    mIlcdClient = (ILCDClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(3);
                    mGlassDisplay = mIlcdClient.getGlassDisplay(glass3Device);
                    Log.i(TAG, "getGlassDisplay,mGlassDisplay:" + mGlassDisplay);
                }
            } catch (BaseException e) {
                Log.i(TAG, "getGlassDisplay" + ":" + e.getMessage());
            }
        }
    }


    /**
     * context must be an Activity because of the cast. The overlay is inflated once per Activity and
     * reused for later captures from it. TextView_resolution is bound at the same moment.
     */
    public void createCaptureScreen(Context context) {
        if (mGlassDisplay != null) {
            Log.i(TAG, "createCaptureScreen");
            if (mGlassOverlayView == null || mGlassOverlayView.getContext() != context) {
                mGlassOverlayView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_glass_screen, null);
                TextView_resolution = (TextView) mGlassOverlayView.findViewById(R.id.tv_glass_resolution);
            }
            mGlassDisplay.createCaptureScreen(context, mGlassOverlayView);
        }
    }

    public void updateCaptureScreenResolutionTextView(String text) {
        // Does nothing before createCaptureScreen binds the view, or after stopCaptureScreen
        // clears it.
        if (TextView_resolution != null) {
            Log.i(TAG, "updateCaptureScreenResolutionTextView:" + text);
            TextView_resolution.setText(text);
        }
    }

    public void stopCaptureScreen() {
        if (mGlassDisplay != null) {
            Log.i(TAG, "stopCaptureScreen");
            mGlassDisplay.stopCaptureScreen();
            // Clearing both makes the next createCaptureScreen inflate a fresh overlay, and
            // resolution updates do nothing until then.
            mGlassOverlayView = null;
            TextView_resolution = null;
        }
    }


    class SelvoVelIFrameCallback implements IFrameCallback {

        @Override
        public void onFrameAvailable(byte[] bytes) {
            Log.i(TAG, "SelvoVelIFrameCallback" + "," + "data:" + bytes.length);
            // Frames that arrive while not recording are dropped after their length is logged. Any
            // exception in the hand-off to the recorder is logged so it does not escape the
            // callback.
            if (isRecording) {
                try {
                    service.getMainView().getVideoRecoderManager().handlePreviewFrame(bytes);
                } catch (Exception e) {
                    Log.i(TAG, "SelvoVelIFrameCallback" + ":" + e.getMessage());
                }
            }
        }
    }
}
