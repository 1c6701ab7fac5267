/*
 * Keeps the PocService running through a self-rescheduling wake-up alarm and routes a set of
 * app-private broadcast actions to service methods. init must run first: it stores the service,
 * gets the AlarmManager, registers one receiver for screen on/off plus the custom actions, and
 * builds the wake-up PendingIntent that all wake-up scheduling reuses. Each wake-up broadcast
 * either releases the CPU and sleeps for the service's sleep time, or holds the CPU, runs the
 * service's timed task and returns in 10 seconds. Because setAlarm cancels before setting, each
 * PendingIntent has at most one alarm pending. All state is static, so one service is tracked at a
 * time.
 */
package com.jaltatix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.jaltatix.common.Config;
import com.jaltatix.manager.JTKDAlarmManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class KeepAliveUtil {
    private static final String TAG = KeepAliveUtil.class.getSimpleName();

    public static final String Action_WakeUp = "com.jaltatix.wakeup";
    public static final String Action_ExitSingleCall = "com.jaltatix.ExitSingleCall";
    public static final String Action_EnterFirstGroup = "com.jaltatix.ExitGroup";
    public static final String Action_ExitSingleCallMode = "com.jaltatix.ExitSingleMode";
    public static final String Action_JTKDAlarm = "com.jaltatix.JTKDAlarm";
    public static final String Action_RequestLocationUpdates = "com.jaltatix.RequestLocationUpdates";
    public static final String Action_StopPrivateCallWarn = "com.jaltatix.PlayPrivateCallAlarm";
    public static final String Action_ExitApp = "com.jaltatix.ExitApp";

    /**
     * Request codes passed to getPendingIntent alongside the action of the same name.
     */
    public static final int RequestCode_WakeUp = 0;
    public static final int RequestCode_ExitSingleCall = 1;
    public static final int RequestCode_EnterFirstGroup = 2;
    public static final int RequestCode_ExitSingleCallMode = 3;
    public static final int RequestCode_JTKDAlarm = 4;
    public static final int RequestCode_RequestLocationUpdates = 5;
    public static final int RequestCode_StopPrivateCallWarn = 6;
    public static final int RequestCode_ExitApp = 7;

    private static PocService service;
    private static AlarmManager alarmManager;
    private static BroadcastReceiver receiver;
    /**
     * Set at the end of each wakeUp; only read to log the time since the previous wake-up.
     */
    private static long lastWakeUpTime;
    private static PendingIntent PendingIntent_WakeUp;
    public static final int Time_WakeUp = 10;

    /**
     * Must be called before any other method here, since they all read service, alarmManager or
     * PendingIntent_WakeUp.
     */
    public static void init(PocService service) {
        KeepAliveUtil.service = service;
        alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        receiver = new KeepAliveBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Action_WakeUp);
        filter.addAction(Action_ExitSingleCall);
        filter.addAction(Action_EnterFirstGroup);
        filter.addAction(Action_ExitSingleCallMode);
        filter.addAction(Action_JTKDAlarm);
        filter.addAction(Action_RequestLocationUpdates);
        filter.addAction(Action_StopPrivateCallWarn);
        filter.addAction(Action_ExitApp);
        // Priority only affects ordered broadcasts, where the highest value puts this receiver
        // first.
        filter.setPriority(Integer.MAX_VALUE);
        // From Android 13 (TIRAMISU), a runtime receiver must declare whether it is exported; this
        // one is not, so it gets system broadcasts and the app's own alarm broadcasts.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            KeepAliveUtil.service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            KeepAliveUtil.service.registerReceiver(receiver, filter);
        }
        // Built once and reused, so later cancels match the alarm that is currently set.
        PendingIntent_WakeUp = getPendingIntent(KeepAliveUtil.Action_WakeUp, KeepAliveUtil.RequestCode_WakeUp);
    }

    /**
     * Only unregisters the receiver; an unregister failure is logged and the field is still
     * cleared, and any pending alarm stays set.
     */
    public static void release() {
        if (receiver != null) {
            try {
                service.unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.e(TAG, "Exception：" + e.getMessage());
            }
        }
        receiver = null;
    }

    /**
     * Holds the CPU, runs the service's timed task, then re-arms the wake-up alarm 10000 ms ahead,
     * keeping the loop going while work remains.
     */
    public static void wakeUp(boolean keepCPU) {
        Log.e(TAG, "wakeUp");
        long wakeUpInterval = System.currentTimeMillis() - lastWakeUpTime;
        int t = 10000;
        Log.e(TAG, "wakeUp：wakeUpInterval:" + wakeUpInterval);
        AndroidUtil.keepCPU(service.getApplicationContext());
        service.execTimedTask(keepCPU);
        setAlarm(PendingIntent_WakeUp, t);
        Log.e(TAG, "wakeUp:time:" + t);
        lastWakeUpTime = System.currentTimeMillis();
    }

    public static void enterSleep() {
        Log.e(TAG, "enterSleep");
        AndroidUtil.releaseCPU();
        // getSleepTime is in seconds; for example 30 gives a 30000 ms alarm, and values above
        // about 2147483 overflow the int.
        int sleepTimeMillis = service.getSleepTime() * 1000;
        setAlarm(PendingIntent_WakeUp, sleepTimeMillis);
        Log.e(TAG, "enterSleep:time:" + sleepTimeMillis);
    }

    /**
     * Re-arms the wake-up alarm 10 seconds ahead without touching the CPU hold or running any
     * task.
     */
    public static void setWakeUpAlarm() {
        int sleepTimeMillis = 10000;
        setAlarm(PendingIntent_WakeUp, sleepTimeMillis);
        Log.e(TAG, "setWakeUpAlarm");
    }

    public static void cancelWakeUpAlarm() {
        Log.e(TAG, "cancelWakeUpAlarm");
        cancelPendingIntent(PendingIntent_WakeUp);
    }

    /**
     * Nothing happens when init has not run or the PendingIntent is null. All branches use
     * ELAPSED_REALTIME_WAKEUP, counting time since boot including sleep and waking the device; for
     * example, millis 10000 at elapsed time 500000 fires at 510000.
     */
    public static void setAlarm(PendingIntent pendingIntent, int millis) {
        if (alarmManager != null && pendingIntent != null) {
            //取消原有的闹钟避免堆积
            cancelPendingIntent(pendingIntent);
            if (Config.VersionType == Config.VERSION_nanfeng) {
                // On this version type the alarm may fire anywhere in a 100 ms window after the
                // trigger time, for example 510000 to 510100.
                alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, 100, pendingIntent);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // From Android 6 (M) this variant fires at the exact time even in Doze idle.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, pendingIntent);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // From KitKat plain set() is inexact, so setExact keeps the timing.
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, pendingIntent);
            }
            Log.e(TAG, "setAlarm：" + pendingIntent);
        }
    }

    public static PendingIntent getPendingIntent(String action, int requestCode) {
        Log.e(TAG, "getPendingIntent：" + action);
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            // FLAG_UPDATE_CURRENT makes a repeat call with the same action and request code match
            // the existing PendingIntent rather than create a separate one; failures return null,
            // which setAlarm and cancelPendingIntent skip.
            return PendingIntent.getBroadcast(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            Log.e(TAG, "Exception：" + e.getMessage());
            return null;
        }
    }

    public static void cancelPendingIntent(PendingIntent pendingIntent) {
        try {
            if (alarmManager != null && pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception：" + e.getMessage());
        }
    }

    static class KeepAliveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, action);
            Log.e(TAG, "receive:" + action);
            // Screen on and off are received but have no action.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

            } else if (Action_WakeUp.equals(action)) {
                // Exceptions are logged rather than rethrown, so a failing pass does not crash the
                // receiver.
                try {
                    boolean isHeldCPU = AndroidUtil.isHeldCPU();
                    Log.e(TAG, "CPU isHeld:" + isHeldCPU);
                    // When the CPU is held and the service allows release, the loop sleeps for the
                    // service's sleep time; in every other case it stays awake and checks again in
                    // 10 seconds.
                    if (isHeldCPU) {
                        boolean can = service.canReleaseCpu();
                        Log.e(TAG, "canReleaseCpu:" + can);
                        if (can) {
                            KeepAliveUtil.enterSleep();
                        } else {
                            KeepAliveUtil.wakeUp(false);
                        }
                    } else {
                        KeepAliveUtil.wakeUp(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception:" + e.getMessage());
                }
            } else if (Action_ExitSingleCall.equals(action)) {
                // The remaining actions each call one service or manager method and schedule
                // nothing here.
                service.LeaveTmpGroup();
            } else if (Action_EnterFirstGroup.equals(action)) {
                service.EnterFirstGroup();
            } else if (Action_ExitSingleCallMode.equals(action)) {
                service.exitSingleMode();
            } else if (Action_JTKDAlarm.equals(action)) {
                JTKDAlarmManager.getInstance(service).sendAlarm();
            } else if (Action_RequestLocationUpdates.equals(action)) {
                service.reRequestLocationUpdates();
            } else if (Action_StopPrivateCallWarn.equals(action)) {
                service.stopPrivateCallWarn();
            } else if (Action_ExitApp.equals(action)) {
                service.closeApplication();
            }
        }
    }
}
