/*
 * Routes this handset's hotkey broadcasts to push-to-talk actions and mirrors the talk state
 * through status broadcasts. It has no key-event handling of its own. The SOS key and the second
 * programmable key act on their up or long actions rather than on down. Actions not listed return
 * false for other handlers.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 *
 * G720A 设备
 * <p>
 *
 */

public class G720A extends DeviceHandler {
    private static final String TAG = G720A.class.getSimpleName();

    public G720A(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Built-in and headset PTT share one branch each for start and end, so either source can
        // begin or end the same talk session.
        if ("unipro.hotkey.ptt.down".equals(action)
                || "unipro.hotkey.headset.ptt.down".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("unipro.hotkey.ptt.up".equals(action)
                || "unipro.hotkey.headset.ptt.up".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if ("unipro.hotkey.sos.down".equals(action)) {
            // SOS down is consumed without action; the alarm is sent only by the matching up
            // action.
            return true;
        } else if ("unipro.hotkey.sos.up".equals(action)) {
            service.sendSOSData();
            return true;
        } else if ("unipro.hotkey.p2.down".equals(action)) {
            // The second programmable key does nothing on down. Its long action pushes a card with
            // an empty string and 1. Its up action announces the group, then the battery.
            return true;
        } else if ("unipro.hotkey.p2.long".equals(action)) {
            service.pushCard("", 1);
            return true;
        } else if ("unipro.hotkey.p2.up".equals(action)) {
            service.voiceGroup(true);
            service.voiceBatery(false);
            return true;
        } else if ("unipro.hotkey.help.down".equals(action)) {
            service.voiceName(true);
            service.voiceSignalLevel(false);
            return true;
        } else if ("unipro.hotkey.help.long".equals(action)) {
            service.playLastVoice();
            return true;
        } else if ("com.zello.intent.buttonSOS.down".equals(action)) {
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
        // A positive speaker id equal to the own id reports sending, and any other positive id
        // reports receiving. Otherwise the online flag chooses between the online and offline
        // broadcasts. True is always returned.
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
