/*
 * Translates Talkpod broadcast actions from a device without a screen into PocService calls for
 * PTT, channel stepping and two side keys with separate short- and long-press commands. Each key's
 * down action sets the inherited isShortPress flag, a long action clears it, and the up action
 * runs the short-press command only if the flag is still set. Key b2 adds a delay: its long action
 * schedules a LongClickCallback on the service handler, and the up action cancels it, so SOS is
 * sent only if the key is still held 2500 ms later.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

public class TalkpodNoScreenDevice extends DeviceHandler{

    /**
     * Most recently scheduled b2 long-press task, kept so the b2 up action can cancel it before it
     * runs.
     */
    private LongClickCallback longClickCallback;

    public TalkpodNoScreenDevice(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if ("com.talkpod.ptt.down".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("com.talkpod.ptt.long".equals(action)) {
            return true;
        } else if ("com.talkpod.ptt.up".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if ("com.talkpod.b1.down".equals(action)) {
            isShortPress = true;
            return true;
        } else if ("com.talkpod.b1.long".equals(action)) {
            isShortPress = false;
            // Holding b1 toggles single-call mode at once rather than on release; clearing the
            // flag first stops the later up action from also stepping users or voicing.
            service.switchSingleCallMode();
            return true;
        } else if ("com.talkpod.b1.up".equals(action)) {
            if (isShortPress) {
                if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                    service.selectPreviousUser();
                } else {
                    service.voiceNameAndGroup(true);
                }
            }
            return true;
        } else if ("com.talkpod.b2.down".equals(action)) {
            isShortPress = true;
            return true;
        } else if ("com.talkpod.b2.long".equals(action)) {
            // Nothing fires yet: SOS waits for the delayed callback, so releasing b2 within 2500
            // ms of this action cancels it.
            postDelayedLongClick(intent);
            return true;
        } else if ("com.talkpod.b2.up".equals(action)) {
            removeLongClickCallback();
            if (isShortPress) {
                if(service.isSingleCallMode() && !service.HasTmpGroup()){
                    service.selectNextUser();
                }else{
                    service.voiceBatery(true);
                }
            }
            isShortPress = true;
            return true;
        } else if ("com.talkpod.channel.left".equals(action)) {
            service.enterPreviousGroup();
            return true;
        } else if ("com.talkpod.channel.right".equals(action)) {
            service.enterNextGroup();
            return true;
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Battery and camera actions return false as not consumed here; every other action,
            // matched or not, returns true.
            return false;
        } else if ("android.intent.action.ACTION_CAMERA_DOWN".equals(action)) {
            return false;
        } else if ("android.intent.action.ACTION_CAMERA_UP".equals(action)) {
            return false;
        }
        return true;
    }

    public void postDelayedLongClick(Intent intent){
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 2500);
    }

    public void removeLongClickCallback(){
        service.getHandler().removeCallbacks(longClickCallback);
    }

    class LongClickCallback implements Runnable {

        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {

            isShortPress = false;
            // The SOS runs only when the held key's intent is b2.long.
            if(intent.getAction().equals("com.talkpod.b2.long")){
                service.sendSOSData();
            }
        }
    }
}
