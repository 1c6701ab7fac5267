/*
 * Maps this handset's hardware buttons to push-to-talk service actions. onReceive turns hotkey
 * broadcast actions into talk start and stop, SOS, voice announcements and card pushing. handleKey
 * turns F5, F6 and F7 key events into user or group navigation. All three keys share the inherited
 * isShortPress flag: it is set on the first down event and cleared once the key auto-repeats, so a
 * release acts only after a short press. updateLed reports the talk and online state by sending
 * one of four status broadcasts.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 *
 * G715 G715处理器
 * <p>
 *
 */

public class G715 extends DeviceHandler {
    private static final String TAG = G715.class.getSimpleName();

    public G715(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Both the built-in and the headset PTT down actions start talking. Returning true marks
        // the broadcast as consumed. Any action not listed falls through to false, so the caller
        // can handle it elsewhere.
        if ("unipro.hotkey.ptt.down".equals(action)
                || "unipro.hotkey.headset.ptt.down".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("unipro.hotkey.ptt.up".equals(action)
                || "unipro.hotkey.headset.ptt.up".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if ("unipro.hotkey.sos.down".equals(action)) {
            service.sendSOSData();
            return true;
        } else if ("unipro.hotkey.p2.down".equals(action)) {
            // The second programmable key's down action calls the group announcement and then the
            // battery announcement, passing true to the first call and false to the second.
            service.voiceGroup(true);
            service.voiceBatery(false);
            return true;
        } else if ("unipro.hotkey.p2.long".equals(action)) {
            service.pushCard("", 1);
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
    public boolean handleKey(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        int repeatCount = event.getRepeatCount();
        Log.i(TAG, "keyCode:" + keyCode);
        Log.i(TAG, "action:" + action);
        Log.i(TAG, "repeatCount:" + repeatCount);
        // A long press is detected from key repeats. A repeat count of 0 marks a possible short
        // press. A count of 1, the first auto-repeat, cancels it and, for F5 and F7, calls
        // toggleSingleMode with 3 or 2. Later repeats (2, 3, ...) change nothing.
        if (keyCode == KeyEvent.KEYCODE_F5) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {
                    isShortPress = false;
                    service.toggleSingleMode(3);
                }
            } else {
                // On release, a short press moves the selection. In single-call mode without a
                // temporary group it steps through users; otherwise it steps through groups.
                // Example: tapping F5 in single-call mode with no temporary group calls
                // selectPreviousUser.
                if (isShortPress) {
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.selectPreviousUser();
                    } else {
                        service.selectPreviousGroup();
                    }
                }
            }
            // True is returned for every F5 event, down or up, so this key never reaches other
            // handlers.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_F6) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {
                    // Holding F6 only cancels the short press; unlike F5 and F7, it triggers
                    // nothing of its own.
                    isShortPress = false;
                }
            } else {
                // A short F6 release acts on the current selection. It calls the selected user in
                // single-call mode without a temporary group, and enters the selected group
                // otherwise.
                if (isShortPress) {
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.singleCallSelectedUser();
                    } else {
                        service.enterSelectedGroup(false);
                    }
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_F7) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {
                    isShortPress = false;
                    service.toggleSingleMode(2);
                }
            } else {
                if (isShortPress) {
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.selectNextUser();
                    } else {
                        service.selectNextGroup();
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean updateLed() {
        // A speaker id above zero means someone holds the floor. Matching the service's own id
        // means this device is sending. A zero or negative id falls through to the online/offline
        // report.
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

        // Always true, whichever broadcast was sent.
        return true;
    }
}
