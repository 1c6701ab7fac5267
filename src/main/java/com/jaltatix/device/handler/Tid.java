/*
 * Handles the two side buttons, which arrive as broadcasts, and the left and right D-pad keys,
 * each with separate short- and long-press commands. Both paths share the inherited isShortPress
 * flag: a press start sets it, the long stage clears it and runs the long command at once, and the
 * release runs the short command only if the flag is still set.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;

public class Tid extends DeviceHandler {

    public Tid(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {

        if (action.equals("android.intent.action.button1Key")) {
            // The keycode extra gives the press stage: 1 at press start, 2 for the long stage, 3
            // at release; a missing extra reads as 0 and is consumed without effect.
            int keyCode = intent.getIntExtra("keycode", 0);
            if (keyCode == 1) {
                isShortPress = true;
            } else if (keyCode == 2) {
                isShortPress = false;
                service.sendSOSData();
            } else if (keyCode == 3) {
                if (isShortPress) {
                    service.pushCard("", 1);
                }
            }
            return true;
        } else if (action.equals("android.intent.action.button2Key")) {
            int keyCode = intent.getIntExtra("keycode", 0);
            if (keyCode == 1) {
                isShortPress = true;
            } else if (keyCode == 2) {
                isShortPress = false;
                service.playLastVoice();
            } else if (keyCode == 3) {
                if (isShortPress) {
                    service.voiceGroup(true);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean handleKey(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Repeat count 0 is the first down event; count 1, the first auto-repeat, counts
                // as a long press and opens the group menu once, while later repeats are consumed
                // and ignored.
                if(event.getRepeatCount() == 0){
                    isShortPress = true;
                }else if(event.getRepeatCount() == 1){
                    isShortPress = false;
                    service.getMainView().getGroupViewManager().showMenu();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if(event.getRepeatCount() == 0){
                    isShortPress = true;
                }else if(event.getRepeatCount() == 1){
                    isShortPress = false;
                    service.getMainView().getGroupViewManager().showMenu();
                }
                return true;
            }
        } else {
            // Any non-down action of these keys is treated as the release; on a short press left
            // selects show type 1 and right selects type 3.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if(isShortPress){
                    service.changeShowType(1);
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if(isShortPress){
                    service.changeShowType(3);
                }
                return true;
            }
        }
        return false;
    }
}
