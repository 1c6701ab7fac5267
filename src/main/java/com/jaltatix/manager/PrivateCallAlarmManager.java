/*
 * Decides whether a temporary call should raise an alarm, and plays that alarm. notifyHasTmpGroup
 * records the active group id as the caller and arms the flag only when that id differs from the
 * user's own id and the config enables the alarm. notifyLeaveTmpGroup plays the alarm if the flag
 * is armed, and cancelPrivateCallAlarm disarms it. Playing loops a sound, shows an alert whose
 * button stops the warning through the service, and schedules a system alarm half an hour ahead
 * through one reused PendingIntent.
 */
package com.jaltatix.manager;

import android.app.PendingIntent;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrivateCallAlarmManager {
    private final static String TAG = PrivateCallAlarmManager.class.getSimpleName();
    private static PrivateCallAlarmManager instance;
    private PocService service;

    private PrivateCallAlarmManager(PocService service) {
        this.service = service;
    }

    /**
     * Creates the instance on the first call only; a service passed on later calls is ignored.
     */
    public static PrivateCallAlarmManager getInstance(PocService service) {
        if (instance == null) {
            instance = new PrivateCallAlarmManager(service);
        }
        return instance;
    }

    /**
     * Set by notifyHasTmpGroup and cleared by cancelPrivateCallAlarm or by a notifyHasTmpGroup
     * that does not qualify; playing the alarm leaves it set.
     */
    private boolean needPrivateCallAlarm = false;
    private long callerId;
    private PendingIntent PendingIntent_stopPrivateCallAlarm;

    public void stopPrivateCallWarn() {
        Log.i(TAG, "stopPrivateCallWarn");
        // Voice_Alarm2 and the tag must match those given to loopPlay for the loop to stop.
        service.getSoundPlayManager().stopLoopPlay(SoundPlayManager.Voice_Alarm2,
                "LoopVoice_Alarm2");
    }

    public void playPrivateCallAlarm() {
        Log.i(TAG, "playPrivateCallAlarm");
        service.getSoundPlayManager().loopPlay(
                SoundPlayManager.Voice_Alarm2,
                1.0f,
                1.0f,
                "LoopVoice_Alarm2");

        // callerId is the active group id captured in notifyHasTmpGroup; here it is looked up as a
        // user name for the message text.
        String status = service.getUserName(callerId);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = simpleDateFormat.format(new Date());

        String message = String.format(service.getString(R.string.TemporaryCall),
                status) + "," + service.getString(R.string.Time) + ":" + time;

        // With no main view the alert is skipped, but the looping sound and the scheduled alarm
        // still go ahead.
        if (service.getMainView() != null) {
            AndroidUtil.alert(service.getMainView(), service.getString(R.string.prompt)
                    , message
                    , service.getResources().getColor(R.color.danger)
                    , new AndroidUtil.AlertCallBack() {
                @Override
                public void Callback() {
                    service.stopPrivateCallWarn();
                }
            }, null);
        }

        postDelayPlayPrivateCallAlarm();
    }

    /**
     * Cancels the pending alarm first and then sets it again 30 * 60 * 1000 = 1,800,000 ms (30
     * minutes) from now. The PendingIntent is built on the first call and reused after that.
     */
    public void postDelayPlayPrivateCallAlarm() {
        Log.i(TAG, "postDelayPlayPrivateCallAlarm");
        removePlayPrivateCallAlarm();
        if (PendingIntent_stopPrivateCallAlarm == null) {
            PendingIntent_stopPrivateCallAlarm = KeepAliveUtil.getPendingIntent(
                    "com.jaltatix.PlayPrivateCallAlarm",
                    KeepAliveUtil.RequestCode_StopPrivateCallWarn);
        }
        KeepAliveUtil.setAlarm(PendingIntent_stopPrivateCallAlarm, 30 * 60 * 1000);
    }

    public void removePlayPrivateCallAlarm() {
        Log.i(TAG, "removePlayPrivateCallAlarm");
        KeepAliveUtil.cancelPendingIntent(PendingIntent_stopPrivateCallAlarm);
    }

    public void notifyLeaveTmpGroup() {
        Log.i(TAG, "notifyLeaveTmpGroup");
        if (needPrivateCallAlarm) {
            playPrivateCallAlarm();
        }
    }

    public void notifyHasTmpGroup() {
        Log.i(TAG, "notifyHasTmpGroup");
        Log.i(TAG, "ActiveGroupId:" + service.GetActiveGroupId());
        Log.i(TAG, "selfId:" + service.getId());
        // When the active group id equals the user's own id, the flag is cleared and callerId is
        // left unchanged.
        if (service.GetActiveGroupId() != service.getId()) {
            if (Config.enablePrivateCallAlarm()) {
                callerId = service.GetActiveGroupId();
                needPrivateCallAlarm = true;
                Log.i(TAG, "callerId:" + callerId);
            } else {
                needPrivateCallAlarm = false;
            }
        } else {
            needPrivateCallAlarm = false;
        }
    }

    public void cancelPrivateCallAlarm() {
        Log.i(TAG, "cancelPrivateCallAlarm");
        needPrivateCallAlarm = false;
    }
}
