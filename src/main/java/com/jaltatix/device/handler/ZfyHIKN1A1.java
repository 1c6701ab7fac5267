/*
 * Maps key broadcasts to PocService actions and controls the laser, torch, IR and LEDs through the
 * SDK media client obtained in the constructor. The alarm key is the only one timed here. Flag 1
 * posts a LongClickCallback for 1000 ms, and any other flag cancels it and toggles the laser
 * unless the callback already fired and sent SOS. In automatic night vision mode a timer polls the
 * ambient light reading every second. updateLed lights one indicator chosen from talk and
 * recording state.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.hikvision.hiksdk.HikSdk;

import java.util.Timer;
import java.util.TimerTask;

public class ZfyHIKN1A1 extends DeviceHandler {
	private final static String TAG = ZfyHIKN1A1.class.getSimpleName();
	private HikSdk.MediaClient mediaClient;
	private LongClickCallback longClickCallback;
	private HikSdk hikSdk;

	public ZfyHIKN1A1(PocService service) {
		super(service);
		hikSdk = HikSdk.getInstance(service.getContentResolver(), service);
		mediaClient=hikSdk.getMediaInterface();
	}

	@Override
	public boolean onReceive(String action, Context context, Intent intent) {
		if ("com.hikvision.keyevent.PPTConn".equals(action)) {
			service.OnStartPtt();
		} else if ("com.hikvision.keyevent.PPTDisConn".equals(action)) {
			service.OnEndPtt();
		}else if("com.hikvision.keyevent.ALARM".equals(action)) {
			// Flag 1 starts the press timing; every other value is handled as a release.
			int state =intent.getExtras().getInt("flag");
			if(state == 1) {
				isShortPress = true;
				postDelayedLongClick(intent,1000);
			}
			else {
				removeLongClickCallback();
				if (isShortPress) {
					service.switchLaser();
				}
			}
		}else if("com.hikvision.keyevent.RECORD".equals(action)) {
			service.switchRecordVideo();
		}else if("com.hikvision.keyevent.CAPTURE".equals(action)) {
			service.takePhoto();
		}else if("com.hikvision.keyevent.AUDIO".equals(action)) {
			service.switchRecordAudio();
		}else if("com.hikvision.keyevent.RECORD_LONG".equals(action)) {
			service.switchUploadVideo();
		}else if("com.hikvision.keyevent.AUDIO_LONG".equals(action)) {
		}else {
			return false;
		}
		return true;
	}
	/**
	 * Replaces any pending callback, keeping at most one.
	 */
	public void postDelayedLongClick(Intent intent,int delay) {
		removeLongClickCallback();
		longClickCallback = new LongClickCallback(intent);
		service.getHandler().postDelayed(longClickCallback, delay);
	}

	public void removeLongClickCallback() {
		service.getHandler().removeCallbacks(longClickCallback);
	}
	public class LongClickCallback implements Runnable {
		private Intent intent;

		public LongClickCallback(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void run() {
			isShortPress = false;
			// Only alarm presses post this callback, so when it fires it sends SOS, and the
			// cleared flag stops the release from also toggling the laser.
			if(intent.getAction().equals("com.hikvision.keyevent.ALARM")) {
				service.sendSOSData();
			}
		}
	}

	@Override
	public boolean setLaser(int isOpen) {
		if(isOpen==1){
			mediaClient.setLBCLaserSwitch(1);
		}else{
			mediaClient.setLBCLaserSwitch(0);
		}
		return true;
	}

	@Override
	public boolean setFlash(int isOpen) {
		if(isOpen==1){
			mediaClient.setLBCTorchSwitch(1);
		}else{
            mediaClient.setLBCTorchSwitch(0);
		}
		return true;
	}

	@Override
	public boolean setNightVision(int isNightVision) {
		if(isNightVision==1){
			mediaClient.setLBCIRSwitch(1);
		}else{
			mediaClient.setLBCIRSwitch(0);
		}
		return true;
	}

	@Override
	public boolean startInfraredLightTimer() {
		Log.i(TAG, "startInfraredLightTimer");
		// The null check keeps repeated calls from starting a second timer.
		if (infraredLightTimer == null) {
			infraredLightTimer = new Timer();
			infraredLightTimerTask = new TimerTask() {
				@Override
				public void run() {
					// The timer thread only posts; the preference read and the light switching run
					// on the service handler's thread.
					service.getHandler().post(new Runnable() {
						@Override
						public void run() {
							try {
								int nightVisionMode = AndroidUtil.loadSharedPreferences(service, "NightVision",
										Constant.getDefaultNightVision());
								// mode 2: switch night vision automatically by ambient light
								if (nightVisionMode == 2) {
									// Integer division by 1000. Above 100 closes night vision,
									// below 30 opens it, and 30 to 100 leaves it unchanged: raw
									// 150000 gives 150 and closes, 25000 gives 25 and opens, 60000
									// gives 60 and does nothing.
									int adcValue = mediaClient.getAdcValue() / 1000;
									Log.e(TAG, "AdcValue:" + adcValue);
									if (adcValue > 100) {
										service.closeNightVision(false);
									} else if (adcValue < 30) {
										service.openNightVision(false);
									}
								}
							} catch (Exception e) {
								Log.e(TAG, "startInfraredLightTimer:" + e.getMessage());
							}
						}
					});
				}
			};
			infraredLightTimer.schedule(infraredLightTimerTask, 0, 1000);
		}
		return true;
	}

	@Override
	public boolean updateLed() {
		// All four channels are switched off first, so at most one is on afterwards.
		mediaClient.setLBCLEDSwitch(0, 0);
		mediaClient.setLBCLEDSwitch(1, 0);
		mediaClient.setLBCLEDSwitch(2, 0);
		mediaClient.setLBCLEDSwitch(3, 0);
		// Talk outranks recording, and video outranks audio; self talk and other talk both light
		// channel 3 and differ only in the log text.
		if(service.getSpeakerId()>0&&service.getSpeakerId()==service.getId()) {
			Log.i(TAG, "updateLed:self talk");
			mediaClient.setLBCLEDSwitch(3, 1);
		}
		else if(service.getSpeakerId()>0) {
			Log.i(TAG, "updateLed:other talk");
			mediaClient.setLBCLEDSwitch(3, 1);
		}
		else if (service.isRecordingVideo()) {
			Log.i(TAG, "updateLed:video");
			mediaClient.setLBCLEDSwitch(0, 1);
		} else  if (service.isRecordingAudio()) {
			Log.i(TAG, "updateLed:audio");
			mediaClient.setLBCLEDSwitch(1, 1);
		}
		return true;
	}
}
