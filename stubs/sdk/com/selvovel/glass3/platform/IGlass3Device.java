// Stand-in for the SelvoVel Glass3 SDK's IGlass3Device: a connected pair of Glass3 glasses.
package com.selvovel.glass3.platform;

import com.selvovel.glass3.library.IGlassDevice;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glxss.common.exception.BaseException;

public interface IGlass3Device extends IGlassDevice {
    boolean setAudioEchoCancelation(boolean enable) throws BaseException;

    FirmwareInfo getFirmwareInfo();
}
