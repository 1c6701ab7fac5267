// Stand-in for the SelvoVel Glass3 core's IKeyEventClient: gives the key events of a device.
package com.selvovel.glass3.core.key.client;

import com.selvovel.glass3.platform.IGlass3Device;

public interface IKeyEventClient {
    IGlassKeyEvent getGlassKeyEvent(IGlass3Device device);
}
