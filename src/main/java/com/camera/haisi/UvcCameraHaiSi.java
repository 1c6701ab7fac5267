/*
 * Extends UvcCamera for a HaiSi camera module, overriding open and close. It adds T-card upgrade,
 * battery, LED, light sensor, module recording with Android sleep recording, clock setting and two
 * OSD text layers. Its methods have empty bodies or return fixed values (0, false or an empty
 * string), so no callback interface declared here is invoked and no call order is enforced.
 */
package com.camera.haisi;

import android.content.Context;
import android.view.SurfaceView;

public class UvcCameraHaiSi extends UvcCamera {
	/**
	 * A USB vendor and product id pair, 0x1D6B and 0x0102, in the same int form that
	 * HaiSiPrjUtils.getUsbDevice takes.
	 */
	public static final int HAISI_UVC_VENDOR_ID = 0x1D6B;
	public static final int HAISI_UVC_PRODUCT_ID = 0x0102;


	private static final String TAG = "UvcCameraHaiSi";
	
	/**
	 * There is no explicit super call: the compiler inserts a call to UvcCamera's implicit
	 * no-argument constructor, and the Context is not kept.
	 */
	public UvcCameraHaiSi(Context context){

	}
	
	public static enum LED_STATUS {
		VIDEO_RECORDING_NOMAL,	// LED闪动， 蓝灯闪动， 支持实时视频，User在录像
		RECORD_RECORDING_NOMAL,	// LED闪动， 红灯闪动， 安卓端摄像头软关闭，可以拍照
		NOMAL,					// LED灭
	}

	public static enum UPGRADE_CODE {
		TCARD_NOTEXIST,		// NoExist
		UPGRADE_SUCCESS,	// Success
		UPGRADE_FAILED,		// FAILED
	}

	public void autoCheckUpgrade(IHaiSiTcardUpdradeCallback iHaiSiTcardUpdradeCallback){
	}

	public void directStartTcardUpgrade(IHaiSiTcardUpdradeCallback iHaiSiTcardUpdradeCallback){

	}

	public void unregisterBcIntent(){

	}

	public int getElectricity(){
		return 0;
	}
	
	public String getHaiSiVersion() {
		return "";
	}

	
	public static interface IHaiSiTcardUpdradeCallback {
		public void onHaiSiNewVersion(boolean hasNew);

		public void onTCardUpgradeProgress(int progress);

		public void onIsHaiSiUpgradeSuccess(UPGRADE_CODE uc);
	}

	public void startTcardUpgrade(IHaiSiTcardUpdradeCallback iHaiSiTcardUpdradeCallback) {

	}

	public void openVideoRecordLed(LED_STATUS ledStatus) {

	}

	public static interface IHaiSiGetDataCallback {
		public void onGetLightSensitive(int lightSensitive);
	}
	
	public void getHaiSiData(IHaiSiGetDataCallback iHaiSiGetDataCallback) {

	}
	public boolean isCanAndroidSleepRecord() {
		return false;
	}

	public void getHaiSiLightValue() {

	}

	@Override
	public int open(int sourceID) {
		// Returns 0 for any source id, the same value as the inherited open.
		int ret = 0;

		return ret;
	}

	@Override
	public void close() {
	}

	public static enum STOP_ERROR_CODE {
		NO_ERROR,
		STOP_RECORD_ERROR,
		TCARD_FULL,
		UNKNOW_ERROR,
	}
	
	public static interface IHaiSiRecordCallback {
		public void onStartRecording(boolean ret);

		public void onStopRecording(boolean video, STOP_ERROR_CODE errorCode);

		public void onSleepAndroidRecording(boolean sleepFlag);
	}
	
	public void setStopRecordBatPercent(int levelPercent) {

	}

	public void setHaiSiPreRecordSec(int seconds) {

    }

	/**
	 * Returns false for any duration and does not call IHaiSiRecordCallback.onStartRecording.
	 */
	public boolean startHaiSiRecordMp4(int duration, IHaiSiRecordCallback iHaiSiRecordCallback) {

    	return false;
	}

	public void resumeFromAndroidSleepRecord(SurfaceView sv) {

	}
	
	public boolean isHaiSiRecordingMp4() {
		boolean ret = false;

		return ret;
	}

	public void startAndroidSleepRecordMp4(){
	}
	
	public void stopHaiSiRecordMp4() {

	}
	
	public void setHaiSiTime(long time) {
		
    }
	/**
	 * @param enable
	 * @description 设置HaiSiOsd字符是否显示
	 */
	public void setHaiSiOsdEnable(Boolean enable) {

	}
	/**
	 * Takes a boxed Boolean like setHaiSiOsdEnable, so the compiler accepts null; the body never
	 * reads the value.
	 */
	public void setHaiSiOsd2Enable(Boolean enable) {

	}
	/**
	 * @param posx
	 * @param posy
	 * @description 设置HaiSiOsd字符显示位置
	 * @throws Exception 
	 */
	public void setHaiSiOsdPosition(int posx, int posy) throws Exception {

    }
	/**
	 * Declares the checked Exception like setHaiSiOsdPosition, so every caller must catch or
	 * rethrow it even though the body throws nothing.
	 */
	public void setHaiSiOsd2Position(int posx, int posy) throws Exception {

	}


	/**
	 * @param str 显示的字符
	 * @description 设置HaiSiOsd显示字符
	 */
	public void setHaiSiOsdString(String str) {

	}
	public void setHaiSiOsd2String(String str) {

	}

	public void setHaiSiOsdCharSize(int size) {

	}
	public void setHaiSiOsd2CharSize(int size) {

	}

	public void onDestory(){

	}

}
