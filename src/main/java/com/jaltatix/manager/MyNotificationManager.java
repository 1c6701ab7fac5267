/*
 * Manages the app's status-bar notifications. A lazily created singleton registers four channels
 * on creation: plain, red-LED, green-LED and a low-importance location channel. Static methods
 * post, cancel and look up notifications by id, and every posted notification is kept in a static
 * id-to-Notification map that the cancel methods keep in step with the system. Id 1 carries the
 * ongoing online/offline status from updateNotification, whose last LED pattern is kept in static
 * fields so it can be reapplied later. Id 2 is a location-success notice that
 * notifyLocationNotification posts and a delayed Runnable on the service handler clears.
 */
package com.jaltatix.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyNotificationManager {
	private static final String TAG = MyNotificationManager.class.getSimpleName();
	/**
	 * Created on the first getInstance call; later calls ignore their argument and return the same
	 * object.
	 */
	private static MyNotificationManager instance;
	/**
	 * Static, so it is shared by the static notify and cancel methods. Each id maps to the
	 * notification most recently posted under it.
	 */
	private static HashMap<Integer, Notification> notificationMap = new HashMap<Integer, Notification>();
	
	private String JALTATIX_CHANNELID = "JALTATIX_CHANNELID";
	private String JALTATIX_CHANNELNAME = "JALTATIX_CHANNELNAME";
	
	private String JALTATIX_CHANNELID_RED = "JALTATIX_CHANNELID_RED";
	private String JALTATIX_CHANNELNAME_RED = "JALTATIX_CHANNELNAME_RED";
	
	private String JALTATIX_CHANNELID_GREEN = "JALTATIX_CHANNELID_GREEN";
	private String JALTATIX_CHANNELNAME_GREEN = "JALTATIX_CHANNELNAME_GREEN";
	
	private String JALTATIX_CHANNELID_LOCATION = "JALTATIX_CHANNELID_LOCATION";
	private String JALTATIX_CHANNELNAME_LOCATION = "JALTATIX_CHANNELNAME_LOCATION";
	
	
	private PocService service;
	/**
	 * The last LED pattern passed with updateLed true, reapplied when updateLed is false. The
	 * fields are all zero until the first such call, so nothing is reapplied before then.
	 */
	private static int lastLedARGB;
	private static int lastLedOnMS;
	private static int lastLedOffMS;
	
	/**
	 * The channel ids here must match the ones passed to NotifyNotification. The red and green
	 * channels differ only in light colour, and the location channel is low importance.
	 */
	private MyNotificationManager(PocService service){
		this.service = service;
		createNotificationChannel(service,JALTATIX_CHANNELID,JALTATIX_CHANNELNAME,false,0,NotificationManager.IMPORTANCE_DEFAULT);
		createNotificationChannel(service,JALTATIX_CHANNELID_RED,JALTATIX_CHANNELNAME_RED,true,Color.RED,NotificationManager.IMPORTANCE_DEFAULT);
		createNotificationChannel(service,JALTATIX_CHANNELID_GREEN,JALTATIX_CHANNELNAME_GREEN,true,Color.GREEN,NotificationManager.IMPORTANCE_DEFAULT);
		createNotificationChannel(service,JALTATIX_CHANNELID_LOCATION,JALTATIX_CHANNELNAME_LOCATION,false,0,NotificationManager.IMPORTANCE_LOW);
	}
	
	/**
	 * Does nothing below API 26. Each channel has no sound and no badge, bypasses Do Not Disturb
	 * and is public on the lock screen. On API 26 and later the LED colour follows the channel,
	 * which is why updateNotification picks the red or green channel by colour.
	 */
	public static void createNotificationChannel(Context context,String JALTATIX_CHANNELID,String JALTATIX_CHANNELNAME,boolean enableLights,int lightColor,int importance){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(JALTATIX_CHANNELID, JALTATIX_CHANNELNAME, importance);
			notificationChannel.enableLights(enableLights);
			notificationChannel.setLightColor(lightColor);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationChannel.setBypassDnd(true);
			notificationChannel.setShowBadge(false);
			notificationChannel.setSound(null,null);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}
	
	/**
	 * Lazy singleton; the service passed on any later call is ignored.
	 */
	public static MyNotificationManager getInstance(PocService service){
		if(instance == null){
			instance = new MyNotificationManager(service);
		}
		return instance;
	}
	
	public void updateNotification(String contentText,int ledArgb,int ledOnMS,int ledOffMS){
		updateNotification(contentText,ledArgb,ledOnMS,ledOffMS,true);
	}
	
	/**
	 * Rebuilds notification 1. The status reads online only when the task runs and GetCurrentState
	 * returns 2; otherwise it reads offline. A null contentText becomes the touch-to-open text.
	 */
	public void updateNotification(String contentText,int ledArgb,int ledOnMS,int ledOffMS,boolean updateLed){
		String offline = service.getString(R.string.offline);
		String status = offline;
		if(service.isTaskRun() && service.GetCurrentState() == 2){
			status = service.getString(R.string.online);
		}
		
		String tickerText = service.getString(R.string.currentStatus) + status;
		if(contentText == null){
			contentText = service.getString(R.string.touchCanOpenSoftware);
		}
		
		String channelId = JALTATIX_CHANNELID;
		// Notification 1 is cancelled before it is reposted, so it is replaced rather than updated
		// in place.
		CancelNotification(service, 1);
		
		// Any positive on-time selects an LED channel: exactly Color.GREEN picks the green
		// channel, and every other colour, for example blue, picks the red one. With ledOnMS 0,
		// the plain channel is kept.
		if(ledOnMS>0) {
			if(ledArgb == Color.GREEN){
				channelId = JALTATIX_CHANNELID_GREEN;
			}else{
				channelId = JALTATIX_CHANNELID_RED;
			}
		}
		
		NotifyNotification(service, 1, tickerText, contentText,tickerText, BitmapFactory.decodeResource(service.getResources(),getIcon()), getSmallIcon(),channelId,ledArgb,ledOnMS,ledOffMS,updateLed);
		Log.i("updateNotification", "channelId:" + channelId + ",ledARGB:" + ledArgb + ",ledOnMS:" + ledOnMS+ ",ledOffMS:" + ledOffMS);
	}
	
	/**
	 * Refreshes only the status text, passing updateLed false so the stored LED pattern is reused.
	 */
	public void updateNotification(){
		updateNotification(null,0,0,0,false);
	}

	/**
	 * The application icon's resource id, also used as the large icon.
	 */
	public int getIcon(){
		int id = service.getApplicationInfo().icon;
		return id;
	}
	
	/**
	 * Picks a small icon by Config version type, and the first match wins. Otherwise it falls back
	 * to the app icon, swapping normal or normal_middle for smalllogo.
	 */
	public int getSmallIcon(){
		if (Config.VersionType==Config.VERSION_409) {
			return AndroidUtil.getDrawableResourceId("i409_small");
		} else if (Config.isToooairVersion()) {
			return AndroidUtil.getDrawableResourceId("toooair2");
		}  else if (Config.VersionType==Config.VERSION_iptalkie) {
			return AndroidUtil.getDrawableResourceId("iptalkie_small");
		}  else if (Config.VersionType==Config.VERSION_pmr) {
			return AndroidUtil.getDrawableResourceId("pmr_small");
		}  else if (Config.Version_SIYABUSA == Config.VersionType) {
			return AndroidUtil.getDrawableResourceId("mic_icon");
		}  else if (Config.VERSION_emcomptt == Config.VersionType) {
			return AndroidUtil.getDrawableResourceId("emcom");
		} else if (Config.VersionType==Config.Version_alk_home||Config.VersionType==Config.VERSION_alk) {
			return AndroidUtil.getDrawableResourceId("smallicon_alk");
		} else if (Config.IsRedPTTVersion()) {
			return AndroidUtil.getDrawableResourceId("red");
		}
		
		int id = getIcon();
		
		if(id == R.drawable.normal || id == R.drawable.normal_middle) {
			id = R.drawable.smalllogo;
		}
		return id;
	}
	
	/**
	 * Posts an ongoing, high-priority notification under the given id unless Config says not to,
	 * then records it in notificationMap.
	 */
	public static void NotifyNotification(Context context, int id, String title, String contentText,String tickerText, Bitmap bitmap, int smallIcon,String channelId,int ledArgb,int ledOnMS,int ledOffMS,boolean updateLed) {
		boolean noNeedNotifyNotification = Config.noNeedNotifyNotification();
		Log.i("NotifyNotification", "noNeedNotifyNotification:" + noNeedNotifyNotification);
		if (noNeedNotifyNotification) {
			return;
		}
		
		try{
			// Below API 16, nothing is posted or stored.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
				Notification.Builder builder = new Notification.Builder(context);
				// On API 26 and later, the builder is recreated with the channel id so the
				// notification goes to that channel.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
					builder= new Notification.Builder(context,channelId);
				}
				builder.setContentTitle(title)
				.setContentText(contentText)
				.setTicker(tickerText).setWhen(System.currentTimeMillis())
				.setSmallIcon(smallIcon).setOngoing(true)
				.setLargeIcon(bitmap)
				.setAutoCancel(false)
				.setPriority(Notification.PRIORITY_HIGH);
				
				Notification notification = builder.build();
				// FLAG_SHOW_LIGHTS is set on every notification posted here, even when no LED
				// values are applied.
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				
				Log.i("NotifyNotification", "updateLed:" + updateLed + ",ledARGB:" + ledArgb + ",ledOnMS:" + ledOnMS+ ",ledOffMS:" + ledOffMS);
				// With updateLed true, a positive on-time applies the given pattern, and the
				// pattern is stored even when ledOnMS is 0, which stops later reapplication. With
				// updateLed false, the stored pattern is applied only if its on-time is positive.
				if(updateLed) {
					if(ledOnMS>0) {
						notification.ledARGB = ledArgb;
						notification.ledOnMS = ledOnMS;
						notification.ledOffMS = ledOffMS;
						
						builder.setLights(ledArgb, ledOnMS, ledOffMS);
					}
					lastLedARGB = ledArgb;
					lastLedOnMS = ledOnMS;
					lastLedOffMS = ledOffMS;
				}else{
					// Reapply the last LED settings
					if(lastLedOnMS>0){
						notification.ledARGB = lastLedARGB;
						notification.ledOnMS = lastLedOnMS;
						notification.ledOffMS = lastLedOffMS;
						builder.setLights(lastLedARGB, lastLedOnMS, lastLedOffMS);
					}
				}
				

				// Tapping the notification starts the package's launch intent.
				Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				PendingIntent contentIntent = PendingIntent.getActivity(context,0, notificationIntent, 0);

				notification.contentIntent = contentIntent;

				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				mNotificationManager.notify(id, notification);
				// Stored only after notify returns, so getNotification and CancelAllNotification
				// can find it.
				notificationMap.put(id, notification);
				Log.i("NotifyNotification", "ledARGB:" + ledArgb + ",ledOnMS:" + ledOnMS + ",ledOffMS:" + ledOffMS);
			}

		}catch (Exception e) {
			// Failures are logged and swallowed; the map is left unchanged if notify threw.
			Log.e("NotifyNotification", e.getMessage());
		}
	}

	/**
	 * Variant for short-lived notices: not ongoing, low priority, no vibration, sound or lights,
	 * and no Config check. notifyLocationNotification uses it for id 2.
	 */
	public static void NotifyNotification(Context context, int id, String title, String contentText,String tickerText, Bitmap bitmap, int smallIcon,String channelId) {
		try{
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
				Notification.Builder builder = new Notification.Builder(context);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
					builder= new Notification.Builder(context,channelId);
				}
				
				
				builder.setContentTitle(title)
						.setContentText(contentText)
						.setTicker(tickerText).setWhen(System.currentTimeMillis())
						.setSmallIcon(smallIcon).setOngoing(false)
						.setLargeIcon(bitmap)
						.setAutoCancel(false)
						.setPriority(Notification.PRIORITY_LOW)
						.setVibrate(null)
						.setSound(null)
                        .setLights(0,0,0);

				Notification notification = builder.build();
				
				Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				PendingIntent contentIntent = PendingIntent.getActivity(context,0, notificationIntent, 0);

				notification.contentIntent = contentIntent;


				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.notify(id, notification);

				notificationMap.put(id, notification);
				
				Log.i(TAG, "NotifyNotification:" + id);
			}

		}catch (Exception e) {
			Log.e("NotifyNotification", e.getMessage());
		}
	}

	/**
	 * Cancels the notification on the system and drops it from the map. Removing an id that is not
	 * in the map leaves the map as it is.
	 */
	public static void CancelNotification(Context context, int id) {
		Log.i(TAG, "CancelNotification:" + id);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);
		
		notificationMap.remove(id);
	}

	/**
	 * Cancels only ids still in the map. it.remove is used because removing straight from the
	 * HashMap inside this loop would throw ConcurrentModificationException.
	 */
	public static void CancelAllNotification(Context context) {

		Iterator<Map.Entry<Integer, Notification>> it = notificationMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Notification> entry = it.next();

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(entry.getKey());

			it.remove();
		}

	}
	
	/**
	 * Returns null for an id that was never posted or has been cancelled.
	 */
	public static Notification getNotification(int id){
		return notificationMap.get(id);
	}

	
	/**
	 * Created once and reused, so removeCallbacks can find an instance posted earlier.
	 */
	private Runnable resetLocationSuccessNotificationCallBack;
	/**
	 * Removing first keeps at most one reset pending. On the very first call the field is still
	 * null when removeCallbacks runs.
	 */
	public void postResetLocationSuccessNotificationCallBack(int delayMillis) {
		service.getHandler().removeCallbacks(resetLocationSuccessNotificationCallBack);
		if(resetLocationSuccessNotificationCallBack == null){
			resetLocationSuccessNotificationCallBack = new ResetLocationSuccessNotificationCallBack();
		}
		service.getHandler().postDelayed(resetLocationSuccessNotificationCallBack, delayMillis);
	}
	
	/**
	 * Does nothing while the GPS provider is disabled. Otherwise it posts notice 2 and schedules
	 * its removal after half the GPS interval in seconds, with a minimum of 5. An interval of 30
	 * gives 15 s, 6 gives 3 and then 5, and 0 or less gives 5.
	 */
	public void notifyLocationNotification(){
		LocationManager locationManager = (LocationManager)service.getSystemService(Context.LOCATION_SERVICE);
		
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!gpsEnabled){
			return;
		}
	
		Log.i(TAG, "notifyLocationSuccessNotification");
		
		NotifyNotification(service, 2, service.getString(R.string.SuccessfulPositioning), null,null, null, AndroidUtil.getDrawableResourceId("location_success"),JALTATIX_CHANNELID_LOCATION);
		
		int GpsInterval = service.GetGpsInterval();
		int delay = 0;
		if(GpsInterval > 0){
			delay = GpsInterval / 2;
		}
		
		if(delay < 5){
			delay = 5;
		}
		
		Log.i(TAG, "notifyLocationSuccessNotification:" + "delay:" + delay);
		
		postResetLocationSuccessNotificationCallBack(delay * 1000);
	}
	
	/**
	 * Removes notice 2 only when GPS is disabled; when GPS is enabled, the notice is left to the
	 * scheduled reset.
	 */
	public void updateLocationNotification(){
		LocationManager locationManager = (LocationManager)service.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		if(!gpsEnabled){
			CancelNotification(service, 2);
		}
	}
	
	/**
	 * Inner class so it can reach service; it cancels notice 2 when the posted delay elapses.
	 */
	class ResetLocationSuccessNotificationCallBack implements Runnable{
		@Override
		public void run() {
			CancelNotification(service, 2);
		}
	}
}
