/*
 * Handles T5 broadcasts. The alarm switch sends SOS at once, and the self key sends SOS when held
 * for 1500 ms but voices name, group and battery when released sooner. Two predefine actions step
 * between groups, and two button actions set isShortPress or trigger a battery announcement or a
 * display type change.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

/**
 * T5处理类
 *
 */
public class T5 extends DeviceHandler {

    /**
     * A single shared instance, so removeCallbacks cancels exactly the SOS post made on key down.
     */
    private SOSCallBack sosCallBack = new SOSCallBack();

    public T5(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if ("com.android.erobbing.alarm_switch".equals(action)) {
            service.sendSOSData();
            return true;
        } else if ("com.android.action.selfkey".equals(action)) {
            // Handled only when the selfkey_action extra exists; the state itself comes from
            // ptt_action, which defaults to 0 and so counts as a press.
            if (intent.hasExtra("selfkey_action")) {
                int state = intent.getIntExtra("ptt_action", 0);
                if (state == 0) {
                    isShortPress = true;
                    // If the key is held for 1500 ms, SOSCallBack clears isShortPress and sends
                    // SOS, so the later release voices nothing.
                    service.getHandler().postDelayed(sosCallBack, 1500);
                } else if (state == 1) {
                    // A release before 1500 ms cancels the SOS post while isShortPress is still
                    // true, so the announcements run.
                    service.getHandler().removeCallbacks(sosCallBack);
                    if (isShortPress) {
                        service.voiceName(true);
                        service.voiceGroup(false);
                        service.voiceBatery(false);
                    }
                }
                return true;
            }
            return false;
        } else if ("com.android.switch_predefine_up".equals(action)) {
            service.enterPreviousGroup();
            return true;
        } else if ("com.android.switch_predefine_down".equals(action)) {
            service.enterNextGroup();
            return true;
        } else if (action.equals("android.intent.action.button2Key")) {
            int keycode = intent.getIntExtra("keycode", 0);
            // keycode 1 and 2 only set isShortPress and 3 voices the battery; the default 0
            // matches none but still returns true.
            if (keycode == 1) {
                isShortPress = true;
            } else if (keycode == 2) {
                isShortPress = false;
            } else if (keycode == 3) {
                service.voiceBatery(true);
            }
            return true;
        } else if (action.equals("android.intent.action.button1Key")) {
            int keycode = intent.getIntExtra("keycode", 0);
            // Same keycode scheme as button2Key, except that 3 calls changeShowType(2).
            if (keycode == 1) {
                isShortPress = true;
            } else if (keycode == 2) {
                isShortPress = false;
            } else if (keycode == 3) {
                service.changeShowType(2);
            }
            return true;
        }
        return false;
    }

    public class SOSCallBack implements Runnable {
        @Override
        public void run() {
            isShortPress = false;
            service.sendSOSData();
        }
    }
}
