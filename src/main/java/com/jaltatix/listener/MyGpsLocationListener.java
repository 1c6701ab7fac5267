/*
 * Receives GPS fixes and GPS engine events from the platform location service and forwards
 * GPS-provider fixes to PocService.onReceiveLocation, stamping the time of each in a static field.
 * MyNetworkLocationListener reads that stamp through getLastLocationTime to decide whether a
 * network fix should stand in for GPS. Enabling or disabling the GPS provider refreshes the
 * service's location notification, while provider status and satellite events are only logged.
 */
package com.jaltatix.listener;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Iterator;

public class MyGpsLocationListener implements LocationListener, GpsStatus.Listener {
    private static final String TAG = MyGpsLocationListener.class.getSimpleName();
    private PocService service;
    /**
     * Wall-clock milliseconds of the last forwarded GPS fix; static, so it is shared by every
     * instance and readable without one, and it stays 0 until the first fix or a
     * setLastLocationTime call.
     */
    private static long LastLocationTime;

    public MyGpsLocationListener(PocService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes from any other provider are dropped here, so only GPS fixes move the timestamp.
        if (location != null && location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            Log.e(TAG, "onLocationChanged");
            double Altitude = location.getAltitude(); // 获取海拔
            float Bearing = location.getBearing();
            double Latitude = location.getLatitude(); // 纬度
            double Longitude = location.getLongitude(); // 经度
            double Accuracy = location.getAccuracy(); // 获取精度信息
            float Speed = location.getSpeed(); // 速度

            Log.e(TAG, "Altitude：" + Altitude);
            Log.e(TAG, "Bearing：" + Bearing);
            Log.e(TAG, "Latitude：" + Latitude);
            Log.e(TAG, "Longitude：" + Longitude);
            Log.e(TAG, "Speed：" + Speed);
            Log.e(TAG, "Accuracy：" + Accuracy);

            service.onReceiveLocation(location);
            // Set after the service has handled the fix; the network listener measures GPS
            // staleness from this value.
            LastLocationTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        switch (status) {
            case LocationProvider.AVAILABLE:
                Log.i(TAG, "当前GPS状态为可见状态");
                break;
            case LocationProvider.OUT_OF_SERVICE:
                Log.i(TAG, "当前GPS状态为服务区外状态");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Log.i(TAG, "当前GPS状态为暂停服务状态");
                break;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.i(TAG, "onProviderEnabled:" + provider);
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            // Both enabling and disabling call the same refresh, so the notification reflects
            // whatever state the service now finds.
            service.getMyNotificationManager().updateLocationNotification();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.i(TAG, "onProviderDisabled:" + provider);
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            service.getMyNotificationManager().updateLocationNotification();
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
        LocationManager locationManager = (LocationManager) service
                .getSystemService(Context.LOCATION_SERVICE);
        // Passing null makes the platform return a newly filled GpsStatus snapshot for this event.
        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                int timeOffset;
                Log.i(TAG, "第一次定位");
                timeOffset = gpsStatus.getTimeToFirstFix();
                Log.i(TAG, "自GPS系统模块被开启至第一次定位所消耗的时间：" + timeOffset);
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                int maxSatellites = gpsStatus.getMaxSatellites();
                Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                // count1 counts every reported satellite, count2 those at or above the configured
                // SNR threshold, count3 those with any positive SNR; for SNRs 0, 12 and 30 with a
                // threshold of 20 the result is 3, 1 and 2.
                int count1 = 0;
                int count2 = 0;
                int count3 = 0;
                while (iters.hasNext()) {
                    count1++;
                    GpsSatellite gpsSatellite = iters.next();
                    // The threshold is reloaded from shared preferences for each satellite, so a
                    // changed preference takes effect on the next event.
                    int availableSatelliteSnr = AndroidUtil.loadSharedPreferences(service,
                            Constant.AvailableSatelliteSnr,
                            Constant.getDefaultAvailableSatelliteSnr());
                    if (gpsSatellite.getSnr() >= availableSatelliteSnr) {
                        count2++;
                    }
                    if (gpsSatellite.getSnr() > 0) {
                        count3++;
                    }
                }
                Log.i(TAG, "搜索到：" + count1 + "颗卫星,有效卫星数1：" + count2 + ",有效卫星数2：" + count3);
                break;
            case GpsStatus.GPS_EVENT_STARTED:
                Log.i(TAG, "定位启动");
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                Log.i(TAG, "定位结束");
                break;
        }

    }

    /**
     * Read by MyNetworkLocationListener to measure how long GPS has been silent.
     */
    public static long getLastLocationTime() {
        return LastLocationTime;
    }

    public static void setLastLocationTime(long lastLocationTime) {
        LastLocationTime = lastLocationTime;
    }
}
