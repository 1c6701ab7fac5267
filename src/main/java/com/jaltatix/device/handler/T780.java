/*
 * Maps key broadcasts to PTT, SOS, group, user and mode calls on PocService. The SOS, power and FN
 * keys share the inherited isShortPress flag and a single 1 s timer: down sets the flag and starts
 * the timer, the timer clears the flag, and up chooses between short and long behaviour. A down on
 * another of these keys replaces the pending timer, so overlapping presses share one flag.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

public class T780 extends DeviceHandler {

    private static final String TAG = T780.class.getSimpleName();

    public T780(PocService service) {
        super(service);
    }


    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if ("android.intent.action.SOS.down".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if ("android.intent.action.SOS.up".equals(action)) {
            removeLongClickCallback();
            if (!isShortPress) {
                service.sendSOSData();
            }
            return true;
        } else if ("android.intent.action.PTT.down".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("android.intent.action.PTT.up".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if ("android.intent.action.CHANNELUP.down".equals(action)) {
            return true;
        } else if ("android.intent.action.CHANNELUP.up".equals(action)) {
            if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                service.selectNextUser();
            } else {
                service.enterNextGroup();
            }
            return true;
        } else if ("android.intent.action.CHANNELDOWN.down".equals(action)) {
            return true;
        } else if ("android.intent.action.CHANNELDOWN.up".equals(action)) {
            if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                service.selectPreviousUser();
            } else {
                service.enterPreviousGroup();
            }
            return true;
        } else if ("android.intent.action.POWER.down".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if ("android.intent.action.POWER.up".equals(action)) {
            if (isShortPress) {
                service.voiceGroup(true);
            }
            return true;
        } else if ("android.intent.action.FN.down".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        } else if ("android.intent.action.FN.up".equals(action)) {
            // A short FN press calls toggleSingleMode with 2; a long press does nothing.
            removeLongClickCallback();
            if (isShortPress) {
                service.toggleSingleMode(2);
            }
            return true;
        }

        return false;
    }

    private LongClickCallback longClickCallback;

    public void postDelayedLongClick(final Intent intent) {
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1000);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    /**
     * Keeps the intent, but run only clears the flag.
     */
    class LongClickCallback implements Runnable {

        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            isShortPress = false;
        }
    }
}
