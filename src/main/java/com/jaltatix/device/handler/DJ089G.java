/*
 * Maps the hardware key broadcasts of another device model onto PocService actions, leaving LED
 * behaviour to DeviceHandler. The vb, sos, vedio, menu and back keys follow a down, long, up
 * scheme. Down sets isShortPress, long clears it and runs the long action, and up runs the short
 * action only while the flag is still set.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

public class DJ089G extends DeviceHandler {
    public DJ089G(PocService service) {
        super(service);
    }

    /**
     * Returns true for every listed action, including those that do nothing, so they count as
     * handled; unknown actions return false. A null action throws at the first equals call.
     */
    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("unipro.hotkey.ptt.down")) {
            service.OnStartPtt();
            return true;
        } else if (action.equals("unipro.hotkey.ptt.long")) {
            return true;
        } else if (action.equals("unipro.hotkey.ptt.up")) {
            service.OnEndPtt();
            return true;
        } else if (action.equals("unipro.hotkey.vb.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("unipro.hotkey.vb.long")) {
            isShortPress = false;
            service.switchUploadVideo();
            return true;
        } else if (action.equals("unipro.hotkey.vb.up")) {
            if (isShortPress) {
                service.changeShowType(3);
            }
            return true;
        } else if (action.equals("unipro.hotkey.sos.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("unipro.hotkey.sos.long")) {
            isShortPress = false;
            service.voiceAccount(true);
            service.voiceBatery(false);
            return true;
        } else if (action.equals("unipro.hotkey.sos.up")) {
            if (isShortPress) {
                // A short sos press announces the current group, or enters the first group when
                // not in one. In both cases it then calls changeShowType(1).
                if (service.isInGroup()) {
                    service.voiceGroup(true);
                } else {
                    service.EnterFirstGroup();
                }
                service.changeShowType(1);
            }
            return true;
        } else if (action.equals("unipro.hotkey.vedio.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("unipro.hotkey.vedio.long")) {
            isShortPress = false;
            service.switchRecordVideo();
            return true;
        } else if (action.equals("unipro.hotkey.vedio.up")) {
            if (isShortPress) {
                service.takePhoto();
            }
            return true;
        } else if (action.equals("unipro.hotkey.menu.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("unipro.hotkey.menu.long")) {
            // A long menu press calls switchRecordVideo, the same as a long vedio press.
            isShortPress = false;
            service.switchRecordVideo();
            return true;
        } else if (action.equals("unipro.hotkey.menu.up")) {
            if (isShortPress) {
                service.getMainView().toSystemSetting(null);
            }
            return true;
        } else if (action.equals("unipro.hotkey.home.down")) {
            return true;
        } else if (action.equals("unipro.hotkey.home.long")) {
            return true;
        } else if (action.equals("unipro.hotkey.home.up")) {
            return true;
        } else if (action.equals("unipro.hotkey.back.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("unipro.hotkey.back.long")) {
            isShortPress = false;
            service.sendSOSData();
            return true;
        } else if (action.equals("unipro.hotkey.back.up")) {
            if (isShortPress) {
                service.handleKeyBack();
            }
            return true;
        }
        return false;
    }
}
