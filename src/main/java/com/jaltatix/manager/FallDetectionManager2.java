/*
 * Watches the latest accelerometer reading once per second on a Timer thread and compares one axis
 * with a threshold derived from the configured fall angle. When the device stays tilted, a
 * callback posted on the service handler fires after the configured delay. It reports a fall to
 * the service, speaks a warning, loops an alarm and shows a dialog. If the device returns upright
 * before then, the pending callback is cancelled; if it returns upright after a reported fall, the
 * alarm stops and recovery is reported. Sensor readings arrive through the static setters, and
 * startTimer must be called before any of this runs.
 */
package com.jaltatix.manager;

import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.MyAlertDialog;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class FallDetectionManager2 {

    private static final String TAG = FallDetectionManager2.class.getSimpleName();

    private PocService service = null;

    private static Integer orientation = null;
    private static Integer angle = null;

    /**
     * Static so readings can be stored before the singleton exists; the timer reads indices 0 and
     * 1 of whatever array was last set.
     */
    private static float[] accelerometerValues;
    private static float[] magneticFieldValues;

    private Timer timer;

    private FallDetectionCallBack fallDetectionCallBack;

    private MyAlertDialog fallDetectionDialog;

    private static FallDetectionManager2 instance;

    /**
     * Set when a fall is reported and cleared only by the upright branch, so checkNotifyFell can
     * resend the fall state in between.
     */
    private boolean hasNotifyFell = false;

    private FallDetectionManager2(PocService service) {
        this.service = service;
    }

    /**
     * Lazily created; the service passed on later calls is ignored once the instance exists.
     */
    public static FallDetectionManager2 getInstance(PocService service) {
        if (instance == null) {
            instance = new FallDetectionManager2(service);
        }
        return instance;
    }

    public void startTimer() {
        Log.i(TAG, "startTimer");
        // The null check keeps a second call from starting a second poller; stopTimer clears the
        // field so polling can be restarted.
        if(timer == null){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try{
                        // Until setAccelerometerValues supplies an array, each tick does nothing.
                        if(accelerometerValues != null){
                            int degree = AndroidUtil.loadSharedPreferences(service, Constant.FallDetectionAngle, Constant.getDefaultFallDetectionAngle());
                            // The threshold scales gravity linearly by angle/90, e.g. 45 degrees
                            // gives rate 0.5 and limit 4.9, so an axis reading above 4.9 counts as
                            // standing.
                            float rate = degree / (float) 90;
                            Log.e(TAG, "rate:" + rate);
                            float limit = 9.8f * rate;
                            Log.e(TAG, "limit:" + limit);
                            boolean isStand;
                            // The T780 model is checked on the x axis (index 0); every other model
                            // uses the y axis (index 1).
                            if(Build.MODEL.equals("T780")){
                                float x = accelerometerValues[0];
                                Log.e(TAG, "x:" + x);
                                isStand = x > limit;
                            }else{
                                float y = accelerometerValues[1];
                                Log.e(TAG, "y:" + y);
                                isStand = y > limit;
                            }
                            if(isStand){
                                Log.e(TAG, "未倾斜");
                                // Removing the pending callback means a tilt shorter than the
                                // configured delay never raises an alarm.
                                if(fallDetectionCallBack != null){
                                    Log.e(TAG, "removeCallbacks");
                                    service.getHandler().removeCallbacks(fallDetectionCallBack);
                                    fallDetectionCallBack = null;
                                }
                                if(fallDetectionDialog != null){
                                    Log.e(TAG, "dismissMyAlertDialog");
                                    AndroidUtil.dismissMyAlertDialog(fallDetectionDialog);
                                }
                                // Recovery (0) is sent only if a fall (1) was actually reported.
                                if(hasNotifyFell){
                                    service.getSoundPlayManager().stopLoopPlay(SoundPlayManager.Voice_Alarm, "LoopVoice_Fall");
                                    hasNotifyFell = false;
                                    service.notify_fell(0);
                                }
                            }else{
                                Log.e(TAG, "倾斜");
                                // The callback is created only once per tilt episode, so the
                                // countdown is not restarted each second; it stays non-null after
                                // firing, so no second alarm is posted until the device has been
                                // upright again.
                                if(fallDetectionCallBack == null){
                                    Log.e(TAG, "postFallDetectionCallBack");
                                    fallDetectionCallBack = new FallDetectionCallBack();

                                    int time = AndroidUtil.loadSharedPreferences(service, Constant.FallDetectionTime, Constant.getDefaultFallDetectionTime());
                                    // The stored delay is in seconds, e.g. 10 becomes 10000 ms.
                                    service.getHandler().postDelayed(fallDetectionCallBack, time * 1000);
                                }
                            }
                        }
                    }catch (Exception e) {
                        // Catching here keeps the periodic task alive, since an uncaught exception
                        // in a TimerTask ends the Timer thread.
                        Log.e(TAG, "Exception:" + e.getMessage());
                    }

                }
            }, 0, 1000);
        }
    }

    class FallDetectionCallBack implements Runnable {

        @Override
        public void run() {
            Log.e(TAG, "FallDetectionCallBack");
            // The on/off setting is read when the delay expires. A tilt with detection off
            // therefore reports nothing and leaves hasNotifyFell false.
            boolean isFallDetectionOn = AndroidUtil.loadSharedPreferences(service, "FallDetection", Constant.getDefaultFallDetection());
            if(isFallDetectionOn){
                service.notify_fell(1);
                hasNotifyFell = true;
                showFallDetectionDialog();
            }
        }

    }

    /**
     * Closes any earlier dialog and brings the main activity forward. It then speaks the warning
     * and starts the looping alarm; the dialog is shown only if a main view exists.
     */
    public void showFallDetectionDialog(){
        AndroidUtil.dismissMyAlertDialog(fallDetectionDialog);
        AndroidUtil.startMainActivity(service, service.getPackageName());
        Log.e(TAG, "voice");
        service.voice(AndroidUtil.getZhName(service, service.getString(R.string.AFallIsDetected)), true);
        Log.e(TAG, "loopPlay");
        // Voice_Alarm and tag "LoopVoice_Fall" must match the stopLoopPlay calls.
        service.getSoundPlayManager().loopPlay(SoundPlayManager.Voice_Alarm, "LoopVoice_Fall", true);
        if(service.getMainView() != null){
            Log.e(TAG, "alert");
            fallDetectionDialog = AndroidUtil.alert(service.getMainView(), service.getString(R.string.FallAlarm) + "!", service.getString(R.string.AFallIsDetected), service.getResources().getColor(R.color.danger), new FallDetectionDialogAlertCallBack(), null, true, true, Constant.AlertDialogType_FallDetection);
        }
    }

    /**
     * Closing the dialog stops the alarm but leaves hasNotifyFell set, so getting upright later
     * still reports recovery.
     */
    class FallDetectionDialogAlertCallBack implements AndroidUtil.AlertCallBack {
        @Override
        public void Callback() {
            Log.e(TAG, "FallDetectionDialogAlertCallBack");
            service.getSoundPlayManager().stopLoopPlay(SoundPlayManager.Voice_Alarm, "LoopVoice_Fall");
            fallDetectionDialog = null;
        }
    }

    /**
     * A fall callback already posted on the handler is not removed here.
     */
    public void stopTimer() {
        Log.i(TAG, "stopTimer");
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public static Integer getOrientation() {
        return orientation;
    }

    public static void setOrientation(Integer orientation) {
        FallDetectionManager2.orientation = orientation;
    }

    public static Integer getAngle() {
        return angle;
    }

    public static void setAngle(Integer angle) {
        FallDetectionManager2.angle = angle;
    }

    public static float[] getAccelerometerValues() {
        return accelerometerValues;
    }

    public static void setAccelerometerValues(float[] accelerometerValues) {
        FallDetectionManager2.accelerometerValues = accelerometerValues;
    }

    public static float[] getMagneticFieldValues() {
        return magneticFieldValues;
    }

    public static void setMagneticFieldValues(float[] magneticFieldValues) {
        FallDetectionManager2.magneticFieldValues = magneticFieldValues;
    }

    /**
     * Sends the fall state again only while a reported fall has not yet been cleared by an upright
     * reading.
     */
    public void checkNotifyFell(){
        if(hasNotifyFell){
            service.notify_fell(1);
        }
    }
}
