package com.jaltatix.manager;

import android.app.PendingIntent;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Calendar;

/**
 * Automatic log-off: while AutoLogOff is on, the app exits at the next midnight through
 * KeepAliveUtil's ExitApp alarm.
 */
public class ExitAPPManager {
    private static final String TAG = ExitAPPManager.class.getSimpleName();
    private PocService service;
    private PendingIntent PendingIntent_exitApp;

    public ExitAPPManager(PocService service) {
        this.service = service;
    }

    /**
     * Cancels the pending exit and, if the setting is on, schedules it again for the next
     * midnight.
     */
    public void reset() {
        if (PendingIntent_exitApp == null) {
            PendingIntent_exitApp = KeepAliveUtil.getPendingIntent(KeepAliveUtil.Action_ExitApp, KeepAliveUtil.RequestCode_ExitApp);
        }
        KeepAliveUtil.cancelPendingIntent(PendingIntent_exitApp);
        boolean autoLogOff = AndroidUtil.loadSharedPreferences(service, Constant.AutoLogOff, Constant.getDefaultAutoLogOff());
        Log.i(TAG, "reset:AutoLogOff:" + autoLogOff);
        if (autoLogOff) {
            Calendar midnight = Calendar.getInstance();
            midnight.add(Calendar.DAY_OF_MONTH, 1);
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            KeepAliveUtil.setAlarm(PendingIntent_exitApp, (int) (midnight.getTimeInMillis() - System.currentTimeMillis()));
        }
    }
}
