/*
 * Receives recording start, progress timestamps, stop with a Throwable, and each encoded frame.
 */
package com.fenretro.video;

import android.media.MediaCodec;

public interface Mp4RecordCallback {
    void onStart();
    void onRecording(long pullPts);
    void onStop(Throwable throwable);
    void onEncodeFrame(MediaCodec.BufferInfo bufferInfo, byte[] raw);
}
