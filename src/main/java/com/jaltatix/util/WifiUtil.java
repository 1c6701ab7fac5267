/*
 * Drives Android Wi-Fi through WifiManager and ConnectivityManager: scanning, connection checks,
 * building a WifiConfiguration from a scan result, and adding and enabling networks. The connect
 * path is connectBySSID → scanWifiInfo → addNetWork, which uses removeWifi and isExsits to find
 * old entries and setWifiParamsPassword to build new ones. Saved networks are matched by the SSID
 * wrapped in double quotes. Hotspot methods reach WifiManager members through reflection. The
 * static apconfig is written by openwifiap and later passed by closewifiap, so closewifiap should
 * follow a successful openwifiap.
 */
package com.jaltatix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WifiUtil {

    private static final String TAG = WifiUtil.class.getSimpleName();
    /**
     * Written only by openwifiap and read only by closewifiap. It stays null until openwifiap gets
     * past its null check. The local of the same name in setWifiApPassword shadows it and leaves
     * it unchanged.
     */
    private static WifiConfiguration apconfig;

    public static WifiManager getWifiManager(Context context){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager;
    }

    /**
     * 扫描wifi
     */
    public static List<ScanResult> scanWifiInfo(Context context) {
        // Turns Wi-Fi on as a side effect. startScan does not block, so the returned results may
        // come from an earlier scan. If the manager is null, the new empty list is returned.
        WifiManager wifiManager = getWifiManager(context);
        List<ScanResult> list=new ArrayList<ScanResult>();
        list.clear();
        if(wifiManager!=null) {
            if(!wifiManager.isWifiEnabled()){
                wifiManager.setWifiEnabled(true);
            }
            wifiManager.startScan();

            list=wifiManager.getScanResults();
        }

        return list;
    }

    /**
     * 获取当前wifi信息
     */
    public static WifiInfo getCurrentWifiInfo(Context context){
        // Enables Wi-Fi as a side effect. Returns null only when no WifiManager is available.
        WifiManager wifiManager = getWifiManager(context);
        if(wifiManager!=null) {
            if(!wifiManager.isWifiEnabled()){
                wifiManager.setWifiEnabled(true);
            }
            return wifiManager.getConnectionInfo();
        }else{
            return null;
        }
    }

    /**
     * wifi是否已连接
     */
    public static boolean isWifiConnect(Context context) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null NetworkInfo, or any other exception here, is caught and logged, and the
            // method falls through to false.
            NetworkInfo mNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mNetworkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            Log.e("isWifiConnect", "Exception:" + e.toString());
        }
        return false;
    }


    /**
     * 判断wifi是否连接
     * @param ssid
     * @return
     */
    public static boolean WifiIsConnected(String ssid,Context context){
        WifiInfo info = getCurrentWifiInfo(context);
        if (info != null) {
            if (ssid != null) {
                // getConnectionInfo reports a UTF-8 SSID inside double quotes, so Home becomes
                // "Home" before comparing. A null ssid returns false without comparing.
                ssid = "\"" + ssid + "\"";
                if (ssid.equals(info.getSSID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置wifi的连接参数
     * @param wifiResult
     * @return
     */
    public static WifiConfiguration setWifiParamsPassword(Context context,ScanResult wifiResult, String password) {
        // Before choosing a security branch, this also deletes any saved network with the same
        // SSID and saves the change. Only substrings of capabilities decide the branch. WEP is
        // tested first, so a string containing both WEP and WPA takes the WEP branch. Anything
        // matching neither gets KeyMgmt.NONE and ignores the password. In the WEP and WPA branches
        // a null password throws from concat.
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // 先清空所有参数
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        wifiConfig.SSID = "\"" + wifiResult.SSID + "\"";

        WifiConfiguration tempConfig = isExsits(context,wifiResult.SSID);
        WifiManager wifiManager=getWifiManager(context);
        if (tempConfig != null) {
            wifiManager.removeNetwork(tempConfig.networkId);
            wifiManager.saveConfiguration();
        }

        if (wifiResult.capabilities.contains("WEP")
                || wifiResult.capabilities.contains("wep")) { // 这里并没有排除wap加密方式

            // 加密类型
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

            wifiConfig.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);

            wifiConfig.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);

            wifiConfig.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);

            // 判断密码是否为十六进制数字
            if (getHexKey(password)) {
                wifiConfig.wepKeys[0] = password;
            } else {
                wifiConfig.wepKeys[0] = "\"".concat(password).concat("\"");
            }
            // Points transmission at slot 0, the only key slot filled above.
            wifiConfig.wepTxKeyIndex = 0;
        } else if (wifiResult.capabilities.contains("WPA")
                || wifiResult.capabilities.contains("wpa")) {

            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

            // 加密类型
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

            wifiConfig.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);

            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

            // The surrounding quotes mark the key as a passphrase rather than raw hex.
            wifiConfig.preSharedKey = "\"".concat(password).concat("\"");
        } else {
            // 加密类型
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedProtocols
                    .set(WifiConfiguration.Protocol.WPA);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedAuthAlgorithms.clear();

            wifiConfig.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);

            wifiConfig.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        }
        return wifiConfig;
    }

    /**
     * 判断是否为16进制数
     */
    private static boolean getHexKey(String wepkey) {
        if (wepkey == null) {
            return false;
        }

        int len = wepkey.length();

        // WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }

        // The first character outside 0-9, a-f and A-F rejects the whole key.
        for (int i = 0; i < len; ++i) {
            char c = wepkey.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f')
                    || (c >= 'A' && c <= 'F')) {
                continue;
            }
            return false;
        }

        return true;
    }

    /**
     * 查看以前是否也配置过这个网络
     * @param SSID
     * @return
     */
    public static WifiConfiguration isExsits(Context context,String SSID) {
        // Linear search over the saved networks that returns the first entry whose stored SSID
        // equals the quoted name. Returns null if the manager or the list is null, or if nothing
        // matches.
        WifiConfiguration wifiConfiguration=null;
        WifiManager wifiManager = getWifiManager(context);
        if(wifiManager!=null) {
            List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
            if (existingConfigs == null) {
                return null;
            }
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                    wifiConfiguration = existingConfig;
                    break;
                }
            }
        }
        return wifiConfiguration;
    }

    /**
     * 添加网络配置
     * @param wifiResult
     * @return   netWordId
     */
    public static int addNetWork(Context context,ScanResult wifiResult, String password) {
        // Picks one of three paths. If removeWifi deletes a saved entry, a fresh config is added.
        // If an entry exists but could not be removed, its networkId is reused and the password is
        // ignored. Otherwise a new config is added. The id is then enabled with disableOthers
        // true. If enabling fails, the config is added once more through the application context,
        // but the first netId is still returned.
        int wcgID = -1;
        int netId = -1;
        WifiManager wifiManager = getWifiManager(context);
        boolean flag = removeWifi(context,wifiResult.SSID);
        // 已配置过的先移除，再新建一个wifi信息
        if (flag) {
            Log.e("KirisunSet", "已存在，移除,新建config");
            WifiConfiguration wifiConfig = setWifiParamsPassword(context,wifiResult, password);
            netId = wifiManager.addNetwork(wifiConfig);
        } else if (isExsits(context,wifiResult.SSID) != null) {
            Log.e("KirisunSet", "这个wifi是连接过");
            // isExsits is queried a second time rather than reusing the result from the condition
            // above.
            WifiConfiguration exsits = isExsits(context,wifiResult.SSID);
            wcgID = exsits.networkId;
            netId = wcgID;
        } else {
            Log.e("KirisunSet", "不存在，新建一个wifi配置 ");
            WifiConfiguration wifiConfig = setWifiParamsPassword(context,wifiResult, password);
            netId = wifiManager.addNetwork(wifiConfig);
        }
        Log.e("KirisunSet", "netId: " + netId + "连接的wifi名称： " + wifiResult.SSID);
        // addNetwork signals failure with -1, and that value is passed here unchanged.
        boolean enableNetwork = wifiManager.enableNetwork(netId, true);
        Log.e("KirisunSet", "enableNetwork返回值: " + enableNetwork);

        if (!enableNetwork) {
            // 启用失败时重新添加配置
            WifiManager wifiManager2 = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration wifiConfig = setWifiParamsPassword(context,wifiResult, password);
            wifiManager2.addNetwork(wifiConfig);
        } else {
            Log.e("KirisunSet", "success");
        }
        return netId;
    }

    /**
     * 移除当前配置里的某个wifi信息
     * @param networkId
     */
    public static boolean removeWifi(Context context,int networkId) {
        // Calls removeNetwork once and returns its result unchanged. There is no null check on the
        // manager.
        WifiManager wifiManager = getWifiManager(context);
        // removeNetwork is called once; its result is logged and returned.
        boolean removed = wifiManager.removeNetwork(networkId);
        Log.i("KirisunSet", "wifi配置里已存在,我要删除你" + removed);
        return removed;
    }

    /**
     * 移除当前配置里的某个wifi信息
     * @param ssid
     */
    public static boolean removeWifi(Context context,String ssid) {
        if(isExsits(context,ssid)!=null){
            Log.i("KirisunSet", "wifi配置里已存在,我要删除你"+ssid);
            // The lookup runs twice: once in the condition and again here to get the networkId.
            return removeWifi(context,isExsits(context,ssid).networkId);
        }
        return false;
    }

    /**
     * 连接SSID对应的网络
     */
    public static void connectBySSID(Context context,String SSID, String password) {
        Log.i(TAG, " Wifi名:" + SSID);
        List<ScanResult> scanResultList = scanWifiInfo(context);
        // Compares the plain, unquoted SSID with each scan result and acts only on the first
        // match. If no result matches, the method returns and nothing happens.
        for (ScanResult scanResult : scanResultList) {
            if (scanResult.SSID.equals(SSID)) {
                addNetWork(context,scanResult, password);
                break;
            }
        }
    }

    /**
     * 重连
     */
    public static void reconnect(Context context) {
        Log.i(TAG, " 重连中...");
        try {
            WifiManager wifiManager = getWifiManager(context);
            // Any exception, including a null manager, is only logged.
            wifiManager.reconnect();
        } catch (Exception e) {
            Log.e(TAG, " wifi 重连错误" + e.getMessage());
        }
    }

    /**
     * 获取以前配置过的网络数
     */
    public static int getConfiguredWifiCount(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        List<WifiConfiguration> configuredList = wifiManager.getConfiguredNetworks();
        // Returns 0 when no list is available.
        return (configuredList == null) ? 0 : configuredList.size();
    }

    /**
     * 关闭wifi
     */

    public static void closeWifi(Context context) {
        Log.i(TAG, " 关闭wifi...");
        try {
            WifiManager wifiManager = getWifiManager(context);
            wifiManager.setWifiEnabled(false);
        } catch (Exception e) {
            Log.e(TAG, " 关闭wifi错误" + e.getMessage());
        }
    }

    /**
     * Reads the current hotspot config through getHotspot and gives up if that returns null.
     * Station Wi-Fi is switched off first and is not turned back on here. A new WPA_PSK config
     * keeps the existing SSID and key and is stored in the static field for closewifiap. Only the
     * three reflection exceptions are caught, and each only prints its stack trace.
     */
    public static void openwifiap(Context context) {
        WifiManager wifiManager=getWifiManager(context);

        WifiConfiguration wifiConfiguration=getHotspot(context);
        if (wifiConfiguration == null) {
            return;
        }

        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
        apconfig = new WifiConfiguration();
        apconfig.allowedAuthAlgorithms.clear();
        apconfig.allowedGroupCiphers.clear();
        apconfig.allowedKeyManagement.clear();
        apconfig.allowedPairwiseCiphers.clear();
        apconfig.allowedProtocols.clear();

        apconfig.SSID = wifiConfiguration.SSID;

        apconfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        apconfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        apconfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        apconfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        apconfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        apconfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        apconfig.preSharedKey = wifiConfiguration.preSharedKey;
        try {
            Method method = wifiManager.getClass().getMethod(
                    "setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(wifiManager, apconfig, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void closewifiap(Context context) {
        WifiManager wifiManager=getWifiManager(context);
        Method method1 = null;
        try {
            method1 = wifiManager.getClass().getMethod(
                    "setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // Passes whatever the static field holds, which is null if openwifiap never reached
            // its assignment.
            method1.invoke(wifiManager, apconfig, false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the hotspot config through reflection. A null SSID is filled with Build.MODEL and a
     * null key with a fixed default, but only on the returned object; nothing is written back. Any
     * failure, such as a missing method or a null result, is logged and gives null.
     */
    public static WifiConfiguration getHotspot(Context context){
        WifiManager wifiManager=getWifiManager(context);
        try {
            WifiConfiguration wifiConfiguration = (WifiConfiguration) wifiManager.getClass()
                    .getMethod("getWifiApConfiguration")
                    .invoke(wifiManager);

            String ssid = wifiConfiguration.SSID;
            String password = wifiConfiguration.preSharedKey;

            if(ssid==null){
                wifiConfiguration.SSID=Build.MODEL;
            }
            if(password==null){
                wifiConfiguration.preSharedKey="111111111";
            }

            Log.i(TAG, "hotspot:" + wifiConfiguration.SSID);

            return wifiConfiguration;
        } catch (Exception e) {
            Log.e(TAG, "exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * 热点是否已开启
     * @param context
     * @return
     */
    public static boolean getWifiApState(Context context){
        // Compares the reflected getWifiApState result with the reflected WIFI_AP_STATE_ENABLED
        // constant. getDeclaredMethod and getDeclaredField only search the runtime class itself.
        // Any failure returns false.
        WifiManager wifiManager=getWifiManager(context);
        int i = 0;
        int j = 0;
        try {
            i = (Integer)wifiManager.getClass()
                    .getDeclaredMethod("getWifiApState")
                    .invoke(wifiManager);
            j = (Integer)wifiManager.getClass()
                    .getDeclaredField("WIFI_AP_STATE_ENABLED")
                    .get(wifiManager);
            return i == j;

        } catch (Exception e) {
            Log.e(TAG, "exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 设置热点密码
     * @param context
     * @param ssid
     * @param password
     */
    public static void setWifiApPassword(Context context,String ssid,String password){
        // Saves a WPA_PSK hotspot config through reflected setWifiApConfiguration without turning
        // the hotspot on or off. The SSID and password are stored as given, without quotes, and
        // networkId is fixed at 1. The next openwifiap then reads this config through getHotspot.
        WifiManager wifiManager=getWifiManager(context);

        WifiConfiguration apconfig = new WifiConfiguration();
        apconfig.allowedAuthAlgorithms.clear();
        apconfig.allowedGroupCiphers.clear();
        apconfig.allowedKeyManagement.clear();
        apconfig.allowedPairwiseCiphers.clear();
        apconfig.allowedProtocols.clear();

        int netId = 1;
        apconfig.networkId = netId;
        apconfig.SSID = ssid;

        apconfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        apconfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        apconfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        apconfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        apconfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        apconfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        apconfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        apconfig.preSharedKey =password;
        try {
            Method method = wifiManager.getClass()
                    .getMethod("setWifiApConfiguration", WifiConfiguration.class);
            method.invoke(wifiManager, apconfig);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
