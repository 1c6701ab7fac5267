// Stand-in for the SelvoVel Glass3 SDK's SelvoVelApplication helper: the host app's name, and whether the
// connect dialog may tear the SDK down when it closes (yes: the dialog started it).
package com.selvovel.glass3.platform.utils;

import android.content.Context;

public class SelvoVelApplication {
    private static SelvoVelApplication instance;

    private SelvoVelApplication() {
    }

    public static synchronized SelvoVelApplication getInstance() {
        if (instance == null) {
            instance = new SelvoVelApplication();
        }
        return instance;
    }

    public boolean isCanOnDestroySDK() {
        return true;
    }

    public String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
