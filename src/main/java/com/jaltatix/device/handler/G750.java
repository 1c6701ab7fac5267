/*
 * Swallows four broadcast actions with no effect and reports the talk and online state through
 * status broadcasts. Every other action returns false, leaving it to other handling.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 *
 * G750 G750处理器
 * <p>
 *
 */

public class G750 extends DeviceHandler {
    private static final String TAG = G750.class.getSimpleName();

    public G750(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Each of these four actions returns true without calling the service, so the broadcast
        // counts as handled but changes nothing.
        if ("com.zello.intent.buttonSOS.down".equals(action)) {
            return true;
        } else if ("com.zello.intent.buttonSOS.up".equals(action)) {
            return true;
        } else if ("com.zello.ptt.down".equals(action)) {
            return true;
        } else if ("com.zello.ptt.up".equals(action)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean updateLed() {
        // Self talk requires a speaker id above zero that equals the service's own id. Any other
        // positive id means another member is talking. With no speaker, the online flag picks the
        // online or offline broadcast.
        if (service.getSpeakerId() > 0
                && service.getSpeakerId() == service.getId()) {//在说话
            Log.i(TAG, "updateLed:self talk");
            AndroidUtil.sendBroadcast(service, "android.ptt.send.start");
        } else if (service.getSpeakerId() > 0) {//别人在说话
            Log.i(TAG, "updateLed:other talk");
            AndroidUtil.sendBroadcast(service, "android.ptt.recv.start");
        } else {//常规
            if (service.isOnLine()) {
                AndroidUtil.sendBroadcast(service, "android.ptt.online");
            } else {
                AndroidUtil.sendBroadcast(service, "android.ptt.offline");
            }
        }
        return true;
    }
}
