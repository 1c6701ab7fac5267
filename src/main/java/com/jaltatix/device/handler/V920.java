/*
 * Drives a V920 device from hotkey broadcasts and reflects talk state through a notification and
 * the LED. PTT, two programmable keys and an SOS key become PocService calls, with long presses
 * tracked by the inherited isShortPress flag that down actions set and long actions clear. A
 * channel broadcast carries a position that is remapped into a group number. updateLed derives a
 * color code from who is speaking and caches it, so the LED is rewritten only when that code
 * changes.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class V920 extends DeviceHandler{

    private static final String TAG = V920.class.getSimpleName();
    private SetLedCallBack setLedCallBack;
    /**
     * Last code passed to setLed by updateLed; it starts at 0, so an idle state on the first call
     * leaves the LED untouched.
     */
    private int currentColor;

    public V920(PocService service){
        super(service);
    }

    @Override
    public boolean onReceive(final String action, Context context, Intent intent) {
        if (action.equals("alk.hotkey.ptt.down")) {
            service.OnStartPtt();
            return true;
        } else if (action.equals("alk.hotkey.ptt.up")) {
            service.OnEndPtt();
            return true;
        } else if (action.equals("alk.hotkey.p1.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("alk.hotkey.p1.long")) {
            isShortPress = false;
            service.voiceNameAndGroup(true);
            service.voiceBatery(false);
            return true;
        } else if (action.equals("alk.hotkey.p1.up")) {
            if (isShortPress) {
                service.playPreviousVoiceInNumber(10);
            }
            return true;
        } else if (action.equals("alk.hotkey.p2.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("alk.hotkey.p2.long")) {
            isShortPress = false;
            AndroidUtil.startActivity(service.getApplicationContext(), android.provider.Settings.ACTION_SETTINGS);
            return true;
        } else if (action.equals("alk.hotkey.p2.up")) {
            if (isShortPress) {
                service.singleCallOrShowUser();
            }
            return true;
        } else if (action.equals("alk.hotkey.sos.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("alk.hotkey.sos.long")) {
            // SOS fires on the long action itself; sos.up does nothing, so the flag set by
            // sos.down has no effect for this key.
            service.sendSOSData();
            return true;
        } else if (action.equals("alk.hotkey.sos.up")) {
            return true;
        } else if ("alk.hotkey.channel".equals(action)) {
            int position = intent.getIntExtra("key", 0);
            Log.i(TAG, "position:" + position);

            // Positions from 188 up lose 175, those from 131 up lose 130, and others stay as they
            // are: 188 becomes 13, 131 becomes 1, 5 stays 5. Only positive results select a group,
            // so the default 0 is ignored.
            position = position >= 188 ? (position - 175) : (position >= 131 ? position - 130 : position);
            if (position > 0) {
                service.EnterGroup(position);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setRedLed(int talkState){
        if(talkState == 1){
            service.getMyNotificationManager().updateNotification(service.getTalkInfo(), Color.RED, 1000, 0);
        }else{
            service.getMyNotificationManager().updateNotification(null, 0, 0, 0);
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int talkState){
        if(talkState == 1){
            service.getMyNotificationManager().updateNotification(service.getTalkInfo(), Color.GREEN, 1000, 0);
        }else{
            service.getMyNotificationManager().updateNotification(null, 0, 0, 0);
        }
        return true;
    }

    @Override
    public boolean updateLed() {
        int color = 0;
        // Code 2 when this user holds the floor, 1 when someone else does, 0 when nobody speaks.
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {
            color = 2;
        } else if (service.getSpeakerId() > 0) {
            color = 1;
        } else {
            color = 0;
        }
        if(currentColor == color){
            return true;
        }
        setLed(color);
        currentColor = color;
        return true;
    }

    /**
     * Debounces LED changes: any pending task is removed and the single reused instance is
     * reposted with the newest color after 300 ms, so a burst of calls applies only the last
     * color.
     */
    public void postCloseDeviceSpeakCallBack(int color){
        service.getHandler().removeCallbacks(setLedCallBack);
        if (setLedCallBack == null) {
            setLedCallBack = new SetLedCallBack(color);
        }
        setLedCallBack.color = color;
        service.getHandler().postDelayed(setLedCallBack, 300);
    }

    class SetLedCallBack implements Runnable {
        private int color;
        public SetLedCallBack(int color){
            this.color = color;
        }
        @Override
        public void run() {
            setLed(color);
        }
    }

}
