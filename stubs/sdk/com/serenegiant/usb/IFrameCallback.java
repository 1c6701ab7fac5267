// Stand-in for the UVCCamera library's IFrameCallback: receives preview frames.
package com.serenegiant.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    void onFrame(ByteBuffer frame);
}
