/*
 * Maps broadcast actions from a Talkpod touch-screen device onto PocService calls for channel
 * stepping, PTT, SOS, display type and the settings page.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.manager.MainViewManager;

public class TalkpodTouchScreenDevice extends DeviceHandler{

    public TalkpodTouchScreenDevice(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("android.intent.action.channelKey")) {
            // Keycode 1 moves to the next group and 2 to the previous; a missing extra reads as 0,
            // and it or any other value is consumed with no effect.
            int num = intent.getIntExtra("keycode", 0);
            if (num == 1) {
                service.enterNextGroup();
            } else if (num == 2) {
                service.enterPreviousGroup();
            }
            return true;
        } else if (action.equals("android.intent.action.PTT.down")) {
            service.OnStartPtt();
            return true;
        } else if (action.equals("android.intent.action.PTT.up")) {
            service.OnEndPtt();
            return true;
        } else if ("android.media.ACTION_SCO_AUDIO_STATE_UPDATED".equals(action)) {
            // SCO audio, battery and camera actions return false as not handled here, while any
            // action matched by no branch falls through to true.
            return false;
        } else if ("unipro.hotkey.sos.long".equals(action)) {
            service.sendSOSData();
            return true;
        } else if ("unipro.hotkey.p1.up".equals(action)) {
            service.changeShowType(3);
            return true;
        } else if ("unipro.hotkey.p2.up".equals(action)) {
            service.setCurrentPage(MainViewManager.Page_Setting);
            return true;
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            return false;
        } else if ("android.intent.action.ACTION_CAMERA_DOWN".equals(action)) {
            return false;
        } else if ("android.intent.action.ACTION_CAMERA_UP".equals(action)) {
            return false;
        }
        return true;
    }


}
