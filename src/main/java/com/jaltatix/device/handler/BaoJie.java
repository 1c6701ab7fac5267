/*
 * Handles a device's selection and PTT broadcasts, moving the main view between group, member and
 * friend selection and speaking a prompt for each step. The p2, p3 and p4 up keys enter show types
 * 1, 2 and 3. The select broadcasts then act on the current item only when ShowType matches, and
 * every select or idle broadcast calls reset afterward.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.R;

public class BaoJie extends DeviceHandler {
    /**
     * Passed to voice with the next prompt. It is cleared when a p3 or p4 down leaves a temporary
     * group and set back to true after each prompt.
     */
    private boolean interrupt = true;

    public BaoJie(PocService service) {
        super(service);
    }

    /**
     * Does nothing while no main view is attached.
     */
    private void reset() {
        if (service.getMainView() != null) {
            service.getMainView().showSimpleLoginView();
            service.getMainView().resetLastVoiceItemName();
        }
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // The unipro PTT broadcasts are consumed without action and return true; PTT is driven by
        // the android.intent.action.ptt broadcasts instead.
        if (action.equals("unipro.hotkey.ptt.down") || action.equals("unipro.hotkey.ptt.up")) {
        } else if (action.equals("android.intent.action.ptt.down")) {
            service.OnStartPtt();
        } else if (action.equals("android.intent.action.ptt.up")) {
            service.OnEndPtt();
        } else if (action.equals("android.ppt.select.group")) {
            if (service.isOnLine()) {
                if (PocService.ShowType == 1) {
                    if (service.getMainView() != null) {
                        service.getMainView().enterSelectedGroup();
                    }
                }
            } else {
                service.voice(service.getString(R.string.nowIsNotLogged), true);
            }
            reset();
        } else if (action.equals("android.ppt.select.member")) {
            if (service.isOnLine()) {
                if (PocService.ShowType == 2) {
                    if (service.getMainView() != null) {
                        service.getMainView().singleCall();
                    }
                }
            } else {
                service.voice(service.getString(R.string.nowIsNotLogged), true);
            }
            reset();
        } else if (action.equals("android.ppt.select.friend")) {
            if (service.isOnLine()) {
                if (PocService.ShowType == 3) {
                    if (service.getMainView() != null) {
                        service.getMainView().singleCall();
                    }
                }
            } else {
                service.voice(service.getString(R.string.nowIsNotLogged), true);
            }
            reset();
        } else if (action.equals("unipro.hotkey.p3.down") || action.equals("unipro.hotkey.p4.down")) {
            if (service.HasTmpGroup()) {
                service.LeaveGroup();
                interrupt = false;
            } else {
                interrupt = true;
            }
        } else if (action.equals("unipro.hotkey.p2.up")) {
            service.changeShowType(1, true, false, true);
            service.voice(service.getString(R.string.EnterGroupSelection), interrupt);
            interrupt = true;
        } else if (action.equals("unipro.hotkey.p3.up")) {
            service.changeShowType(2, true, false, true);
            service.voice(service.getString(R.string.EnterUserSelection), interrupt);
            interrupt = true;
        } else if (action.equals("unipro.hotkey.p4.up")) {
            service.changeShowType(3, true, false, true);
            service.voice(service.getString(R.string.EnterFriendSelection), interrupt);
            interrupt = true;
        } else if (action.equals("android.ptt.select.idle")) {
            reset();
            service.voice(service.getString(R.string.ExitSelection), interrupt);
            interrupt = true;
        } else {
            return false;
        }
        return true;
    }
}
