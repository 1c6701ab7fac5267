/*
 * Singleton front for the USB camera. On first use it picks one UVCCameraService implementation,
 * the HaiSi one when Config.VersionType is VERSION_zfy_M520 and the normal one otherwise. Every
 * other method forwards unchanged to that implementation, so preview, permission, orientation,
 * bitrate and frame callbacks all behave as that implementation defines.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.service.HaiSiUVCCameraService;
import com.jaltatix.service.NormalUVCCameraService;
import com.jaltatix.service.UVCCameraService;

import java.util.List;

public class UVCCameraManager {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static UVCCameraManager instance;

    private UVCCameraService uvcCameraService;

    /**
     * The implementation is chosen once here, so a later change to Config.VersionType has no
     * effect on an existing instance.
     */
    private UVCCameraManager(PocService service) {
        if (Config.VersionType == Config.VERSION_zfy_M520) {
            uvcCameraService = HaiSiUVCCameraService.getInstance(service);
        } else {
            uvcCameraService = NormalUVCCameraService.getInstance(service);
        }
    }

    /**
     * Only the service passed on the first call is used; later arguments are ignored.
     */
    public static UVCCameraManager getInstance(PocService service) {
        if (instance == null) {
            instance = new UVCCameraManager(service);
        }
        return instance;
    }

    public void register(Context context) {
        uvcCameraService.register(context);
    }

    public boolean isConnected() {
        return uvcCameraService.isConnected();
    }

    public boolean hasAudioUsbDevice() {
        return uvcCameraService.hasAudioUsbDevice();
    }

    public void requestPermission() {
        uvcCameraService.requestPermission();
    }

    public int getStatus() {
        return uvcCameraService.getStatus();
    }

    public void retryRequestPermission() {
        uvcCameraService.retryRequestPermission();
    }

    public List<Size> getSupportedPreviewSizes() {
        return uvcCameraService.getSupportedPreviewSizes();
    }

    public void setPreviewSize(int width, int height) {
        uvcCameraService.setPreviewSize(width, height);
    }

    public void stopPreview() {
        uvcCameraService.stopPreview();
    }

    public boolean isPreviewing() {
        return uvcCameraService.isPreviewing();
    }

    public void setHasPreviewData(boolean hasPreviewData) {
        uvcCameraService.setHasPreviewData(hasPreviewData);
    }

    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        uvcCameraService.setPreviewTexture(surfaceTexture);
    }

    public void setPreviewDisplay(Surface surface) {
        uvcCameraService.setPreviewDisplay(surface);
    }

    public void setPreviewDisplay(SurfaceView surfaceView) {
        uvcCameraService.setPreviewDisplay(surfaceView);
    }

    public void startPreview() {
        uvcCameraService.startPreview();
    }

    public String getManufacturerName() {
        return uvcCameraService.getManufacturerName();
    }

    public void destroy() {
        uvcCameraService.destroy();
    }

    public int getUVCOrientation() {
        return uvcCameraService.getUVCOrientation();
    }

    /**
     * The callback type belongs to VideoRecoderManager; it is passed through to the chosen
     * implementation unchanged.
     */
    public void setRealIFrameCallback(VideoRecoderManager.IFrameCallback iFrameCallback) {
        uvcCameraService.setRealIFrameCallback(iFrameCallback);
    }

    public void openCamera() {
        uvcCameraService.openCamera();
    }

    public void closeCamera() {
        uvcCameraService.closeCamera();
    }

    public void setBitrate(int bitrate) {
        uvcCameraService.setBitrate(bitrate);
    }
}
