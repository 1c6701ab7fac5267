/*
 * Handles keys delivered as a global button broadcast carrying a KeyEvent extra, as well as direct
 * F5/F6 key events. Key code 265 drives PTT and also counts releases: each release restarts an 800
 * ms timer that clears the count, and four releases within that rhythm send SOS. F7 uses a 1000 ms
 * long-click timer: holding it sends SOS, while a short release pushes a card or announces status.
 * F5 and F6 detect a long press from repeat counts, and all these keys share the inherited
 * isShortPress flag.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 *
 * JJCCN96 设备
 * <p>
 *
 */

public class JJCCN96 extends DeviceHandler {
    private static final String TAG = JJCCN96.class.getSimpleName();
    /**
     * Pending runnables are kept so they can be removed from the service handler before being
     * replaced.
     */
    private LongClickCallback longClickCallback;
    private ContinuedClickCallback continuedClickCallback;
    /**
     * PTT releases in the current burst. It is cleared by ContinuedClickCallback after 800 ms
     * without another release, and also when SOS is sent.
     */
    private int clickTimes = 0;

    public JJCCN96(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        Log.i(TAG, "onReceive:" + action);
        if ("android.intent.action.GLOBAL_BUTTON".equals(action)) {
            AndroidUtil.LogIntent(intent);
            // The key code and action come from the KeyEvent carried in the intent extra, not from
            // the broadcast action itself.
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            int keyCode = keyEvent.getKeyCode();
            int keyAction = keyEvent.getAction();
            Log.i(TAG, "GLOBAL_BUTTON:keyCode:" + keyCode);
            Log.i(TAG, "GLOBAL_BUTTON:keyAction:" + keyAction);

            if(keyCode==265){
                if(keyAction==KeyEvent.ACTION_DOWN){
                    service.OnStartPtt();
                }else if(keyAction==KeyEvent.ACTION_UP){
                    service.OnEndPtt();
                    // four PTT releases in quick succession send SOS
                    clickTimes++;
                    // The reset timer restarts before the count is checked. Example: releases at
                    // 0, 500, 1000 and 1500 ms reach a count of 4, which sends SOS and resets to
                    // 0. A gap longer than 800 ms lets the timer clear the count first.
                    postDelayedcontinueClick(intent);
                    if(clickTimes>=4){
                        service.sendSOSData();
                        clickTimes=0;
                    }
                    Log.i(TAG,"clickTime"+clickTimes);
                   Log.i(TAG,"enterjjccn96");
                }
            }
            else if (keyCode == KeyEvent.KEYCODE_F7) {
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    isShortPress = true;
                    // The long-click timer is posted on down. If it fires before the release, it
                    // clears isShortPress and sends SOS. A release removes it first.
                    postDelayedLongClick(intent);
                } else if (keyAction == KeyEvent.ACTION_UP) {
                    removeLongClickCallback();
                    if (isShortPress) {
                        // Privilege 32 decides the short-press result: with it, a card is pushed;
                        // without it, the name and group are announced, followed by the battery.
                        if (service.hasPrivilege(32)) {
                            service.pushCard(null, 1);
                        } else {
                            service.voiceNameAndGroup(true);
                            service.voiceBatery(false);
                        }
                    }
                }
            }

            // True is returned for every global button broadcast, including key codes not handled
            // above.
            return true;
        }

        return false;
    }

    public void postDelayedLongClick(Intent intent) {
        // Cancels any earlier timer before posting, so only one long-click check is pending at a
        // time.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1000);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    public void postDelayedcontinueClick(Intent intent){
        // The same replace-then-post pattern keeps a single 800 ms reset timer, measured from the
        // latest release.
        service.getHandler().removeCallbacks(continuedClickCallback);
        continuedClickCallback=new ContinuedClickCallback(intent);
        service.getHandler().postDelayed(continuedClickCallback,800);
    }
    @Override
    public boolean handleKey(KeyEvent event) {
        // On down, a repeat count of 0 marks a short press. A count of 1 cancels it, and for F5 it
        // also opens the system settings. On up, a short F5 calls changeShowType(3) and a short F6
        // calls changeShowType(1). Other keys return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_F5) {
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {
                    isShortPress = false;
                    AndroidUtil.startActivity(service.getApplicationContext(), Settings.ACTION_SETTINGS);
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_F6) {
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {
                    isShortPress = false;
                }
                return true;
            }
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_F5) {
                if (isShortPress) {
                    service.changeShowType(3);
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_F6) {
                if (isShortPress) {
                    service.changeShowType(1);
                }
                return true;
            }
        }

        return false;
    }

    class LongClickCallback implements Runnable {
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            // Runs on the service handler 1000 ms after F7 went down. Clearing the flag keeps the
            // later release from also pushing a card or announcing.
            isShortPress = false;
            service.sendSOSData();
        }
    }

    class ContinuedClickCallback implements Runnable{
        private Intent intent;
        public ContinuedClickCallback(Intent intent){
            this.intent=intent;
        }
        @Override
        public void run() {
            // Runs only when 800 ms pass with no further PTT release, ending the burst.
            clickTimes=0;
        }
    }
}
