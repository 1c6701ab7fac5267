/*
 * Maps key broadcasts straight to PTT, voice-prompt and SOS calls on PocService and drives the
 * LEDs through on/off broadcasts. Keys rely on the separate shortpress and longpress broadcasts
 * instead of timing presses here. Actions consumed without a call still return true, so they are
 * reported as handled.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;

public class T910 extends DeviceHandler {

    private static final String TAG = T910.class.getSimpleName();
    private ZfyJWm9.LongClickCallback longClickCallback;

    public T910(PocService service) {
        super(service);
    }

    /**
     * Key one is the talk key: down starts PTT and up ends it. Returns false for any action not
     * listed.
     */
    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if ("com.android.extKey.one.down".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("com.android.extKey.one.up".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if ("com.android.extKey.one.shortpress".equals(action)) {
            return true;
        } else if ("com.android.extKey.one.longpress".equals(action)) {
            return true;
        } else if ("com.android.extKey.two.shortpress".equals(action)) {
            // A short press of key two plays the next voice messages, passing 10.
            service.playNextVoiceInNumber(10);
            return true;
        } else if ("com.android.extKey.two.down".equals(action)) {
            return true;
        } else if ("com.android.extKey.two.longpress".equals(action)) {
            return true;
        } else if ("com.android.extKey.two.up".equals(action)) {
            return true;
        } else if ("com.android.extKey.three.down".equals(action)) {
            isShortPress = true;
            return true;
        } else if ("com.android.extKey.three.shortpress".equals(action)) {
            // Key three voices the name and group on a short press and the battery level on a long
            // press.
            service.voiceNameAndGroup(true);
            return true;
        } else if ("com.android.extKey.three.longpress".equals(action)) {
            service.voiceBatery(true);
            return true;
        } else if ("com.android.extKey.three.up".equals(action)) {
            return true;
        } else if ("com.android.extKey.sos.down".equals(action)) {
            return true;
        } else if ("com.android.extKey.sos.longpress".equals(action)) {
            // SOS data is sent only on the SOS long-press broadcast; down and up do nothing.
            service.sendSOSData();
            return true;
        } else if ("com.android.extKey.sos.up".equals(action)) {
            return true;
        } else if ("com.dfl.a9.camdown".equals(action)) {
            return true;
        } else if ("com.dfl.a9.camup".equals(action)) {
            return true;
        }

        return false;
    }

    /**
     * Value 1 sends the red-on broadcast and any other value sends red-off; always returns true.
     */
    @Override
    public boolean setRedLed(int value) {
        if (value == 1) {
            AndroidUtil.sendBroadcast(service, "com.myt.redled.on");
        } else {
            AndroidUtil.sendBroadcast(service, "com.myt.redled.off");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int value) {
        if (value == 1) {
            AndroidUtil.sendBroadcast(service, "com.myt.greenled.on");
        } else {
            AndroidUtil.sendBroadcast(service, "com.myt.greenled.off");
        }
        return true;
    }
}
