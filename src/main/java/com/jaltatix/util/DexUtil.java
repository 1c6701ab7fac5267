/*
 * Reports whether optional components are available at runtime. Each method passes either a fixed
 * class name to CommonUtil.isPresent or a native library name to AndroidUtil.loadLibrary and
 * returns that answer as a boolean.
 */
package com.jaltatix.util;

/**
 * 类功能描述：dex工具类
 */

public class DexUtil {

    /**
     * 蓝鹦鹉蓝牙耳机的dex是否存在
     */
    public static boolean isLanyingwuDexExist(){
        if(CommonUtil.isPresent("com.blueparrott.blueparrottsdk.BPSdk")){
            return true;
        }
        return false;
    }

    /**
     * 谷歌服务dex是否存在
     */
    public static boolean isGooglePlayServiceDexExist(){
        if(CommonUtil.isPresent("com.google.android.gms.common.GoogleApiAvailability")){
            return true;
        }
        return false;
    }


    /**
     * 百度地图dex是否存在
     */
    public static boolean isBaiduMapDexExist(){
        if(CommonUtil.isPresent("com.baidu.mapapi.model.LatLng")){
            return true;
        }
        return false;
    }

    /**
     * 百度语音dex是否存在
     */
    public static boolean isBaiduTtsDexExist(){
        if(CommonUtil.isPresent("com.baidu.tts.client.TtsMode")){
            return true;
        }
        return false;
    }

    /**
     * 二维码dex是否存在
     */
    public static boolean isZxingDexExist(){
        if(CommonUtil.isPresent("com.google.zxing.qrcode.QRCodeWriter")){
            return true;
        }
        return false;
    }

    /**
     * Returns the result of AndroidUtil.loadLibrary for the name selvovel_uvc.
     */
    public static boolean IsSelvoVelLibraryExist(){
        if(AndroidUtil.loadLibrary("selvovel_uvc")){
            return true;
        }
        return false;
    }


    /**
     * Uses the same library name and call as IsSelvoVelLibraryExist, so the two methods give the
     * same answer.
     */
    public static boolean IsDingQiaoDexExist(){
        if(AndroidUtil.loadLibrary("selvovel_uvc")){
            return true;
        }
        return false;
    }
}
