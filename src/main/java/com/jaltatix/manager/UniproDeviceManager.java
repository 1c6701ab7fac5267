/*
 * Controls system settings of the host device by sending broadcasts with fixed action strings such
 * as unipro.netmode.set, each carrying one extra. setGpsColor briefly turns the location colour
 * red and schedules a callback on the service handler that turns it white again. voiceNetMode
 * speaks the name of a network mode through the service.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class UniproDeviceManager {

    private static final String TAG = UniproDeviceManager.class.getSimpleName();

    private static UniproDeviceManager instance;

    private PocService service;

    /**
     * One shared callback instance, so removeCallbacks in setGpsColor can cancel the reset that is
     * already pending.
     */
    private SetGpsColorCallback setGpsColorCallback = new SetGpsColorCallback();

    private UniproDeviceManager(PocService service) {
        this.service = service;
    }

    /**
     * Only the service passed on the first call is used; later arguments are ignored.
     */
    public static UniproDeviceManager getInstance(PocService service) {
        if (instance == null) {
            instance = new UniproDeviceManager(service);
        }
        return instance;
    }

    /**
     * Sent through the service rather than a caller context; the language string is passed as it
     * is.
     */
    public void setUniproLanguage(String language) {
        Log.e("setLanguage_unipro", "language:" + language);
        Intent intent = new Intent("unipro.language.set");
        intent.putExtra("language", language);
        service.sendBroadcast(intent);
    }

    /**
     * Each call restarts the 10000 ms window: calling again after 8 seconds cancels the pending
     * reset, so the colour turns white 10 seconds after the last call.
     */
    public void setGpsColor() {
        Log.i(TAG, "setGpsColor");
        AndroidUtil.sendBroadcast(service, "unipro.location.color.set", "location_color", "red");
        service.getHandler().removeCallbacks(setGpsColorCallback);
        service.getHandler().postDelayed(setGpsColorCallback, 10000);
    }

    class SetGpsColorCallback implements Runnable {
        @Override
        public void run() {
            AndroidUtil.sendBroadcast(service, "unipro.location.color.set", "location_color", "white");
        }
    }

    public void setNetMode(Context context, int index) {
        Log.i(TAG, "setNetMode:index:" + index);
        Intent intent = new Intent("unipro.netmode.set");
        intent.putExtra("index", index);
        context.sendBroadcast(intent);
    }

    /**
     * Only sends the request; any reply would come back as a separate broadcast.
     */
    public void getNetMode(Context context) {
        Log.i(TAG, "getNetMode");
        Intent intent = new Intent("unipro.netmode.get");
        context.sendBroadcast(intent);
    }

    /**
     * Indices 0 to 4 map to automatic, 2G/3G, 2G, 3G and 4G; any other index speaks nothing.
     */
    public void voiceNetMode(int index) {
        Log.i(TAG, "voiceNetMode:index:" + index);
        if (index == 0) {
            service.voice(service.getString(R.string.Auto));
        } else if (index == 1) {
            service.voice(AndroidUtil.get2G3GString(service));
        } else if (index == 2) {
            service.voice(AndroidUtil.get2GString(service));
        } else if (index == 3) {
            service.voice(AndroidUtil.get3GString(service));
        } else if (index == 4) {
            service.voice(AndroidUtil.get4GString(service));
        }
    }

    /**
     * The open state is sent as an int extra; this method does not check its value.
     */
    public void setBluetooth(Context context, int open) {
        Log.i(TAG, "setBluetooth:open:" + open);
        Intent intent = new Intent("unipro.bluetooth.set");
        intent.putExtra("open", open);
        context.sendBroadcast(intent);
    }

    public void setWifi(Context context, int open) {
        Log.i(TAG, "setWifi:open:" + open);
        Intent intent = new Intent("unipro.wifi.set");
        intent.putExtra("open", open);
        context.sendBroadcast(intent);
    }
}
