// Stand-in for the SelvoVel Glass3 library's IDeviceAbility: an opened function of a glasses device, known to
// the glasses service by its service id (0 = not open).
package com.selvovel.glass3.library;

public interface IDeviceAbility {
    int getServiceId();

    void release();
}
