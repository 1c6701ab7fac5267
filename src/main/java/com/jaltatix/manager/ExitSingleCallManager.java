package com.jaltatix.manager;

import android.app.PendingIntent;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Leaves a single call (temporary group) after a quiet time. Every talk in the call postpones the
 * exit; the alarm is KeepAliveUtil's ExitSingleCall action, whose receiver leaves the temporary
 * group.
 */
public class ExitSingleCallManager {
    private static final String TAG = ExitSingleCallManager.class.getSimpleName();
    private PocService service;
    private PendingIntent PendingIntent_exitSingleCall;

    public ExitSingleCallManager(PocService service) {
        this.service = service;
    }

    /**
     * Restarts the countdown while in a single call. Nothing is scheduled when the setting is "not
     * limited".
     */
    public void postDelayExitSingleCall() {
        removeExitSingleCall();
        if (!service.HasTmpGroup()) {
            return;
        }
        int millis = getExitTime();
        Log.i(TAG, "postDelayExitSingleCall:" + millis);
        if (millis <= 0) {
            return;
        }
        if (PendingIntent_exitSingleCall == null) {
            PendingIntent_exitSingleCall = KeepAliveUtil.getPendingIntent(KeepAliveUtil.Action_ExitSingleCall,
                    KeepAliveUtil.RequestCode_ExitSingleCall);
        }
        KeepAliveUtil.setAlarm(PendingIntent_exitSingleCall, millis);
    }

    public void removeExitSingleCall() {
        KeepAliveUtil.cancelPendingIntent(PendingIntent_exitSingleCall);
    }

    /**
     * A fixed time of the build wins; otherwise the settings position: 0 not limited, then 30, 60,
     * 90 and 120 seconds (with an extra 20 seconds at position 1 on the builds that offer it).
     */
    private int getExitTime() {
        int fixed = Config.getAutoExitPrivateCallTime();
        if (fixed > 0) {
            return fixed;
        }
        int position = AndroidUtil.loadSharedPreferences(service, Constant.AutoExitPrivateCall,
                Constant.getDefaultAutoExitPrivateCall());
        int[] seconds;
        if (Config.isToooairVersion()) {
            seconds = new int[]{0, 20, 30, 60, 90, 120};
        } else {
            seconds = new int[]{0, 30, 60, 90, 120};
        }
        if (position < 0 || position >= seconds.length) {
            return 0;
        }
        return seconds[position] * 1000;
    }
}
