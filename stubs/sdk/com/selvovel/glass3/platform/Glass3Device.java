// Stand-in for the SelvoVel Glass3 SDK's Glass3Device: the SDK's device class, which can also update the glasses'
// firmware. No device is ever made here (the stand-in SDK finds none), so it stays abstract.
package com.selvovel.glass3.platform;

public abstract class Glass3Device implements IGlass3Device {

    public abstract void updateFirmware(DeviceManager.UpdateFirmWareCallBack callBack);
}
