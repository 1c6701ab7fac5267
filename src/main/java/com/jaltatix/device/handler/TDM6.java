/*
 * Handles hotkey broadcasts for PTT, SOS, display modes and group stepping, and reports talk and
 * online state through broadcasts instead of driving LEDs directly. Almost every call is skipped
 * when Config reports the checked build type, yet the action is still consumed, so under that type
 * the keys are swallowed without effect. SOS uses a 3 s timer posted on sos.down that sends SOS
 * when it fires; removing it on release makes a short press do nothing. Several action names from
 * other key sources are consumed with no call.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class TDM6 extends DeviceHandler{

    private static final String TAG = TDM6.class.getSimpleName();

    public TDM6(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        Log.i(TAG, "onReceive:" + action);
        if ("unipro.hotkey.sos.down".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
            return true;
        }else if ("unipro.hotkey.sos.up".equals(action)) {
            // Releasing the SOS key removes the timer posted on sos.down.
            removeLongClickCallback();
            return true;
        }else if ("unipro.hotkey.tid.up".equals(action)) {
            // Releasing the tid key also cancels a pending timer, which stops an SOS hold started
            // on the SOS key.
            removeLongClickCallback();
            return true;
        }else if ("unipro.hotkey.ptt.down".equals(action)) {
            // PTT is handled only outside the checked build type; the action is consumed either
            // way.
            if (!Config.IsVersionType(Config.VERSION_CosmosPTT)) {
                service.OnStartPtt();
            }
            return true;
        }else if ("unipro.hotkey.ptt.up".equals(action)) {
            if (!Config.IsVersionType(Config.VERSION_CosmosPTT)) {
                service.OnEndPtt();
            }
            return true;
        }else if ("unipro.hotkey.ptt.long".equals(action)) {
            return true;
        }else if ("unipro.hotkey.f6.down".equals(action)) {
            return true;
        }else if ("unipro.hotkey.f6.up".equals(action)) {
            // The f6, f7 and f8 releases call changeShowType with 1, 2 and 3; their down and long
            // actions are consumed without a call.
            if (!Config.IsVersionType(Config.VERSION_CosmosPTT)) {
                service.changeShowType(1);
            }
            return true;
        }else if ("unipro.hotkey.f6.long".equals(action)) {
            return true;
        }else if ("unipro.hotkey.f7.down".equals(action)) {
            return true;
        }else if ("unipro.hotkey.f7.long".equals(action)) {
            return true;
        }else if ("unipro.hotkey.f7.up".equals(action)) {
            if (!Config.IsVersionType(Config.VERSION_CosmosPTT)) {
                service.changeShowType(2);
            }
            return true;
        }else if ("unipro.hotkey.f8.down".equals(action)) {
            return true;
        }else if ("unipro.hotkey.f8.long".equals(action)) {
            return true;
        }else if ("unipro.hotkey.f8.up".equals(action)) {
            if (!Config.IsVersionType(Config.VERSION_CosmosPTT)) {
                service.changeShowType(3);
            }
            return true;
        }else if ("unipro.hotkey.help.down".equals(action)) {
            return true;
        }else if ("unipro.hotkey.help.long".equals(action)) {
            return true;
        }else if ("unipro.hotkey.help.up".equals(action)) {
            if (!Config.IsVersionType(Config.VERSION_CosmosPTT)) {
                // A help release steps to the next group and a p2 release to the previous one,
                // both outside the checked build type.
                service.enterNextGroup();
            }
            return true;
        }else if ("unipro.hotkey.p2.down".equals(action)) {
            return true;
        }else if ("unipro.hotkey.p2.long".equals(action)) {
            return true;
        }else if ("unipro.hotkey.p2.up".equals(action)) {
            if (!Config.IsVersionType(Config.VERSION_CosmosPTT)) {
                service.enterPreviousGroup();
            }
            return true;
        } else if ("android.intent.action.PTT.down".equals(action)) {
            return true;
        } else if ("android.intent.action.PTT.up".equals(action)) {
            return true;
        } else if ("com.zello.intent.buttonSOS.down".equals(action)) {
            return true;
        } else if ("com.zello.intent.buttonSOS.up".equals(action)) {
            return true;
        } else if ("com.zello.ptt.down".equals(action)) {
            return true;
        } else if ("com.zello.ptt.up".equals(action)) {
            return true;
        }

        return false;
    }

    /**
     * Sends exactly one broadcast, checked in this order: own talk, another speaker, online,
     * offline. A speaker id of 0 or below counts as nobody talking. Always returns true.
     */
    @Override
    public boolean updateLed() {
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {  // 自己讲话
            Log.i(TAG, "updateLed:self talk");
            AndroidUtil.sendBroadcast(service, "android.ptt.send.start");
        } else if (service.getSpeakerId() > 0) { // 其他人讲话
            Log.i(TAG, "updateLed:other talk");
            AndroidUtil.sendBroadcast(service, "android.ptt.recv.start");
        } else if (service.isOnLine()) {    // 在线
            AndroidUtil.sendBroadcast(service, "android.ptt.online");
        } else {    // 离线
            AndroidUtil.sendBroadcast(service, "android.ptt.offline");
        }
        return true;
    }

    private LongClickCallback longClickCallback;

    /**
     * Replaces any pending timer with one due in 3 s, so a second sos.down restarts the count.
     */
    public void postDelayedLongClick(final Intent intent) {
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1000 * 3);
    }

    public void removeLongClickCallback() {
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

            // The action test limits sending to timers posted for sos.down; under the checked
            // build type the long hold only clears isShortPress.
            if ("unipro.hotkey.sos.down".equals(intent.getAction()) && !Config.IsVersionType(Config.VERSION_CosmosPTT)) {
                service.sendSOSData();
                return;
            }
        }
    }
}
