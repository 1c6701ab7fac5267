/*
 * Drives device location for the service. At construction it builds one GPS listener and one
 * network listener, takes the shared baiduLocationManager, and logs the capabilities of both
 * platform providers. requestLocationUpdates registers those listeners with the platform
 * LocationManager, either once or periodically, then starts baiduLocationManager and stamps the
 * request time and the isRequestLocationUpdates flag; stopLocationUpdates undoes each
 * registration. postDelayRequestLocationUpdates uses the stamped time to schedule a re-request by
 * alarm, no sooner than the GPS interval allows. onReceiveLocation converts a fix and pushes it to
 * the service, while the open and close methods broadcast GPS switch intents.
 */
package com.jaltatix.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.listener.MyGpsLocationListener;
import com.jaltatix.listener.MyNetworkLocationListener;
import com.jaltatix.util.Log;

public class MyLocationManager {
	private static final String TAG = MyLocationManager.class.getSimpleName();
	/**
	 * Wall-clock millis of the last registration in requestLocationUpdates. It is zero until then,
	 * so the first postDelayRequestLocationUpdates sees a huge elapsed time and falls back to
	 * delayMillis.
	 */
	private long lastRequestLocationUpdatesTime;
	
	/**
	 * Created on the first postDelayRequestLocationUpdates and reused afterwards, so cancelling
	 * and re-arming always target the same PendingIntent. It is still null the first time it is
	 * handed to cancelPendingIntent.
	 */
	private PendingIntent PendingIntent_RequestLocationUpdates;
	private MyGpsLocationListener myGpsLocationListener;
	private MyNetworkLocationListener myNetworkLocationListener;
	
	/**
	 * Set true after a request in requestLocationUpdates and false in stopLocationUpdates;
	 * setRequestLocationUpdates can overwrite it directly.
	 */
	private boolean isRequestLocationUpdates = false;
	private PocService service;
	private BaiduLocationManager baiduLocationManager;
	
	/**
	 * The listeners are built once here, and the same instances are passed to both the register
	 * and the remove calls, which is what lets stopLocationUpdates detach them.
	 */
	public MyLocationManager(PocService service){
		this.service = service;
		
		baiduLocationManager = BaiduLocationManager.getInstance(service);
		
		myGpsLocationListener = new MyGpsLocationListener(service);
		myNetworkLocationListener = new MyNetworkLocationListener(service);
		
		printGpsProvider();
		printNetworkProvider();
	}
	
	/**
	 * Logs each capability of the GPS provider under the tag GPS_PROVIDER. A missing provider logs
	 * nothing, and any exception thrown while reading it is caught and logged, so the constructor
	 * does not fail on this call.
	 */
	public void printGpsProvider(){
		try {
			LocationManager locationManager = (LocationManager)service.getSystemService(Context.LOCATION_SERVICE);
			LocationProvider locationProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
			if (locationProvider != null) {
				int accuracy = locationProvider.getAccuracy();
				String name = locationProvider.getName();
				int powerRequirement = locationProvider.getPowerRequirement();
				boolean hasMonetaryCost = locationProvider.hasMonetaryCost();
				boolean requiresCell = locationProvider.requiresCell();
				boolean requiresNetwork = locationProvider.requiresNetwork();
				boolean requiresSatellite = locationProvider.requiresSatellite();
				boolean supportsAltitude = locationProvider.supportsAltitude();
				boolean supportsBearing = locationProvider.supportsBearing();
				boolean supportsSpeed = locationProvider.supportsSpeed();
				Log.d("GPS_PROVIDER", "Accuracy:" + accuracy);
				Log.d("GPS_PROVIDER", "Name:" + name);
				Log.d("GPS_PROVIDER", "PowerRequirement:" + powerRequirement);
				Log.d("GPS_PROVIDER", "hasMonetaryCost:" + hasMonetaryCost);
				Log.d("GPS_PROVIDER", "requiresCell:" + requiresCell);
				Log.d("GPS_PROVIDER", "requiresNetwork:" + requiresNetwork);
				Log.d("GPS_PROVIDER", "requiresSatellite:" + requiresSatellite);
				Log.d("GPS_PROVIDER", "supportsAltitude:" + supportsAltitude);
				Log.d("GPS_PROVIDER", "supportsBearing:" + supportsBearing);
				Log.d("GPS_PROVIDER", "supportsSpeed:" + supportsSpeed);
			}
		} catch (Exception e) {
			Log.d(TAG, "printGpsProvider:" + e.getMessage());
		}
	}
	
