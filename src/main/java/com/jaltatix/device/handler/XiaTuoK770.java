/*
 * Routes the F3 key broadcasts to start and end PTT; F1 down, F1 up and volume-change broadcasts
 * are consumed with no action, and any other action returns false.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

public class XiaTuoK770 extends DeviceHandler {

    private static final String TAG = XiaTuoK770.class.getSimpleName();
    private int clickTimes = 0;
    public XiaTuoK770(PocService service){
        super(service);
    }

    @Override
    public boolean onReceive(final String action, Context context, Intent intent) {
        if ("android.intent.action.F3.down".equals(action)) {
            // This handler uses StartPTT and EndPTT rather than the OnStartPtt and OnEndPtt pair
            // called by the Talkpod handlers.
            service.StartPTT();
            return true;
        } else if ("android.intent.action.F3.up".equals(action)) {
            service.EndPTT();
            return true;
        } else if ("android.intent.action.F1.down".equals(action)) {

            return true;
        } else if ("android.intent.action.F1.up".equals(action)) {
            return true;
        } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
            return true;
        }
        return false;
    }

}
