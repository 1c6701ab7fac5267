// Stand-in for the SelvoVel Glass3 core's KeyEventListener: told when a key of the glasses changes.
package com.selvovel.glass3.core.key.client;

public interface KeyEventListener {
    void onKeyChanged(int keyStatus, int keyCode);
}
