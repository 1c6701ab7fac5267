/*
 * Turns S962A broadcasts into PTT start and stop calls, returning true for the three handled
 * actions and false for any other.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

public class S962A extends DeviceHandler {

    public S962A(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // MEDIA_PTT down and up are consumed without acting; PTT is driven by the camera action
        // instead.
        if (action.equals("com.chivin.action.MEDIA_PTT_DOWN")) {
            return true;
        } else if (action.equals("com.chivin.action.MEDIA_PTT_UP")) {
            return true;
        } else if (action.equals("android.intent.action.TDC_CAMERA")) {
            // A key event value of 0, which is also the value when the extra is absent, starts
            // PTT; any other value ends it.
            int mediaKeyCode = intent.getIntExtra("android.intent.extra.KEY_EVENT", 0);
            if (mediaKeyCode == 0) {
                service.OnStartPtt();
            } else {
                service.OnEndPtt();
            }
            return true;
        }
        return false;
    }
}
