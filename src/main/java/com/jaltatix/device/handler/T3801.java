package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

/**
 * Handler for the T3801 (no screen; extKey broadcasts like the T910): key one is PTT, key two
 * steps to the next group (or user), key three speaks name and group (long: battery), and a long
 * SOS press sends SOS.
 */
public class T3801 extends DeviceHandler {

    public T3801(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Key one is the PTT key.
        if ("com.android.extKey.one.down".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("com.android.extKey.one.up".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if ("com.android.extKey.two.shortpress".equals(action)) {
            if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                service.selectNextUser();
            } else {
                service.enterNextGroup();
            }
            return true;
        } else if ("com.android.extKey.three.shortpress".equals(action)) {
            service.voiceNameAndGroup(true);
            return true;
        } else if ("com.android.extKey.three.longpress".equals(action)) {
            service.voiceBatery(true);
            return true;
        } else if ("com.android.extKey.sos.longpress".equals(action)) {
            service.sendSOSData();
            return true;
        } else if (action.startsWith("com.android.extKey.")) {
            // The other down/up/press events of these keys are consumed with no action.
            return true;
        }
        return false;
    }
}
