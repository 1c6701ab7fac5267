/*
 * Base for the per-device handlers. It supplies hook defaults that do nothing or return false, 0
 * or -1, plus shared LED and warning-light logic that subclasses drive by overriding the colour
 * and warning-light setters. updateLed picks a colour from the talk and recording state, then
 * either sets it steady via setLed or blinks it via startLedTimer. realSetLed turns the colour
 * codes 1 green, 2 red, 3 blue and 4 yellow into setter calls. Blinking runs on a Timer thread and
 * is guarded by this object's monitor, while warning-light steps run on the service's Handler.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public abstract class DeviceHandler {
    private static final String TAG = DeviceHandler.class.getSimpleName();
    /**
     * Static, so every handler instance uses the service passed to the most recent constructor.
     */
    protected static PocService service;
    /**
     * A single flag for all keys. The subclasses set it on a key's down event and clear it on its
     * long event, so the up event can tell a short press from a long one.
     */
    protected boolean isShortPress = true;
    private Timer ledTimer;
    protected TimerTask ledTimerTask;
    // -1: blinking not started, 1: in the on phase, 0: in the off phase
    private int ledTimerFlag = -1;
    /**
     * Ticks spent so far in the current on phase and off phase of the blink.
     */
    private int onLedTime;
    private int offLedTime;

    /**
     * Parameters of the blink now running. startLedTimer compares against them to decide whether
     * the existing timer can stay, and stopLedTimer resets them to 0.
     */
    private int currentLedTimerColor;
    private int currentLedOn;
    private int currentLedOff;
    private int currentLedTimerDelay;

    private Timer warningLightTimer;
    protected TimerTask warningLightTimerTask;

    private int lastLedColor;

    protected Timer infraredLightTimer;
    protected TimerTask infraredLightTimerTask;

    public DeviceHandler(PocService service) {
        DeviceHandler.service = service;
    }

    /**
     * Blinks the colour one tick on and one tick off, with each tick 1000 ms.
     */
    public boolean startLedTimer(final int color) {
        return startLedTimer(color, 1000, 1, 1);
    }

    /**
     * Turns the LEDs off first. It keeps the running blink if colour, delay, on and off all match;
     * otherwise it stops that blink and starts a new Timer that fires at once and then every delay
     * ms. delay must be positive, because Timer.schedule rejects a period of zero or less. Returns
     * closeLed's result.
     */
    public synchronized boolean startLedTimer(final int color, final int delay, final int on, final int off) {
        Log.i(TAG, "startLedTimer");
        boolean closed = closeLed();
        if (currentLedTimerColor != color || currentLedOn != on
                || currentLedOff != off || currentLedTimerDelay != delay) {
            stopLedTimer();
        }
        // On the first call the tracking fields are all 0, so any non-zero colour differs and
        // stopLedTimer runs before the new timer is built.
        if (ledTimer == null) {
            offLedTime = 0;
            onLedTime = 0;
            currentLedTimerColor = color;
            currentLedOn = on;
            currentLedOff = off;
            currentLedTimerDelay = delay;
            ledTimer = new Timer();
            ledTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.i(TAG, "startLedTimer:delay:" + delay + ",on:" + on + ",off:" + off + ",ledTimerFlag:" + ledTimerFlag);
                    Log.i(TAG, "startLedTimer:onLedTime:" + onLedTime);
                    Log.i(TAG, "startLedTimer:offLedTime:" + offLedTime);
                    synchronized (DeviceHandler.this) {
                        // A tick of a blink that has since been stopped or replaced does nothing.
                        if (ledTimerTask != this) {
                            return;
                        }
                        // A start from -1 is treated like the on phase. Trace with on=2, off=1:
                        // lit (onLedTime 1), lit (2), dark (offLedTime 1), lit (onLedTime reset to
                        // 1), lit (2), dark, and so on: two ticks lit, one dark.
                        if (ledTimerFlag == 0) {
                            if (offLedTime < off) {
                                realSetLed(0);
                                offLedTime++;
                                ledTimerFlag = 0;
                            } else {
                                realSetLed(color);
                                ledTimerFlag = 1;
                                onLedTime = 1;
                                offLedTime = 0;
                            }
                        } else if (ledTimerFlag == 1 || ledTimerFlag == -1) {
                            if (onLedTime < on) {
                                realSetLed(color);
                                onLedTime++;
                                ledTimerFlag = 1;
                            } else {
                                realSetLed(0);
                                ledTimerFlag = 0;
                                onLedTime = 0;
                                offLedTime = 1;
                            }
                        }
                    }
                }
            };
            ledTimer.schedule(ledTimerTask, 0, delay);
        }
        return closed;
    }

    /**
     * Cancels the task and the timer, writes colour 0 through realSetLed, and resets the
     * parameters and phase. Because ledTimer is left null, the next startLedTimer always builds a
     * fresh timer.
     */
    public synchronized void stopLedTimer() {
        Log.i(TAG, "stopLedTimer");
        if (ledTimerTask != null) {
            ledTimerTask.cancel();
            ledTimerTask = null;
        }
        if (ledTimer != null) {
            ledTimer.cancel();
            ledTimer = null;
        }
        realSetLed(0);

        currentLedTimerColor = 0;
        currentLedOn = 0;
        currentLedOff = 0;
        currentLedTimerDelay = 0;

        ledTimerFlag = -1;
    }

    /**
     * Does nothing if a warning-light timer already exists. Every 300 ms the timer thread posts a
     * step to the service's Handler, so the light setters run on that Handler's thread. Each step
     * shows blue when isRedWarningLightOn reports red and red otherwise, so with the base method,
     * which returns false, the light stays red.
     */
    public void startWarningLightTimer() {
        Log.i(TAG, "startWarningLightTimer");
        if (warningLightTimer == null) {
            warningLightTimer = new Timer();
            warningLightTimerTask = new TimerTask() {
                @Override
                public void run() {
                    final TimerTask task = this;
                    service.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped if the light was stopped or restarted after this was posted.
                            if (task != warningLightTimerTask) {
                                return;
                            }
                            // Exceptions from the device setters are logged, so a failing step
                            // does not propagate on the Handler's thread and later steps still
                            // run.
                            try {
                                if (isRedWarningLightOn()) {
                                    setWarningLight(3);
                                } else {
                                    setWarningLight(2);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "startWarningLightTimer:" + e.getMessage());
                            }
                        }
                    });
                }
            };
            warningLightTimer.schedule(warningLightTimerTask, 0, 300);
        }
    }

    /**
     * Cancels the task and timer, then turns both warning lights off through setWarningLight(0).
     */
    public void stopWarningLightTimer() {
        Log.i(TAG, "stopWarningLightTimer");
        if (warningLightTimerTask != null) {
            warningLightTimerTask.cancel();
            warningLightTimerTask = null;
        }
        if (warningLightTimer != null) {
            warningLightTimer.cancel();
            warningLightTimer = null;
        }
        setWarningLight(0);
    }

    /**
     * Both lights are cleared first, so at most one is lit. Code 2 lights red, 3 lights blue, and
     * any other value leaves both off.
     */
    private void setWarningLight(int ledColor) {
        closeWarningLight();
        if (ledColor == 2) {
            setRedWarningLight(1);
        } else if (ledColor == 3) {
            setBlueWarningLight(1);
        }
    }

    public void closeWarningLight() {
        setRedWarningLight(0);
        setBlueWarningLight(0);
    }

    /**
     * Toggles based on whether the timer exists; switchWarningLight below does exactly the same.
     */
    public void switchWarningLightTimer() {
        if (warningLightTimer == null) {
            startWarningLightTimer();
        } else {
            stopWarningLightTimer();
        }
    }

    public void switchWarningLight() {
        if (warningLightTimer == null) {
            startWarningLightTimer();
        } else {
            stopWarningLightTimer();
        }
    }

    /**
     * The parameter shadows the field of the same name, which is why realSetLed writes the field
     * via DeviceHandler.this. Any blink is stopped first so that a later tick cannot overwrite the
     * steady colour.
     */
    public boolean setLed(final int lastLedColor) {
        Log.i(TAG, "setLed:" + lastLedColor);
        stopLedTimer();
        return realSetLed(lastLedColor);
    }

    /**
     * Writes a colour without touching the blink timer, which is why the timer task calls it
     * rather than setLed. It closes blue, green and red, records the code, then lights 2 red, 1
     * green, 4 yellow or 3 blue. Code 0 or any other code leaves everything off and returns false.
     */
    public boolean realSetLed(final int lastLedColor) {
        Log.i(TAG, "realSetLed:" + lastLedColor);
        closeLed();
        DeviceHandler.this.lastLedColor = lastLedColor;
        if (lastLedColor == 2) {
            return setRedLed(1);
        } else if (lastLedColor == 1) {
            return setGreenLed(1);
        } else if (lastLedColor == 4) {
            return setYellowLed(1);
        } else if (lastLedColor == 3) {
            return setBlueLed(1);
        } else {
            return false;
        }
    }

    /**
     * Turns off blue, green and red, and returns only the red setter's result. Yellow gets no call
     * of its own; it goes off with green and red when built from them, as in the default
     * setYellowLed.
     */
    public boolean closeLed() {
        setBlueLed(0);
        setGreenLed(0);
        return setRedLed(0);
    }

    public boolean speak(String text) {
        return false;
    }

    public boolean setRedWarningLight(int enable) {
        return false;
    }

    public boolean setBlueWarningLight(int enable) {
        return false;
    }

    public boolean isRedWarningLightOn() {
        return false;
    }

    public boolean setRedLed(int enable) {
        return false;
    }

    public boolean setGreenLed(int enable) {
        return false;
    }

    public boolean setBlueLed(int enable) {
        return false;
    }

    /**
     * The default yellow is green plus red. Because && short-circuits, red is not lit when the
     * green setter returns false, as the base one does.
     */
    public boolean setYellowLed(int enable) {
        return setGreenLed(1) && setRedLed(1);
    }

    /**
     * Priority order: own talk (speakerId > 0 and equal to own id) is steady red, another talker
     * is steady green, video recording blinks red, audio recording blinks yellow, and anything
     * else is off. Example: speakerId 7 and own id 7 → setLed(2) → setRedLed(1).
     */
    public boolean updateLed() {
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {
            Log.i(TAG, "updateLed:self talk");
            return setLed(2);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            return setLed(1);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "updateLed:video");
            return startLedTimer(2);
        } else if (service.isRecordingAudio()) {
            Log.i(TAG, "updateLed:audio");
            return startLedTimer(4);
        }
        Log.i(TAG, "updateLed:OFF");
        return setLed(0);
    }

    public boolean onReceive(String action, Context context, Intent intent) {
        return false;
    }

    public boolean startInfraredLightTimer() {
        return false;
    }

    /**
     * Only cancels. startInfraredLightTimer returns false here, so a subclass that starts an
     * infrared timer must fill the fields that this method clears.
     */
    public boolean stopInfraredLightTimer() {
        Log.i(TAG, "stopInfraredLightTimer");
        if (infraredLightTimerTask != null) {
            infraredLightTimerTask.cancel();
            infraredLightTimerTask = null;
        }
        if (infraredLightTimer != null) {
            infraredLightTimer.cancel();
            infraredLightTimer = null;
        }
        return true;
    }

    /**
     * This and the following methods are per-device hooks; their defaults do nothing or return
     * false, 0 or -1.
     */
    public boolean setFlash(int flash) {
        return false;
    }

    public void setGps(int enable) {

    }

    public boolean handleKey(KeyEvent event) {
        return false;
    }

    public boolean setLaser(int laser) {
        return false;
    }

    public int getRedCutOn() {
        return 0;
    }

    public int getRedCutOff() {
        return 0;
    }

    public boolean setRedBlueWarningLight(int mode) {
        return false;
    }

    public void closeDeviceSpeak() {

    }

    public void openDeviceSpeak() {

    }

    public boolean installApk(String path) {
        return false;
    }

    public boolean setUsbStorageMode(int mode) {
        return false;
    }

    public void notifyStartRecordVideo() {

    }

    public boolean notifyUpdateGroup() {
        return false;
    }

    public void onStop() {

    }

    public boolean setNightVision(int mode) {
        return false;
    }

    public int getDefaultRecordCameraId() {
        return -1;
    }

    public int getDefaultChatCameraId() {
        return -1;
    }

    public void onPictureTaken() {

    }

    public void notifyUvcCameraConnect(boolean attached) {

    }

    public void notifyWifiStatusChanged(boolean found) {

    }

    public void notifySelectGroupId(long groupId) {

    }

    public void notifySelectUserId(long userId) {

    }
}
