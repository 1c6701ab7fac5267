package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

/**
 * Handler for the DJ035 board (Unipro hotkeys): PTT, SOS (long press sends SOS, a short press
 * announces the group) and P1 (name and group; long press: battery).
 */
public class DJ035 extends DeviceHandler {

    public DJ035(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("unipro.hotkey.ptt.down")) {
            service.OnStartPtt();
            return true;
        } else if (action.equals("unipro.hotkey.ptt.up")) {
            service.OnEndPtt();
            return true;
        } else if (action.equals("unipro.hotkey.ptt.long")) {
            return true;
        } else if (action.equals("unipro.hotkey.sos.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("unipro.hotkey.sos.long")) {
            isShortPress = false;
            service.sendSOSData();
            return true;
        } else if (action.equals("unipro.hotkey.sos.up")) {
            // A short press announces the group, or enters the first group when not in one.
            if (isShortPress) {
                if (service.isInGroup()) {
                    service.voiceGroup(true);
                } else {
                    service.EnterFirstGroup();
                }
            }
            return true;
        } else if (action.equals("unipro.hotkey.p1.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("unipro.hotkey.p1.long")) {
            isShortPress = false;
            service.voiceBatery(true);
            return true;
        } else if (action.equals("unipro.hotkey.p1.up")) {
            if (isShortPress) {
                service.voiceNameAndGroup(true);
            }
            return true;
        }
        return false;
    }
}
