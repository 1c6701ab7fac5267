package com.jaltatix.manager;
import android.widget.Spinner;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.Placemark;
import com.jaltatix.entity.PlacemarkLineString;
import com.jaltatix.entity.PlacemarkPoint;
import com.jaltatix.entity.PlacemarkPolygon;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CoordinateUtil;
import com.jaltatix.util.DexUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.ReadKml;
import com.google.android.gms.maps.GoogleMap;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the Baidu, Google and Mapbox map views. It keeps the last own position separately for
 * each provider, in that provider's coordinate system.
 */
public class MapViewManager {
	private static final String TAG = MapViewManager.class.getSimpleName();
	private MainView mainView;
	// 外部
	private boolean needFocusOnSpeaker = false;
	private boolean needFocusOnSOS = false;

	// 百度地图
	private TextureMapView MapView_baidu;
	private LatLng LatLng_baidu;
	private Marker Marker_baidu_myPosition;
	private BaiduMap baiduMap;
	private BitmapDescriptor BitmapDescriptor_baidu_point;
	private boolean HasSetCenter_baidu = false;
	private Spinner Spinner_user;
	private Spinner Spinner_showType;
	public HashMap<Long, DrivingRouteOverlay> drivingRouteOverlayMap;

	// Mapbox
	private com.mapbox.mapboxsdk.geometry.LatLng LatLng_mapbox;
	private MapboxMap mapboxMap;
	private boolean HasSetCenter_mapbox = false;

	// google
	private GoogleMap googleMap;
	private com.google.android.gms.maps.model.LatLng LatLng_google;
	private boolean HasSetCenter_google = false;

	// 百度共用
	private Map<String, ArrayList<Overlay>> marker_baidu_kmls; // Kml文件名，kml上marker
	private int polylineWidth;

	// 地图: 0 = Google, 1 = Mapbox, 2 = Baidu
	private int currentMap = -1;

	// 人员
	private Map<Long, Marker> Marker_baidu_users = new HashMap<>();

	private String locationTime;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Takes WGS84 input and updates only the position of the map in use, whereas
	 * onReceiveBaiduLocation updates every provider's position.
	 */
	public void onReceiveLocation(float latitude, float longitude) {
		Log.i(TAG, "onReceiveLocation:" + latitude + ",lng:" + longitude);

		locationTime = dateFormat.format(System.currentTimeMillis());
		// The Baidu check runs first, so it takes priority over the currentMap field.
		if (currentUseBaiduMap()) {
			LatLng_baidu = CoordinateUtil.wgs2bdLatLng(latitude, longitude);
			Log.i(TAG, "onReceiveLocation:Baidu:lat:" + LatLng_baidu.latitude + ",lng:" + LatLng_baidu.longitude);
			setMyLocationData_baidu();
			firstSetCenter_baidu();
		} else if (currentMap == 0) {
			LatLng_google = CoordinateUtil.wgs2ggLatLng(latitude, longitude);
			setMyLocationData_google();
			firstSetCenter_google();
		} else if (currentMap == 1 && AndroidUtil.isPresentMapbox(mainView)) {
			// Mapbox uses the raw WGS84 values with no conversion.
			LatLng_mapbox = new com.mapbox.mapboxsdk.geometry.LatLng(latitude, longitude);
			setMyLocationData_mapbox();
			firstSetCenter_mapbox();
		}
	}

