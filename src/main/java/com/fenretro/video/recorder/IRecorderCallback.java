/*
 * Reports errors, output format changes and ready output buffers, each passing the IRecorder that
 * raised it.
 */
package com.fenretro.video.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;

public interface IRecorderCallback {
    void onError(IRecorder recorder, Exception e);
    void onOutputFormatChanged(IRecorder recorder, MediaFormat format);
    void onOutputBufferAvailable(IRecorder recorder, int index, MediaCodec.BufferInfo info);
}
