/*
 * Maps this device's key broadcasts onto PocService actions and drives its LED and infrared lights
 * through the light manager and policy manager singletons. The constructor fetches both singletons
 * and calls setIrPolicies(1), and setNightVision repeats that call before each switch. The record,
 * camera and important keys use a down/long-press/up sequence. Down sets isShortPress, a
 * long-press broadcast clears it and runs the long action, and up runs the short action only if no
 * long press came in between. The light setters share one LightParameter, so each call overwrites
 * the settings left by the previous one.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;
import com.altania.light.LightManagerEx;

import ga.mdm.PolicyManager;

public class ZfyEC520 extends DeviceHandler {
	private final static String TAG = ZfyEC520.class.getSimpleName();

	/**
	 * Fallback light ids, used while getLights returns an empty array; a non-empty result
	 * overwrites them and the new value persists for later calls.
	 */
	private int LedLight = 8;
	private int IrLight = 9;
	private LightManagerEx lightManagerEx = null;
    private PolicyManager policyManager = null;
    /**
     * Shared, mutable parameter object reused by every light setter; any field a call does not set
     * carries over, e.g. setNightVision keeps the flash mode set by the last LED call.
     */
    private LightManagerEx.LightParameter lightParameter = new LightManagerEx.LightParameter();

	public ZfyEC520(PocService service) {
		super(service);
		policyManager = PolicyManager.getInstance();
		lightManagerEx = LightManagerEx.getInstance();
		boolean policiesSet = policyManager.setIrPolicies(1);
		Log.i(TAG, "Policies:" + policiesSet);
	}

	@Override
	public boolean onReceive(String action, Context context, Intent intent) {
		if ("com.altania.action.KEYEVENT_PTT_DOWN".equals(action)) {
			service.OnStartPtt();
		} else if ("com.altania.action.KEYEVENT_PTT_UP".equals(action)) {
			service.OnEndPtt();
		} else if ("com.altania.action.KEYEVENT_MEDIA_RECORD_DOWN".equals(action)) {
			isShortPress = true;
		} else if ("com.altania.action.KEYEVENT_MEDIA_RECORD_LONG_PRESS".equals(action)) {
			isShortPress = false;
			service.switchUploadVideo();
		} else if ("com.altania.action.KEYEVENT_MEDIA_RECORD_UP".equals(action)) {
			// Example: DOWN then UP runs switchRecordVideo; DOWN, LONG_PRESS, UP runs only
			// switchUploadVideo, because the long press cleared the flag.
			if (isShortPress)
				service.switchRecordVideo();
		} else if ("com.altania.action.KEYEVENT_CAMERA_DOWN".equals(action)) {
			isShortPress = true;
		} else if ("com.altania.action.KEYEVENT_CAMERA_LONG_PRESS".equals(action)) {
			isShortPress = false;
			service.endTakePhoto();
		} else if ("com.altania.action.KEYEVENT_CAMERA_UP".equals(action)) {
			if (isShortPress)
				service.takePhoto();
		} else if ("com.altania.action.KEYEVENT_AUDIO_RECORD_DOWN".equals(action)) {
			// Audio recording toggles on key down, so the matching up broadcast is only consumed.
			service.switchRecordAudio();
		} else if ("com.altania.action.KEYEVENT_AUDIO_RECORD_UP".equals(action)) {
			return true;
		} else if ("com.altania.action.KEYEVENT_IMP_DOWN".equals(action)) {
			isShortPress = true;
		} else if ("com.altania.action.KEYEVENT_IMP_LONG_PRESS".equals(action)) {
			isShortPress = false;
			service.switchLaser();
		} else if ("com.altania.action.KEYEVENT_IMP_UP".equals(action)) {
			if (isShortPress)
				service.markImportantVideo();
		} else if ("com.altania.action.KEYEVENT_FUNCTION_DOWN".equals(action)) {
		} else if ("com.altania.action.KEYEVENT_FUNCTION_LONG_PRESS".equals(action)) {
			service.sendSOSData();
		} else if ("com.altania.action.KEYEVENT_FUNCTION_UP".equals(action)) {
			
		}else{
			return false;
		}
		return true;
	}

	@Override
	public boolean setNightVision(int isNightVision) {
	    policyManager.setIrPolicies(1);	
		// Queries the type-1 light ids on every call and takes the first; if none come back, the
		// last known IrLight stays in use.
		int llist[] = lightManagerEx.getLights(1);
        if(llist.length != 0){
            IrLight = llist[0];
            Log.i(TAG, "irlight:" + llist[0]);
        }

		if (isNightVision == 1) {
			lightParameter.setColor(1);
			lightParameter.setBrightness(200);
			lightManagerEx.setLight(IrLight, lightParameter);
		} else {
			lightManagerEx.turnOff(IrLight);
		}
		return true;
	}

	@Override
	public boolean setRedLed(int isOpen) {
	    // Same lookup as night vision but for type 0; the id found here is also what setBlueLed
	    // will use.
	    int llist[] = lightManagerEx.getLights(0);
	    if(llist.length != 0){
            LedLight = llist[0];
            Log.i(TAG, "MODE_LED:" + llist[0]);
        }

		if (isOpen == 1) {
			lightParameter.setFlashMode(0, 0, 0);
		    lightParameter.setBrightness(200);
		    lightParameter.setColor(-65536);
			lightManagerEx.setLight(LedLight, lightParameter);
		} else {
			lightManagerEx.turnOff(LedLight);
		}
		return true;
	}

	@Override
	public boolean setBlueLed(int isOpen) {
		// Unlike the red and green setters, this one does not query getLights, so it uses whatever
		// LedLight the last of those calls, or the default 8, left.
		if (isOpen == 1) {
		    lightParameter.setFlashMode(0, 0, 0);
	        lightParameter.setBrightness(200);
	        lightParameter.setColor(-16776961);
			lightManagerEx.setLight(LedLight, lightParameter);
		} else {
			lightManagerEx.turnOff(LedLight);
		}
		return true;
	}

	@Override
	public boolean setGreenLed(int isOpen) {
	    int llist[] = lightManagerEx.getLights(0);
        if(llist.length != 0){
            LedLight = llist[0];
            Log.i(TAG, "MODE_LED:" + llist[0]);
        }
	    if (isOpen == 1) {
            lightParameter.setFlashMode(0, 0, 0);
            lightParameter.setBrightness(200);
            lightParameter.setColor(-16711936);
            lightManagerEx.setLight(LedLight, lightParameter);
        } else {
            lightManagerEx.turnOff(LedLight);
        }
		return true;
	}
}
