/*
 * Shares one camera and a pair of MediaCodec encoders among any number of callers, each identified
 * by a flag string. startVideoRecord adds a flag and starts everything if nothing runs;
 * stopVideoRecord removes one and stops everything once no flag is left. Preview frames, from the
 * Camera API or the external camera callback, and microphone PCM are posted to a dedicated encoder
 * thread. There NV21 is turned into NV12 and encoded to H.264, and PCM to AAC; each encoded buffer
 * goes to MainView.handleRecordData, and video frames also go to the frame listener. realStart and
 * realStop create and retire the thread, camera and encoders together, and the public start, stop,
 * restart and switch methods synchronize on this object.
 */
package com.jaltatix.manager;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The camera and the encoders. While at least one user (flag) wants video, the camera runs and
 * its preview frames are encoded to H.264; each encoded frame goes to MainView.handleRecordData
 * (the local recordings) and to the frame listener (the video session that sends it). The
 * microphone's PCM is encoded to AAC for the recordings' audio track.
 * Camera id 10 is the external USB camera: its frames come through IFrameCallback instead of
 * the Camera API.
 */
public class VideoRecoderManager {
    private static final String TAG = VideoRecoderManager.class.getSimpleName();
    public static final int CameraId_UVC = 10;
    private static final String VideoMime = "video/avc";
    private static final String AudioMime = "audio/mp4a-latm";
    /**
     * Frame rate given to the encoder. Presentation times come from the clock, not from this rate.
     */
    private static final int FrameRate = 15;
    /**
     * Time in microseconds (10 ms) to wait for a free encoder input buffer. If none frees up in
     * time, that frame or PCM block is dropped.
     */
    private static final long TimeoutUs = 10000;

    /**
     * Frames from an external camera: raw YUV (NV21) frames, or frames it has encoded itself.
     */
    public interface IFrameCallback {
        void onFrame(byte[] data);

        void onH264Frame(byte[] data, int pts, int flag, int width, int height);
    }

    /**
     * Receives every encoded video frame; key frames carry the codec configuration in front.
     */
    public interface EncodedFrameListener {
        void onEncodedFrame(byte[] data, boolean isKeyFrame);
    }

    private MainView mainView;
    private Camera camera;
    /**
     * Camera to use for the next start; -1 until it is first asked for.
     */
    private int currentCameraId = -1;
    /**
     * Camera actually running, or -1 when none is. Flash, night vision, orientation and the
     * release notice are all based on it.
     */
    private int openedCameraId = -1;
    private SurfaceTexture surfaceTexture;
    private SurfaceHolder previewHolder;
    /**
     * Requested picture size. openCamera replaces it with the preview size it picks, and the
     * encoders are then configured from that size.
     */
    private int width = 640;
    private int height = 480;
    /**
     * Holds one entry per flag, since duplicates are not added, so a single stopVideoRecord per
     * flag is enough.
     */
    private final ArrayList<String> flagArrayList = new ArrayList<String>();
    /**
     * True only while a camera is open. The encoders can still be null if creating them failed.
     */
    private boolean hasStartVideoRecord = false;
    private HandlerThread encoderThread;
    private Handler encoderHandler;
    private MediaCodec videoEncoder;
    private MediaFormat videoOutputFormat;
    private MediaCodec audioEncoder;
    private MediaFormat audioOutputFormat;
    /**
     * The encoder's codec-configuration buffer from this run. It is put in front of key frames for
     * the listener and used as csd-0 of the fallback format.
     */
    private byte[] codecConfig;
    /**
     * System.nanoTime taken at realStart; every presentation time is measured from it.
     */
    private long startTimeNs;
    private EncodedFrameListener encodedFrameListener;

    public VideoRecoderManager(MainView mainView) {
        this.mainView = mainView;
    }

    public void setEncodedFrameListener(EncodedFrameListener encodedFrameListener) {
        this.encodedFrameListener = encodedFrameListener;
    }