	/**
	 * Same as printGpsProvider, but for the network provider and under the tag NETWORK_PROVIDER.
	 */
	public void printNetworkProvider(){
		try {
			LocationManager locationManager = (LocationManager)service.getSystemService(Context.LOCATION_SERVICE);
			LocationProvider locationProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
			if (locationProvider != null) {
				int accuracy = locationProvider.getAccuracy();
				String name = locationProvider.getName();
				int powerRequirement = locationProvider.getPowerRequirement();
				boolean hasMonetaryCost = locationProvider.hasMonetaryCost();
				boolean requiresCell = locationProvider.requiresCell();
				boolean requiresNetwork = locationProvider.requiresNetwork();
				boolean requiresSatellite = locationProvider.requiresSatellite();
				boolean supportsAltitude = locationProvider.supportsAltitude();
				boolean supportsBearing = locationProvider.supportsBearing();
				boolean supportsSpeed = locationProvider.supportsSpeed();
				Log.d("NETWORK_PROVIDER", "Accuracy:" + accuracy);
				Log.d("NETWORK_PROVIDER", "Name:" + name);
				Log.d("NETWORK_PROVIDER", "PowerRequirement:" + powerRequirement);
				Log.d("NETWORK_PROVIDER", "hasMonetaryCost:" + hasMonetaryCost);
				Log.d("NETWORK_PROVIDER", "requiresCell:" + requiresCell);
				Log.d("NETWORK_PROVIDER", "requiresNetwork:" + requiresNetwork);
				Log.d("NETWORK_PROVIDER", "requiresSatellite:" + requiresSatellite);
				Log.d("NETWORK_PROVIDER", "supportsAltitude:" + supportsAltitude);
				Log.d("NETWORK_PROVIDER", "supportsBearing:" + supportsBearing);
				Log.d("NETWORK_PROVIDER", "supportsSpeed:" + supportsSpeed);
			}
		} catch (Exception e) {
			Log.d(TAG, "printNetworkProvider:" + e.getMessage());
		}
	}
	
	
	/**
	 * A null fix is ignored.
	 */
	public void onReceiveLocation(Location location) {
		if (location != null) {
			double altitude = location.getAltitude();
			float bearing = location.getBearing();
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			// Location speed is in metres per second, so multiplying by 3.6 gives km/h; for
			// example, 10 m/s becomes 36 km/h.
			float speed = location.getSpeed() * 3.6f;// km/h
			// Latitude and longitude are narrowed to float for both the service and the main view.
			service.SetGps((float)latitude, (float)longitude, altitude, bearing, speed);
			
			// The main view may not exist yet, so it is checked before each use.
			if(service.getMainView() != null){
				service.getMainView().onReceiveLocation((float)latitude, (float)longitude);
			}
		}
	}
	
	
	/**
	 * Arms a one-shot alarm for the RequestLocationUpdates intent after the longer of delayMillis
	 * and what remains of the GPS interval since the last request. Example: with a 30 s interval,
	 * a request 10 s ago and delayMillis 5000, the wait is 20000 ms; with 40 s elapsed, it is 5000
	 * ms.
	 */
	public void postDelayRequestLocationUpdates(int delayMillis){
		Log.e(TAG, "postDelayRequestLocationUpdates");
		// Cancels any earlier alarm first, so only one re-request is ever pending from here.
		KeepAliveUtil.cancelPendingIntent(PendingIntent_RequestLocationUpdates);
		int time = 0;
		// Converts the interval from seconds to ms. A zero or negative interval leaves time at 0,
		// so delayMillis wins.
		int interval = service.GetGpsInterval() * 1000;
		long diff = System.currentTimeMillis() - lastRequestLocationUpdatesTime;
		if(diff < interval){
			time = (int) (interval - diff);
		}
		// delayMillis acts as a floor on the wait.
		time = time < delayMillis ? delayMillis : time;
		Log.e(TAG, "postDelayRequestLocationUpdates:time:" + time);
		if(PendingIntent_RequestLocationUpdates == null){
			PendingIntent_RequestLocationUpdates = KeepAliveUtil.getPendingIntent("com.jaltatix.RequestLocationUpdates", KeepAliveUtil.RequestCode_RequestLocationUpdates);
		}
		KeepAliveUtil.setAlarm(PendingIntent_RequestLocationUpdates, time);
	}
	
	/**
	 * Sends every off command, then tells the device handler to set 0 when a handler exists.
	 */
	public void closeGPS() {
		setUniproGps(0);
		setHuafeiGps(0);
		setTELOTE300GPS(false);
		if(service.getDeviceHandler() != null){
			service.getDeviceHandler().setGps(0);
		}
	}

	/**
	 * 开启GPS
	 */
	public void openGps() {
		// Mirrors closeGPS with on values: 1 for setHuafeiGps, true for the switch intent, and 3
		// for setUniproGps and the device handler.
		setHuafeiGps(1);
		setTELOTE300GPS(true);
		setUniproGps(3);
		if(service.getDeviceHandler() != null){
			service.getDeviceHandler().setGps(3);
		}
		Log.i(TAG, "openGps");
	}
	
	/**
	 * 华飞GPS
	 * @param cmd
	 */
	public void setHuafeiGps(int cmd) {
		Intent intent = new Intent();
		// Only cmd 1 selects the on action; any other value, including the 0 from closeGPS, sends
		// the off action.
		if(cmd==1){
			intent.setAction("android.intent,action.GPS_ON");
		}else{
			intent.setAction("android.intent,action.GPS_OFF");
		}
		service.sendBroadcast(intent);
	}
	
