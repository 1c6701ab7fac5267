/*
 * Maps four press broadcasts onto SOS, spoken status and a show-type switch, and runs a 30-second
 * inactivity timer for the non-default show types. While ShowType is not 1, each D-pad up or down
 * key restarts timeRunnable on the service handler; if it runs, the device leaves any temporary
 * group or announces the return to the active group, then sets show type 1. updateLed reports talk
 * and online state by broadcasting one status action.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class WLTQ6000 extends DeviceHandler {

    private static final String TAG = WLTQ6000.class.getSimpleName();

    public WLTQ6000(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(final String action, Context context, Intent intent) {
        if ("com.simware.ACTION_DOWN_LONG_PRESS".equals(action)) {
            service.sendSOSData();
            return true;
        } else if ("com.simware.ACTION_DOWN_SINGLE_PRESS".equals(action)) {
            service.voiceBatery(true);
            service.voiceNetworkState(false);
            return true;
        } else if ("com.simware.ACTION_UP_SINGLE_PRESS".equals(action)) {
            service.voiceGroup(true);
            service.voiceName(false);
            return true;
        } else if ("com.simware.ACTION_UP_LONG_PRESS".equals(action)) {
            service.changeShowType(2);//单呼快速切换
            return true;
        }
        return false;
    }

    public Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (service.HasTmpGroup()) {
                service.LeaveGroup();
            } else if (service.ShowType == 3) {
                service.voice(service.getString(R.string.ExitBuddyMode) + "," + service.getString(R.string.enterGroup) + ":" + service.GetActiveGroupName(), true);
            } else if (service.ShowType == 2) {
                service.voice(service.getString(R.string.exitSingleCall) + "," + service.getString(R.string.enterGroup) + ":" + service.GetActiveGroupName(), true);
            }
            service.changeShowType(1);
        }
    };

    public void timeTaskStart() {
        // Removing before posting keeps only one timer pending, so each qualifying key press
        // pushes the timeout a full 30 s further.
        service.getHandler().removeCallbacks(timeRunnable);
        service.getHandler().postDelayed(timeRunnable, 30000);
    }

    @Override
    public boolean handleKey(KeyEvent event) {

        Log.i(TAG, "event:" + event.getKeyCode() + event.getAction());
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) && service.ShowType != 1) {
            timeTaskStart();
        }

        // Returns false for every key, so this handler only watches D-pad presses for the timer
        // and never consumes them.
        return false;
    }

    @Override
    public boolean updateLed() {
        // Checks run in priority order: own speech, another speaker, then online or offline, so
        // exactly one status broadcast is sent per call.
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {
            Log.i(TAG, "updateLed:self talk");
            AndroidUtil.sendBroadcast(service, "android.ptt.send.start");
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            AndroidUtil.sendBroadcast(service, "android.ptt.recv.start");
        } else if (service.isOnLine()) {
            AndroidUtil.sendBroadcast(service, "android.ptt.online");
        } else {
            AndroidUtil.sendBroadcast(service, "android.ptt.offline");
        }
        return true;
    }

}
