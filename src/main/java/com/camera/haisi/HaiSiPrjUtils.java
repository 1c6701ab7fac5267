/*
 * Holds board-level controls for a camera host: USB routing, SD card side, OTG, lights, laser and
 * module power. The only method with logic, getUsbRoad, reads three pins through getGpio and maps
 * their values to a USB_ROAD. The other switching and status methods take no action and return
 * fixed values such as false, 0, an empty string or null, so they need no call order.
 */
package com.camera.haisi;

import android.content.Context;
import android.hardware.usb.UsbDevice;

public class HaiSiPrjUtils {
	private Object mLock = new Object();

	/**
	 * Each constant's trailing three digits give the pin values in the order getUsbRoad reads
	 * them: pin 173, then 164, then 170.
	 */
	public static enum USB_ROAD{
		MIC5PIN_PLAT,  // 用于普通模式，充电、通信走Mic的5Pin  0 0 0
		HAISI_PLAT, // 用于升级改机时，通信给海思，充电给安卓手机 1 0 0
		MIC5PIN_HAISI, // 用于自定义命令时，通信给海思，充电走Mic的5Pin 0 1 0
		PIN13_PLAT, // 用于自定义命令时，通信给安卓手机，充电走Mic的13Pin 0 0 1
	};
	
	public HaiSiPrjUtils(Context context) {
	}

	private void setGPIO(int num, int value) {
	}

	/** 是否处于安卓模式 ？
	 * true: 在安卓 SdCard <--> 侧
	 * false: 在 芯片       SdCard <--> 侧
	 * @return true SdCard 在安卓侧
	 * 		   false SdCard 在芯片侧
	 */
	public boolean isSdCardOnAndroid() {
		return false;
	}
	
	/**
	 * @param switchToAndroid ture: switch to android
	 * 						 false: switch to haisi
	 */
	public void switchSdCardToAndroid(boolean switchToAndroid) {
	}

	/**
	 * @param electric is boolean enable
	 */
	public void enableOTG(boolean electric) {
	}

	/**
	 * @param enableDownload is boolean enable或者 Download
	 */
	public void enableHaiSiDownload(boolean enableDownload) {
	}

	public boolean isInHaiSiDownload() {
		return false;
	}

	public void usbSwitch(USB_ROAD road){
		switch(road){
			case MIC5PIN_PLAT:
				break;
			case HAISI_PLAT:
				break;
			case MIC5PIN_HAISI:
				break;
			case PIN13_PLAT:
				break;
		}
	}

	public USB_ROAD getUsbRoad(){
		HaiSiPrjUtils.USB_ROAD usb_road;
		int UPGRADE_UVC_CHANGET = getGpio(173);
		int GPIO5B1 = getGpio(164);
		int GPIO5B7 = getGpio(170);
		// Preset so that any key outside the four listed cases, such as "110" or "111", still
		// yields MIC5PIN_PLAT.
		usb_road = HaiSiPrjUtils.USB_ROAD.MIC5PIN_PLAT;
		// The empty string makes the expression string concatenation from the first operand;
		// without it the first two ints would be added as numbers. Pins 173=1, 164=0 and 170=0
		// give "100", which selects HAISI_PLAT.
		String t = UPGRADE_UVC_CHANGET+""+GPIO5B1+GPIO5B7;
		switch(t){
			case "000":{
				usb_road = USB_ROAD.MIC5PIN_PLAT;
			}
			break;
			case "100":{
				usb_road = USB_ROAD.HAISI_PLAT;
			}
			break;
			case "010":{
				usb_road = USB_ROAD.MIC5PIN_HAISI;
			}
			break;
			case "001":{
				usb_road = USB_ROAD.PIN13_PLAT;
			}
			break;
		}
		return usb_road;
	}

	/**
	 * Returns 0 for every pin, so getUsbRoad builds the key "000" and answers MIC5PIN_PLAT.
	 */
	private int getGpio(int num){
		return 0;
	}

	public void enableHandLight(boolean enable) {
	}

	public boolean isHandLightOn() {
		return false;
	}

	public void enableLaser(boolean enable) {
	}

	public boolean isLaserOn() {
		return false;
	}

	public void enableHaiSiCamera(boolean enable) {
	}

	public boolean isEnableHaiSiCamera() {
		return false;
	}

	public boolean isHaiSiCameraOK() {
		return false;
	}

	/**
	 * @param enable true: open false: close
	 */
	public void enableHaisiPower(boolean enable) {
	}
	
	public boolean isHaisiPowerOn() {
		return false;
	}
	public static String byteToHexString(byte bv){
		return "";
	}

	public static String byteBufferToHexString(byte[] buf, int dataLen) {
		return "";
	}

	public static String byteBufferToHexString(byte[] buf) {
		return "";
	}
	
	/**
	 * @param filePath (例如/data/bin/update.bin)
	 */
	public void deleteFile(final String filePath) {
	}
	
	public UsbDevice getUsbDevice(int vendorId, int productSd) {
		return null;
	}

	public int getUsbDeviceCount() {
		return 0;
	}
	
	public static void registerReceiver(Context context, UsbDeviceReceiver receiver) {
	}

	public static void unRegisterReceiver(Context context, UsbDeviceReceiver receiver) {
	}

}
