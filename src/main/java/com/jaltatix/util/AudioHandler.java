/*
 * Attaches the platform's echo cancellation, automatic gain control and noise suppression effects
 * to one audio session, given at construction. Each set method checks that the device supports the
 * effect, creates it on that session, registers the two listeners and enables it. A failure is
 * logged and leaves the field null, or holding a created effect that may not be enabled. Each
 * release method frees one native effect and clears its field, and release() does this for all
 * three, so callers pair set calls with a later release.
 */
package com.jaltatix.util;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

public class AudioHandler {

	private final static String TAG = AudioHandler.class.getSimpleName();
    private AcousticEchoCanceler aec;
    private NoiseSuppressor ns;
    private AutomaticGainControl agc;
    /**
     * Session the effects are bound to; it is fixed for the life of the object.
     */
    private int audioSessionId;
    /**
     * One instance of each listener is shared by all three effects, and both listeners only log.
     */
    private ControlStatusChangeListener changeListener;
    private EnableStatusChangeListener enableStatusChangeListener;

    public AudioHandler(int sessionId){
    	this.audioSessionId = sessionId;
    	changeListener = new ControlStatusChangeListener();
    	enableStatusChangeListener = new EnableStatusChangeListener();
    }
    /**
     * 设置回声消除 (AcousticEchoCanceler)
     */
    public void setAEC() {
        // When the device lacks the effect, nothing is created and aec keeps its previous value.
        boolean isAECAvailable = AcousticEchoCanceler.isAvailable();
        Log.i(TAG, "是否支持回声消除(AEC):" + isAECAvailable);
        if (isAECAvailable) {
            // create returns null when the effect cannot be made for this session, so the null
            // check skips setup.
            aec = AcousticEchoCanceler.create(audioSessionId);
            if (aec != null) {
            	// An IllegalStateException from the setters is caught so the caller goes on
            	// without the effect. aec stays non-null in that case, so releaseAec still frees
            	// it.
            	try { 
            		aec.setControlStatusListener(changeListener);
            		aec.setEnableStatusListener(enableStatusChangeListener);
                    aec.setEnabled(true);
                    Log.i(TAG, "AEC is Enable:" + aec);
                }catch (IllegalStateException e) {
                    Log.e(TAG, "setAEC:" + e.getMessage());
                }
            }
        }
    }
    public void releaseAec() {
    	// The null check makes repeat calls, or calls before setAEC, do nothing.
    	if (aec != null) {
    		aec.release();
        	// Clearing the field after release stops later calls from touching a freed effect.
        	aec = null;
        }
    }
    /**
     * Gain control follows the same check, create, listen and enable steps as setAEC.
     */
    public void setAGC() {
        boolean isAGCAvailable = AutomaticGainControl.isAvailable();
        Log.i(TAG, "是否支持自动增益控制(AGC):" + isAGCAvailable);
        if (isAGCAvailable) {
            agc = AutomaticGainControl.create(audioSessionId);
            if (agc != null) {
                try {
                agc.setControlStatusListener(changeListener);
                agc.setEnableStatusListener(enableStatusChangeListener);
                agc.setEnabled(true);
                Log.i(TAG, "AGC is Enable:" + agc);
                }catch (IllegalStateException e) {
                    Log.e(TAG, "setAGC:" + e.getMessage());
                }
            }
        }
    }
    public void releaseAgc() {
    	if (agc != null) {
    		agc.release();
    		agc = null;
        }
    }
    /**
     * Noise suppression follows the same steps, but its setup failure is logged at info level, not
     * error.
     */
    public void setNC() {
        boolean isNCAvailable = NoiseSuppressor.isAvailable();
        Log.i(TAG, "是否支持噪声抑制器(NC):" + isNCAvailable);
        if (isNCAvailable) {
            ns = NoiseSuppressor.create(audioSessionId);
            if (ns != null) {
                try {
                ns.setControlStatusListener(changeListener);
                ns.setEnableStatusListener(enableStatusChangeListener);
                ns.setEnabled(true);
                Log.i(TAG, "NC is Enable:" + ns);
                }catch (IllegalStateException e) {
                    Log.i(TAG, "setNC:" + e.getMessage());
                }
            }
        }
    }
    public void releaseNc() {
    	if (ns != null) {
    		ns.release();
    		ns = null;
        }
    }
    /**
     * The three effects are independent, so the order of release does not matter.
     */
    public void release(){
    	releaseAec();
    	releaseAgc();
    	releaseNc();
    }
    
    /**
     * Inner class that only logs when another client takes or returns control of the effect.
     */
    class ControlStatusChangeListener implements AudioEffect.OnControlStatusChangeListener {
        @Override
        public void onControlStatusChange(AudioEffect audioEffect, boolean b) {
            Log.i(TAG, "onControlStatusChange:" + audioEffect + ":" + b);
        }
    }
    class EnableStatusChangeListener implements AudioEffect.OnEnableStatusChangeListener {
        @Override
        public void onEnableStatusChange(AudioEffect audioEffect, boolean b) {
            Log.i(TAG, "onEnableStatusChange:" + audioEffect + ":" + b);
        }
    }
}
