/*
 * Turns alk.hotkey broadcast actions into PocService calls. It returns true for each action it
 * recognises and false for any other. The inherited isShortPress flag links the three P1 events:
 * down sets it, long clears it and speaks the battery, and up speaks name and group only while it
 * is still set. The SOS down and up events and the P2 down event are consumed with no action.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

/**
 * Handler for the e690 (same hotkey family as the e320): PTT, SOS on a long press, P1 (name and
 * group; long press: battery) and P2 (next group, or next user in single-call mode).
 */
public class E690 extends DeviceHandler {

    public E690(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("alk.hotkey.ptt.down")) {
            service.OnStartPtt();
            return true;
        } else if (action.equals("alk.hotkey.ptt.up")) {
            service.OnEndPtt();
            return true;
        } else if (action.equals("alk.hotkey.sos.down")) {
            return true;
        } else if (action.equals("alk.hotkey.sos.long")) {
            service.sendSOSData();
            return true;
        } else if (action.equals("alk.hotkey.sos.up")) {
            return true;
        } else if (action.equals("alk.hotkey.p1.down")) {
            // Down then up speaks name and group; down, long, then up speaks only the battery.
            isShortPress = true;
            return true;
        } else if (action.equals("alk.hotkey.p1.long")) {
            isShortPress = false;
            service.voiceBatery(true);
            return true;
        } else if (action.equals("alk.hotkey.p1.up")) {
            if (isShortPress) {
                service.voiceNameAndGroup(true);
            }
            return true;
        } else if (action.equals("alk.hotkey.p2.down")) {
            return true;
        } else if (action.equals("alk.hotkey.p2.up")) {
            // In single-call mode without a temporary group, P2 steps through users; otherwise it
            // steps through groups.
            if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                service.selectNextUser();
            } else {
                service.enterNextGroup();
            }
            return true;
        }
        return false;
    }
}
