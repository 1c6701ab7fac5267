package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

/**
 * Handler for the fire-control build (VersionType 439): side keys arrive as
 * android.intent.action.ptt / sos / p1 / p2 broadcasts: PTT, SOS, next group (or user) and the
 * name-and-group prompt.
 */
public class FireControl extends DeviceHandler {

    public FireControl(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("android.intent.action.ptt.down")) {
            service.OnStartPtt();
            return true;
        } else if (action.equals("android.intent.action.ptt.up")) {
            service.OnEndPtt();
            return true;
        } else if (action.equals("android.intent.action.sos.down")) {
            return true;
        } else if (action.equals("android.intent.action.sos.up")) {
            service.sendSOSData();
            return true;
        } else if (action.equals("android.intent.action.p1.down")) {
            return true;
        } else if (action.equals("android.intent.action.p1.up")) {
            // In single-call mode without a temporary group the key steps through users,
            // otherwise through groups.
            if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                service.selectNextUser();
            } else {
                service.enterNextGroup();
            }
            return true;
        } else if (action.equals("android.intent.action.p2.down")) {
            return true;
        } else if (action.equals("android.intent.action.p2.up")) {
            service.voiceNameAndGroup(true);
            return true;
        }
        return false;
    }
}
