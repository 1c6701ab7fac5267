// Stand-in for the SelvoVel Glass3 library's IGlassDevice: a connected pair of glasses and its USB device.
package com.selvovel.glass3.library;

import android.hardware.usb.UsbDevice;

public interface IGlassDevice {
    int getDeviceId();

    UsbDevice getUsbDevice();
}