	public void onReceiveBaiduLocation(BDLocation location) {
		// When location-where is 0 the fix is taken as WGS84 and converted to Baidu coordinates.
		// Otherwise it is taken as Baidu coordinates, and WGS84 is recovered from it for Google
		// and Mapbox.
		if (location.getLocationWhere() == 0) {
			double baiduLatLng[] = CoordinateUtil.wgs2bd(location.getLatitude(), location.getLongitude());
			LatLng_baidu = new LatLng(baiduLatLng[0], baiduLatLng[1]);
			// Google and Mapbox positions are computed only when their libraries are present.
			// Otherwise those fields keep their previous values.
			if (DexUtil.isGooglePlayServiceDexExist())
				LatLng_google = CoordinateUtil.wgs2ggLatLng(location.getLatitude(), location.getLongitude());
			if (AndroidUtil.isPresentMapbox(mainView))
				LatLng_mapbox = new com.mapbox.mapboxsdk.geometry.LatLng(location.getLatitude(), location.getLongitude());
		} else {
			LatLng_baidu = new LatLng(location.getLatitude(), location.getLongitude());
			double googleLatLng[] = CoordinateUtil.bd2wgs(location.getLatitude(), location.getLongitude());
			if (DexUtil.isGooglePlayServiceDexExist())
				LatLng_google = CoordinateUtil.wgs2ggLatLng(googleLatLng[0], googleLatLng[1]);
			if (AndroidUtil.isPresentMapbox(mainView))
				LatLng_mapbox = new com.mapbox.mapboxsdk.geometry.LatLng(googleLatLng[0], googleLatLng[1]);
		}

		locationTime = dateFormat.format(System.currentTimeMillis());
		if (currentUseBaiduMap()) {
			setMyLocationData_baidu();
			firstSetCenter_baidu();
		} else if (currentMap == 0) {
			setMyLocationData_google();
			firstSetCenter_google();
		} else if (currentMap == 1) {
			setMyLocationData_mapbox();
			firstSetCenter_mapbox();
		}
	}

	/**
	 * Centers only once per map, at zoom 7. The flag is set only once the map exists, so a fix
	 * that arrives before the map is ready still centers it later.
	 */
	public void firstSetCenter_baidu() {
		if (!HasSetCenter_baidu && baiduMap != null) {
			setCenter_baidu(LatLng_baidu, 7.0f);
			HasSetCenter_baidu = true;
		}
	}

	public void firstSetCenter_google() {
		if (!HasSetCenter_google && googleMap != null) {
			setCenter_google(LatLng_google, 7.0f);
			HasSetCenter_google = true;
		}
	}

	public void firstSetCenter() {
		if (currentUseBaiduMap())
			this.firstSetCenter_baidu();
		else if (currentMap == 0) {
			this.firstSetCenter_google();
		} else if (currentMap == 1) {
			this.firstSetCenter_mapbox();
		}
	}

