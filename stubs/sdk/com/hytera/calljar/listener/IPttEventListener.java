// Stand-in for the Hytera call SDK's IPttEventListener: told when the device's PTT key changes (state 1 pressed,
// 0 released).
package com.hytera.calljar.listener;

public interface IPttEventListener {
    void onPttEvent(int channel, int state);
}
