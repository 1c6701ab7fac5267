/*
 * Builds and sends the client's HTTP requests to its back-end services, choosing a server by login
 * mode and country and handing the transport to the shared HttpEngine. Account, password, buddy,
 * version, phone and fence requests go to fixed regional endpoints, chosen by whether the stored
 * country index counts as China. GPS, picture and patrol calls find their hosts at run time. The
 * picture and patrol addresses are cached in static fields: getPictureAddr/getPatrolAddr fill them
 * when first needed, calls refill them after a null response, and ResetPictureAddr/ResetPatrolAddr
 * clear them. In custom login mode, getStaticIp supplies an IP the user saved in shared
 * preferences.
 */
package com.jaltatix.api;

import android.content.Context;
import android.util.Pair;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.engine.HttpEngine;
import com.jaltatix.entity.AppPassword;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {

    private static final String TAG = Api.class.getSimpleName();

    /**
     * Created on the first getInstance call and never replaced, so every caller shares the same
     * Context and the same cached server addresses.
     */
    private static Api instance;
    /**
     * Every request goes through this one engine; the methods differ only in the URL list, the
     * header map and the body they pass.
     */
    private static HttpEngine httpEngine = HttpEngine.getInstance();

    private static Gson gson = new Gson();

    /**
     * Despite the names, every call except downloadFence uses POST; GET appears only for the fence
     * JSON download.
     */
    private static final String REQUEST_MOTHOD_GET = "GET";
    private static final String REQUEST_MOTHOD_POST = "POST";

    private static final String URL_IMEI_CN = "http://www.cn-server.example/ptt/webserver?event=offline&operation=getUserBySim";
    private static final String URL_IMEI_EN = "http://www.intl-server.example/ptt/webserver?event=offline&operation=getUserBySim";
    private static final String URL_SETIMEI_CN = "http://www.cn-server.example/ptt/offline.jsp?operation=setUserImei";
    private static final String URL_SETIMEI_EN = "http://www.intl-server.example/ptt/offline.jsp?operation=setUserImei";
    private static final String URL_GPS_CN = "http://gps.cn-server.example:8080/";
    private static final String URL_GPS_EN = "http://gps.intl-server.example:8080/";

    private static final String URL_SENDEXCEPTION = "http://www.cn-server.example/ptt/webserver?event=offline&operation=sendException";
    private static final String URL_GETAUTH_CN = "http://www.cn-server.example/ptt/org_authpwd.jsp?operation=GetAuth";
    private static final String URL_GETAUTH_EN = "http://www.intl-server.example/ptt/org_authpwd.jsp?operation=GetAuth";
    private static final String URL_SET_DEALEARPASSWORD_CN = "http://www.cn-server.example/ptt/offline.jsp?operation=setDealearPassword";
    private static final String URL_SET_DEALEARPASSWORD_EN = "http://www.intl-server.example/ptt/offline.jsp?operation=setDealearPassword";
    private static final String URL_GET_DEALEARPASSWORD_CN = "http://www.cn-server.example/ptt/offline.jsp?operation=getDealearPassword";
    private static final String URL_GET_DEALEARPASSWORD_EN = "http://www.intl-server.example/ptt/offline.jsp?operation=getDealearPassword";
    private static final String URL_GETTEL_CN = "http://www.cn-server.example/ptt/offline.jsp?operation=getTellById&id=";
    private static final String URL_GETTEL_EN = "http://www.intl-server.example/ptt/offline.jsp?operation=getTellById&id=";
    private static final String URL_GETMAILCODE_CN = "http://www.cn-server.example/ptt/webserver?event=offline&operation=pttSendMailCode2&userAccount=";
    private static final String URL_GETMAILCODE_EN = "http://www.intl-server.example/ptt/webserver?event=offline&operation=pttSendMailCode2&userAccount=";
    private static final String URL_CHANGEPASS_CN = "http://www.cn-server.example/ptt/webserver?event=offline&operation=pttModifyPwd2";
    private static final String URL_CHANGEPASS_EN = "http://www.intl-server.example/ptt/webserver?event=offline&operation=pttModifyPwd2";

    private static final String URL_APPPWD_CN = "http://www.cn-server.example/ptt/webserver?event=offline&operation=isSetAppPwd";
    private static final String URL_APPPWD_EN = "http://www.intl-server.example/ptt/webserver?event=offline&operation=isSetAppPwd";

    private static final String FILE_URLS_CN = "http://www.vendor.example/DownloadServer/download/AndroidAppFile/AndroidAppFileVersion-";
    private static final String FILE_URLS_EN = "http://update.intl-server.example/DownloadServer/download/AndroidAppFile/AndroidAppFileVersion-";
    private static final String VERSION_URLS_CN = "http://www.vendor.example/DownloadServer/download/AndroidAppPoc/AndroidAppPocVersion-";
    private static final String VERSION_URLS_EN = "http://update.intl-server.example/DownloadServer/download/AndroidAppPoc/AndroidAppPocVersion-";

    private static final String VERSION_URLS_iptalkie = "http://www.partner.example/update/update.xml";
    private static final String VERSION_URLS_SIYABUSA = "http://www.partner.example/custom/update";

    private static final String URL_ADDBUDDY_CN = "http://www.cn-server.example/ptt/webserver?event=offline&operation=pttQrCodeAddBuddy";
    private static final String URL_ADDBUDDY_EN = "http://www.intl-server.example/ptt/webserver?event=offline&operation=pttQrCodeAddBuddy";
    private static final String URL_REMOVEBUDDY_CN = "http://www.cn-server.example/ptt/webserver?event=offline&operation=pttDeleteBuddy";
    private static final String URL_REMOVEBUDDY_EN = "http://www.intl-server.example/ptt/webserver?event=offline&operation=pttDeleteBuddy";

    /**
     * Used only by uploadFence and downloadFence. downloadFence appends "<bossId>.json" to the
     * download base.
     */
    private String URL_UPLOADFENCE_CN = "http://gps.cn-server.example:8080/upload_map_data";
    private String URL_UPLOADFENCE_EN = "http://gps.intl-server.example:8080/upload_map_data";
    private String URL_DOWNLOADFENCE_CN = "http://gps.cn-server.example:8080/map_data/geo/";
    private String URL_DOWNLOADFENCE_EN = "http://gps.intl-server.example:8080/map_data/geo/";

    /**
     * Cached picture and patrol server addresses. A null IP or a zero port means the address is
     * not yet known, and each picture or patrol call checks both before it builds a URL. Because
     * these fields are static, a Reset method clears them for any holder of the instance.
     */
    private static String IP_Picture;
    private static String IP_Patrol;
    private static int Port_Picture;
    private static int Port_Patrol;

    /**
     * Used for preference reads and for the country lookup. It is the Context from the first
     * getInstance call; contexts passed later are ignored.
     */
    private Context context;

    private Api(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton: the first call fixes the Context, and later calls return the same object
     * whatever Context they pass.
     */
    public static Api getInstance(Context context) {
        if (instance == null) {
            instance = new Api(context);
        }
        return instance;
    }

    /**
     * In custom login mode, targets port 7777 on the IP from getStaticIp. Otherwise it returns the
     * fixed GPS base for China or for the other regions. The login mode defaults to 1 when no
     * preference is stored.
     */
    public String getGPSServerUrl() {
        String url;
        int mode = AndroidUtil.loadSharedPreferences(context, "LoginMode", 1);
        if (mode == Constant.LoginMode_Custom) {
            String ip = getStaticIp();
            url = "http://" + ip + ":7777/";
        } else {
            boolean isChinese;
            isChinese = CountryMap.getCountry().isChina(PocService.getCountryIndex(context));
            if (isChinese) {
                url = URL_GPS_CN;
            } else {
                url = URL_GPS_EN;
            }
        }
        Log.i(TAG, "getGPSServerUrl:" + url);
        return url;
    }

    /**
     * Ignores the login mode and always picks the regional GPS base. getUsersPosition and GetTrack
     * add it as the second address in custom mode.
     */
    public String getCommonGPSServerUrl() {
        String url;
        boolean isChinese;
        isChinese = CountryMap.getCountry().isChina(PocService.getCountryIndex(context));
        if (isChinese) {
            url = URL_GPS_CN;
        } else {
            url = URL_GPS_EN;
        }
        Log.i(TAG, "getCommonGPSServerUrl:" + url);
        return url;
    }

    //获取成员位置信息
    public String getUsersPosition(long userId, String time) {
        // The request is described entirely by headers (Method, UserId, Time), and no body is
        // sent.
        Map<String, String> header = new HashMap<String, String>();
        header.put("Method", "GetLatLngV2");
        header.put("UserId", String.valueOf(userId));
        header.put("Time", time);
        String url[];

        int mode = AndroidUtil.loadSharedPreferences(context, "LoginMode", 1);
        // In custom mode the array lists the user's own GPS server first, then the regional one,
        // so the engine gets both addresses. In other modes the array holds the regional address
        // once.
        if (mode == Constant.LoginMode_Custom) {
            url = new String[]{getGPSServerUrl(), getCommonGPSServerUrl()};
        } else {
            url = new String[]{getGPSServerUrl()};
        }
        Log.i(TAG, "getUsersPosition:" + header);
        String result = httpEngine.requestHttp(url, REQUEST_MOTHOD_POST, header, null, 0, 3000);
        Log.i(TAG, "getUsersPosition:" + result);
        return result;
    }

    //获取成员轨迹
    public String GetTrack(long userId, String start, String end) {
        String param;
        Map<String, String> header = new HashMap<String, String>();
        // With no start time, the older GetTrack method is used and the end value goes in as
        // "start". For userId 42 and end "E", param becomes "42&start=E". With a start S,
        // GetTrackV2 gets "42&start=S&end=E". The string travels in a header, not in the URL.
        if (start == null) {
            param = userId + "&start=" + end;
            header.put("Method", "GetTrack");
            header.put("param", param);
        } else {
            param = userId + "&start=" + start + "&end=" + end;
            header.put("Method", "GetTrackV2");
            header.put("param", param);
        }
        String url[];

        Log.e(TAG, "GetTrack:" + userId + "," + start + "-" + end);
        int mode = AndroidUtil.loadSharedPreferences(context, "LoginMode", 1);
        if (mode == Constant.LoginMode_Custom) {
            url = new String[]{getGPSServerUrl(), getCommonGPSServerUrl()};
        } else {
            url = new String[]{getGPSServerUrl()};
        }
        String result = httpEngine.requestHttp(url, REQUEST_MOTHOD_POST, header, null, 0, 3000);
        Log.e(TAG, "GetTrack:" + result);
        return result;
    }

    // 通过sim卡号、IMEI查询用户账号
    public User getAccountPwd(String simImei) {
        try {
            // The SIM/IMEI value is URL-encoded before it goes into the query string. If the
            // charset is unsupported, the raw value is used and only a log line marks the failure.
            simImei = URLEncoder.encode(simImei, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            Log.i(TAG, "getAccountPwd:" + e1.getMessage());
        }
        String action;
        String url1;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            action = URL_IMEI_CN;
        } else {
            action = URL_IMEI_EN;
        }
        url1 = action + "&sim=" + simImei;
        Log.i(TAG, "getAccountPwd:" + url1);
        // The same URL appears twice in the array, so the engine receives it as two separate
        // entries.
        String url[] = new String[]{url1, url1};
        String result = httpEngine.requestHttp(url, REQUEST_MOTHOD_POST, null, null, 0);
        Log.i(TAG, "getAccountPwd:" + (result != null));
        User account = null;
        // Three outcomes: a null response returns null, the literal "0" returns an empty User, and
        // anything else is parsed as JSON. A parse failure leaves account null, so callers can
        // tell "no account" (empty User) apart from a failure (null).
        if (result != null) {
            if (result.equals("0")) {
                return new User();
            } else {
                Type type = new TypeToken<User>() {
                }.getType();
                try {
                    account = gson.fromJson(result, type);
                } catch (Exception e) {
                    Log.e(TAG, "getAccountPwd: " + e.getMessage());
                }
            }
        }
        return account;
    }

    public String getServerVersion() {
        String result;
        // Builds the candidate list. An extra update URL comes first only for two specific
        // VersionType values. After it come both regional version files, the caller's own region
        // first. With VersionType 5 in China, the list is CN "...Version-5.xml" then EN
        // "...Version-5.xml".
        ArrayList<String> list = new ArrayList<>();
        if (Config.VersionType == Config.VERSION_iptalkie) {
            list.add(VERSION_URLS_iptalkie);
        } else if (Config.VersionType == Config.Version_SIYABUSA) {
            list.add(VERSION_URLS_SIYABUSA);
        }
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            list.add(VERSION_URLS_CN + Config.VersionType + ".xml");
            list.add(VERSION_URLS_EN + Config.VersionType + ".xml");
        } else {
            list.add(VERSION_URLS_EN + Config.VersionType + ".xml");
            list.add(VERSION_URLS_CN + Config.VersionType + ".xml");
        }
        String[] URLS = new String[list.size()];
        list.toArray(URLS);
        result = httpEngine.requestHttp(URLS, REQUEST_MOTHOD_POST, null, null, 0);

        Log.i(TAG, "getServerVersion:" + result);
        return result;
    }

    //发送错误日志
    public String sendException(String exceptionInfo) {
        String content;
        byte[] byte_text = null;
        try {
            // The body is form-encoded as "exception=<URL-encoded text>" and sent as UTF-8 bytes.
            // If encoding throws, byte_text stays null and the method returns null without sending
            // anything.
            content = "exception=" + URLEncoder.encode(exceptionInfo, "utf-8");
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            bout.write(content.getBytes("utf-8"));
            byte_text = bout.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "sendException: " + e.getMessage());
        }
        if (byte_text == null) {
            return null;
        }
        String result = httpEngine.requestHttp(URL_SENDEXCEPTION, REQUEST_MOTHOD_POST, null, byte_text,
                byte_text.length);

        return result;
    }

    public String getAuth(String Imei) {
        String action;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            action = URL_GETAUTH_CN;
        } else {
            action = URL_GETAUTH_EN;
        }
        String url1 = action + "&account=" + Imei;
        String result = httpEngine.requestHttp(url1, REQUEST_MOTHOD_POST, null, null, 0);
        if (result == null) {
            return null;
        }
        // CRLF sequences are stripped, so callers can compare the reply directly. The getters
        // below that return plain text do the same.
        result = result.replace("\r\n", "");
        Log.e(TAG, "getAuth：" + result);
        return result;
    }

    /**
     * Only account is URL-encoded. The passwords and type are added to the query as they are
     * given.
     */
    public String setDealearPassword(String account, String oldPassword, String newPassword, int type) {
        try {
            account = URLEncoder.encode(account, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            Log.e(TAG, "setDealearPassword：" + e1.getMessage());
        }
        String action;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            action = URL_SET_DEALEARPASSWORD_CN;
        } else {
            action = URL_SET_DEALEARPASSWORD_EN;
        }
        String url1 = action + "&imei=" + account + "&oldPwd=" + oldPassword + "&newPwd=" + newPassword + "&type="
                + type;
        String result = httpEngine.requestHttp(url1, REQUEST_MOTHOD_POST, null, null, 0);
        if (result == null) {
            return null;
        }
        result = result.replace("\r\n", "");
        Log.e(TAG, "setDealearPassword：" + result);
        return result;
    }

    public String getDealearPassword(String account) {
        try {
            account = URLEncoder.encode(account, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String action;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            action = URL_GET_DEALEARPASSWORD_CN;
        } else {
            action = URL_GET_DEALEARPASSWORD_EN;
        }
        String url1 = action + "&imei=" + account;
        String result = httpEngine.requestHttp(url1, REQUEST_MOTHOD_POST, null, null, 0);
        if (result == null) {
            return null;
        }
        result = result.replace("\r\n", "");
        // Only the length of the reply is logged, not its content.
        Log.e(TAG, "getDealearPassword：" + result.length());
        return result;
    }

    // 获取图片服务器地址
    public void getPictureAddr() {
        // One VersionType uses a fixed address and port and makes no request.
        if (Config.VersionType == Config.Version_sinan) {
            IP_Picture = "203.0.113.10";
            Port_Picture = 20307;
        } else {
            try {
                byte[] msg;
                int Mode = AndroidUtil.loadSharedPreferences(context, "LoginMode", 1);
                // County mode asks three servers numbered 1 to 3, taken from PocService.LoginUrl,
                // on port 29997. If the pattern has a ":%d" slot, the port is formatted in;
                // otherwise ":29997" is appended. With i = 0 the server number is 1.
                if (Mode == Constant.LoginMode_County) {
                    String[] URLS = new String[3];
                    for (int i = 0; i < 3; i++) {
                        if (PocService.LoginUrl.contains(":%d")) {
                            URLS[i] = String.format(PocService.LoginUrl, i + 1, 29997);
                        } else {
                            URLS[i] = String.format(PocService.LoginUrl, i + 1) + ":29997";
                        }
                    }
                    msg = httpEngine.requestHttpReturnBytes(URLS, REQUEST_MOTHOD_POST, null, null, 0);
                } else {
                    // Any other mode asks port 29997 on the custom static IP.
                    String ipPort = getStaticIp();
                    String url1 = "http://" + ipPort + ":29997/";
                    msg = httpEngine.requestHttpReturnBytes(url1, REQUEST_MOTHOD_POST, null, null, 0);
                }
                if (msg != null) {
                    Log.e(TAG, "getPictureAddr:" + msg.length);
                    // The reply is binary. The address is read from offset 0 and the port as a
                    // short at offset 4. A reply shorter than 6 bytes leaves the cached values
                    // unchanged.
                    if (msg.length >= 6) {
                        IP_Picture = ByteUtil.bytes2Ip(msg, 0);
                        int iPort = ByteUtil.bytes2Short(msg, 4);
                        Port_Picture = iPort;
                        Log.e(TAG, "getPictureAddr:" + IP_Picture);
                        Log.e(TAG, "getPictureAddr:" + Port_Picture);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getPictureAddr:" + e.toString());
            }
        }
    }

    // 上传图片
    public String uploadPicture(long bossId, long memberId, String picName, File file, int uploadType, long bytes,
                                String time) {
        // Resolves the picture server on first use. If it is still unknown afterwards, the method
        // returns null without attempting the upload.
        if (IP_Picture == null || Port_Picture == 0) {
            getPictureAddr();
        }
        if (IP_Picture != null && Port_Picture != 0) {
            // The server-side file name is the current time in milliseconds plus ".jpg". The time
            // argument goes into the Remark header.
            String name = System.currentTimeMillis() + ".jpg";

            Map<String, String> header = new HashMap<String, String>();
            header.put("Method", "Upload");
            header.put("UserId", String.valueOf(bossId));
            header.put("RecvId", String.valueOf(memberId));
            header.put("SendType", String.valueOf(uploadType));
            header.put("MsgType", "0");
            header.put("Name", name);
            header.put("Remark", time);

            String url = getPictureUrl();

            Log.e(TAG, "uploadPicture:" + url + " header:" + header.toString());
            String result = httpEngine.uploadFile(url, REQUEST_MOTHOD_POST, header, file, bytes);
            Log.e(TAG, "uploadPicture:" + result);
            // A null result means the upload failed. The address is fetched again so the next call
            // may reach a new server, but this call still returns null.
            if (result == null) {
                getPictureAddr();
            }
            return result;
        }
        return null;
    }

    // 下载图片
    public byte[] downloadPicture(long bossId, long id, String picName, String downloadAddr) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("Method", "DownloadImage");
        header.put("UserId", String.valueOf(bossId));
        header.put("PicId", String.valueOf(id));
        header.put("Name", picName);
        // Unlike the other picture calls, the target address comes from the caller rather than
        // from the cached IP and port.
        String url = downloadAddr;
        byte[] result = httpEngine.requestHttpReturnBytes(url, REQUEST_MOTHOD_POST, header, null, 0);
        Log.e(TAG, "downloadPicture:" + result);
        return result;
    }

    // 拉取图片
    public String[] pullPicture(long bossId) {
        if (IP_Picture == null || Port_Picture == 0) {
            getPictureAddr();
        }
        if (IP_Picture != null && Port_Picture != 0) {
            Map<String, String> header = new HashMap<String, String>();
            header.put("Method", "GetNewRecord");
            header.put("UserId", String.valueOf(bossId));

            String reqUrl = getPictureUrl();

            Log.e(TAG, "pullPicture：" + reqUrl);
            String result = httpEngine.requestHttp(reqUrl, REQUEST_MOTHOD_POST, header, null, 0);
            Log.e(TAG, "pullPicture：" + result);
            if (result == null) {
                getPictureAddr();
            }
            // Returns the URL that was used together with the response. The second element is null
            // when the request failed.
            return new String[]{reqUrl, result};
        }
        return null;
    }

    // 拉取文字和位置
    public String[] pullMessage(long bossId, byte[] bytes) {
        if (IP_Picture == null || Port_Picture == 0) {
            getPictureAddr();
        }
        if (IP_Picture != null && Port_Picture != 0) {
            Map<String, String> header = new HashMap<String, String>();
            header.put("Method", "GetNewRecord2");
            header.put("UserId", String.valueOf(bossId));

            String reqUrl = getPictureUrl();

            Log.e(TAG, "pullMessage：" + reqUrl);
            // bytes is sent as the body, and its length is read directly, so it must not be null.
            String result = httpEngine.requestHttp(reqUrl, REQUEST_MOTHOD_POST, header, bytes, bytes.length);
            Log.e(TAG, "pullMessage：" + result);
            if (result == null) {
                getPictureAddr();
            }
            return new String[]{reqUrl, result};
        }
        return null;
    }


    //获取巡更服务器地址
    public void getPatrolAddr() {
        try {
            byte[] msg = getPatrolAddrData();
            if (msg != null) {
                Log.e(TAG, "getPatrolAddr:" + msg.length);
                if (msg.length >= 6) {
                    IP_Patrol = ByteUtil.bytes2Ip(msg, 0);
                    int iPort = ByteUtil.bytes2Short(msg, 4);
                    Port_Patrol = iPort;
                    Log.d(TAG, IP_Patrol + ":" + Port_Patrol);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getPatrolAddr:" + e.toString());
        }
    }

    //NFC签到接口
    public String CheckNFC(long bossId, String recordCode, String nfcCode) {
        // Resolves the patrol server on first use. If it still cannot be found, the method returns
        // null and sends nothing.
        if (IP_Patrol == null || Port_Patrol == 0) {
            getPatrolAddr();
        }
        if (IP_Patrol != null && Port_Patrol != 0) {

            Map<String, String> header = new HashMap<String, String>();
            header.put("Method", "CheckNFC");
            header.put("UserId", String.valueOf(bossId));
            header.put("ValueKey", recordCode);
            header.put("CardId", nfcCode);
            // The reply language follows the device: "zh" for Chinese, "en" for everything else.
            // The Connection: close header asks the server not to keep the socket open.
            if (AndroidUtil.IsZhLanguage(PocService.Self)) {
                header.put("Language", "zh");
            } else {
                header.put("Language", "en");
            }
            header.put("Connection", "close");
            String reqUrl = getCheckUrl();

            Log.d(TAG, "CheckNFC：" + reqUrl + ",header:" + header.toString());
            // The same patrol URL is placed twice in the array.
            String urls[] = new String[]{reqUrl, reqUrl};
            String result = httpEngine.requestHttp(urls, REQUEST_MOTHOD_POST, header, null, 0);

            Log.d(TAG, "CheckNFC：" + result);

            // A failed check-in triggers a fresh address lookup, which takes effect only on the
            // next call.
            if (result == null) {
                getPatrolAddr();
            }
            return result;
        }
        return null;

    }

    //GPS签到接口
    public String CheckGPS(long bossId, String lat, String lng) {
        if (IP_Patrol == null || Port_Patrol == 0) {
            getPatrolAddr();
        }
        if (IP_Patrol != null && Port_Patrol != 0) {

            Map<String, String> header = new HashMap<String, String>();
            header.put("Method", "CheckGPS");
            header.put("UserId", String.valueOf(bossId));
            header.put("Lat", lat);
            header.put("Lng", lng);
            if (AndroidUtil.IsZhLanguage(PocService.Self)) {
                header.put("Language", "zh");
            } else {
                header.put("Language", "en");
            }
            header.put("Connection", "close");
            String reqUrl = getCheckUrl();

            Log.d(TAG, "CheckGPS:" + reqUrl + ",header:" + header.toString());
            String urls[] = new String[]{reqUrl, reqUrl};
            String result = httpEngine.requestHttp(urls, REQUEST_MOTHOD_POST, header, null, 0);
            Log.d(TAG, "CheckGPS:" + result);
            if (result == null) {
                getPatrolAddr();
            }
            return result;
        }
        return null;

    }

    //上传签到事件
    public Pair<Map<String, List<String>>, byte[]>
    uploadCheckEvent(long bossId, String checkTime, String imageName) {
        if (IP_Patrol == null || Port_Patrol == 0) {
            getPatrolAddr();
        }
        if (IP_Patrol != null && Port_Patrol != 0) {
            Map<String, String> header = new HashMap<String, String>();
            header.put("Method", "UpdateEvent");
            header.put("UserId", String.valueOf(bossId));
            header.put("Time", checkTime);
            header.put("Result", imageName);
            if (AndroidUtil.IsZhLanguage(PocService.Self)) {
                header.put("Language", "zh");
            } else {
                header.put("Language", "en");
            }
            header.put("Connection", "close");
            String reqUrl = getCheckUrl();

            Log.d(TAG, "uploadCheckEvent:" + reqUrl);
            // Uses the engine overload that returns the response headers together with the raw
            // body bytes, so callers can read both. This call does not re-resolve the address when
            // the request fails.
            return httpEngine.requestHttp(reqUrl, REQUEST_MOTHOD_POST, header, null, 0, null);
        }
        return null;

    }

    // 上传文字和位置
    public String uploadText(long memberId, long bossId, byte[] bytes, int messageType) {
        // Same flow as the picture calls: resolve if needed, send the bytes as the body, and on a
        // null reply fetch the address again. SendType carries messageType.
        if (IP_Picture == null || Port_Picture == 0) {
            getPictureAddr();
        }
        if (IP_Picture != null && Port_Picture != 0) {
            Map<String, String> header = new HashMap<String, String>();
            header.put("Method", "UploadText");
            header.put("UserId", String.valueOf(memberId));
            header.put("RecvId", String.valueOf(bossId));
            header.put("SendType", String.valueOf(messageType));

            String url = getPictureUrl();

            Log.e(TAG, "uploadText:" + url + " header:" + header.toString());
            // bytes must be non-null, because its length is read for the body size.
            String result = httpEngine.requestHttp(url, REQUEST_MOTHOD_POST, header, bytes, bytes.length);
            Log.e(TAG, "uploadText:" + result);
            if (result == null) {
                getPictureAddr();
            }
            return result;
        }
        return null;
    }

    /**
     * Sends a file to the picture server with fixed values: RecvId -1, SendType 1, and MsgType
     * taken from connectType. It uses the same file-upload path as uploadPicture.
     */
    public String uploadFile(long bossId, String fileName, int connectType, File file, long bytes) {
        if (IP_Picture == null || Port_Picture == 0) {
            getPictureAddr();
        }
        if (IP_Picture != null && Port_Picture != 0) {
            String method = "Upload";
            Map<String, String> header = new HashMap<String, String>();
            header.put("Method", method);
            header.put("UserId", String.valueOf(bossId));
            header.put("Name", fileName);
            header.put("RecvId", "-1");
            header.put("SendType", "1");
            header.put("MsgType", "" + connectType);
            String url = getPictureUrl();

            String result = httpEngine.uploadFile(url, "POST", header, file, bytes);
            Log.e(TAG, "uploadFile:" + result);
            return result;
        }
        return null;
    }

    public String getPictureUrl() {
        String url = "http://" + IP_Picture + ":" + Port_Picture + "/";
        return url;
    }

    public String getCheckUrl() {
        String url = "http://" + IP_Patrol + ":" + Port_Patrol + "/";
        return url;
    }

    // 获取巡更服务器地址数据
    public byte[] getPatrolAddrData() {
        byte[] msg;
        int Mode = AndroidUtil.loadSharedPreferences(PocService.Self, "LoginMode", 1);
        if (Mode == Constant.LoginMode_County) {
            String[] URLS = new String[3];
            for (int i = 0; i < 3; i++) {
                // In county mode, the servers are numbered 1 to 3 in the LoginUrl pattern. The
                // port is formatted into a ":%d" slot when the pattern has one, and appended
                // otherwise.
                if (PocService.LoginUrl.contains(":%d")) {
                    URLS[i] = String.format(PocService.LoginUrl, i + 1, 29996);
                } else {
                    URLS[i] = String.format(PocService.LoginUrl, i + 1) + ":29996";
                }
            }
            msg = httpEngine.requestHttpReturnBytes(URLS, REQUEST_MOTHOD_POST, null, null, 0);
        } else {
            String ipPort = getStaticIp();
            String url1 = "http://" + ipPort + ":29996/";
            msg = httpEngine.requestHttpReturnBytes(url1, REQUEST_MOTHOD_POST, null, null, 0);
        }
        return msg;
    }

    /**
     * Asks whether the account has an app password set, sending the same URL twice in the array.
     */
    public AppPassword getUserAppPwd(String account) {
        AppPassword appPassword = null;
        String action;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            action = URL_APPPWD_CN;
        } else {
            action = URL_APPPWD_EN;
        }
        String url1 = action + "&account=" + account;
        String result = httpEngine.requestHttp(new String[]{url1, url1}, REQUEST_MOTHOD_POST, null, null, 0);
        Log.i(TAG, "getUserAppPwd:" + result);

        // Every "Code" in the reply text becomes "code" before parsing, so a capitalised key
        // matches the lowercase spelling. This also changes matching text inside values.
        if (result != null && result.length() != 0) {
            result = result.replace("Code", "code");
            Type type = new TypeToken<AppPassword>() {
            }.getType();
            try {
                appPassword = gson.fromJson(result, type);
            } catch (Exception e) {
                Log.e(TAG, "getUserAppPwd: " + e.getMessage());
            }
        } else {
            appPassword = new AppPassword();
        }
        return appPassword;
    }

    /**
     * Clears the cached picture server, so the next picture or text call runs getPictureAddr
     * again.
     */
    public static void ResetPictureAddr() {
        IP_Picture = null;
        Port_Picture = 0;
    }

    /**
     * Clears the cached patrol server, so the next check-in call runs getPatrolAddr again.
     */
    public static void ResetPatrolAddr() {
        IP_Patrol = null;
        Port_Patrol = 0;
    }

    public String getTel(long userId) {
        String action;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            action = URL_GETTEL_CN;
        } else {
            action = URL_GETTEL_EN;
        }
        // The user id is appended straight to the URL, which already ends in "&id=". For userId
        // 42, the URL ends in "id=42".
        String url1 = action + userId;
        String result = httpEngine.requestHttp(new String[]{url1}, REQUEST_MOTHOD_POST, null, null, 0);
        Log.i(TAG, "getTel:" + result);
        if (result == null) {
            return null;
        }
        result = result.replace("\r\n", "");
        Log.e(TAG, "getTel：" + result);
        return result;
    }

    /**
     * Fetches the regional file-version XML named after Config.VersionType. Unlike
     * getServerVersion, it tries only one URL.
     */
    public String getFileVersion() {
        String url;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            url = FILE_URLS_CN + Config.VersionType + ".xml";
        } else {
            url = FILE_URLS_EN + Config.VersionType + ".xml";
        }
        String result = httpEngine.requestHttp(url, REQUEST_MOTHOD_POST, null, null, 0);
        Log.i(TAG, "getFileVersion:" + result);
        return result;
    }

    public String getMailCode(String accout) {
        String action;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            action = URL_GETMAILCODE_CN;
        } else {
            action = URL_GETMAILCODE_EN;
        }
        // The account is appended directly, because the base URL already ends in "userAccount=".
        String url = action + accout;
        Log.i(TAG, "getMailCode: " + url);
        String result = httpEngine.requestHttp(url, REQUEST_MOTHOD_POST, null, null, 0);
        if (result == null) {
            return null;
        }
        Log.i(TAG, "getMailCode:" + result);
        result = result.replace("\r\n", "");
        return result;
    }

    public String changePassword(String random, String mailCode, String desData, String accout) {
        String action;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            action = URL_CHANGEPASS_CN;
        } else {
            action = URL_CHANGEPASS_EN;
        }
        // Builds the query by appending four parameters in turn. The log line records only the
        // base action, not the full URL.
        String url = action + "&mailCode=" + mailCode;
        url = url + "&rand=" + random;
        url = url + "&desdata=" + desData;
        url = url + "&userAccount=" + accout;
        Log.i(TAG, "changePassword:url: " + action);
        String result = httpEngine.requestHttp(url, REQUEST_MOTHOD_POST, null, null, 0);
        Log.i(TAG, "changePassword:" + result);
        if (result == null) {
            return null;
        }
        result = result.replace("\r\n", "");
        Log.e(TAG, "changePassword：" + result);
        return result;
    }

    public String addBuddy(String userAccount, String buddyAccount) {
        String action;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            action = URL_ADDBUDDY_CN;
        } else {
            action = URL_ADDBUDDY_EN;
        }
        String url = action + "&userAccount=" + userAccount;
        url = url + "&buddyAccount=" + buddyAccount;
        String result = httpEngine.requestHttp(url, REQUEST_MOTHOD_POST, null, null, 0);
        Log.i(TAG, "addBuddy:" + result);
        return result;
    }

    public String removeBuddy(String userAccount, String buddyAccount) {
        String action;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            action = URL_REMOVEBUDDY_CN;
        } else {
            action = URL_REMOVEBUDDY_EN;
        }
        // The account values are sent under the keys userId and buddyId.
        String url = action + "&userId=" + userAccount;
        url = url + "&buddyId=" + buddyAccount;
        String result = httpEngine.requestHttp(url, REQUEST_MOTHOD_POST, null, null, 0);
        Log.i(TAG, "removeBuddy:" + result);
        return result;
    }

    //上传电子围栏
    public String uploadFence(long bossId, String mapData) {
        String action;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            action = URL_UPLOADFENCE_CN;
        } else {
            action = URL_UPLOADFENCE_EN;
        }
        // A null map payload is replaced with a single space, so the body is never null and its
        // length can be read.
        if (mapData == null) {
            mapData = " ";
        }
        Map<String, String> header = new HashMap<String, String>();
        header.put("Method", "UploadUserMapData");
        header.put("UserId", String.valueOf(bossId));

        Log.e(TAG, "uploadFence:" + bossId);
        Log.e(TAG, "uploadFence:" + mapData);

        // String.getBytes() with no argument encodes using the platform default charset.
        byte[] byte_text = mapData.getBytes();
        String result = httpEngine.requestHttp(action, REQUEST_MOTHOD_POST, header, byte_text, byte_text.length);

        Log.e(TAG, "uploadFence:" + result);
        return result;
    }

    //下载电子围栏
    public String downloadFence(long bossId) {
        String action;
        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(context))) {
            action = URL_DOWNLOADFENCE_CN;
        } else {
            action = URL_DOWNLOADFENCE_EN;
        }
        // The file name is the boss id plus ".json". For bossId 7, the URL ends in "geo/7.json".
        String url = action + bossId + ".json";

        String result = httpEngine.requestHttp(url, REQUEST_MOTHOD_GET, null, null, 0);
        Log.e(TAG, "downloadFence:" + result);
        return result;
    }

    public String getStaticIp() {
        Context context = this.context;
        // The country index is read from preferences, falling back to the CountryMap default when
        // nothing is stored.
        int CountryIndex = AndroidUtil.loadSharedPreferences(context, "CountryIndex", CountryMap.getCountry().getDefaultCountry());
        String ip = null;
        if (CountryIndex == CountryMap.getCountry().getCustom1()) {
            ip = AndroidUtil.loadSharedPreferences(context, "Ip1", "0.0.0.0");
        } else if (CountryIndex == CountryMap.getCountry().getCustom2()) {
            ip = AndroidUtil.loadSharedPreferences(context, "Ip2", "0.0.0.0");
        } else if (CountryIndex == CountryMap.getCountry().getCustom3()) {
            ip = AndroidUtil.loadSharedPreferences(context, "Ip3", "0.0.0.0");
        }
        return ip;
    }
}
