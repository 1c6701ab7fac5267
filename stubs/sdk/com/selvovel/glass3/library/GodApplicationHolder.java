// Stand-in for the SelvoVel Glass3 library's GodApplicationHolder: the application context the SDK works with,
// set by SelvoVelGlass3SDK.init.
package com.selvovel.glass3.library;

import android.content.Context;

public class GodApplicationHolder {
    public static Context sContext;
}
