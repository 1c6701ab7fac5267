// Stand-in for the SelvoVel Glass3 library's FirmwareInfo: the firmware version of the glasses (decimal text).
package com.selvovel.glass3.library.boot;

public class FirmwareInfo {
    public String version;
}
