/*
 * Maps the hardware key broadcasts and key events of one device model onto PocService actions, and
 * drives its LEDs through a single LED broadcast. onReceive turns each key's down, long and up
 * actions into a short or long press using the inherited isShortPress flag. handleKey lets the
 * centre knob button flip currentKnobFunction between volume control and group switching. That
 * field is read again by the volume-key branches and by updateLed, so changing it changes both
 * what the knob turns and which LED is shown.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Overrides key handling, the green, red and yellow LED setters and updateLed; everything else
 * comes from DeviceHandler.
 */
public class DJ081 extends DeviceHandler {
    public static final int KnobFunction_ChangeVolume = 1;
    public static final int KnobFunction_Custom = 2;
    private static final String TAG = DJ081.class.getSimpleName();
    /**
     * Starts in volume mode. It is private and only handleKey changes it, swapping between the two
     * KnobFunction values.
     */
    private int currentKnobFunction = KnobFunction_ChangeVolume;

    public DJ081(PocService service) {
        super(service);
    }

    /**
     * Returns true when the action belongs to one of this device's keys, and false for any other
     * action. A null action throws at the first equals call.
     */
    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Each key sends down, long and up actions. Down arms isShortPress, long clears it and
        // runs the long action, and up runs the short action only if no long action arrived in
        // between. One flag serves every key, so a long event from one key also cancels a short
        // press of another key held at the same time.
        if (action.equals("unipro.hotkey.p3.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("unipro.hotkey.p3.long")) {
            isShortPress = false;
            service.sendSOSData();
            return true;
        } else if (action.equals("unipro.hotkey.p3.up")) {
            if (isShortPress) {
                service.voiceNameAndGroup(true);
                service.voiceBatery(false);
            }
            return true;
        } else if (action.equals("unipro.hotkey.sos.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("unipro.hotkey.sos.long")) {
            isShortPress = false;
            service.toggleSingleMode(2);
            return true;
        } else if (action.equals("unipro.hotkey.sos.up")) {
            if (isShortPress) {
                // In single-call mode without a temporary group, the short press steps through
                // users. In any other state it does something else, here takePhoto(true).
                if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                    service.selectPreviousUser();
                } else {
                    service.takePhoto(true);
                }
            }
            return true;
        } else if ("unipro.hotkey.ptt.down".equals(action) || "unipro.hotkey.headset.ptt.down".equals(action)) {
            service.OnStartPtt();
            return true;
        } else if ("unipro.hotkey.ptt.up".equals(action) || "unipro.hotkey.headset.ptt.up".equals(action)) {
            service.OnEndPtt();
            return true;
        } else if (action.equals("unipro.hotkey.vb.down")) {
            isShortPress = true;
            return true;
        } else if (action.equals("unipro.hotkey.vb.long")) {
            isShortPress = false;
            service.toggleSingleMode(3);
            return true;
        } else if (action.equals("unipro.hotkey.vb.up")) {
            if (isShortPress) {
                if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                    service.selectNextUser();
                } else {
                    // If a video session of mode 21 is running, it is ended and the method returns
                    // at once, so switchUploadVideo is not also called. When the main view or its
                    // session manager is null, control falls through to switchUploadVideo.
                    if (service.getMainView() != null && service.getMainView().getVideoSessionManager() != null) {
                        VideoSession videoSession = service.getMainView().getVideoSessionManager().getVideoSessionByMode(21);
                        if (videoSession != null) {
                            service.getMainView().getVideoSessionManager().endVideoSession(videoSession, true, true);
                            return true;
                        }
                    }
                    service.switchUploadVideo();
                }
            }
            return true;
        } else if (action.equals("unipro.hotkey.volumeup.down")) {
            return true;
        } else if (action.equals("unipro.hotkey.volumeup.up")) {
            // Down events are consumed with no action, and the work happens on release. In Custom
            // knob mode, volume-up steps to the previous group and volume-down to the next. In
            // volume mode, each release changes the volume by the step 4 passed to AndroidUtil.
            if (currentKnobFunction == KnobFunction_Custom) {
                service.enterPreviousGroup();
            } else {
                AndroidUtil.RaiseVolume(context, 4);
            }
            return true;
        } else if (action.equals("unipro.hotkey.volumedown.down")) {
            return true;
        } else if (action.equals("unipro.hotkey.volumedown.up")) {
            if (currentKnobFunction == KnobFunction_Custom) {
                service.enterNextGroup();
            } else {
                AndroidUtil.LowerVolume(context, 4);
            }
            return true;
        }
        return false;
    }

    /**
     * Only the centre knob button is consumed, on both its down and up events, and the mode flips
     * on release. After the flip it refreshes the LED, which is yellow in Custom mode, and plays
     * the turn sound.
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (currentKnobFunction == KnobFunction_Custom) {
                    currentKnobFunction = KnobFunction_ChangeVolume;
                } else if (currentKnobFunction == KnobFunction_ChangeVolume) {
                    currentKnobFunction = KnobFunction_Custom;
                }
                Log.i(TAG, "currentKnobFunction:" + currentKnobFunction);
                service.updateLed();
                service.getSoundPlayManager().playRaw(R.raw.turn);
            }
            return true;
        }
        return false;
    }

    /**
     * All three colours share one broadcast whose color extra selects a single state, so switching
     * any colour off sends color 0. Green sends 2, red 1 and yellow 3; these differ from the codes
     * realSetLed takes (green 1, red 2, yellow 4).
     */
    @Override
    public boolean setGreenLed(int enable) {
        if (enable == 1) {
            Intent intent = new Intent("unipro.led.set");
            intent.putExtra("color", 2);
            service.sendBroadcast(intent);
        } else {
            Intent intent = new Intent("unipro.led.set");
            intent.putExtra("color", 0);
            service.sendBroadcast(intent);
        }
        return true;
    }

    @Override
    public boolean setRedLed(int enable) {
        if (enable == 1) {
            Intent intent = new Intent("unipro.led.set");
            intent.putExtra("color", 1);
            service.sendBroadcast(intent);
        } else {
            Intent intent = new Intent("unipro.led.set");
            intent.putExtra("color", 0);
            service.sendBroadcast(intent);
        }
        return true;
    }

    @Override
    public boolean setYellowLed(int enable) {
        if (enable == 1) {
            Intent intent = new Intent("unipro.led.set");
            intent.putExtra("color", 3);
            service.sendBroadcast(intent);
        } else {
            Intent intent = new Intent("unipro.led.set");
            intent.putExtra("color", 0);
            service.sendBroadcast(intent);
        }
        return true;
    }

    /**
     * Uses the same order as the base updateLed, except that a steady yellow in Custom knob mode
     * takes the place of the audio-recording case, and the result is always true. Example: nobody
     * talking, no video, Custom mode → setLed(4) → stopLedTimer and closeLed broadcast color 0 →
     * setYellowLed(1) broadcasts color 3.
     */
    @Override
    public boolean updateLed() {
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {
            Log.i(TAG, "updateLed:self talk");
            setLed(2);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            setLed(1);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "updateLed:video");
            startLedTimer(2);
        } else if (currentKnobFunction == KnobFunction_Custom) {
            setLed(4);
        } else {
            setLed(0);
        }
        return true;
    }
}
