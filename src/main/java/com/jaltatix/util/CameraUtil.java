/*
 * Answers camera questions for the legacy android.hardware.Camera API. It finds which index is the
 * first or second front or back camera and whether an index faces front or back, and it decides
 * how many cameras to report, which cameras get night vision or flash, and what rotation to use
 * for capture and for preview. Every lookup rescans indices from 0 up to
 * AndroidUtil.getCameraCount() with Camera.getCameraInfo, so nothing is cached and each call
 * repeats the queries. Device-specific answers compare Build.MODEL, Build.BOARD and Config version
 * flags, and in the orientation methods a later matching override replaces an earlier one.
 */
package com.jaltatix.util;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;

import com.jaltatix.common.Config;

public class CameraUtil {
	private static final String TAG = CameraUtil.class.getSimpleName();
	
	/**
	 * Negative ids are rejected before the scan, so the -1 that getFirstBackCameraId returns when
	 * no back camera exists never counts as a match.
	 */
	public static boolean IsFirstBackCamera(int cameraId){
		if(cameraId < 0)
			return false;
		else if(cameraId == getFirstBackCameraId())
			return true;
		else
			return false;
	}
	
	/**
	 * Same pattern for the front side; the negative guard keeps -1, the not-found result, from
	 * matching.
	 */
	public static boolean IsFirstFrontCamera(int cameraId){
		if(cameraId < 0)
			return false;
		else if(cameraId == getFirstFrontCameraId())
			return true;
		else
			return false;
	}
	
	/**
	 * Ids of 0 or below are rejected: a second front camera comes after a first one at a lower
	 * index, so it is never 0, and -1 means none.
	 */
	public static boolean IsSecondFrontCamera(int cameraId){
		if(cameraId <= 0)
			return false;
		else if(cameraId == getSecondFrontCameraId())
			return true;
		else
			return false;
	}
	
	/**
	 * Rejecting 0 matters here because getSecondBackCameraId returns 0, not -1, when there is no
	 * second back camera; without the guard, camera 0 would match on such devices.
	 */
	public static boolean IsSecondBackCamera(int cameraId){
		if(cameraId <= 0)
			return false;
		else if(cameraId == getSecondBackCameraId())
			return true;
		else
			return false;
	}

	/**
	 * 最优先选取的前置，没有前置时取第一个后置
	 */
	public static int getPriorityFrontCameraId(){
		// Gives -1 only when both the front scan and the back scan find nothing or fail.
		int cameraId = getFirstFrontCameraId();
		if (cameraId < 0)
			cameraId = getFirstBackCameraId();

		return cameraId;
	}
	
