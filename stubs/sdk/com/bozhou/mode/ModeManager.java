// Stand-in for the BoZhou (MAX11) SDK's ModeManager: the talk mode chosen on the device and whether microphone or
// horn is used; with no device it stays in mode NONE and only keeps what is set and registered.
package com.bozhou.mode;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ModeManager {
    private static ModeManager instance;
    private final List<ModeListener> modeListeners = new ArrayList<>();
    private final List<MicHornUseListener> micHornUseListeners = new ArrayList<>();
    private Mode currentMode = Mode.NONE;
    private int micHornUse;

    public enum Mode {
        NONE, SINGLE_PUBLIC, SINGLE_PRIVATE, MULTI_PUBLIC, MULTI_PRIVATE
    }

    public interface ModeListener {
        void onModeChanged(Mode newMode);
    }

    public interface MicHornUseListener {
        void onMicHornUseChanged(int use);
    }

    private ModeManager() {
    }

    public static synchronized ModeManager getInstance() {
        if (instance == null) {
            instance = new ModeManager();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public Mode getCurrentMode() {
        return currentMode;
    }

    public int getMicHornUse() {
        return micHornUse;
    }

    public void setMicHornUse(int use) {
        micHornUse = use;
        for (MicHornUseListener listener : new ArrayList<>(micHornUseListeners)) {
            listener.onMicHornUseChanged(use);
        }
    }

    public void registerListener(ModeListener listener) {
        modeListeners.add(listener);
    }

    public void unRegisterListener(ModeListener listener) {
        modeListeners.remove(listener);
    }

    public void registerMicHornUseListener(MicHornUseListener listener) {
        micHornUseListeners.add(listener);
    }

    public void unRegisterMicHornUseListener(MicHornUseListener listener) {
        micHornUseListeners.remove(listener);
    }
}
