/*
 * Drives device hardware for the service: laser, flash torch, infrared night vision, red/blue
 * warning light, USB storage mode, Wi-Fi and screen timeout. For each feature it picks one path by
 * model or build type, such as sysfs writes, vendor managers, the service's device handler or the
 * legacy Camera API. One shared instance keeps on/off flags for the laser, flash, night vision and
 * warning light, and the toggle methods read these flags rather than the hardware to decide
 * between open and close. Flash open and close and the periodic close timer all lock the instance.
 * When the new Zfy adapter version is active, each laser change and each successful flash or
 * night-vision change is also sent as an event.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.flyscale.MyFlyscaleManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.manager.zfyadapter.VersionZfyAdapterFactory;
import com.jaltatix.manager.zfyadapter.ZfyActiveSystemEventEnum;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.Log;
import com.crearo.devicemanager.s1.S1DeviceManager;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceManager {

	private static DeviceManager instance;
	private static final String TAG = DeviceManager.class.getSimpleName();

	private boolean isLaserOn = false;
	private boolean isFlashOn = false;
	/**
	 * Holds the last value switchWarningLight sent, so starting at false makes the first toggle
	 * send 1.
	 */
	private boolean isWarning = false;
	/**
	 * Stays false until setNightVision succeeds once, so the first call is never skipped by the
	 * same-state check, even when it asks for the default closed state.
	 */
	private boolean hasSetNightVision = false;
	private boolean isNightVisionOpen;
	private PocService service;
	/**
	 * Camera opened by openStandardFlash when no recording camera with flash support is in use; it
	 * stays open while the torch is on and is released when the torch is turned off.
	 */
	private Camera currentCamera ;

	private DeviceManager(PocService service) {

		this.service = service;
	}

	/**
	 * Creates the instance lazily on the first call and keeps that call's service; the argument of
	 * any later call is ignored.
	 */
	public static DeviceManager getInstance(PocService service) {
		if (instance == null) {
			instance = new DeviceManager(service);
		}
		return instance;
	}

	public void setUsbStorageMode(boolean isUsbStorageMode) {
		Log.i(TAG, "setUsbStorageMode:" + isUsbStorageMode);
		// DSJ-S1 uses its station service and B350 skips the device handler, but the
		// sys.usb.config property is written in every case: mass_storage,adb when enabled and adb
		// alone otherwise, which is what isUDiskMode checks.
		if (Build.MODEL.equals("DSJ-S1"))
			DSJS1StationServiceManager.getInstance(service).setUsbStorageMode(isUsbStorageMode);
		else if (!Build.MODEL.equals("B350") && service.getDeviceHandler() != null)
			service.getDeviceHandler().setUsbStorageMode(isUsbStorageMode ? 1 : 0);
		if (isUsbStorageMode)
			AndroidUtil.setSystemProperty("sys.usb.config", "mass_storage,adb");
		else
			AndroidUtil.setSystemProperty("sys.usb.config", "adb");
	}


	/**
	 * Decides from the cached isLaserOn flag, not from the hardware, so a flag changed through
	 * setLaserOn also changes which way the next toggle goes.
	 */
	public void switchLaser() {
		if (isLaserOn) {
			closeLaser();
		} else {
			openLaser();
		}
	}

	public void switchLaser(boolean isVoice) {
		if (isLaserOn) {
			closeLaser();
			if (isVoice)
				service.voice(service
						.getString(R.string.TurnOffLaser));
		} else {
			openLaser();
			if (isVoice)
				service.voice(service
						.getString(R.string.TurnOnLaser));
		}
	}

	/**
	 * Only the first match runs: the Tianlong sysfs node, then ZW05 GPIO 27, then the device
	 * handler. The flag is set to true even when none of them matched.
	 */
	public void openLaser(){
	    if(Config.isTianlongDevice()){
            AndroidUtil.writeToDevice( 1, "/sys/bus/platform/devices/light_laser/enable");
        }else if(Build.MODEL.equals("ZW05")){
            ZW05Manager.GpioSetValue(27,1);
        }else if (service.getDeviceHandler() != null) {
            service.getDeviceHandler().setLaser(1);
        }
		if (VersionZfyAdapterFactory.isNewZfyAdapterVersion()) {
			service.getZfyExecute().handle(ZfyActiveSystemEventEnum.OPEN_LASER);
		}
		isLaserOn = true;
	}

	public void closeLaser(){
        if(Config.isTianlongDevice()){
            AndroidUtil.writeToDevice( 0, "/sys/bus/platform/devices/light_laser/enable");
        }else if(Build.MODEL.equals("ZW05")){
            ZW05Manager.GpioSetValue(27,0);
        }else if (service.getDeviceHandler() != null) {
		    service.getDeviceHandler().setLaser(0);
        }
		if (VersionZfyAdapterFactory.isNewZfyAdapterVersion()) {
			service.getZfyExecute().handle(ZfyActiveSystemEventEnum.CLOSE_LASER);
		}
		isLaserOn = false;
	}

	public boolean isLaserOn() {
		return isLaserOn;
	}

	/**
	 * Changes only the cached flag and sends nothing to the hardware.
	 */
	public void setLaserOn(boolean isLaserOn){
		this.isLaserOn = isLaserOn;
	}

	/**
	 * Returns true at the first source found: configuration flags, SelvoVel glasses, a connected
	 * UVC camera, then built-in cameras.
	 */
	public boolean HasCamera() {
		if (Config.isUAVVersion()) {
			return true;
		}
		if(Config.isT706Device()){
			return true;
		}

		if (service.getSelvoVelManager()!=null && service.getSelvoVelManager().getGlass3Device()!=null)
		{
			return true;
		}

		if (service.getUVCCameraManager().isConnected()) {
			return true;
		}

		if (AndroidUtil.getCameraCount() > 0) {
			return true;
		}
		return false;

	}

	/**
	 * Tests the camera by opening the back camera and writing its own parameters back to it. Any
	 * exception, such as the camera being held by another client, shows a toast and gives false;
	 * with no cameras the result is false and no toast is shown.
	 */
	public boolean isCameraUsable() {
		if (Config.isT706Device()){
			return true;
		}
		boolean isCanUse = true;
		if (service.getUVCCameraManager().isConnected()) {
			return true;
		}
		Camera mCamera = null;
		int number = CameraUtil.getNumberOfCameras();
		if (number > 0) {
			try {
				mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				Camera.Parameters mParameters = mCamera.getParameters();
				mCamera.setParameters(mParameters);
			} catch (Exception e) {
				Log.e("isCameraUsable", e.getMessage());
				AndroidUtil.showToast(service, service
						.getString(R.string.RequestCameraInfo));
				isCanUse = false;
			}

			// Runs after both success and failure, so the probe never leaves the camera open.
			if (mCamera != null) {
				mCamera.release();
			}
		}
		else {
			isCanUse = false;
		}
		Log.e("isCameraUsable", "" + isCanUse);
		return isCanUse;
	}

	public boolean hasUVCCamera() {
		if (service.getUVCCameraManager().isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Gives the same result as hasUVCCamera; HasMoreThanOneCamera adds one to the count when it is
	 * true.
	 */
	public boolean hasUSBCamera() {
		if (hasUVCCamera())
			return true;
		return false;
	}

	/**
	 * One path runs, by model or build type: the torch API on camera id "1" for DSJ-HISZ2A1, sysfs
	 * nodes for klx/fl and yiyun builds, the Flyscale light manager, and then the device handler.
	 * The Camera torch is used when the handler reports failure or is absent. Any exception
	 * returns false and leaves isFlashOn as it was.
	 */
	public synchronized boolean openFlash() {
		try {
			Log.e(TAG, "openFlash");
			if (Build.MODEL.equals("DSJ-HISZ2A1")) {
				CameraManager manager = (CameraManager) service
						.getSystemService(Context.CAMERA_SERVICE);
				manager.setTorchMode("1", true);
			} else if (Config.VersionType == Config.VERSION_zfy_klx
					|| Config.VersionType == Config.VERSION_zfy_fl) {
				AndroidUtil
						.writeToDevice( 1,
								"/sys/devices/platform/zzx-misc/flash_stats");
			}
			else if (Config.VersionType == Config.VERSION_zfy_yiyun) {
				// For yiyun the torch brightness node is written before the switch node;
				// closeFlash writes only the switch node.
				AndroidUtil
						.writeToDevice( "120",
								"/sys/class/leds/led:torch_0/brightness");
				AndroidUtil
						.writeToDevice( "1",
								"/sys/class/leds/led:switch/brightness");
			} else if (Config.VersionType == Config.VERSION_Flyscale) {
				MyFlyscaleManager
						.getInstance(service).setLightColor(3,255);
			} else if (service.getDeviceHandler() != null) {
				if (!service.getDeviceHandler().setFlash(1)) {
                    openStandardFlash(true);
                }
            } else {
                openStandardFlash(true);
			}
			if (VersionZfyAdapterFactory.isNewZfyAdapterVersion()) {
				service.getZfyExecute().handle(ZfyActiveSystemEventEnum.OPEN_FLASH);
			}
			isFlashOn = true;
			return true;
		} catch (Exception e) {
			Log.e(TAG, "openFlash" + e.getMessage());
			return false;
		}
	}

	/**
	 * Uses the same branch order and fallbacks as openFlash, and clears isFlashOn only when no
	 * exception occurs.
	 */
	public synchronized boolean closeFlash() {
		try {
			Log.e(TAG, "closeFlash");
			if (Build.MODEL.equals("DSJ-HISZ2A1")) {
				CameraManager manager = (CameraManager) service
						.getSystemService(Context.CAMERA_SERVICE);
				manager.setTorchMode("1", false);
			} else if (Config.VersionType == Config.VERSION_zfy_klx
					|| Config.VersionType == Config.VERSION_zfy_fl) {
				AndroidUtil
						.writeToDevice( 0,
								"/sys/devices/platform/zzx-misc/flash_stats");
			}
			else if (Config.VersionType == Config.VERSION_zfy_yiyun) {
				AndroidUtil
						.writeToDevice( "0",
								"/sys/class/leds/led:switch/brightness");
			} else if (Config.VersionType == Config.VERSION_Flyscale) {
				MyFlyscaleManager
						.getInstance(service).turnOffLight(3);
			} else if (service.getDeviceHandler() != null) {
				if(!service.getDeviceHandler().setFlash(0)){
					openStandardFlash(false);
				}
			}
			else {
				openStandardFlash(false);
			}

			if (VersionZfyAdapterFactory.isNewZfyAdapterVersion()) {
				service.getZfyExecute().handle(ZfyActiveSystemEventEnum.CLOSE_FLASH);
			}

			isFlashOn = false;
			return true;
		} catch (Exception e) {
			Log.e(TAG, "closeFlash:" + e.getMessage());
			return false;
		}
	}


	/**
	 * The open argument chooses torch on or off. It uses the recording camera when that camera
	 * supports flash, and otherwise its own currentCamera on id 0. Exceptions are only logged, so
	 * callers get no sign of failure.
	 */
	public synchronized void openStandardFlash(boolean open) {
		Camera camera = null;
		// Reuse the recording camera when it supports the flash
		if(service.getMainView()!=null&& service.getMainView().getVideoRecoderManager().isUsingSupportFlashCamera())
			camera = service.getMainView().getVideoRecoderManager().getCamera();
		Log.e(TAG, "openStandardFlash:open:" + open);
		Log.e(TAG, "openStandardFlash:camera:" + camera);
		try {
			if(camera==null){
				// Turning on always starts from a newly opened camera, so a handle left from an
				// earlier call is not reused.
				if(open){
					if(currentCamera !=null){
						currentCamera.release();
						currentCamera =null;
					}
				}
				if (currentCamera == null)
					currentCamera  = Camera.open(0);
                Log.e(TAG, "openStandardFlash:currentCamera:"+ currentCamera);
				camera = currentCamera;
				// If getParameters fails, the held handle cannot be used and a new camera 0 is
				// opened for this call.
				try {
					camera.getParameters();
				}catch (Exception e){
					camera = Camera.open(0);
				}

            }

			Camera.Parameters params = camera.getParameters();
			if (open) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(params);
				Log.e(TAG, "openStandardFlash:FLASH_MODE_TORCH");
                // Preview is started only on the camera opened here, not on the recording camera.
                if(camera== currentCamera){
                    currentCamera.startPreview();
                    Log.e(TAG, "openStandardFlash:currentCamera:startPreview");
                }

			} else {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
				Log.e(TAG, "openStandardFlash:FLASH_MODE_OFF");
				// Releasing only the camera opened here leaves a recording camera untouched when
				// its torch is turned off.
				if(camera== currentCamera){
					currentCamera.release();
					currentCamera = null;
					Log.e(TAG, "openStandardFlash:currentCamera:release");
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "openStandardFlash:" + e.getMessage());
		}
	}

	public boolean isFlashOn() {
		return isFlashOn;
	}

	/**
	 * Decides from the cached isFlashOn flag; a failed open or close leaves the flag as it was, so
	 * the next call tries the same direction again.
	 */
	public void switchFlash() {
		Log.e(TAG, "switchFlash");
		if (isFlashOn) {
			closeFlash();
		} else {
			openFlash();
		}
	}

	public void switchFlash(boolean isVoice) {
		Log.e(TAG, "switchFlash");
		if (isFlashOn) {
			closeFlash();
			if (isVoice)
				service.voice(service.getString(R.string.TurnOffFlash));
		} else {
			openFlash();
			if (isVoice)
				service.voice(service.getString(R.string.TurnOnFlash));
		}
	}

	public boolean isNightVisionOpen() {
		return isNightVisionOpen;
	}

	/**
	 * Returns false without change when the requested state is already applied, when no recording
	 * camera supports night vision, or on any exception. On success it sets ir-status and the uv
	 * parameters on the camera, drives the model-specific IR light and IR-cut hardware, then the
	 * shared irmotor node and colour effect, and records the new state.
	 */
	public boolean setNightVision(final boolean isOpen) {
		Log.e(TAG, "setNightVision:" + isOpen);
		if (hasSetNightVision == true && isOpen == isNightVisionOpen)
			return false;
		Camera camera = null;
		// Night vision needs the camera that is recording; without one nothing changes and
		// hasSetNightVision keeps its value.
		if(service.getMainView()!=null&& service.getMainView().getVideoRecoderManager().isUsingSupportNightVisionCamera())
			camera = service.getMainView().getVideoRecoderManager().getCamera();
		if (camera != null) {
			try {
				int irValue = isOpen ? 1: 0;
				Camera.Parameters params = camera.getParameters();
				params.set("ir-status", irValue);
				params.set("uv_correction",1);
				params.set("uv_vs", 1);
				camera.setParameters(params);
				// Only the first matching model or build branch runs, and the device handler is
				// the fallback.
				if (Config.VersionType == Config.VERSION_zfy_jy) {
					if (!isOpen)
						AndroidUtil.writeToDevice(0,
								"/sys/class/led/irmotor");
					else if (isOpen)
						AndroidUtil.writeToDevice(1,
								"/sys/class/led/irmotor");
				} else if(Config.isTianlongDevice()){
					if (!isOpen) {
						AndroidUtil.writeToDevice( 0,
								"/sys/bus/platform/devices/light_ir/enable");
						AndroidUtil.writeToDevice( 0,
								"/sys/bus/platform/devices/cam_ir_cut/enable");
					} else if (isOpen) {
						AndroidUtil.writeToDevice( 1,
								"/sys/bus/platform/devices/light_ir/enable");
						AndroidUtil.writeToDevice( 1,
								"/sys/bus/platform/devices/cam_ir_cut/enable");
					}
					Log.i(TAG, "cam_ir_cut:"+AndroidUtil.readFromDevice("/sys/bus/platform/devices/cam_ir_cut/enable"));
					Log.i(TAG, "light_ir:"+AndroidUtil.readFromDevice("/sys/bus/platform/devices/light_ir/enable"));
				} else if (Config.VersionType == Config.VERSION_zfy_hytera) {
					HyteraLedManager ledManager = HyteraLedManager.getInstance(service);
					if (!isOpen)
						ledManager.setInfraredLight(false);
					else if (isOpen)
						ledManager.setInfraredLight(true);
				} else if (Build.MODEL.equals("DSJ-S1")) {
					if (!isOpen){
						S1DeviceManager.getInstance().setInfraredBrightness(0);
						S1DeviceManager.getInstance().setIRCutEnabled(false);
					}else if (isOpen){
						S1DeviceManager.getInstance().setInfraredBrightness(50);
						S1DeviceManager.getInstance().setIRCutEnabled(true);
					}
				} else if (Config.VersionType == Config.VERSION_zfy_yiyun ) {
					if (!isOpen)
						AndroidUtil
								.writeToDevice( "1",
										"/sys/bus/platform/drivers/chr_switch/infrared_led");
					else if (isOpen)
						AndroidUtil
								.writeToDevice( "2",
										"/sys/bus/platform/drivers/chr_switch/infrared_led");
				} else if (Build.MODEL.equals("ZW05")) {
                    ZW05Manager.openIRLight(isOpen);
                }else if (Build.MODEL.equals("LB01")) {
					// LB01 switches the IR-cut opposite to the IR LED: the LED off goes with ircut
					// on, and the LED on goes with ircut off.
					if (!isOpen) {
						AndroidUtil
								.writeToDevice( "off",
										"/sys/class/gpio_switch/ir-led");
						AndroidUtil
								.writeToDevice( "on",
										"/sys/class/gpio_switch/ircut_switch");
					}
					else if (isOpen) {
						AndroidUtil
								.writeToDevice( "on",
										"/sys/class/gpio_switch/ir-led");
						AndroidUtil
								.writeToDevice( "off",
										"/sys/class/gpio_switch/ircut_switch");
					}

				} else if (service.getDeviceHandler() != null) {
					service.getDeviceHandler().setNightVision(irValue);
				}


				// Runs for every model after its own branch: closing restores EFFECT_NONE and
				// opening sets EFFECT_MONO.
				if (!isOpen) {
					AndroidUtil
							.writeToDevice(0,
								"/sys/class/led/irmotor");
					CameraUtil.setColorEffect(camera,
						Camera.Parameters.EFFECT_NONE);
				} else if (isOpen) {
					AndroidUtil
							.writeToDevice(1,
								"/sys/class/led/irmotor");
					CameraUtil.setColorEffect(camera,
						Camera.Parameters.EFFECT_MONO);
				}

				if (VersionZfyAdapterFactory.isNewZfyAdapterVersion()) {
					service.getZfyExecute().handle(irValue == 1 ? ZfyActiveSystemEventEnum.OPEN_NIGHT : ZfyActiveSystemEventEnum.CLOSE_NIGHT);
				}

				isNightVisionOpen = isOpen;
				hasSetNightVision = true;
				return true;
			} catch (Exception e) {
				Log.e(TAG, "setNightVision" + e.getMessage());
				return false;
			}
		}
		return false;
	}

	/**
	 * Adds one for a connected USB camera; for example, one built-in camera plus a UVC camera
	 * gives 2, which returns true.
	 */
	public boolean HasMoreThanOneCamera() {
		int cameraCount = AndroidUtil.getCameraCount();
		if (hasUSBCamera())
			cameraCount++;
		Log.i(TAG, "HasMoreThanOneCamera:" + cameraCount);
		return cameraCount > 1;
	}

	/**
	 * Only Puxing builds (20000 ms), DJ016 boards (40000 ms) and DJ033 boards (Integer.MAX_VALUE
	 * ms) change the timeout; on other devices time stays 0 and nothing is written.
	 */
	public void setScreenOffTimeOut() {
		int time = 0;
		if (Config.IsPuxingVersion())
			time = 20000;
		else if (Build.BOARD.equals("DJ016"))
			time = 40000;
		else if (Build.BOARD.equals("DJ033"))
			time = Integer.MAX_VALUE;
		if (time > 0) {
			try {
				Settings.System.putInt(
						service.getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT,
						time);
				Log.e("setScreenOffTimeOut", "time:" + time);
			} catch (Exception e) {
				Log.e("setScreenOffTimeOut", e.getMessage());
			}
		}
	}

	/**
	 * Starts from the PackageManager camera-flash feature and forces false for the DATANG T32 and
	 * V968S models and the Q8A6 not-touch build.
	 */
	public static boolean HasFlash(Context context) {
		boolean hasFlash = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		Log.i(TAG, "HasFlash:" + hasFlash);
		if (Build.MODEL.equals("DATANG T32") || Build.MODEL.equals("V968S")
				|| Config.VersionType == Config.VERSION_Q8A6_NotTouch) {
			hasFlash = false;
		}

		return hasFlash;
	}

	private Timer closeFlashLedTimer;
	/**
	 * The timer is created only on the first call, and later calls do nothing. It fires at once
	 * and then every 3000 ms.
	 */
	public void startCloseFlashLedTimer() {
		Log.e(TAG, "startCloseFlashLedTimer");
		if (closeFlashLedTimer == null) {
			closeFlashLedTimer = new Timer();
			// Periodically force the flash LED off while the flash is not meant to be on
			closeFlashLedTimer.schedule(new TimerTask() {
				public void run() {
					// Locks the same instance as openFlash and closeFlash, so the flag check and
					// the close cannot interleave with an open running at the same time.
					synchronized (DeviceManager.this) {
						if (!isFlashOn) {
							Log.i(TAG, "CloseFlashLedTimer closeFlash");
							closeFlash();
						}
					}
				}
			}, 0, 3000);
		}
	}

	public void setWifi(Context context, boolean isOpen){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(isOpen);
	}

	/**
	 * Is true only when sys.usb.config contains both mass_storage and adb, which matches what
	 * setUsbStorageMode(true) writes; a null property gives false.
	 */
	public boolean isUDiskMode(){
		String usbConfig = AndroidUtil.getProperties("sys.usb.config");
		Log.i(TAG, "isUDiskMode:usbConfig:"+usbConfig);
		boolean isU = usbConfig != null && usbConfig.contains("mass_storage") && usbConfig.contains("adb");
		Log.i(TAG, "isUDiskMode:"+isU);
		return isU;
	}

	public void switchWarningLightTimer() {
		if(service.getDeviceHandler()!=null) {
			service.getDeviceHandler().switchWarningLightTimer();
		}
	}

	/**
	 * Sends 0 when isWarning was true and 1 otherwise, then flips the flag. Without a device
	 * handler nothing is sent and the flag is unchanged.
	 */
	public void switchWarningLight() {
		if(service.getDeviceHandler()!=null) {
			if (isWarning) {
				service.getDeviceHandler().setRedBlueWarningLight(0);
				isWarning = false;
			} else {
				service.getDeviceHandler().setRedBlueWarningLight(1);
				isWarning = true;
			}
		}
	}

}
