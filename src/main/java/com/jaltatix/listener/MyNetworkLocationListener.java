/*
 * Handles network-provider fixes: each one is stored on PocService as its network location and
 * stops the service's Baidu location, but it is forwarded as a full location only when GPS fixes
 * have gone stale. Staleness is measured against MyGpsLocationListener's static timestamp, so the
 * two listeners cooperate only through that shared value.
 */
package com.jaltatix.listener;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MyNetworkLocationListener implements LocationListener {

    private static final String TAG = MyNetworkLocationListener.class.getSimpleName();
    private static long LastLocationTime;
    private PocService service;

    public MyNetworkLocationListener(PocService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null && location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
            Log.e(TAG, "onLocationChanged");
            // Latitude and longitude are narrowed to float before storing, keeping only about
            // seven significant digits.
            service.setNetworkLocation((float) location.getLatitude(),
                    (float) location.getLongitude());
            service.stopBaiduLocation();
            long gpsLocationTimeInterval = System.currentTimeMillis()
                    - MyGpsLocationListener.getLastLocationTime();
            Log.e(TAG, "gpsLocationTimeInterval:" + gpsLocationTimeInterval);
            // The threshold is 60 seconds plus the GPS interval, taken as seconds. With an
            // interval of 30, a network fix is forwarded only when the last GPS fix is over 90000
            // ms old; if no GPS fix was ever stamped, the difference is the full current epoch
            // time and the check passes.
            if (gpsLocationTimeInterval > 60000 + service.GetGpsInterval() * 1000) {
                // With the UploadGPSOnly preference on, this return also skips the timestamp
                // update at the end.
                if (AndroidUtil.loadSharedPreferences(service, "UploadGPSOnly",
                                Constant.getDefaultUploadGPSOnly())) {
                    return;
                }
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

                Log.e(TAG,
                        "onReceiveLocation:" + location.getLatitude() + "," + location.getLongitude());
                service.onReceiveLocation(location);
            }
            // Reached when GPS is recent or after forwarding, recording when this network fix
            // arrived.
            LastLocationTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e(TAG, "onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.e(TAG, "onProviderEnabled:" + provider);
        if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            service.getMyNotificationManager().updateLocationNotification();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.e(TAG, "onProviderDisabled:" + provider);
        if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            service.getMyNotificationManager().updateLocationNotification();
        }
    }

    public static long getLastLocationTime() {
        return LastLocationTime;
    }

    public static void setLastLocationTime(long lastLocationTime) {
        LastLocationTime = lastLocationTime;
    }
}
