// Stand-in for the SelvoVel Glass3 SDK's entry point: there is no glasses service on this host, so init reports
// SERVICE_NOT_BIND to the listener (on the main looper) and asking for devices or clients throws GlassException.
package com.selvovel.glass3.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvovel.glass3.library.GodApplicationHolder;

import java.util.ArrayList;
import java.util.List;

public class SelvoVelGlass3SDK {
    /** ErrorCode.SERVICE_NOT_BIND: the glasses service is not bound. */
    private static final int SERVICE_NOT_BIND = 6;
    private static SelvoVelGlass3SDK instance;
    private final List<ConnectionStatusListener> listeners = new ArrayList<>();

    private SelvoVelGlass3SDK() {
    }

    public static synchronized SelvoVelGlass3SDK getInstance() {
        if (instance == null) {
            instance = new SelvoVelGlass3SDK();
        }
        return instance;
    }

    public synchronized void init(Context context, final ConnectionStatusListener listener) {
        GodApplicationHolder.sContext = context.getApplicationContext();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onError(SERVICE_NOT_BIND, "glasses service not bound");
                }
            }
        });
    }

    public synchronized void unRegisterConnectionListener(ConnectionStatusListener listener) {
        listeners.remove(listener);
    }

    public synchronized void destroy() {
        listeners.clear();
    }

    public boolean isServiceConnected() {
        return false;
    }

    public List<IGlass3Device> getGlass3DeviceList() throws GlassException {
        throw new GlassException(SERVICE_NOT_BIND, "glasses service not bound");
    }

    /** Client types: 2 camera, 3 LCD, 4 sensors, 5 keys. */
    public Object getGlass3Client(int type) throws GlassException {
        throw new GlassException(SERVICE_NOT_BIND, "glasses service not bound");
    }
}
