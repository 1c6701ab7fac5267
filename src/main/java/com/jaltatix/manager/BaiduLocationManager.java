package com.jaltatix.manager;

import android.location.Location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.listener.MyGpsLocationListener;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CoordinateUtil;
import com.jaltatix.util.Log;

/**
 * Position from the Baidu location SDK (cell and Wi-Fi based, usable indoors), beside the
 * system's GPS and network providers. Each fix is shown on the map; it is reported as the own
 * position like a network fix, i.e. only when GPS has been silent for a minute plus the GPS
 * interval and UploadGPSOnly is off. Fixes in China come in Baidu coordinates (BD-09) and are
 * turned into WGS-84 for the report.
 */
public class BaiduLocationManager {
    private static final String TAG = BaiduLocationManager.class.getSimpleName();
    private static final String CoorType_BD09LL = "bd09ll";
    private static BaiduLocationManager instance;
    private PocService service;
    private LocationClient locationClient;

    private BaiduLocationManager(PocService service) {
        this.service = service;
    }

    /**
     * Only the first call's service is kept.
     */
    public static BaiduLocationManager getInstance(PocService service) {
        if (instance == null) {
            instance = new BaiduLocationManager(service);
        }
        return instance;
    }

    /**
     * Creates the client with the current GPS interval as scan period. Builds without Baidu
     * location get no client.
     */
    public void initBaiduLocation() {
        if (!Config.EnableBaiduLocation() || locationClient != null) {
            return;
        }
        locationClient = new LocationClient(service.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(CoorType_BD09LL);
        option.setOpenGps(true);
        option.setScanSpan(Math.max(1000, service.GetGpsInterval() * 1000));
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
        Log.i(TAG, "initBaiduLocation");
    }

    public void startBaiduLocation() {
        initBaiduLocation();
        if (locationClient != null && !locationClient.isStarted()) {
            Log.i(TAG, "startBaiduLocation");
            locationClient.start();
        }
    }

    public void stopBaiduLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            Log.i(TAG, "stopBaiduLocation");
            locationClient.stop();
        }
    }

    /**
     * Starts again with a freshly read GPS interval.
     */
    public void restartBaiduLocation() {
        stopBaiduLocation();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
        startBaiduLocation();
    }

    private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                return;
            }
            int locType = bdLocation.getLocType();
            Log.i(TAG, "onReceiveLocation:type:" + locType + "," + bdLocation.getLatitude() + "," + bdLocation.getLongitude());
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation) {
                return;
            }
            if (service.getMainView() != null) {
                service.getMainView().onReceiveBaiduLocation(bdLocation);
            }
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();
            if (bdLocation.getLocationWhere() == BDLocation.LOCATION_WHERE_IN_CN) {
                double[] wgs = CoordinateUtil.bd2wgs(latitude, longitude);
                latitude = wgs[0];
                longitude = wgs[1];
            }
            long gpsSilence = System.currentTimeMillis() - MyGpsLocationListener.getLastLocationTime();
            if (gpsSilence <= 60000 + service.GetGpsInterval() * 1000L) {
                return;
            }
            if (AndroidUtil.loadSharedPreferences(service, "UploadGPSOnly", Constant.getDefaultUploadGPSOnly())) {
                return;
            }
            Location location = new Location("baidu");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            service.onReceiveLocation(location);
        }
    };
}
