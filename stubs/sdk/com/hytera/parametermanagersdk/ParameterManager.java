// Stand-in for the Hytera parameter-manager SDK's ParameterManager (LEDs, motor): there is no parameter service
// to bind, so bindService reports nothing; the LED settings are only kept.
package com.hytera.parametermanagersdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ParameterManager {
    private final Map<Integer, Boolean> ledModes = new HashMap<>();

    public interface PmServiceConnection {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    public ParameterManager(Context context) {
    }

    /** Returns false: the service is not there, so the connection is never made. */
    public boolean bindService(PmServiceConnection connection) {
        return false;
    }

    public void setLedFlashingMode(int mode, boolean on) {
        ledModes.put(mode, on);
    }

    public void setMotorState(boolean on) {
    }
}
