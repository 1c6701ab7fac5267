// Stand-in for the SelvoVel Glass3 SDK's PropertiesUtils: the SDK's build properties (FirmwareVersion,
// ProjectNameG26 ...). No SDK property file ships with this app, so the properties are empty.
package com.selvovel.glass3.platform.utils;

import android.content.Context;

import java.util.Properties;

public class PropertiesUtils {

    public static Properties getProperties(Context context) {
        return new Properties();
    }
}
