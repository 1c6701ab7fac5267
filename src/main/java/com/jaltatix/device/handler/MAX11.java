/*
 * Adapts the PoC service to the MAX11 device's mode switch. On that model it listens to
 * ModeManager for mode and mic/horn changes, allows push-to-talk only in public or NONE modes, and
 * logs out, cancels login or logs back in as the mode changes. The static helpers read the mode,
 * mic/horn use, notify pattern and TTS state for other callers, logging each value. updateLed
 * redraws the indicator lights from the current speaker, the device's own id, its online state and
 * the mode. init runs from the constructor, so unRegister must be called on the same instance to
 * remove the listeners it added.
 */
package com.jaltatix.device.handler;

import android.bozhou.BoZhouManager;
import android.graphics.Color;
import android.os.Build;

import com.bozhou.mode.ModeManager;
import com.bozhou.mode.ModeManager.Mode;
import com.bozhou.mode.config.GlobalConfig;
import com.jaltatix.MyApplication;
import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * MAX11处理类
 *
 */
public class MAX11 extends DeviceHandler {

    private static final String TAG = MAX11.class.getSimpleName();
    /**
     * Held so unRegister can pass the same instances that init registered; both stay null on other
     * models.
     */
    private ModeListener modeListener;
    private MicHornUseListener micHornUseListener;

    /**
     * Registration happens here through init, so creating the handler on a MAX11 already
     * subscribes it to mode events.
     */
    public MAX11(PocService service) {
        super(service);
        init();
    }

    public static Mode getCurrentMode() {
        Mode mode = ModeManager.getInstance().getCurrentMode();
        Log.i(TAG, "getCurrentMode:" + mode);
        return mode;
    }

    public static int getMicHornUse() {
        int micHornUse = ModeManager.getInstance().getMicHornUse();
        Log.i(TAG, "getMicHornUse:" + micHornUse);
        return micHornUse;
    }

    public static void setMicHornUse(int type) {
        ModeManager.getInstance().setMicHornUse(type);
    }

    public static String getNotifyPattern() {
        String type = GlobalConfig.getNotifyPattern(MyApplication.getContext());
        Log.i(TAG, "getNotifyPattern:" + type);
        return type;
    }

    public static boolean isTTSEnable() {
        boolean enable = GlobalConfig.isTTSOn(MyApplication.getContext());
        Log.i(TAG, "isTTSEnable:" + enable);
        return enable;
    }

    public void init() {
        // Listeners are registered only on the MAX11 model; on any other model nothing is
        // registered and setEnablePTT is not called.
        if (Build.MODEL.equals("MAX11")) {
            Log.i(TAG, "init");
            modeListener = new ModeListener();
            ModeManager.getInstance().registerListener(modeListener);

            micHornUseListener = new MicHornUseListener();
            ModeManager.getInstance().registerMicHornUseListener(micHornUseListener);

            // Applies the mode that is active at startup, because the listener fires only on later
            // changes.
            setEnablePTT(getCurrentMode());
        }
    }

    public void setEnablePTT(ModeManager.Mode mode) {
        // Public modes and NONE allow PTT; every other mode, such as SINGLE_PRIVATE or
        // MULTI_PRIVATE, disables it.
        if (mode == Mode.SINGLE_PUBLIC || mode == Mode.MULTI_PUBLIC || mode == Mode.NONE) {
            Log.i(TAG, "setEnablePTT:true");
            service.setEnablePTT(true);
        } else {
            Log.i(TAG, "setEnablePTT:false");
            service.setEnablePTT(false);
        }

    }

    public void unRegister() {
        // Checks the model again so the unregister calls run only where init registered the
        // listeners.
        if (Build.MODEL.equals("MAX11")) {
            Log.i(TAG, "unRegister");
            ModeManager.getInstance().unRegisterListener(modeListener);
            ModeManager.getInstance().unRegisterMicHornUseListener(micHornUseListener);
        }
    }

    @Override
    public boolean updateLed() {
        // All three lights are switched off first, so each call starts dark and at most one light
        // is set below.
        BoZhouManager boZhouManager = (BoZhouManager) service.getSystemService("bozhou");
        boZhouManager.turnOffLight(25);
        boZhouManager.turnOffLight(27);
        boZhouManager.turnOffLight(107);
        // Case order matters: the device's own id as speaker comes first, then another speaker,
        // then idle and online. For example, speaker id 5 and own id 5 in MULTI_PUBLIC light 25
        // red, while the same case in a private mode leaves every light off.
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.getId()) {
            if (getCurrentMode() == ModeManager.Mode.SINGLE_PUBLIC || getCurrentMode() == ModeManager.Mode.MULTI_PUBLIC || getCurrentMode() == Mode.NONE) {
                boZhouManager.setLightColor(25, Color.RED);
            }
        } else if (service.getSpeakerId() > 0) {
            // Another member is speaking: light 25 turns blue in public or NONE modes, and light
            // 27 turns blue otherwise.
            if (getCurrentMode() == ModeManager.Mode.SINGLE_PUBLIC || getCurrentMode() == ModeManager.Mode.MULTI_PUBLIC || getCurrentMode() == Mode.NONE) {
                boZhouManager.setLightColor(25, Color.BLUE);
            } else {
                boZhouManager.setLightColor(27, Color.BLUE);
            }
        } else if (service.isOnLine()) {
            // With no speaker, an online device flashes light 107 blue, and an offline one keeps
            // all three lights off.
            boZhouManager.setLightFlashing(107, Color.BLUE, 500, 6500);
        }
        // Always reports the LEDs as handled.
        return true;
    }

    /**
     * Reacts to mode switches by first updating PTT enablement and then changing the login state.
     */
    class ModeListener implements ModeManager.ModeListener {

        @Override
        public void onModeChanged(Mode newMode) {
            Log.i(TAG, "onModeChanged:" + newMode);
            setEnablePTT(newMode);
            if (newMode == Mode.SINGLE_PRIVATE) {
                // In SINGLE_PRIVATE, a service state of 2 leads to a full logout and any other
                // state to cancelling login. Each action goes through the main view when one
                // exists, otherwise straight to the service.
                if (service.GetCurrentState() == 2) {
                    if (service.getMainView() != null) {
                        service.getMainView().logout(null);
                    } else {
                        service.LogOut();
                    }

                } else {
                    if (service.getMainView() != null) {
                        service.getMainView().CancelLogin();
                    } else {
                        service.CancelLogin();
                    }
                }
            } else {
                // Entering MULTI_PRIVATE ends any PTT in progress and clears the speaker view,
                // matching the PTT disable done above.
                if (newMode == Mode.MULTI_PRIVATE) {
                    service.OnEndPtt();
                    service.showSpeakerView(null);
                }

                // Each mode other than SINGLE_PRIVATE logs in again when offline, so MULTI_PRIVATE
                // keeps the device online while PTT stays disabled.
                if (newMode == Mode.SINGLE_PUBLIC || newMode == Mode.MULTI_PUBLIC || newMode == Mode.MULTI_PRIVATE || newMode == Mode.NONE) {
                    if (!service.isOnLine()) {
                        if (service.getMainView() != null) {
                            service.getMainView().OnLogin();
                        } else {
                            service.OnLogin(true);
                        }
                    }
                }
            }
        }

    }

    /**
     * Only logs mic/horn use changes and takes no other action.
     */
    class MicHornUseListener implements ModeManager.MicHornUseListener {
        @Override
        public void onMicHornUseChanged(int i) {
            Log.i(TAG, "onMicHornUseChanged:" + i);
        }
    }
}
