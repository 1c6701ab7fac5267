/*
 * Drives a HaiSi USB camera through the UVCCameraService interface, as a single shared instance
 * tied to one PocService. Construction registers a USB attach/detach receiver, powers the camera
 * on and fixes three preview sizes. openCamera builds the UvcCameraHaiSi and attaches the frame
 * and light-sensor callbacks. Preview, OSD, photo, bitrate and IR-cut calls take effect only while
 * that camera object exists. Encoded frames are copied and passed to the realIFrameCallback set by
 * the caller, stamped relative to firstRecordTime. destroy and openUDiskMode stop the preview,
 * close the camera and power it off.
 */
package com.jaltatix.service;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.camera.haisi.HaiSiPrjUtils;
import com.camera.haisi.UsbDeviceReceiver;
import com.camera.haisi.UvcCamera;
import com.camera.haisi.UvcCameraHaiSi;
import com.camera.haisi.VideoDecoder;
import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.VideoRecoderManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HaiSiUVCCameraService implements UVCCameraService,SurfaceHolder.Callback {
    private static final String TAG = HaiSiUVCCameraService.class
            .getSimpleName();
    /**
     * Created by the first getInstance call; later calls return it and ignore their service
     * argument.
     */
    private static HaiSiUVCCameraService instance;

    private PocService service;
    private UvcCameraHaiSi mUvcCamera;//摄像头操作对象

    public VideoRecoderManager.IFrameCallback realIFrameCallback;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private int width;
    private int height;
    /**
     * Set by startPreview and cleared by stopPreview, so calling either one twice in a row sends
     * only one command to the camera.
     */
    private boolean isPreviewing = false;
    /**
     * Fixed at 640x480, 1280x720 and 1920x1080 in initData; getSupportedPreviewSizes returns this
     * list itself.
     */
    public ArrayList<Size> supportedPreviewSizes = new ArrayList<Size>();
    private HaiSiPrjUtils haisiUtil;
    /**
     * One status object is reused; enableIrcutLed rewrites all three flags before each send, so
     * earlier values never carry over.
     */
    private UvcCamera.IrcutLedStatus mIlstus = new UvcCamera.IrcutLedStatus();
    /**
     * Defaults only; initWaterMark overwrites all three values before setHaiSiOsdPosition uses
     * them.
     */
    private int WaterMarkWidth = 400;
    private int WaterMarkHeight = 80;
    private int WaterMarkTextSize = 18;

    private HaiSiUVCCameraService(PocService service) {
        this.service = service;
        initData();
    }

    public static HaiSiUVCCameraService getInstance(PocService service) {
        if (instance == null) {
            instance = new HaiSiUVCCameraService(service);
        }
        return instance;
    }

    /**
     * The receiver is registered and the camera powered on before the ready state is logged. The
     * IR-cut call here does nothing because no camera object exists yet.
     */
    public void initData() {
        Log.d(TAG, "initData");
        haisiUtil = new HaiSiPrjUtils(service);
        HaiSiPrjUtils.registerReceiver(service, mUsbDeviceReceive);
        haisiUtil.enableHaiSiCamera(true);
        enableIrcutLed(false);
        Log.d(TAG, "isHaiSiCameraOK:" + haisiUtil.isHaiSiCameraOK());
        supportedPreviewSizes.add(new Size(640, 480));
        supportedPreviewSizes.add(new Size(1280, 720));
        supportedPreviewSizes.add(new Size(1920, 1080));
        // Three seconds after setup, if no camera is open yet, the camera is opened, the IR-cut/LED
        // is switched off and the camera is closed again. The call in initData has no effect because mUvcCamera is still
        // null at that point.
        service.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mUvcCamera != null) {
                    return;
                }
                try {
                    openCamera();
                    enableIrcutLed(false);
                    closeCamera();
                } catch (Exception e) {
                    // Any failure in the open/switch-off/close cycle is only logged; the service
                    // stays usable.
                    Log.i(TAG, "exception:" + e.getMessage());
                }
            }
        }, 3000L);
    }

    @Override
    public void openCamera() {
        Log.d(TAG, "openCamera");
        // Pixel format and both callbacks are set before open(0). IR-cut is switched to auto only
        // afterwards, since enableIrcutLed needs mUvcCamera to be set.
        mUvcCamera = new UvcCameraHaiSi(service);
        mUvcCamera.setPixFmt(2);
        mUvcCamera.getHaiSiData(mHaiSiGetDataCallback1);
        mUvcCamera.setFrameCallback(iFrameCallback);
        mUvcCamera.open(0);
        enableIrcutLed(true);
        Log.d(TAG, "openCamera:" + mUvcCamera);
    }

    @Override
    public void closeCamera() {
        Log.d(TAG, "closeCamera");
        if (mUvcCamera != null) {
            // IR-cut is switched off while the camera is still open, because enableIrcutLed sends
            // through mUvcCamera; clearing the field afterwards turns the other camera calls into
            // no-ops.
            enableIrcutLed(false);
            mUvcCamera.close();
            mUvcCamera = null;
        }
    }

    @Override
    public boolean isConnected() {
        // Besides reporting, a failed check powers the camera on again, but this call still
        // returns false.
        if (haisiUtil.isHaiSiCameraOK()) {
            return true;
        } else {
            haisiUtil.enableHaiSiCamera(true);
            return false;
        }
    }

    @Override
    public int getStatus() {
        // Returns 1 when ready, 0 otherwise; unlike isConnected it never retries power.
        if (haisiUtil.isHaiSiCameraOK()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void register(Context context) {

    }

    @Override
    public void requestPermission() {

    }

    @Override
    public void retryRequestPermission() {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public List<Size> getSupportedPreviewSizes() {
        return supportedPreviewSizes;
    }

    @Override
    public void setPreviewSize(int width, int height) {
        // width and height are stored only after setParameterSize succeeds, so on an exception the
        // old size and OSD layout stay in place.
        Log.e(TAG, "SetPreviewSize width:" + width + ",height:" + height);
        if (mUvcCamera != null) {
            try {
                mUvcCamera.setParameterSize(width, height);
                this.width = width;
                this.height = height;
                setHaiSiOsdPosition();
            } catch (Exception e) {
                Log.e(TAG, "setPreviewSize:Exception:" + CommonUtil.getStackTrace(e));
            }
        }
    }

    @Override
    public void stopPreview() {
        if (mUvcCamera != null && isPreviewing) {
            Log.e(TAG, "stopPreview");
            mUvcCamera.stopPreview();
            isPreviewing = false;
        }
    }

    @Override
    public void setHasPreviewData(boolean hasData) {

    }

    @Override
    public boolean isPreviewing() {
        return isPreviewing;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {

    }

    @Override
    public void setPreviewDisplay(SurfaceView sv) {
        Log.e(TAG, "setPreviewDisplay:" + sv);
        surfaceView = sv;
        // The holder is kept only for getSurfaceHolder; startPreview hands the SurfaceView itself
        // to the camera.
        this.surfaceHolder = sv.getHolder();
        sv.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void setPreviewDisplay(Surface surface) {

    }

    private UvcCamera.IFrameCallback iFrameCallback = new UvcCamera.IFrameCallback() {

        @Override
        public void onFrame(byte[] srcbuff, int offset, int lenght) {
            Log.d(TAG, "onFrame:offset:" + offset + ",length:" + lenght);
            if (realIFrameCallback != null) {
                // The frame is copied out of srcbuff at offset, lenght bytes long, so the receiver
                // gets an array of exactly that length.
                byte[] h264Buffer = new byte[lenght];
                System.arraycopy(srcbuff, offset, h264Buffer, 0, lenght);
                // Milliseconds since startPreview times 90 give a 90 kHz clock, e.g. 2000 ms gives
                // 180000. The int cast wraps after about 23861 s, roughly 6.6 hours.
                long pts = (System.currentTimeMillis() - firstRecordTime) * 90;
                Log.d(TAG, "onFrame:timestamp:" + pts + ",width:" + width + ",height:" + height);
                realIFrameCallback.onH264Frame(h264Buffer, (int) pts, 0, width, height);
            }
        }
    };

    /**
     * Zero until the first startPreview; each start resets it, so timestamps restart near 0.
     */
    private long firstRecordTime;

    @Override
    public void startPreview() {
        // Requires an open camera and no running preview; otherwise nothing happens.
        if (mUvcCamera != null && !isPreviewing) {
            Log.e(TAG, "startPreview");
            mUvcCamera.startPreview(surfaceView);
            enableIrcutLed(true);
            isPreviewing = true;
            firstRecordTime = System.currentTimeMillis();
            // The "AddWatermark" preference decides whether the camera's pre-recorder is also
            // started.
            boolean isAddWatermark = AndroidUtil.loadSharedPreferences(service, "AddWatermark", Constant.getDefaultAddWatermark());
            if (isAddWatermark) {
                mUvcCamera.startPreRecorderMp4(20);
            }
        }
    }

    @Override
    public String getManufacturerName() {
        // Reports the camera's own property string when open, otherwise the fixed "haisi".
        if (mUvcCamera != null) {
            String result = mUvcCamera.getProperty();
            Log.e(TAG, "getManufacturerName:" + result);
            return result;
        }
        return "haisi";
    }

    @Override
    public void destroy() {
        Log.e(TAG, "destroy");
        // Preview is stopped before the camera is closed, and the receiver is removed before power
        // is cut.
        stopPreview();
        closeCamera();
        HaiSiPrjUtils.unRegisterReceiver(service, mUsbDeviceReceive);
        haisiUtil.enableHaiSiCamera(false);
    }

    /**
     * Static helper with its own HaiSiPrjUtils, so camera power can be switched without creating
     * the service.
     */
    public static void enableHaiSiCamera(Context context, boolean open) {
        HaiSiPrjUtils haisiUtil = new HaiSiPrjUtils(context);
        haisiUtil.enableHaiSiCamera(open);
    }

    @Override
    public int getUVCOrientation() {
        Log.e(TAG, "getUVCOrientation");
        return 0;
    }

    @Override
    public void setRealIFrameCallback(VideoRecoderManager.IFrameCallback realIFrameCallback) {
        Log.e(TAG, "setRealIFrameCallback:" + realIFrameCallback);
        this.realIFrameCallback = realIFrameCallback;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public void enableIrcutLed(boolean enable) {
        if (mUvcCamera != null) {
            // All flags are cleared first and enable sets only isAuto, so this method never forces
            // the LED or IR-cut on; false means all three are off.
            mIlstus.isAuto = false;
            mIlstus.isLedOn = false;
            mIlstus.isIrcutOn = false;
            if (enable) {
                mIlstus.isAuto = true;
            }
            mUvcCamera.setIrcutLedStatus(mIlstus);
        }
    }

    public void takePhoto(VideoDecoder.PictureCallback callback) {
        // No-op without an open camera; the file path comes from AndroidUtil.getPhotoPath.
        if (mUvcCamera == null) {
            return;
        }
        String filePath = AndroidUtil.getPhotoPath(service);
        mUvcCamera.takePicture(filePath, callback);
    }

    public void setHaiSiOsdPosition() {
        try {
            if (mUvcCamera != null) {
                // With the watermark off, both lines stay empty, so the OSD remains enabled but
                // shows empty strings.
                String osdLine1 = "";
                String osdLine2 = "";
                boolean isAddWatermark = AndroidUtil.loadSharedPreferences(service, "AddWatermark", Constant.getDefaultAddWatermark());
                if (isAddWatermark) {
                    osdLine1 = service.GetAccount();
                    osdLine2 = "Lng:" + service.getShortLastLng() + ",Lat:" + service.getShortLastLat();
                }
                // Before any setPreviewSize, height is 0; it is treated as 480 and stored back
                // into the field.
                if (height == 0) {
                    height = 480;
                }
                initWaterMark(height);
                Log.i(TAG, "getParameterSize:" + height);
                mUvcCamera.setHaiSiOsdEnable(true);
                mUvcCamera.setHaiSiOsdCharSize(WaterMarkTextSize);
                // Each position call has its own try, so a failure there does not stop the text
                // strings from being set.
                try {
                    mUvcCamera.setHaiSiOsdPosition(WaterMarkWidth, WaterMarkHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mUvcCamera.setHaiSiOsdString(osdLine1);
                mUvcCamera.setHaiSiOsd2String(osdLine2);
                try {
                    // The second line sits below the first by text size times 16, e.g. at 720p: 10
                    // + 3*16 = 58.
                    mUvcCamera.setHaiSiOsd2Position(WaterMarkWidth, WaterMarkHeight + WaterMarkTextSize * 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "exception:" + e.getMessage());
        }
    }

    /**
     * Only the text size depends on frame height: at least 1080 gives 4, at least 720 gives 3,
     * anything lower gives 2; the position is always 10,10.
     */
    public void initWaterMark(int height) {
        if (height >= 1080) {
            WaterMarkWidth = 10;
            WaterMarkHeight = 10;
            WaterMarkTextSize = 4;
        } else if (height >= 720) {
            WaterMarkWidth = 10;
            WaterMarkHeight = 10;
            WaterMarkTextSize = 3;
        } else if (height >= 480) {
            WaterMarkWidth = 10;
            WaterMarkHeight = 10;
            WaterMarkTextSize = 2;
        } else {
            WaterMarkWidth = 10;
            WaterMarkHeight = 10;
            WaterMarkTextSize = 2;
        }
    }


    private UvcCameraHaiSi.IHaiSiGetDataCallback mHaiSiGetDataCallback1 = new UvcCameraHaiSi.IHaiSiGetDataCallback() {
        @Override
        public void onGetLightSensitive(int value) {
            Log.d(TAG, "onGetLightSensitive:" + value);

        }
    };

    private UsbDeviceReceiver mUsbDeviceReceive = new UsbDeviceReceiver(new UsbDeviceReceiver.UsbDeviceListener() {
        @Override
        public void onUsbDeviceAtached(UsbDevice device) {
            Log.d(TAG, "usb设备检测到! V/P id-" + device.getVendorId() + "/" + device.getProductId());
            // Attach refreshes camera status and leaves U-disk mode; detach refreshes status and
            // enters it.
            service.updateUVCCameraStatus();
            service.getMainView().getSettingManager().setUDiskMode(false);
        }

        @Override
        public void onUsbDeviceDetached(UsbDevice device) {
            Log.d(TAG, "usb设备断开! V/P id-" + device.getVendorId() + "/" + device.getProductId());
            service.updateUVCCameraStatus();
            service.getMainView().getSettingManager().setUDiskMode(true);
        }
    });

    @Override
    public void setBitrate(int bitrate) {
        if (mUvcCamera != null) {
            // Converts by dividing by 1024 and then by 8 with integer division, e.g. 2097152 gives
            // 256; any value below 8192 becomes 0.
            int byrate = bitrate / 1024 / 8;
            Log.i(TAG, "setBitrate:" + byrate);
            mUvcCamera.setBitRateKb(byrate);
        }
    }

    /**
     * Same shutdown as destroy except that the USB receiver stays registered, so later
     * attach/detach events are still handled.
     */
    public void openUDiskMode() {
        Log.e(TAG, "openUDiskMode");
        stopPreview();
        closeCamera();
        haisiUtil.enableHaiSiCamera(false);
    }

    @Override
    public boolean hasAudioUsbDevice() {
        return false;
    }
}