	public static int getFirstFrontCameraId(){
		try{
			int cameraCount = AndroidUtil.getCameraCount();
			Log.e("getFirstBackCameraId", "cameraCount:"+cameraCount);
			// Scans in index order and returns at the first front-facing match, so the lowest
			// front index wins; for example, facings back, front, front give 1.
			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			    Camera.getCameraInfo(camIdx, cameraInfo);
			    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    Log.e(TAG, "getFirstFrontCameraId:"+camIdx);
					return camIdx;
				}
			}
		}
		catch(Exception e){
			// A failure in the count or info queries ends the scan and falls through to -1, the
			// same as finding no front camera.
			Log.e(TAG, "Exception:"+e.getMessage());
		}
		Log.e(TAG, "getFirstFrontCameraId:-1");
		return -1;
	}
	
	public static int getSecondFrontCameraId(){
		try{
			int cameraCount = AndroidUtil.getCameraCount();
			Log.e(TAG, "getSecondFrontCameraId,cameraCount:"+cameraCount);
			// num counts the front cameras seen so far, and the index is returned when num reaches
			// 2; for example, facings front, back, front give 2.
			int num = 0;
			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			    Camera.getCameraInfo(camIdx, cameraInfo);
			    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			        num++;
			        if(num == 2){
			        	Log.e(TAG, "getSecondFrontCameraId:"+camIdx);
						return camIdx;
			        }
			    }
			}
		}
		catch(Exception e){
			Log.e(TAG, "getSecondFrontCameraId:"+e.getMessage());
		}
		Log.e(TAG, "getSecondFrontCameraId:-1");
		return -1;
	}
	
	public static boolean HasFrontAndBackCamera(){
	    return getFirstFrontCameraId() >= 0 && getFirstBackCameraId() >= 0;
	}
	
	public static int getFirstBackCameraId(){
		try{
			int cameraCount = AndroidUtil.getCameraCount();
			Log.e("getFirstBackCameraId", "cameraCount:"+cameraCount);
			// Mirrors getFirstFrontCameraId for back-facing cameras; both an error and absence
			// give -1.
			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			    Camera.getCameraInfo(camIdx, cameraInfo);
			    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			    	Log.e(TAG, "getFirstBackCameraId:"+camIdx);
					return camIdx;
					
				}
			}
		}
		catch(Exception e){
			Log.e(TAG, "getFirstBackCameraId:"+e.getMessage());
		}
		Log.e(TAG, "getFirstBackCameraId:-1");
		return -1;
	}
	
	/**
	 * This method has no try block, so query exceptions reach the caller, and it returns 0 rather
	 * than -1 when fewer than two back cameras exist.
	 */
	public static int getSecondBackCameraId(){
		int cameraCount = AndroidUtil.getCameraCount();
		int num = 0;
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
		    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		    Camera.getCameraInfo(camIdx, cameraInfo);
		    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
		        num++;
		        if(num == 2)
		        	return camIdx;
		    }
		}
		return 0;
	}

	/**
	 * 设置滤镜
	 * @param camera
	 * @param value none/mono
     */
	public static void setColorEffect(Camera camera, String value) {
			// A null camera is ignored, and the system property write below sits inside this check
			// too.
			if(camera != null){
				try{
					Log.i(TAG, "setColorEffect:"+value);
					// The whole parameter set is read, changed and written back; a failure here is
					// only logged and does not stop the property write that follows.
					Camera.Parameters parameters = camera.getParameters();
					parameters.setColorEffect(value);
			        camera.setParameters(parameters);
				}
				catch(Exception e){
					Log.i(TAG, "setColorEffect:"+e.getMessage());
				}

			// value must be non-null, since equals is called on it outside the try; values other
			// than none and mono leave the property unchanged.
			if (value.equals(Camera.Parameters.EFFECT_NONE)){
				AndroidUtil.setSystemProperty("sys.debug.bw.sensormode","0");
			}
			else if (value.equals(Camera.Parameters.EFFECT_MONO)) {
				AndroidUtil.setSystemProperty("sys.debug.bw.sensormode","1");
			}

		}
	}


	public static boolean isFrontCamera(int cameraId){
		boolean result = false;
		try{
			// Exceptions from getCameraInfo, such as for a nonexistent index, are swallowed and
			// leave the result false.
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				result = true;
		}catch(Exception ex){}

		return result;
	}

	public static boolean isBackCamera(int cameraId){
		boolean result = false;
		// Same pattern as isFrontCamera: any query failure reads as not back-facing.
		try {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				result = true;
		}catch(Exception e){}
		return result;
	}

	public static int getNumberOfCameras(){
		int result = 0;
		try{
			// The checks are ordered, so a model match wins before the Config flags are consulted,
			// and only devices matching none of them query the hardware. If the query throws, the
			// result stays 0, and Error is caught as well as Exception.
			if(Build.MODEL.equals("MPT320"))
				result = 2;
			else if(Config.isUAVVersion() || Config.VersionType == Config.VERSION_Flyscale)
				result = 0;
			else if(Build.MODEL.equals("C71") || Build.MODEL.equals("X300")){
				result = 1;
			}
			else if(Build.MODEL.equals("ch004_ek")){
				result = 0;
			}
			else{
				Log.i(TAG, "getNumberOfCameras");
				result = Camera.getNumberOfCameras();
			}

		}catch(Exception e){
			Log.i(TAG, "getNumberOfCameras:"+e.getMessage());
		}catch(Error e){
			Log.i(TAG, "getNumberOfCameras:"+e.getMessage());
		}

		Log.i(TAG, "getNumberOfCameras:"+result);
		return  result;
	}

	public static void openShakeProof(Camera camera){
		if(camera != null){
			try{
				// Sets the key uv_vs to 1 through the same get, modify, set round trip; a failure
				// is only logged.
				Camera.Parameters parameters = camera.getParameters();
				parameters.set("uv_vs", 1);
		        camera.setParameters(parameters);
				Log.e(TAG, "openShakeProof");
			}
			catch(Exception e){
				Log.e(TAG, "openShakeProof:"+e.getMessage());
			}
		}
	}
	
	public static boolean isSupportNightVision(int cameraId){
		boolean result = false;
		// The first matching branch decides. For example, a Z20 board that matches none of the
		// model or version checks reports ids 0 and 2 but not 1, and the default case falls back
		// to IsFirstBackCamera.
		if(Build.MODEL.equals("T11"))
			result = CameraUtil.IsSecondBackCamera(cameraId);
		else if(Build.MODEL.equals("X300")){
			result = cameraId == 2 ? true : false;
		}
		else if (Build.MODEL.equals("DSJ-A1")){
			result = (cameraId == 1);
		}
		else if(Config.VersionType == Config.VERSION_zfy_M520){
			result = false;
		}
		else{
			if (Build.BOARD.equals("Z20"))
				result = (cameraId == 2 || cameraId == 0);
			else
				result = CameraUtil.IsFirstBackCamera(cameraId);
		}

		Log.i(TAG, "isSupportNightVision:"+result);
		return result;
		
	}
	public static boolean isSupportFlash(int cameraId){
		boolean result = false;
		// Same branch order as isSupportNightVision, except that DSJ-A1 has no case here and the
		// M520 version answers true only for id 10.
		if(Build.MODEL.equals("T11"))
			result = CameraUtil.IsSecondBackCamera(cameraId);
		else if(Build.MODEL.equals("X300")){
			result = cameraId == 2 ? true : false;
		}
		else if(Config.VersionType == Config.VERSION_zfy_M520){
			result = cameraId == 10 ? true : false;
		}
		else{
			if (Build.BOARD.equals("Z20"))
				result = (cameraId == 2 || cameraId == 0);
			else
				result = CameraUtil.IsFirstBackCamera(cameraId);
		}

		Log.i(TAG, "isSupportFlash:"+result);
		return result;
	}
	public static int getCameraOrientation(Activity activity, int cameraId){
		Log.i(TAG, "getCameraOrientation:"+cameraId);
	    android.hardware.Camera.CameraInfo info =
	            new android.hardware.Camera.CameraInfo();
	    // getCameraInfo is outside any try, so an invalid id throws to the caller.
	    android.hardware.Camera.getCameraInfo(cameraId, info);
	    int degrees = AndroidUtil.getDisplayRotation(activity);
	    int result = 0;
		Log.i(TAG, "getCameraOrientation:degrees："+degrees);
		Log.i(TAG, "getCameraOrientation:orientation："+info.orientation);
		Log.i(TAG, "getCameraOrientation:facing："+info.facing);
		
	    // For the base value, front cameras add the display rotation and back cameras subtract it,
	    // with +360 keeping the operand non-negative. For example, back sensor 90 with rotation
	    // 270 gives (90-270+360)%360 = 180, and front sensor 270 with rotation 90 gives 360%360 =
	    // 0.
	    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	        result = (info.orientation + degrees) % 360;
	    } else  {
	        result = (info.orientation - degrees + 360) % 360;
	    }
	    // Front overrides run in order, so a later match replaces an earlier one; the
	    // isDSJT1Devices/B350 rule sets 270 for any front camera except the first, at the cost of
	    // another full scan.
	    if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){

	    	if(Build.MODEL.equals("DSJ-HISZ2A1"))
	    		result = 180;
	    	if((Config.isDSJT1Devices() || Build.MODEL.equals("B350")) && cameraId != getFirstFrontCameraId())//非第一个前置
	    		result = 270;
	    	if(Build.MODEL.equals("t6h") || Build.MODEL.equals("S3711") || Build.MODEL.equals("T780") || Config.VersionType == Config.VERSION_zfy_JYG6)
	    		result = 0;

	    }
	    else{
	    	// Back overrides force 0 for the listed models and versions, but the later checks can
	    	// still change that; X8L, for example, ends at 270.
	    	if(Build.MODEL.equals("PTM9200")
					|| Build.MODEL.equals("DSJ-HISZ2A1")
					|| Build.MODEL.equals("5V")
					|| Config.VersionType == Config.VERSION_zfy_jy
					|| Config.VersionType == Config.VERSION_zfy_jw
					|| Config.VersionType == Config.VERSION_zfy_haixin
					|| Build.MODEL.equals("DSJ-5S")
					|| Config.VersionType == Config.VERSION_zfy_hda
					|| Config.VersionType == Config.VERSION_zfy_aqy
					|| Config.VersionType == Config.VERSION_zfy_gaoxinxing
					|| Config.IsVersionType(Config.VERSION_zfy_BITI8A1)
					|| Config.VersionType == Config.VERSION_zfy_JYG7
					|| Config.VersionType == Config.VERSION_zfy_JYG6
					|| Build.BOARD.equals("Z20")
					|| Build.MODEL.equals("T780")
					)
					result = 0;

			if(Config.isDSJT1Devices() || Build.MODEL.equals("B350")){
				if(cameraId == getFirstBackCameraId())//第一个后置
		        	result = 0;
			}


			if(Build.MODEL.equals("T8L"))//T8L
				result = 0;

	    	if(Build.MODEL.equals("T20"))
	    		result = 0;

	    	if(Build.MODEL.equals("X8L"))
	    		result = 270;
			if(Build.MODEL.equals("t6h") || Build.MODEL.equals("S3711"))
				result = 0;
	    }

		// Applied after both branches, so this version gets 0 whichever way the camera faces.
		if(Config.IsVersionType(Config.VERSION_zfy_BITI8A1))
			result = 0;

		// Q878 keeps the computed value; T780 and the listed devices return 0 whatever the branch
		// overrides produced.
		if(Build.MODEL.equals("Q878"))
			return result;
		else if(Build.MODEL.equals("T780"))
	    	return 0;
		else if(Build.MODEL.equals("PTMZ01")
				|| Config.VersionType == Config.VERSION_zfy_fl
				|| Config.VersionType == Config.VERSION_zfy_klx
				|| Build.MODEL.equals("PNC380")
				|| Build.MODEL.equals("DSJ-U2-LP")
				|| Config.isKlxM9Device()
				|| Config.VersionType == Config.VERSION_Bitexing_I8

				|| Build.MODEL.equals("X300")
				   )
	    	return 0;
		else
			return result;
	}
	
	/**
	 * Computes rotation for the preview rather than for capture and keeps its own set of device
	 * overrides, so a device listed in one method is not covered by the other.
	 */
	public static int getCameraDisplayOrientation(Activity activity, int cameraId){
		Log.i(TAG, "getCameraDisplayOrientation:"+cameraId);
	    android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
	    android.hardware.Camera.getCameraInfo(cameraId, info);
	    int degrees = AndroidUtil.getDisplayRotation(activity);
	    int result = 0;
	    Log.i(TAG, "getCameraDisplayOrientation:degrees:"+degrees);
		Log.i(TAG, "getCameraDisplayOrientation:orientation:"+info.orientation);
		Log.i(TAG, "getCameraDisplayOrientation:facing:"+info.facing);
	    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	        // compensate the mirror
	        result = ((360 - (info.orientation + degrees) % 360)) % 360;
	    	if(Build.MODEL.equals("DSJ-HISZ2A1"))
	    		result = 180;
	    	if(Config.IsVersionType(Config.VERSION_zfy_BITI8A1))
				result = 0;
			if( Build.MODEL.equals("S3711") || Build.MODEL.equals("T780") || Config.VersionType == Config.VERSION_zfy_JYG6)
				result = 0;
	    	// Here the isDSJT1Devices/B350 rule targets only the second front camera and sets 90,
	    	// unlike the 270 that getCameraOrientation gives any front camera except the first.
	    	if((Config.isDSJT1Devices() || Build.MODEL.equals("B350")) && cameraId == getSecondFrontCameraId())//第二个前置
	    		result = 90;
	    	if(Build.MODEL.equals("t6h"))//T6H
	    		result = 0;
	    } else {  // back-facing
	    	// Same back formula as getCameraOrientation; PTMZ01 is forced to 0 in this list rather
	    	// than in the final return chain.
	    	result = (info.orientation - degrees + 360) % 360;
	    	if(Build.MODEL.equals("PTM9200")
					|| Build.MODEL.equals("DSJ-HISZ2A1")
					|| Build.MODEL.equals("5V")
					|| Build.MODEL.equals("PTMZ01")
					|| Config.VersionType == Config.VERSION_zfy_jy
					|| Config.VersionType == Config.VERSION_zfy_jw
					|| Config.VersionType == Config.VERSION_zfy_haixin
					|| Build.MODEL.equals("DSJ-5S")
					|| Config.VersionType == Config.VERSION_zfy_hda
					|| Config.VersionType == Config.VERSION_zfy_aqy
					|| Config.VersionType == Config.VERSION_zfy_gaoxinxing

					|| Config.VersionType == Config.VERSION_zfy_JYG7
					|| Config.VersionType == Config.VERSION_zfy_JYG6
					|| Build.MODEL.equals("S3711")
					|| Build.BOARD.equals("Z20")
					|| Build.MODEL.equals("T780")
			)
				result = 0;
			if(Config.isDSJT1Devices() || Build.MODEL.equals("B350")){
				if(cameraId == getFirstBackCameraId())//第一个后置
		    		result = 0;
			}
			if(Build.MODEL.equals("t6h"))//T6H
	    		result = 0;
			if(Build.MODEL.equals("T8L") || Build.MODEL.equals("T20") || Config.IsVersionType(Config.VERSION_zfy_BITI8A1))
	    		result = 0;
			if(Build.MODEL.equals("X8L"))
	    		result = 270;
	    }
	    // Same final chain as getCameraOrientation: Q878 is returned unchanged, and T780 and the
	    // listed devices return 0.
	    if(Build.MODEL.equals("Q878"))
			return result;
		else if(Build.MODEL.equals("T780"))
			return 0;
	    else if(Config.VersionType == Config.VERSION_zfy_klx
				|| Config.VersionType == Config.VERSION_zfy_fl
				|| Build.MODEL.equals("PNC380")
				|| Build.MODEL.equals("DSJ-U2-LP")
				|| Config.VersionType == Config.VERSION_Bitexing_I8
				|| Config.isKlxM9Device()
				|| Build.MODEL.equals("X300")
				)
	    	return 0;
		else
			return result;
	}


}
