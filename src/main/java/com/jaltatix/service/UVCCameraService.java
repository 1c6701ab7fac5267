/*
 * Contract for a USB camera backend covering monitor registration, permission requests, camera
 * open and close, preview target and size, frame delivery, and a status code read through
 * getStatus.
 */
package com.jaltatix.service;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;

import com.jaltatix.manager.VideoRecoderManager;

import java.util.List;

public interface UVCCameraService {
	/**
	 * Values an implementation returns from getStatus: not connected, connected, or permission
	 * denied.
	 */
	public static final int STATUS_NOTCONNECTED=0;
	public static final int STATUS_ALREADYCONNECTED=1;
	public static final int STATUS_PERMISSIONDENIED=2;

	public void register(Context context);
	public void setPreviewSize(int width, int heightt);
	public void openCamera();
	public void destroy();
	public void setPreviewDisplay(Surface surface);
	public void setPreviewDisplay(SurfaceView view);
	public void closeCamera();
	public void requestPermission();
	public  void setPreviewTexture(final SurfaceTexture surface);
	public String getManufacturerName();
	public void startPreview();
	public void stopPreview();
	public List<Size> getSupportedPreviewSizes();
	void setHasPreviewData(boolean hasPreviewData);
	void retryRequestPermission();
	int getStatus();
	int getUVCOrientation();
	boolean hasAudioUsbDevice();
	void setBitrate(int bitsrate);
	boolean isConnected();
	boolean isPreviewing();
	void setRealIFrameCallback(VideoRecoderManager.IFrameCallback realIFrameCallback);
}
