// Stand-in for the UVCCamera library's UVCCamera (native UVC driver): there is no driver here, so an opened
// camera keeps its preview size and frame callback and lists no preview sizes; while it previews it hands its frame
// callback a plain grey YUV420 picture of the preview size about 15 times a second, on its own thread, as the
// driver's frame thread does.
package com.serenegiant.usb;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class UVCCamera {
    public static final int FRAME_FORMAT_YUYV = 0;
    public static final int FRAME_FORMAT_MJPEG = 1;

    private USBMonitor.UsbControlBlock ctrlBlock;
    private IFrameCallback frameCallback;
    private int previewWidth = 640;
    private int previewHeight = 480;
    private boolean previewing;
    private Thread frameThread;

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        this.ctrlBlock = ctrlBlock;
    }

    public synchronized void close() {
        stopPreview();
        ctrlBlock = null;
    }

    public synchronized void destroy() {
        close();
        frameCallback = null;
    }

    public UsbDevice getDevice() {
        return ctrlBlock != null ? ctrlBlock.getDevice() : null;
    }

    public List<Size> getSupportedSizeList() {
        return new ArrayList<>();
    }

    public void setAutoFocus(boolean autoFocus) {
    }

    public void setStatusCallback(IStatusCallback callback) {
    }

    public void setButtonCallback(IButtonCallback callback) {
    }

    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        frameCallback = callback;
    }

    public void setPreviewSize(int width, int height, int frameFormat) {
        setPreviewSize(width, height, frameFormat, 1.0f);
    }

    public void setPreviewSize(int width, int height, int frameFormat, float bandwidth) {
        setPreviewSize(width, height, 1, 30, frameFormat, bandwidth);
    }

    /** Rejects a size no camera can give (width or height not above 0), as the driver does. */
    public void setPreviewSize(int width, int height, int minFps, int maxFps, int frameFormat, float bandwidthFactor) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("invalid preview size");
        }
        previewWidth = width;
        previewHeight = height;
    }

    public void setPreviewTexture(SurfaceTexture texture) {
    }

    public void setPreviewDisplay(Surface surface) {
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
    }

    public synchronized void startPreview() {
        if (ctrlBlock != null && !previewing) {
            previewing = true;
            frameThread = new Thread(this::sendFrames, "UVCCamera-frames");
            frameThread.setDaemon(true);
            frameThread.start();
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
        notifyAll();
    }

    private synchronized void sendFrames() {
        while (previewing && frameThread == Thread.currentThread()) {
            if (frameCallback != null) {
                ByteBuffer frame = ByteBuffer.allocateDirect(previewWidth * previewHeight * 3 / 2);
                while (frame.hasRemaining()) {
                    frame.put((byte) 0x80);
                }
                frame.flip();
                frameCallback.onFrame(frame);
            }
            try {
                wait(66);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