    public boolean isHasStartVideoRecord() {
        return hasStartVideoRecord;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCurrentCameraId() {
        if (currentCameraId < 0) {
            // Picks the first back-facing camera if CameraUtil finds one, otherwise camera 0. The
            // choice is kept until setCurrentCameraId changes it.
            currentCameraId = CameraUtil.getFirstBackCameraId() >= 0 ? CameraUtil.getFirstBackCameraId() : 0;
        }
        return currentCameraId;
    }

    public void setCurrentCameraId(int cameraId) {
        Log.i(TAG, "setCurrentCameraId:" + cameraId);
        currentCameraId = cameraId;
    }

    public boolean isUsingSupportFlashCamera() {
        return camera != null && CameraUtil.isSupportFlash(openedCameraId);
    }

    public boolean isUsingSupportNightVisionCamera() {
        return camera != null && CameraUtil.isSupportNightVision(openedCameraId);
    }

    /**
     * The longer side of the video: 480, 720 or 1080 lines of a 4:3 or 16:9 picture.
     */
    public void setResolution(int resolution) {
        // For example, 900 gives 1280x720 and 480 gives 640x480. The result is an upper bound that
        // openCamera then fits to a supported preview size.
        if (resolution >= 1080) {
            width = 1920;
            height = 1080;
        } else if (resolution >= 720) {
            width = 1280;
            height = 720;
        } else {
            width = 640;
            height = 480;
        }
        Log.i(TAG, "setResolution:" + width + "x" + height);
    }

    /**
     * The preview is drawn on this holder from the next camera start (null: no visible preview).
     */
    public void setPreviewDisplay(SurfaceHolder holder) {
        previewHolder = holder;
        // With a running camera the target is switched at once. Null falls back to the off-screen
        // texture, so the camera still has a surface to render its preview to.
        if (camera != null) {
            try {
                if (holder != null) {
                    camera.setPreviewDisplay(holder);
                } else {
                    camera.setPreviewTexture(getSurfaceTexture());
                }
            } catch (Exception e) {
                Log.e(TAG, "setPreviewDisplay:" + e.getMessage());
            }
        }
    }

    /**
     * Adds a user of the camera and starts camera and encoders if they are not running.
     */
    public synchronized void startVideoRecord(String flag) {
        Log.i(TAG, "startVideoRecord:" + flag);
        // Adding a flag that is already listed changes nothing.
        if (!flagArrayList.contains(flag)) {
            flagArrayList.add(flag);
        }
        // If the start fails, hasStartVideoRecord stays false and the flag stays listed, so the
        // next startVideoRecord with any flag tries again.
        if (!hasStartVideoRecord) {
            realStart();
        }
    }

    /**
     * Removes a user; camera and encoders stop with the last one.
     */
    public synchronized void stopVideoRecord(String flag) {
        Log.i(TAG, "stopVideoRecord:" + flag);
        flagArrayList.remove(flag);
        // Removing a flag that was never added, or one of several, leaves the camera running.
        if (flagArrayList.isEmpty() && hasStartVideoRecord) {
            realStop();
        }
    }

    public synchronized void restartVideoRecord() {
        Log.i(TAG, "restartVideoRecord");
        // Does nothing when not running. Otherwise the camera and encoders are rebuilt, which
        // applies a new camera id or resolution.
        if (hasStartVideoRecord) {
            realStop();
            realStart();
        }
    }

    /**
     * Moves to the next camera: the other built-in one, or the external camera when attached.
     */
    public synchronized void switchCamera() {
        int cameraId = getCurrentCameraId();
        PocService service = mainView.getService();
        boolean uvc = service != null && service.getUVCCameraManager() != null && service.getUVCCameraManager().isConnected();
        int count = CameraUtil.getNumberOfCameras();
        int next;
        // Example with two built-in cameras: 0 goes to 1. 1 goes to 10 when the external camera is
        // connected, else back to 0. 10 goes to 0.
        if (cameraId == CameraId_UVC) {
            next = 0;
        } else if (cameraId + 1 < count) {
            next = cameraId + 1;
        } else {
            next = uvc ? CameraId_UVC : 0;
        }
        setCurrentCameraId(next);
        restartVideoRecord();
    }

    private SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            // Off-screen preview target used when no holder is set. It is created once and kept
            // across restarts.
            surfaceTexture = new SurfaceTexture(0);
        }
        return surfaceTexture;
    }

    private void realStart() {
        // Each run gets a fresh thread and handler, and frames and PCM posted to it are encoded in
        // the order they arrive.
        encoderThread = new HandlerThread("VideoEncoder");
        encoderThread.start();
        encoderHandler = new Handler(encoderThread.getLooper());
        startTimeNs = System.nanoTime();
        // The encoders are created after the camera opens, because openCamera may change width and
        // height to the chosen preview size.
        hasStartVideoRecord = openCamera();
        createEncoders();
        if (!hasStartVideoRecord) {
            // If no camera opened, the encoders and the thread are dropped at once, so nothing is
            // left half started.
            releaseEncoders();
            encoderThread.quitSafely();
            encoderThread = null;
            encoderHandler = null;
        }
    }

    private void realStop() {
        // Cleared first so isHasStartVideoRecord already reports stopped while teardown goes on.
        hasStartVideoRecord = false;
        closeCamera();
        final HandlerThread thread = encoderThread;
        // this run's encoders: a restart makes new ones at once, which the old thread must not release
        final MediaCodec video = videoEncoder;
        final MediaCodec audio = audioEncoder;
        videoEncoder = null;
        audioEncoder = null;
        // The release is queued behind the frames already posted, so those are encoded with their
        // own encoder before it stops. The thread ends after its queue is done.
        if (encoderHandler != null) {
            encoderHandler.post(new Runnable() {
                @Override
                public void run() {
                    releaseEncoder(video, "videoEncoder");
                    releaseEncoder(audio, "audioEncoder");
                    thread.quitSafely();
                }
            });
        }
        // With these null, handlePreviewFrame and handlePCMData drop all further data until the
        // next start.
        encoderThread = null;
        encoderHandler = null;
    }

    private boolean openCamera() {
        int cameraId = getCurrentCameraId();
        PocService service = mainView.getService();
        // For the external camera no Camera object is opened; frames arrive through
        // uvcFrameCallback. So camera stays null, and takePicture cannot shoot with it.
        if (cameraId == CameraId_UVC) {
            if (service == null || service.getUVCCameraManager() == null || !service.getUVCCameraManager().isConnected()) {
                Log.e(TAG, "openCamera:no UVC camera");
                return false;
            }
            service.getUVCCameraManager().setRealIFrameCallback(uvcFrameCallback);
            service.getUVCCameraManager().openCamera();
            service.getUVCCameraManager().startPreview();
            openedCameraId = cameraId;
            mainView.notifyCameraOpen(cameraId);
            return true;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            // Takes the largest supported preview size that fits within width x height. For
            // example, a request of 1280x720 with sizes 1920x1080, 1280x720 and 640x480 gives
            // 1280x720.
            Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                width = size.width;
                height = size.height;
                parameters.setPreviewSize(width, height);
            }
            camera.setParameters(parameters);
            // A preview target is set before startPreview: the given holder if there is one,
            // otherwise the off-screen texture.
            if (previewHolder != null) {
                camera.setPreviewDisplay(previewHolder);
            } else {
                camera.setPreviewTexture(getSurfaceTexture());
            }
            // Every preview frame, in the Camera API's default NV21 format, goes to the encoder
            // thread through handlePreviewFrame.
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handlePreviewFrame(data);
                }
            });
            camera.startPreview();
            openedCameraId = cameraId;
            Log.i(TAG, "openCamera:" + cameraId + "," + width + "x" + height);
            mainView.notifyCameraOpen(cameraId);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "openCamera:" + e.getMessage());
            // On failure, a partly opened camera is released so the next attempt can open it
            // again.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            return false;
        }
    }

    private Camera.Size chooseSize(java.util.List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Among the sizes that fit, the largest area wins. If none fits, the first listed size
            // is used.
            if (size.width <= width && size.height <= height && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : (sizes.isEmpty() ? null : sizes.get(0));
    }

    private void closeCamera() {
        int cameraId = openedCameraId;
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                Log.e(TAG, "closeCamera:" + e.getMessage());
            }
            camera.release();
            camera = null;
        } else if (cameraId == CameraId_UVC && mainView.getService() != null && mainView.getService().getUVCCameraManager() != null) {
            mainView.getService().getUVCCameraManager().setRealIFrameCallback(null);
            mainView.getService().getUVCCameraManager().stopPreview();
        }
        openedCameraId = -1;
        // MainView is told of a release only when a camera was open, so not after a failed start.
        if (cameraId >= 0) {
            mainView.notifyCameraRelease(cameraId);
        }
    }

    private void createEncoders() {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(VideoMime, width, height);
            // Semi-planar YUV 4:2:0 is NV12 byte order, which is why preview frames are converted
            // from NV21 first.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // Two bits per pixel per second: 640x480 gives 614400 bit/s, and 1280x720 gives
            // 1843200.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 2);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
            // A key frame at least every 2 seconds, in addition to any requested through
            // requestSyncFrame.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            videoEncoder = MediaCodec.createEncoderByType(VideoMime);
            videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoEncoder.start();
        } catch (Exception e) {
            // Each encoder fails on its own. A null encoder makes its encode method drop input, so
            // video can run without audio and the other way round.
            Log.e(TAG, "createVideoEncoder:" + e.getMessage());
            videoEncoder = null;
        }
        try {
            // Mono at the recorder's sample rate, so PCM from handlePCMData goes in unchanged.
            MediaFormat format = MediaFormat.createAudioFormat(AudioMime, AudioRecordManager.SampleRate, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 16000);
            audioEncoder = MediaCodec.createEncoderByType(AudioMime);
            audioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioEncoder.start();
        } catch (Exception e) {
            Log.e(TAG, "createAudioEncoder:" + e.getMessage());
            audioEncoder = null;
        }
        // The previous run's config and output formats are cleared so the new encoders' own are
        // used.
        codecConfig = null;
        videoOutputFormat = null;
        audioOutputFormat = null;
    }

    private void releaseEncoders() {
        releaseEncoder(videoEncoder, "videoEncoder");
        videoEncoder = null;
        releaseEncoder(audioEncoder, "audioEncoder");
        audioEncoder = null;
    }

    private static void releaseEncoder(MediaCodec encoder, String name) {
        if (encoder != null) {
            try {
                // stop can throw when the encoder is in a bad state; release is still reached.
                encoder.stop();
            } catch (Exception e) {
                Log.e(TAG, name + ".stop:" + e.getMessage());
            }
            encoder.release();
        }
    }

    /**
     * One NV21 preview frame (from the camera or the smart glasses); it is encoded on the encoder
     * thread.
     */
    public void handlePreviewFrame(final byte[] data) {
        // The handler and the encoder are read once here, so the posted task keeps using this
        // run's encoder even if a stop or restart replaces the fields meanwhile.
        final Handler handler = encoderHandler;
        final MediaCodec encoder = videoEncoder;
        // Before a start or after a stop, frames are dropped. A null encoder is passed along and
        // dropped in encodeVideo.
        if (handler == null || data == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                encodeVideo(data, encoder);
            }
        });
    }

    /**
     * Microphone PCM (8 kHz mono 16-bit) for the recordings' audio track.
     */
    public void handlePCMData(final byte[] data) {
        final Handler handler = encoderHandler;
        final MediaCodec encoder = audioEncoder;
        if (handler == null || data == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                encodeAudio(data, encoder);
            }
        });
    }

    private long getPresentationTimeUs() {
        // Microseconds since realStart: 1.5 s after the start gives 1500000.
        return (System.nanoTime() - startTimeNs) / 1000;
    }

    private void encodeVideo(byte[] nv21, MediaCodec encoder) {
        if (encoder == null) {
            return;
        }
        try {
            int inputIndex = encoder.dequeueInputBuffer(TimeoutUs);
            // A negative index means no input buffer freed up within TimeoutUs. The frame is then
            // dropped, but output that is already waiting is still drained.
            if (inputIndex >= 0) {
                ByteBuffer input = encoder.getInputBuffer(inputIndex);
                input.clear();
                byte[] nv12 = nv21ToNv12(nv21);
                // A frame larger than the input buffer is cut to fit, losing its tail.
                int length = Math.min(nv12.length, input.remaining());
                input.put(nv12, 0, length);
                encoder.queueInputBuffer(inputIndex, 0, length, getPresentationTimeUs(), 0);
            }
            drainVideo(encoder);
        } catch (Exception e) {
            Log.e(TAG, "encodeVideo:" + e.getMessage());
        }
    }

    private void drainVideo(MediaCodec encoder) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // A timeout of 0 takes only output that is ready now; the rest is collected after
            // later frames.
            int outputIndex = encoder.dequeueOutputBuffer(info, 0);
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                videoOutputFormat = encoder.getOutputFormat();
                continue;
            }
            if (outputIndex < 0) {
                break;
            }
            ByteBuffer output = encoder.getOutputBuffer(outputIndex);
            byte[] frame = new byte[info.size];
            output.position(info.offset);
            output.get(frame, 0, info.size);
            encoder.releaseOutputBuffer(outputIndex, false);
            // The configuration buffer is kept for later use rather than passed on as a frame.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                codecConfig = frame;
                continue;
            }
            boolean isKeyFrame = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
            handleEncodedVideo(frame, isKeyFrame);
        }
    }

    private void handleEncodedVideo(byte[] frame, boolean isKeyFrame) {
        // If the encoder has reported no format, one is built once from width, height and the
        // saved config as csd-0, and then reused.
        if (videoOutputFormat == null) {
            videoOutputFormat = MediaFormat.createVideoFormat(VideoMime, width, height);
            if (codecConfig != null) {
                videoOutputFormat.setByteBuffer("csd-0", ByteBuffer.wrap(codecConfig));
            }
        }
        mainView.handleRecordData(videoOutputFormat, frame, true, isKeyFrame, getOrientation());
        EncodedFrameListener listener = encodedFrameListener;
        if (listener != null) {
            // For example, 40 bytes of config and a 5000-byte key frame are sent as one 5040-byte
            // buffer, so a receiver can start decoding at any key frame.
            if (isKeyFrame && codecConfig != null) {
                byte[] withConfig = new byte[codecConfig.length + frame.length];
                System.arraycopy(codecConfig, 0, withConfig, 0, codecConfig.length);
                System.arraycopy(frame, 0, withConfig, codecConfig.length, frame.length);
                listener.onEncodedFrame(withConfig, true);
            } else {
                listener.onEncodedFrame(frame, isKeyFrame);
            }
        }
    }

    private void encodeAudio(byte[] pcm, MediaCodec encoder) {
        if (encoder == null) {
            return;
        }
        try {
            int inputIndex = encoder.dequeueInputBuffer(TimeoutUs);
            if (inputIndex >= 0) {
                ByteBuffer input = encoder.getInputBuffer(inputIndex);
                input.clear();
                int length = Math.min(pcm.length, input.remaining());
                input.put(pcm, 0, length);
                encoder.queueInputBuffer(inputIndex, 0, length, getPresentationTimeUs(), 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int outputIndex = encoder.dequeueOutputBuffer(info, 0);
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    audioOutputFormat = encoder.getOutputFormat();
                    continue;
                }
                if (outputIndex < 0) {
                    break;
                }
                ByteBuffer output = encoder.getOutputBuffer(outputIndex);
                byte[] frame = new byte[info.size];
                output.position(info.offset);
                output.get(frame, 0, info.size);
                encoder.releaseOutputBuffer(outputIndex, false);
                // Only audio buffers with content reach the recordings. Config and empty buffers
                // are skipped.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || frame.length == 0) {
                    continue;
                }
                if (audioOutputFormat == null) {
                    audioOutputFormat = MediaFormat.createAudioFormat(AudioMime, AudioRecordManager.SampleRate, 1);
                }
                // Audio passes false for both video and key frame, with orientation 0.
                mainView.handleRecordData(audioOutputFormat, frame, false, false, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "encodeAudio:" + e.getMessage());
        }
    }

    private static byte[] nv21ToNv12(byte[] nv21) {
        byte[] nv12 = nv21.clone();
        // NV21 is a Y plane of two thirds of the frame followed by V,U pairs, and swapping each
        // pair gives NV12's U,V order. For example, a 640x480 frame has 460800 bytes, and its
        // chroma starts at 307200.
        int ySize = nv21.length * 2 / 3;
        for (int i = ySize; i + 1 < nv21.length; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
        return nv12;
    }

    private int getOrientation() {
        // No rotation is reported for the external camera or when no camera is open. A failed
        // lookup also gives 0.
        if (openedCameraId < 0 || openedCameraId == CameraId_UVC) {
            return 0;
        }
        try {
            return CameraUtil.getCameraOrientation(mainView, openedCameraId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Asks the encoder for a key frame now, for the peer of a session.
     */
    public void requestSendTypeIFrame() {
        requestSyncFrame();
    }

    /**
     * Asks the encoder for a key frame now, for a local file that must start with one.
     */
    public void requestLocalTypeIFrame() {
        requestSyncFrame();
    }

    private void requestSyncFrame() {
        MediaCodec encoder = videoEncoder;
        // Ignored when no encoder runs. Otherwise the encoder is asked to make its next frame a
        // key frame, which then reaches the listener with the config in front.
        if (encoder == null) {
            return;
        }
        try {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            encoder.setParameters(params);
        } catch (Exception e) {
            Log.e(TAG, "requestSyncFrame:" + e.getMessage());
        }
    }

    /**
     * Takes a picture into the picture folder; MainView handles the file once it is written.
     * Without a running camera the camera is started for this one picture.
     */
    public void takePicture() {
        String path = com.jaltatix.common.Config.getPicturePath(mainView);
        if (path == null) {
            Log.e(TAG, "takePicture:no picture path");
            return;
        }
        final File file = new File(path, mainView.getRecordFileName() + ".jpg");
        // Only when nothing is running does the picture start the camera itself, under its own
        // flag, which is removed again in every outcome.
        final boolean temporary = !hasStartVideoRecord;
        if (temporary) {
            startVideoRecord("TakePicture");
        }
        // With the external camera, or after a failed open, there is no Camera object to shoot
        // with.
        if (camera == null) {
            Log.e(TAG, "takePicture:no camera");
            if (temporary) {
                stopVideoRecord("TakePicture");
            }
            return;
        }
        PocService service = mainView.getService();
        if (service != null) {
            service.getSoundPlayManager().play(SoundPlayManager.Voice_ScreenShot);
        }
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    try {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        try {
                            outputStream.write(data);
                        } finally {
                            outputStream.close();
                        }
                        Log.i(TAG, "onPictureTaken:" + file.getAbsolutePath());
                        mainView.handleTakePicture(file.getAbsolutePath());
                    } catch (Exception e) {
                        Log.e(TAG, "onPictureTaken:" + e.getMessage());
                    }
                    try {
                        // The Camera API stops the preview to take a picture, so it is restarted
                        // here for any recording that goes on.
                        camera.startPreview();
                    } catch (Exception e) {
                        Log.e(TAG, "startPreview:" + e.getMessage());
                    }
                    // The temporary flag is removed only after the picture is saved, so the camera
                    // is not closed while it shoots.
                    if (temporary) {
                        stopVideoRecord("TakePicture");
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "takePicture:" + e.getMessage());
            if (temporary) {
                stopVideoRecord("TakePicture");
            }
        }
    }

    /**
     * Given to the external camera manager while that camera is open. Its raw frames take the same
     * encoding path as Camera API frames.
     */
    private final IFrameCallback uvcFrameCallback = new IFrameCallback() {
        @Override
        public void onFrame(byte[] data) {
            // the camera has delivered: from now on stopPreview stops it (UVCCameraService)
            PocService service = mainView.getService();
            if (service != null && service.getUVCCameraManager() != null) {
                service.getUVCCameraManager().setHasPreviewData(true);
            }
            handlePreviewFrame(data);
        }

        @Override
        public void onH264Frame(byte[] data, int pts, int flag, int width, int height) {
            // Frames the external camera has already encoded skip this class's encoder and are
            // passed on directly, on the calling thread.
            boolean isKeyFrame = (flag & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
            handleEncodedVideo(data, isKeyFrame);
        }
    };
}
