/*
 * Declares a recorder that wraps an MP4 IRecorder, with an optional separate preview IRecorder,
 * and supports a pre-recording phase before recording to a file. getRecordStatus reports one of
 * the RECORD_STATUS values IDLE, PRE_RECORDING and RECORDING. Boolean flags control whether
 * recorded data is passed to callbacks.
 */
package com.fenretro.video;

import android.media.MediaCodec;

import com.fenretro.video.recorder.IRecorder;

public class Mp4RecorderWithPreRec {
    /**
     * Differs from PreviewEncodeFrameCallback only in its method name. The three-argument
     * startPreRecord overload, which also takes a mirror flag, accepts this callback.
     */
    public interface EncodeFrameCallback {
        void onEncodeFrameData(MediaCodec.BufferInfo bufferInfo, byte[] raw);
    }

    public interface PreviewEncodeFrameCallback {
        void onEncodeFrame(MediaCodec.BufferInfo bufferInfo, byte[] raw);
    }

    public enum RECORD_STATUS {
        IDLE,
        PRE_RECORDING,
        RECORDING,
    }


    public boolean isPreRecord() { return false; }


    public boolean isRecording() { return false; }


    public boolean getIsRunning() {return false;}
    /**
     * RecorderWithPreRec constructor
     * @param mp4Recorder Mp4 recorder
     * @param previewRecorder Preview recorder
     */
    public Mp4RecorderWithPreRec(IRecorder mp4Recorder, IRecorder previewRecorder) {}


    /**
     * Single-recorder form, with no separate preview recorder.
     */
    public Mp4RecorderWithPreRec(IRecorder recorder) {}

    public boolean isMp4RecCbDataEnable() { return false; }

    public void setMp4RecCbDataEnable(boolean isMp4RecCbDataEnable) {}

    public boolean isRecRecCbEnable() { return false; }

    public void setRecRecCbEnable(boolean isRecRecCbEnable) {}


    public void setCallback(Mp4RecordCallback callback) {}


    public boolean startPreRecord(int preRecSec, PreviewEncodeFrameCallback previewEncodeFrameCallback) {
        return false;
    }

    public boolean startPreRecord(int preRecSec, EncodeFrameCallback encodeFrameCallback, boolean isMirror) {
        return false;
    }

    public boolean start(String outputFilePath, boolean hasAudio) {
        return false;
    }

    public int getPreRecSec() { return 0; }


    public RECORD_STATUS getRecordStatus() { return null; }


    public final void quit() { }

    public String getSavedPath() { return ""; }
}
