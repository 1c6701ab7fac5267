// Stand-in for the UVCCamera library's IStatusCallback: receives the camera's status interrupts.
package com.serenegiant.usb;

import java.nio.ByteBuffer;

public interface IStatusCallback {
    void onStatus(int statusClass, int event, int selector, int statusAttribute, ByteBuffer data);
}
