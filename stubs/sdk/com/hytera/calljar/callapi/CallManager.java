// Stand-in for the Hytera call SDK's CallManager: there is no device call service to connect to, so the
// connection listener hears onApiConnectFailed (on the main looper); the PoC status calls go nowhere.
package com.hytera.calljar.callapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hytera.calljar.listener.IPttEventListener;

import java.util.ArrayList;
import java.util.List;

public class CallManager {
    private final List<IPttEventListener> pttEventListeners = new ArrayList<>();

    public CallManager(Context context, final HytCallApi.HytCallApiConnectStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onApiConnectFailed();
            }
        });
    }

    /** With no call service nothing else holds the channel, so PoC may always start a call. */
    public boolean isPocAllowedInitiateCall(int channel) {
        return true;
    }

    public void notifyPocActivityStatus(boolean active) {
    }

    public void notifyPocConnected() {
    }

    public void notifyPocDisconnected() {
    }

    public void addPttEventListener(IPttEventListener listener) {
        pttEventListeners.add(listener);
    }

    public void removePttEventListener(IPttEventListener listener) {
        pttEventListeners.remove(listener);
    }
}
