package com.jaltatix.manager;
import android.os.Build;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.CoordinateUtil;
import com.jaltatix.util.Log;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.Polyline;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapViewManager {

	private static final String TAG = MapViewManager.class.getSimpleName();
	private int polylineWidth;
	private Spinner Spinner_user;
	private MyAdapterViewSelectedListener myAdapterViewSelectedListener;

	private String lastUserSpinnerSelectedUserName;
	private long selectedUserId;
	private MainView mainView;
	public View View_GoogleMap;
	private GoogleMap googleMap;
	private MapFragment MapFragment_google;
	private boolean hasInitGoogleMap = false;
	private ArrayList<com.google.android.gms.maps.model.Marker> Marker_google_points;
	private com.google.android.gms.maps.model.Marker Marker_google_myPosition;
	private com.google.android.gms.maps.model.Polyline Track_google;
	private com.google.android.gms.maps.model.LatLng LatLng_google;

	private long Track_startTime;
	private long Track_endTime;
	private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> Marker_mapbox_points = new ArrayList<com.mapbox.mapboxsdk.annotations.Marker>();
	private com.mapbox.mapboxsdk.annotations.Polyline Track_mapbox;
	private int currentMap = -1;
	public Marker showInfoWindowMarker_baidu;
	private String locationTime;

	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_start, BitmapDescriptor_google_end,
			BitmapDescriptor_google_point, BitmapDescriptor_google_myPosition;

	@SuppressWarnings("deprecation")
	public void initGoogleMap() throws Exception {
		// hasInitGoogleMap is set only after the fragment lookup succeeds. A failed inflate
		// rethrows and leaves a later call free to retry.
		if (!hasInitGoogleMap) {
			try {
				// An initializer failure is only logged, and setup continues.
				MapsInitializer.initialize(mainView.getApplicationContext());
			} catch (Exception e) {
				Log.e(TAG, "initGoogleMap:" + e.getMessage());
			}
			// The default locale is changed before the map layout is inflated.
			if (Config.VersionType == 438) {
				Locale.setDefault(new Locale("pt"));
			}
			initBitmapDescriptor_google();
			try {
				View_GoogleMap = (RelativeLayout) mainView.getLayoutInflater().inflate(R.layout.googlemap, null);
			} catch (Exception e) {
				throw e;
			}
			MapFragment_google = (MapFragment) mainView.getFragmentManager().findFragmentById(R.id.gmapView);
			// googleMap is assigned later in the ready callback. Until then the methods that use
			// it return early.
			MapFragment_google.getMapAsync(new MyGoogleMapReadyCallback());
		    hasInitGoogleMap = true;
		}
	}

	public void updateSpinnerUser() {

		// The listener is removed while the adapter and selection are replaced. This keeps the
		// selection events those calls cause from reaching it.
		Spinner_user.setOnItemSelectedListener(null);

		String[] showUserNames = mainView.getService().getShowUserNames();

		ArrayAdapter adapter = new ArrayAdapter(mainView, R.layout.simple_spinner_item_custom, showUserNames);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		Spinner_user.setAdapter(adapter);

		AndroidUtil.setDropDownWidth(mainView, Spinner_user, showUserNames);

		// Restores the previous choice by name, since indexes shift when the list changes. If the
		// name is no longer shown, the spinner keeps its default position.
		if (lastUserSpinnerSelectedUserName != null) {
			for (int i = 0; i < showUserNames.length; i++) {
				if (lastUserSpinnerSelectedUserName.equals(showUserNames[i])) {
					Log.i("updateSpinnerUser", "setSelection:" + lastUserSpinnerSelectedUserName);
					Spinner_user.setSelection(i, true);
					break;
				}
			}
		}

		// Re-attaching is posted to the handler rather than done here. The spinner delivers its
		// selection callback later, and a direct call would let that event through.
		mainView.getHandler().post(new Runnable() {
			@Override
			public void run() {
				Spinner_user.setOnItemSelectedListener(myAdapterViewSelectedListener);
			}
		});
	}

	public void initBaiduMap() {
		if (!hasInitBaiduMap) {
			// The SDK is initialized before the layout holding the TextureMapView is inflated.
			SDKInitializer.initialize(mainView.getApplicationContext());
			initBitmapDescriptor_baidu();
			View_BaiduMap = mainView.getLayoutInflater().inflate(R.layout.baidumap, null);
			MapView_baidu = (TextureMapView) View_BaiduMap.findViewById(R.id.bmapView);
			baiduMap = MapView_baidu.getMap();
			MapView_baidu.showZoomControls(false);
			baiduMap.setMyLocationEnabled(true);
			baiduMap.setOnMarkerClickListener(new MyOnMarkerClickListener());
			baiduMap.setOnPolylineClickListener(new BaiduPolylineClickListener());
			// The flag makes repeat calls a no-op, so the listeners are attached only once.
			hasInitBaiduMap = true;
			baiduMap.setOnMapClickListener(new BaiduMapClickListener());
		}
	}

	public void setMyLocationData_baidu() {
		if (LatLng_baidu != null && baiduMap != null) {
			String title = mainView.getString(R.string.name) + ":" + mainView.getService().GetSelfName() + "\n" +
					mainView.getString(R.string.Lng) + ":" + LatLng_baidu.longitude + "\n" +
					mainView.getString(R.string.Lat) + ":" + LatLng_baidu.latitude + "\n" +
					mainView.getString(R.string.Time) + ":" + locationTime;
			// The marker is created once, then moved and retitled on later updates. zIndex 0 keeps
			// it below track markers at 4.
			if (Marker_baidu_myPosition == null) {
				MarkerOptions markerOptions = new MarkerOptions().position(LatLng_baidu).title(title).zIndex(0)
						.icon(BitmapDescriptor_baidu_myPosition);
				Marker_baidu_myPosition = (Marker) baiduMap.addOverlay(markerOptions);
			} else {
				Marker_baidu_myPosition.setPosition(LatLng_baidu);
				Marker_baidu_myPosition.setTitle(title);
			}
			Log.i(TAG, "setMyLocationData_baidu");
		}
	}

	public void setMyLocationData_google() {
		// The service is checked here because the title and snippet read its name and id.
		if (LatLng_google != null && googleMap != null && mainView.getService() != null) {
			String snippet = mainView.getString(R.string.name) + ":" + mainView.getService().GetSelfName() + "\n" +
					mainView.getString(R.string.Lng) + ":" + LatLng_google.longitude + "\n" +
					mainView.getString(R.string.Lat) + ":" + LatLng_google.latitude + "\n" +
					mainView.getString(R.string.Time) + ":" + locationTime;
			if (Marker_google_myPosition == null) {
				com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions()
						.position(LatLng_google).title("" + mainView.getService().getId()).snippet(snippet)
						.icon(BitmapDescriptor_google_myPosition);
				Marker_google_myPosition = googleMap.addMarker(markerOptions);
			} else {
				Marker_google_myPosition.setPosition(LatLng_google);
				Marker_google_myPosition.setSnippet(snippet);
			}
		}
	}

	private LatLng LatLng_baidu;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat trackDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private boolean CanGetTrack = true;

	/**
	 * Requests a track for userId between Track_startTime and Track_endTime. Checks run in order:
	 * privilege 4096, then the 2-second throttle, then userId > 0. A userId of 0 or below does
	 * nothing and does not start the throttle.
	 */
	public void ViewTrack(long userId) {
		if (!mainView.getService().hasPrivilege(4096)) {
			AndroidUtil.showToast(mainView, mainView.getString(R.string.noPrivilege));
			return;
		}
		if (!CanGetTrack) {
			AndroidUtil.showToast(mainView, mainView.getString(R.string.tooFrequentOperation));
			return;
		}
		if (userId > 0) {
			// The window is counted back from Track_endTime, so any earlier start time is
			// replaced: 12 * 60 * 60 * 1000 = 43,200,000 ms, which still fits in an int.
			if (Build.BOARD.equals("DJ016")) {// 这里将查看时间段限定在12小时内
				Track_startTime = Track_endTime - 12 * 60 * 60 * 1000;
			}
			if (currentUseBaiduMap()) {
				getTrack_baidu(userId);
			} else {
				// currentMap 0 uses Google Maps and 1 uses Mapbox. Any other value fetches
				// nothing, but the throttle below still starts.
				if (currentMap == 0) {
					if (AndroidUtil.GooglePlayServicesAvailable(mainView, true)) {
						getTrack_google(userId);
					}
				} else if (currentMap == 1) {
					getTrack_mapbox(userId);
				}
			}
			// The throttle starts even when the map was not ready or Play Services was missing.
			// Another request is refused for 2000 ms.
			CanGetTrack = false;
			mainView.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					CanGetTrack = true;
				}
			}, 2000);
		}
	}

	public void getTrack_baidu(long userId) {
		if (baiduMap == null) {
			return;
		}
		// The request uses "yyyy/MM/dd HH:mm:ss". Displayed point times use dateFormat with dashes
		// instead.
		String startTimeStr = trackDateFormat.format(Track_startTime);
		String endTimeStr = trackDateFormat.format(Track_endTime);
		// Outside China, the request times are shifted with direction -1 by the stored server time
		// zone. Each returned point time is shifted back with +1.
		if (!CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView))) {
			Integer ServerTimeZoneEn = AndroidUtil.loadSharedPreferences(mainView, Constant.ServerTimeZoneEn,
					Constant.getDefaultServerTimeZoneEn());
			Calendar startCalendar = CommonUtil.transTimeInMillis(ServerTimeZoneEn, Track_startTime, -1);
			startTimeStr = trackDateFormat.format(startCalendar.getTime());
			Calendar endCalendar = CommonUtil.transTimeInMillis(ServerTimeZoneEn, Track_endTime, -1);
			endTimeStr = trackDateFormat.format(endCalendar.getTime());
		}
		final String finalStartTimeStr = startTimeStr;
		final String finalEndTimeStr = endTimeStr;
		AppAction.getInstance(mainView).GetTrack(userId, finalStartTimeStr, finalEndTimeStr, new ActionCallbackListener<String>() {

			public void onSuccess(String response) {
				// The old track is removed before the response is checked. An empty or pointless
				// reply still leaves the map cleared.
				clearTrack();
				Log.i("getTrack_baidu", response);
				// The response holds records separated by ";", each "lat,lng,time". A reply with
				// no ";" is treated as having no track.
				if (response.contains(";")) {
					List<LatLng> points = new ArrayList<LatLng>();
					String[] a = response.split(";");
					for (int i = 0; i < a.length; i++) {
						// Records of 10 characters or fewer are skipped but still count in the
						// index i.
						if (a[i].length() > 10) {
							String[] b = a[i].split(",");
							double lat = Double.valueOf(b[0]);
							double lng = Double.valueOf(b[1]);
							String time = b[2];
							if (!CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView))) {
								Integer ServerTimeZoneEn = AndroidUtil.loadSharedPreferences(mainView, Constant.ServerTimeZoneEn,
										Constant.getDefaultServerTimeZoneEn());
								Calendar timeToLocalCalendar = CommonUtil.transTime(ServerTimeZoneEn, time, 1);
								time = dateFormat.format(timeToLocalCalendar.getTime());
								// WGS-84 坐标转百度坐标
								double[] wgs2bd = CoordinateUtil.wgs2bd(lat, lng);
								lat = wgs2bd[0];
								lng = wgs2bd[1];
							}
							LatLng point = new LatLng(lat, lng);
							points.add(point);
							BitmapDescriptor c = BitmapDescriptor_baidu_point;
							// The first record gets the end icon and centers the map. The record
							// at index length - 2 gets the start icon, so the final split element
							// never does.
							if (i == 0) {
								c = BitmapDescriptor_baidu_end;
								setCenter_baidu(point, null);
							} else if (i == a.length - 2) {
								if (i > 0) {
									c = BitmapDescriptor_baidu_start;
								}
							}
							String title = mainView.getString(R.string.Lng) + ":" + lng + "\n" +
									mainView.getString(R.string.Lat) + ":" + lat + "\n" +
									mainView.getString(R.string.Time) + ":" + time;
							MarkerOptions markerOptions = new MarkerOptions().position(point).title(title).rotate(0).icon(c).zIndex(4);
							Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
							Marker_baidu_points.add(marker);
						}
					}
					// A line needs at least two points. With fewer, no polyline is drawn and the
					// marker list is emptied.
					if (points.size() >= 2) {
						PolylineOptions ooPolyline = new PolylineOptions().width(polylineWidth).color(mainView.getResources().getColor(R.color.primary)).points(points).zIndex(4);
						Track_baidu = baiduMap.addOverlay(ooPolyline);
					} else {
						Marker_baidu_points.clear();
					}
					updateClearMarkerVisibility();
				} else {
					AndroidUtil.showToast(mainView, mainView.getString(R.string.noTrack));
				}
			}

			public void onFailure(String errorEvent) {
				AndroidUtil.showToast(mainView, errorEvent);
			}
		});
	}

	public void getTrack_google(long userId) {
		if (googleMap == null) {
			return;
		}
		// Unlike the Baidu path, Google always converts times through the server time zone.
		// Coordinates are never transformed.
		Integer ServerTimeZoneEn = AndroidUtil.loadSharedPreferences(mainView, Constant.ServerTimeZoneEn, Constant.getDefaultServerTimeZoneEn());
		Calendar startCalendar = CommonUtil.transTimeInMillis(ServerTimeZoneEn, Track_startTime, -1);
		String startTimeStr = trackDateFormat.format(startCalendar.getTime());
		Calendar endCalendar = CommonUtil.transTimeInMillis(ServerTimeZoneEn, Track_endTime, -1);
		String endTimeStr = trackDateFormat.format(endCalendar.getTime());
		final String finalStartTimeStr = startTimeStr;
		final String finalEndTimeStr = endTimeStr;
		AppAction.getInstance(mainView).GetTrack(userId, finalStartTimeStr, finalEndTimeStr, new ActionCallbackListener<String>() {

			public void onSuccess(String response) {
				clearTrack();
				Log.i("getTrack_google", response);
				if (response.contains(";")) {
					List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<com.google.android.gms.maps.model.LatLng>();
					String[] a = response.split(";");
					for (int i = 0; i < a.length; i++) {
						if (a[i].length() > 10) {
							String[] b = a[i].split(",");
							double lat = Double.valueOf(b[0]);
							double lng = Double.valueOf(b[1]);
							String time = b[2];
							{
								Calendar timeToLocalCalendar = CommonUtil.transTime(ServerTimeZoneEn, time, 1);
								time = dateFormat.format(timeToLocalCalendar.getTime());
							}
							com.google.android.gms.maps.model.LatLng point = new com.google.android.gms.maps.model.LatLng(lat, lng);
							points.add(point);
							com.google.android.gms.maps.model.BitmapDescriptor c = BitmapDescriptor_google_point;
							if (i == 0) {
								c = BitmapDescriptor_google_end;
								setCenter_google(point, null);
							} else if (i == a.length - 2) {
								if (i > 0) {
									c = BitmapDescriptor_google_start;
								}
							}
							String snippet = mainView.getString(R.string.Lng) + ":" + lng + "\n" +
									mainView.getString(R.string.Lat) + ":" + lat + "\n" +
									mainView.getString(R.string.Time) + ":" + time;
							com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(point)
									.title("" + mainView.getService().getId()).snippet(snippet)
									.icon(c);
							Marker_google_points.add(googleMap.addMarker(markerOptions));
						}
					}
					if (points.size() >= 2) {
						com.google.android.gms.maps.model.PolylineOptions ooPolyline = new com.google.android.gms.maps.model.PolylineOptions().width(polylineWidth)
								.zIndex(4).color(mainView.getResources().getColor(R.color.primary)).addAll(points);
						Track_google = googleMap.addPolyline(ooPolyline);
					} else {
						Marker_google_points.clear();
					}
					updateClearMarkerVisibility();
				} else {
					AndroidUtil.showToast(mainView, mainView.getString(R.string.noTrack));
				}
			}

			public void onFailure(String errorEvent) {
				AndroidUtil.showToast(mainView, errorEvent);
			}
		});
	}
	
	public void clearTrack() {
		for (Marker marker : Marker_baidu_points) {
			marker.remove();
		}
		Marker_baidu_points.clear();
		if (Track_baidu != null) {
			Track_baidu.remove();
		}
		// Marker_google_points is only filled once set elsewhere, so it may be null here. The
		// Baidu and Mapbox lists always exist.
		if (Marker_google_points != null) {
			for(com.google.android.gms.maps.model.Marker point_google:Marker_google_points){
				point_google.remove();
			}
			Marker_google_points.clear();
		}
		if (Track_google != null) {
			Track_google.remove();
		}
		for (com.mapbox.mapboxsdk.annotations.Marker point_mapbox : Marker_mapbox_points) {
			point_mapbox.hideInfoWindow();
			point_mapbox.setIcon(null);
			point_mapbox.remove();
		}
		Marker_mapbox_points.clear();
		if (Track_mapbox != null) {
			Track_mapbox.remove();
		}
		updateClearMarkerVisibility();
	}

	/**
	 * A position counts as online if it is at most 300000 ms, that is 5 minutes, old.
	 */
	protected boolean isOnlinePosition(long userLastPositionTime) {
		return System.currentTimeMillis() - userLastPositionTime <= 300000L;
	}

	public void hideBaiduInfoWindow() {
		if (baiduMap != null) {
			Log.i(TAG, "hideBaiduInfoWindow");
			baiduMap.hideInfoWindow();
			// The reference is cleared so no marker is treated as having its window open.
			showInfoWindowMarker_baidu = null;
		}
	}

	private BitmapDescriptor BitmapDescriptor_baidu_point, BitmapDescriptor_baidu_start, BitmapDescriptor_baidu_end, BitmapDescriptor_baidu_myPosition;
	private Overlay Track_baidu;
	private Marker Marker_baidu_myPosition;
	private ArrayList<Marker> Marker_baidu_points = new ArrayList<Marker>();
	private BaiduMap baiduMap;
	private TextureMapView MapView_baidu;
	public View View_BaiduMap;
	private boolean hasInitBaiduMap = false;


	private Map<Long, Long> lastUserPositionTime = new HashMap<Long, Long>();

	public com.google.android.gms.maps.model.BitmapDescriptor getBitmapDescriptor_google(User user) {
		String userName = user.getName();
		// The user's id must have an entry in lastUserPositionTime. A missing entry fails when
		// unboxed to long.
		long userLastPositionTime = lastUserPositionTime.get(user.getId());
		int userType = user.getUserType();
		Log.i(TAG, "MapUserType:" + userType + ":" + user.getId());
		long speakerId = mainView.getService().getSpeakerId();
		int item = 0;
		String saveName;
		// The order decides the icon: speaking (4), then SOS (5), then selected (3), then status 3
		// (1), then status 2 or a recent position (2). Anything else keeps 0.
		if (speakerId > 0 && user.getId() == mainView.getService().getSpeakerId()) {
			saveName = userName + "_speaking";
			item = 4;
		} else if (mainView.getService().getSOSUserIds().contains(user.getId())) {
			saveName = userName + "_sos";
			item = 5;
		} else if (user.getId() == selectedUserId) {
			saveName = userName + "_selected";
			item = 3;
		} else if (user.getStatus() == 3) {
			saveName = userName + "_thisGroup";
			item = 1;
		} else if (user.getStatus() == 2 || isOnlinePosition(userLastPositionTime)) {// 在线或者登录
			saveName = userName + "_otherGroup";
			item = 2;
		} else {// 非本组离线
			saveName = userName + "_offLine";
		}
		Log.i(TAG, "saveName:" + saveName);

		Boolean ShowNameOnMap = AndroidUtil.loadSharedPreferences(mainView, "ShowNameOnMap", Constant.getDefaultShowNameOnMap());
		com.google.android.gms.maps.model.BitmapDescriptor bitmapDescriptor;

		Log.i(TAG, "item:" + item);
		// Speaking and SOS users always get a named icon, whatever the ShowNameOnMap preference
		// says.
		if (item != 5 && item != 4 && !ShowNameOnMap) {
			bitmapDescriptor = getGoogleBitmapDescriptor(item, userType);
		} else {
			bitmapDescriptor = getGoogleBitmapDescriptorWithName(user, item);
		}

		return bitmapDescriptor;
	}

	class MyGoogleMapReadyCallback implements com.google.android.gms.maps.OnMapReadyCallback {
		@Override
		public void onMapReady(GoogleMap googleMapNew) {

			googleMap = googleMapNew;
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.setMyLocationEnabled(false);
			googleMap.getUiSettings().setMapToolbarEnabled(false);
			// This second call wins, so zoom controls end up disabled.
			googleMap.getUiSettings().setZoomControlsEnabled(false);
		    googleMap.setInfoWindowAdapter(new MyGoogleInfoWindowAdapter());
            googleMap.setOnMapClickListener(new GoogleMapClickListener());
            googleMap.setOnMarkerClickListener(new GoogleOnMarkerClickListener());

			// The fence and patrol points are drawn only once googleMap exists.
			showFence();
			updateShowPatrolPoint();
		}
	}

	class BaiduPolylineClickListener implements BaiduMap.OnPolylineClickListener {
		@Override
		public boolean onPolylineClick(com.baidu.mapapi.map.Polyline polyline) {
			Log.i(TAG, "BaiduPolylineClickListener:onPolylineClick");
			// Returning false leaves the click unconsumed.
			return false;
		}
		
	}

}
