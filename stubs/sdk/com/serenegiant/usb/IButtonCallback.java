// Stand-in for the UVCCamera library's IButtonCallback: receives the camera's button presses.
package com.serenegiant.usb;

public interface IButtonCallback {
    void onButton(int button, int state);
}
