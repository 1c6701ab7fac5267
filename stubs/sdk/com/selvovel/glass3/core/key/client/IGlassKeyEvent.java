// Stand-in for the SelvoVel Glass3 core's IGlassKeyEvent: the key events of one pair of glasses.
package com.selvovel.glass3.core.key.client;

public interface IGlassKeyEvent {
    void registerKeyEventLister(KeyEventListener listener);

    void unregisterKeyEventListener(KeyEventListener listener);
}
