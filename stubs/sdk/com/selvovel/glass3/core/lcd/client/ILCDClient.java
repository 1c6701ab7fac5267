// Stand-in for the SelvoVel Glass3 core's ILCDClient: gives the display of a device.
package com.selvovel.glass3.core.lcd.client;

import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glxss.common.exception.BaseException;

public interface ILCDClient {
    IGlassDisplay getGlassDisplay(IGlass3Device device) throws BaseException;
}
