/*
 * Encoder-like recorder: prepare it, feed frames with put, read and release output buffers by
 * index, and report through IRecorderCallback.
 */
package com.fenretro.video.recorder;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface IRecorder {
    void prepare() throws IOException;
    void stop();
    void release();

    ByteBuffer getOutputBuffer(int index);
    void releaseOutputBuffer(int index);

    void setCallback(IRecorderCallback callback);
    void put(byte[] data, int faceIndex, int timeUs);

}
