// Stand-in for the SelvoVel Glass3 SDK's DeviceManager: names the callback of a firmware update.
package com.selvovel.glass3.platform;

public class DeviceManager {

    public interface UpdateFirmWareCallBack {
        void onSuccess();

        void onFail(int errorCode);
    }
}
