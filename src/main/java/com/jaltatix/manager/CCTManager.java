package com.jaltatix.manager;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * The cct build (VersionType 73) tells its home launcher which server region (country index) is
 * chosen, so the launcher can show it. Other builds send nothing.
 */
public class CCTManager {
    private static final String TAG = CCTManager.class.getSimpleName();
    public static final String Action_Location = "com.jaltatix.cct.LOCATION";

    /**
     * At start-up the saved region is sent once.
     */
    public static void loadData(Context context) {
        if (Config.VersionType != Config.VERSION_cct) {
            return;
        }
        int countryIndex = AndroidUtil.loadSharedPreferences(context, "CountryIndex", 0);
        LocationToLauncherBrocast(context, "" + countryIndex);
    }

    public static void LocationToLauncherBrocast(Context context, String location) {
        if (Config.VersionType != Config.VERSION_cct) {
            return;
        }
        Log.i(TAG, "LocationToLauncherBrocast:" + location);
        Intent intent = new Intent(Action_Location);
        intent.putExtra("location", location);
        context.sendBroadcast(intent);
    }
}
