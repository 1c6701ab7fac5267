/*
 * Maps a device's hotkey broadcasts to PocService actions, returning true for an action it knows
 * and false for any other. PTT down and up start and end talking, menu up opens the group menu
 * when a main view exists, and the p2 and p3 up keys switch the show type to 1 and 3.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;

public class B5 extends DeviceHandler {

    public B5(PocService service) {
        super(service);
    }

    /**
     * The vb and sos keys share isShortPress: down sets it, long clears it, and only sos.up reads
     * it, opening the settings screen after a short press. A vb long press between sos down and
     * sos up would clear it as well.
     */
    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if (action.equals("unipro.hotkey.ptt.down")) {
            service.OnStartPtt();
        } else if (action.equals("unipro.hotkey.ptt.up")) {
            service.OnEndPtt();
        } else if (action.equals("unipro.hotkey.vb.down")) {
            isShortPress = true;
        } else if (action.equals("unipro.hotkey.vb.long")) {
            isShortPress = false;
        } else if (action.equals("unipro.hotkey.vb.up")) {
            //vb up
        } else if (action.equals("unipro.hotkey.sos.down")) {
            isShortPress = true;
        } else if (action.equals("unipro.hotkey.sos.long")) {
            isShortPress = false;
        } else if (action.equals("unipro.hotkey.sos.up")) {
            if (isShortPress)
                AndroidUtil.openUniproSetting(context);
        } else if (action.equals("unipro.hotkey.menu.down")) {
            //menu down
        } else if (action.equals("unipro.hotkey.menu.long")) {
            //menu long
        } else if (action.equals("unipro.hotkey.menu.up")) {
            if (service.getMainView() != null)
                service.getMainView().getGroupViewManager().showMenu();
        } else if (action.equals("unipro.hotkey.p1.down")) {
            //p1 down
        } else if (action.equals("unipro.hotkey.p1.long")) {
            //p1 long
        } else if (action.equals("unipro.hotkey.p1.up")) {
            //p1 up
        } else if (action.equals("unipro.hotkey.p2.down")) {
            //p2 down
        } else if (action.equals("unipro.hotkey.p2.long")) {
            //p2 long
        } else if (action.equals("unipro.hotkey.p2.up")) {
            //p2 up
            service.changeShowType(1);
        } else if (action.equals("unipro.hotkey.p3.down")) {
            //p3 down
        } else if (action.equals("unipro.hotkey.p3.long")) {
            //p3 long
        } else if (action.equals("unipro.hotkey.p3.up")) {
            //p3 up
            service.changeShowType(3);
        } else {
            return false;
        }
        return true;
    }
}