	/**
	 * Baidu is used when the country is China and the version type is not 514, or when the stored
	 * "Map" preference equals 2. The preference is read on every call; the currentMap field is not
	 * consulted here.
	 */
	private boolean currentUseBaiduMap() {
		int currentMap = AndroidUtil.loadSharedPreferences(mainView, "Map", Constant.getDefaultMap(mainView)).intValue();
		return (CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView)) && !Config.IsVersionType(514) || currentMap == 2);
	}

	public void firstSetCenter_mapbox() {
		if (!HasSetCenter_mapbox && mapboxMap != null) {
			setCenter_mapbox(LatLng_mapbox, 7.0f);
			HasSetCenter_mapbox = true;
		}
	}

	/**
	 * The spinner moves only when the user appears in the list; the track is shown either way.
	 */
	public void getUserTrack(long talkerId) {
		int idx = mainView.getService().getShowUserItemIdx(talkerId);
		if (idx >= 0) {
			Spinner_user.setSelection(idx, true);
		}
		this.ViewTrack(talkerId);
	}

	public boolean isNeedFocusOnSpeaker() {
		return needFocusOnSpeaker;
	}

	public void setNeedFocusOnSpeaker(boolean needFocusOnSpeaker) {
		this.needFocusOnSpeaker = needFocusOnSpeaker;
	}

	public boolean isNeedFocusOnSOS() {
		return needFocusOnSOS;
	}

	public void setNeedFocusOnSOS(boolean needFocusOnSOS) {
		this.needFocusOnSOS = needFocusOnSOS;
	}

	public void updateShowType(int showType) {
		Spinner_showType.setSelection(showType);
	}

	public void drivingSearch(long talkerId, LatLng latLng1, LatLng latLng2) {
		try {
			Log.i(TAG, "routePlanSearch");
			RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
			// Driving searches always report result type 0; walkingSearch passes the caller's type
			// through.
			routePlanSearch.setOnGetRoutePlanResultListener(new BaiduOnGetRoutePlanResultListener(talkerId, 0));
			PlanNode stNode = PlanNode.withLocation(latLng1);
			PlanNode enNode = PlanNode.withLocation(latLng2);
			routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
			routePlanSearch.destroy();

		} catch (Exception ex) {
			Log.i(TAG, "routePlanSearch:" + ex.getMessage());
		}
	}

	public void walkingSearch(long talkerId, int routePlanResultType, LatLng latLng1, LatLng latLng2) {
		try {
			Log.i(TAG, "routePlanSearch");
			RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
			routePlanSearch.setOnGetRoutePlanResultListener(new BaiduOnGetRoutePlanResultListener(talkerId, routePlanResultType));
			PlanNode stNode = PlanNode.withLocation(latLng1);
			PlanNode enNode = PlanNode.withLocation(latLng2);
			routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
			routePlanSearch.destroy();

		} catch (Exception ex) {
			Log.i(TAG, "routePlanSearch:" + ex.getMessage());
		}
	}

	public void routePlanSearch(long talkerId) {
		try {
			if (this.currentUseBaiduMap()) {
				Log.i(TAG, "routePlanSearch:" + talkerId);
				// The route runs from the own-position marker to the talker's marker; nothing is
				// searched unless both markers exist.
				Marker marker = Marker_baidu_users.get(talkerId);
				Log.i(TAG, "routePlanSearch:marker:" + marker);

				Log.i(TAG, "routePlanSearch:Marker_baidu_myPosition:" + Marker_baidu_myPosition);

				if (marker != null && Marker_baidu_myPosition != null)
					drivingSearch(talkerId, Marker_baidu_myPosition.getPosition(), marker.getPosition());
			}

		} catch (Exception ex) {
			Log.i(TAG, "routePlanSearch:" + ex.getMessage());
		}
	}

	private void removeRouteOverlay(long talkerId) {
		try {
			if (drivingRouteOverlayMap != null) {
				DrivingRouteOverlay drivingRouteOverlay = drivingRouteOverlayMap.get(talkerId);
				if (drivingRouteOverlay != null)
				{
					Log.i(TAG, "removeFromMap:" + talkerId);
					drivingRouteOverlay.removeFromMap();
				}
				// The map entry is removed even when it held no overlay.
				drivingRouteOverlayMap.remove(talkerId);
				Log.i(TAG, "removeRouteOverlay");
			}
		} catch (Exception ex) {
			Log.i(TAG, "removeRouteOverlay:" + ex.getMessage());
		}
	}

	public void clearRouteOverlay() {
		try {
			if (drivingRouteOverlayMap != null) {
				for (DrivingRouteOverlay drivingRouteOverlay : drivingRouteOverlayMap.values()) {
					drivingRouteOverlay.removeFromMap();
				}

				drivingRouteOverlayMap.clear();
				Log.i(TAG, "clearRouteOverlay");
			}
		} catch (Exception ex) {
			Log.i(TAG, "clearRouteOverlay:" + ex.getMessage());
		}
	}

	/**
	 * Only Marker overlays contribute to the bounds; KML polygons and polylines in the list are
	 * ignored. An empty list leaves the view unchanged.
	 */
	public void baiduMapZoomToSpanPaddingBounds(ArrayList<Overlay> markers) {
		try {
			if (baiduMap == null) {
				return;
			}
			if (markers.size() > 0) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (Overlay overlay : markers) {
					if (overlay instanceof Marker) {
						Marker marker = (Marker) overlay;
						builder.include(marker.getPosition());
					}
				}
				// The bounds are fitted to the current pixel size of the Baidu view.
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), MapView_baidu.getWidth(), MapView_baidu.getHeight()));
				Log.i(TAG, "baiduMapZoomToSpanPaddingBounds");
				this.mapZoomOut();
			}
		} catch (Exception ex) {
			Log.i(TAG, "baiduMapZoomToSpanPaddingBounds:" + ex.getMessage());
		}
	}

	public void showKml(String filePath) {
		Log.i(TAG, "showKml:" + filePath);
		File file = new File(filePath);
		// A missing file is ignored silently, without logging.
		if (!file.exists())
			return;

		if (marker_baidu_kmls == null)
			marker_baidu_kmls = new HashMap<>();

		ArrayList<Overlay> markers = new ArrayList<Overlay>();
		Log.i(TAG, "showKml:parseKml");
		ArrayList<Placemark> placemarks = ReadKml.parseKml(filePath);
		Log.i(TAG, "showKml:placemarks:" + placemarks.size());
		if (placemarks != null) {
			for (Placemark placemark : placemarks) {
				for (PlacemarkPoint placemarkPoint : placemark.getPlacemarkPoints()) {
					// The later title call replaces the earlier one, so the point's name is used,
					// falling back to the placemark name when it is null.
					MarkerOptions options = new MarkerOptions()
							.position(CoordinateUtil.wgs2bdLatLng(placemarkPoint.getLat(), placemarkPoint.getLng()))
							.title(placemarkPoint.getName())
							.icon(BitmapDescriptor_baidu_point)
							.title(placemarkPoint.getName() == null ? placemark.getName() : placemarkPoint.getName())
							.zIndex(4);
					markers.add(baiduMap.addOverlay(options));
				}

				for (PlacemarkPolygon placemarkPolygon : placemark.getPlacemarkPolygons()) {
					Log.i(TAG, "showKml:polygons:" + placemarkPolygon.getName());
					List<LatLng> LatLngs = new ArrayList<LatLng>();
					for (com.jaltatix.entity.LatLng latlng : placemarkPolygon.getLatLngs()) {
						// KML coordinates are WGS84 and must be converted before they are drawn on
						// the Baidu map.
						LatLngs.add(CoordinateUtil.wgs2bdLatLng(latlng.getLat(), latlng.getLng()));
					}
					// The colors are ARGB; alpha 0xAA keeps both the fill and the stroke partly
					// transparent.
					PolygonOptions polygonOptions = new PolygonOptions().fillColor(0xAAFFFF00)
							.stroke(new Stroke(5, 0xAA00FF00))
							.zIndex(4)
							.points(LatLngs);
					markers.add(baiduMap.addOverlay(polygonOptions));
				}

				for (PlacemarkLineString placemarkLineString : placemark.getPlacemarkLineStrings()) {
					Log.i(TAG, "showKml:lineString:" + placemarkLineString.getName());
					List<LatLng> LatLngs = new ArrayList<LatLng>();
					for (com.jaltatix.entity.LatLng latlng : placemarkLineString.getLatLngs()) {
						LatLngs.add(CoordinateUtil.wgs2bdLatLng(latlng.getLat(), latlng.getLng()));
					}
					PolylineOptions polylineOption = new PolylineOptions()
							.points(LatLngs)
							.zIndex(4)
							.width(polylineWidth)
							.color(mainView.getResources().getColor(R.color.primary));
					markers.add(baiduMap.addOverlay(polylineOption));
				}
			}
			// Entries are keyed by the bare file name, so a later file with the same name replaces
			// the stored list.
			marker_baidu_kmls.put(file.getName(), markers);
		}
	}

	public void showUsersPosition() {
		// 2: main view is showing; 4096: map privilege
		if (mainView.getCurrentStatus() == 2) {
			if (!mainView.getService().hasPrivilege(4096))
				return;

			// The request time is stamped before the positions are fetched.
			mainView.getService().setLastGetUserLocationTime();
			this.getUsersPosition();
		}
	}
}