	/**
	 * One intent action serves both on and off, with the state carried in the boolean enabled
	 * extra.
	 */
	private void setTELOTE300GPS(boolean isopen){
		Intent closegps = new Intent("android.app.action.SetGpsSwitch");
		closegps.putExtra("enabled", isopen);
		service.sendBroadcast(closegps);
	}

	/**
	 * cmd is passed unchanged as gps_mode: closeGPS sends 0 and openGps sends 3.
	 */
	public void setUniproGps(int cmd) {
		Intent setGpsIntent = new Intent("unipro.gps.set");
		setGpsIntent.putExtra("gps_mode", cmd);
		service.sendBroadcast(setGpsIntent);
		Log.i(TAG, "setUniproGps");
	}

	/**
	 * 请求GPS位置
	 */
	
	public void requestLocationUpdates() {
		// When getCurrentStatus returns 1, nothing is registered and neither the timestamp nor the
		// flag changes.
		if(service.getCurrentStatus() == 1){
			return;
		}
		
		int GpsInterval = service.GetGpsInterval();
		// Without privilege 2048, the interval is forced to 5 seconds whatever the configured
		// value is.
		if(!service.hasPrivilege(2048)){
			GpsInterval = 5;
		}
		
		boolean needLocation = service.needLocation();
		
		Log.i("requestLocationUpdates", "GpsInterval:" + GpsInterval);
		Log.i("requestLocationUpdates", "needLocation:" + needLocation);

		// Nothing is requested unless the service needs a location and the interval is positive;
		// otherwise the timestamp and the flag stay as they were.
		if(needLocation && GpsInterval > 0) {
			try {
				Log.i("requestLocationUpdates", "EnableRequestLocationOnce:" + Config.EnableRequestLocationOnce(service));
				
				LocationManager locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
				// Config chooses between a single fix per provider and periodic updates every
				// GpsInterval seconds with no minimum distance. It is read again for the network
				// provider, so both providers follow the same choice.
				if(Config.EnableRequestLocationOnce(service)){
					locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, myGpsLocationListener, null);
				}else {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GpsInterval * 1000, 0, myGpsLocationListener);
				}
				
				if(Config.EnableRequestLocationOnce(service)){
					locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, myNetworkLocationListener, null);
				}else {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, GpsInterval * 1000, 0, myNetworkLocationListener);
				}
				
				Log.i("requestLocationUpdates", "request");
				
				// Also registers the GPS listener for satellite status; stopLocationUpdates
				// removes it again.
				locationManager.addGpsStatusListener(myGpsLocationListener);
			} catch (Exception e) {
				// A failure, such as a SecurityException when location permission is absent, is
				// only logged. The code after the catch still starts baiduLocationManager and
				// marks the request as made.
				Log.i("requestLocationUpdates", "Exception:" + e.getMessage());
			} 
			
			baiduLocationManager.startBaiduLocation();
			
			// Recorded so postDelayRequestLocationUpdates can measure the interval from it.
			lastRequestLocationUpdatesTime = System.currentTimeMillis();
			
			isRequestLocationUpdates = true;
		}
	}

	/**
	 * 停止GPS位置
	 */
	public void stopLocationUpdates() {
		// Reverses requestLocationUpdates: removes both listeners, stops baiduLocationManager,
		// cancels the pending re-request alarm, removes the GPS status listener and clears
		// notification 2.
		Log.i(TAG, "stopLocationUpdates");
		LocationManager locationManager = (LocationManager)service.getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(myGpsLocationListener);
		locationManager.removeUpdates(myNetworkLocationListener);
		
		baiduLocationManager.stopBaiduLocation();
		
		KeepAliveUtil.cancelPendingIntent(PendingIntent_RequestLocationUpdates);
		locationManager.removeGpsStatusListener(myGpsLocationListener);
		
		service.getMyNotificationManager();
		// Id 2 is the location-success notification posted by notifyLocationNotification.
		MyNotificationManager.CancelNotification(service, 2);
		
		isRequestLocationUpdates = false;
	}


	public boolean isRequestLocationUpdates() {
		return isRequestLocationUpdates;
	}


	/**
	 * Changes only the flag; nothing is registered or removed.
	 */
	public void setRequestLocationUpdates(boolean isRequestLocationUpdates) {
		this.isRequestLocationUpdates = isRequestLocationUpdates;
	}
	
	
	
	/**
	 * These methods delegate straight to the shared baiduLocationManager.
	 */
	public void initBaiduLocation(){
		baiduLocationManager.initBaiduLocation();
	}
	
	public void restartBaiduLocation(){
		baiduLocationManager.restartBaiduLocation();
	}
	
	public void stopBaiduLocation(){
		baiduLocationManager.stopBaiduLocation();
	}
	
	
	
	public BaiduLocationManager getBaiduLocationManager() {
		return baiduLocationManager;
	}

	/**
	 * Runs requestLocationUpdates again with all of its guards, so the interval and privilege are
	 * re-read.
	 */
	public void reRequestLocationUpdates(){
		requestLocationUpdates();
	}
}
