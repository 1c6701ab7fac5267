package com.jaltatix.manager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.jaltatix.MainView;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.Fence;
import com.jaltatix.entity.GpsPatrolPoint;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.DexUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the map state for three engines side by side: Google, Mapbox and Baidu. Most concepts
 * (markers, icons, tracks, fences, SOS, speaker, selection) have one field per engine, so a change
 * to one engine's handling usually needs the same change in the other two.
 */
public class MapViewManager {
	private static final String TAG = MapViewManager.class.getSimpleName();
	/**
	 * Engine ids for currentMap. Its starting value of -1 matches none of them, so it means no
	 * engine has been chosen yet.
	 */
	private static final int Map_Google = 0;
	private static final int Map_Mapbox = 1;
	private static final int Map_Baidu = 2;
	private int usertype_drawable_width;
	private int usertype_drawable_height;
	private int mark_drawable_width;
	private int mark_drawable_height;
	private int drawable_id_offline;
	private int drawable_id_online;
	private int drawable_id_speaking;
	private int drawable_id_selected;
	private int drawable_id_othergroup;
	
	private boolean needFocusOnSpeaker = false;
	private boolean needFocusOnSOS = false;
	/**
	 * Higher values draw above lower ones. The speaker marker (7) sits over SOS (6), the selected
	 * user (5), the track (4), and online, other-group and offline users. The device's own
	 * position (0) is always at the bottom. Keep this order when adding a layer.
	 */
	private static final int zIndex_MyPosition = 0;
	private static final int zIndex_Offline = 1;
	private static final int zIndex_OtherGroup = 2;
	private static final int zIndex_Online = 3;
	private static final int zIndex_Track = 4;
	private static final int zIndex_Selected = 5;
	private static final int zIndex_SOS = 6;
	private static final int zIndex_Speaker = 7;

	private MainView mainView;
	private long selectedUserId;
	private long iLastZoomTime;
	private int polylineWidth;
	private boolean hasInitBaiduMap = false;
	private boolean hasInitGoogleMap = false;
	private boolean hasInitMapboxMap = false;
	/**
	 * Stays null unless initData finds the Play Services classes. HashMap_bitmapDescriptor_google
	 * below is created in every case, so the two are not interchangeable.
	 */
	private HashMap<String, com.google.android.gms.maps.model.BitmapDescriptor> HashMap_google_bitmapDescriptor;
	private HashMap<String, BitmapDescriptor> HashMap_bitmapDescriptor_baidu = new HashMap<String, BitmapDescriptor>();
	private HashMap<String, com.google.android.gms.maps.model.BitmapDescriptor> HashMap_bitmapDescriptor_google = new HashMap<String, com.google.android.gms.maps.model.BitmapDescriptor>();
	
	private HashMap<String, Icon> HashMap_mapbox_icon = new HashMap<String, Icon>();

	private boolean HasSetCenter_google = false;
	private boolean HasSetCenter_baidu = false;
	private boolean HasSetCenter_mapbox = false;

	private int currentMap = -1;

	public View View_Map;
	public View View_GoogleMap;
	public View View_BaiduMap;
	public View View_Mapbox;
	private HashMap<String, View> View_member;
	
	private TextureMapView MapView_baidu;
	private BaiduMap baiduMap;
	private MapView MapView_mapbox;
	private MapboxMap mapboxMap;
	private MapFragment MapFragment_google;
	private GoogleMap googleMap;
	
	/**
	 * The unqualified BitmapDescriptor, Marker, LatLng and Overlay types in this class are
	 * Baidu's, from the imports. Google and Mapbox types are always written fully qualified.
	 */
	private BitmapDescriptor BitmapDescriptor_baidu_point;
	private BitmapDescriptor BitmapDescriptor_baidu_myPosition;
	private BitmapDescriptor BitmapDescriptor_baidu_marker_1;
	private BitmapDescriptor BitmapDescriptor_baidu_marker_2;
	private BitmapDescriptor BitmapDescriptor_baidu_marker_3;
	private BitmapDescriptor BitmapDescriptor_baidu_offLine;
	private BitmapDescriptor BitmapDescriptor_baidu_patrolpoint;
	private BitmapDescriptor BitmapDescriptor_baidu_otherGroup;
	private BitmapDescriptor BitmapDescriptor_baidu_thisGroup;
	private BitmapDescriptor BitmapDescriptor_baidu_selected;
	private BitmapDescriptor BitmapDescriptor_baidu_fence;
	private BitmapDescriptor BitmapDescriptor_baidu_end;
	private BitmapDescriptor BitmapDescriptor_baidu_start;

	private Icon Icon_mapbox_point;
	private Icon Icon_mapbox_myPosition;
	private Icon Icon_mapbox_marker_1;
	private Icon Icon_mapbox_marker_2;
	private Icon Icon_mapbox_marker_3;
	private Icon Icon_mapbox_offline;
	private Icon Icon_mapbox_patrolpoint;
	private Icon Icon_mapbox_otherGroup;
	private Icon Icon_mapbox_thisGroup;
	private Icon Icon_mapbox_selected;
	private Icon Icon_mapbox_fence;
	private Icon Icon_mapbox_end;
	private Icon Icon_mapbox_start;

	private RelativeLayout RelativeLayout_mapContent;
	private LatLng LatLng_baidu;
	private com.google.android.gms.maps.model.LatLng LatLng_google;
	private com.mapbox.mapboxsdk.geometry.LatLng LatLng_mapbox;
	private ArrayList<Marker> Marker_baidu_points = new ArrayList<Marker>();// 自定义Markers
	/**
	 * Null unless Play Services is present, like Marker_google_users and sosMarkers_google. Any
	 * code that touches these must check for null or run only when the Google map is in use.
	 */
	private ArrayList<com.google.android.gms.maps.model.Marker> Marker_google_points;// 自定义Markers
	private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> Marker_mapbox_points = new ArrayList<com.mapbox.mapboxsdk.annotations.Marker>();// 自定义Markers
	private Map<Long, Marker> Marker_baidu_users = new HashMap<Long, Marker>();// 用户跟踪Marker
	private Map<Long, com.google.android.gms.maps.model.Marker> Marker_google_users;// 用户跟踪Marker
	private Map<Long, com.mapbox.mapboxsdk.annotations.Marker> Marker_mapbox_users = new HashMap<Long, com.mapbox.mapboxsdk.annotations.Marker>();// 用户跟踪Marker
	private Map<String, ArrayList<Overlay>> marker_baidu_kmls;
	private Overlay Track_baidu;// 百度地图用户轨迹线
	/**
	 * Polyline and Polygon without a package are Google's types, by import. The Mapbox equivalents
	 * are spelled out in full.
	 */
	private Polyline Track_google;// Google地图轨迹线
	private com.mapbox.mapboxsdk.annotations.Polyline Track_mapbox;// Mapbox地图轨迹线
	public Marker showInfoWindowMarker_baidu;
	private DataBaseManager dataBaseManager;
	private boolean CanGetTrack = true;
	private long Track_endTime;
	private long Track_startTime;
	private static final int Type_Track_EndTime = 2, Type_Track_StartTime = 1;// 获取轨迹的类型
	private int mark_drawable_online_width;
	private int mark_drawable_online_height;
	private int mark_drawable_speaking_width;
	private int mark_drawable_speaking_height;

	private ArrayList<Marker> sosMarkers_baidu = new ArrayList<Marker>();
	private ArrayList<com.google.android.gms.maps.model.Marker> sosMarkers_google;
	private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> sosMarkers_mapbox = new ArrayList<com.mapbox.mapboxsdk.annotations.Marker>();

	private View View_sos;
	private Marker speakerMarker_baidu;
	private com.google.android.gms.maps.model.Marker speakerMarker_google;
	private com.mapbox.mapboxsdk.annotations.Marker speakerMarker_mapbox;

	private CheckBox CheckBox_focusOnSpeaker;

	private CompoundButton.OnCheckedChangeListener myCompondButtonCheckedChangeListener;

	private Marker selectedMarker_baidu;
	private com.google.android.gms.maps.model.Marker selectedMarker_google;
	private com.mapbox.mapboxsdk.annotations.Marker selectedMarker_mapbox;

	private RelativeLayout RelativeLayout_title;
	private ImageView ImageView_left;
	private ImageView ImageView_up;
	private ImageView ImageView_down;
	private ImageView ImageView_right;
	private ImageView ImageView_zoomin;
	private ImageView ImageView_zoomOut;
	private ImageView ImageView_myPos;
	private ImageView ImageView_mapBack;
	private TextView TextView_info_baidu;
	private TextView TextView_info_google;
	private TextView TextView_info_mapbox;
	private long lastBaiduMapShowInfoWindowTime;
	private ImageView ImageView_fence;

	private HashMap<String, Icon> HashMap_icon_Mapbox = new HashMap<String, Icon>();

	private ArrayList<LatLng> newFencePoints_baidu = new ArrayList<LatLng>();
	private ArrayList<Overlay> newFenceOverlays_baidu = new ArrayList<Overlay>();
	private Overlay newFencePolygon_baidu;
	private ArrayList<Overlay> allFenceOverlays_baidu = new ArrayList<Overlay>();

	private boolean isStartFence = false;
	private ImageView ImageView_markerPoint;
	private boolean isStartMarkerPoint = false;
	private ImageView ImageView_circleSelect;
	private boolean isStartCircleSelect = false;
	/**
	 * Keyed by Fence objects, so lookups depend on Fence's equals and hashCode. A Fence that
	 * changes after it is inserted may no longer be found.
	 */
	private Map<Fence, ArrayList<Long>> alreadyFenceAlarmUserMap = new HashMap<Fence, ArrayList<Long>>();

	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_point;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_marker_1;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_marker_2;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_marker_3;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_offLine;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_otherGroup;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_thisGroup;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_selected;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_fence;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_start;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_end;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_myPosition;
	private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_patrolpoint;

	private ArrayList<Polygon> allFencePolygon_google = new ArrayList<Polygon>();
	private ArrayList<com.google.android.gms.maps.model.Marker> allFenceMarker_google = new ArrayList<com.google.android.gms.maps.model.Marker>();
	private ArrayList<Polyline> allFencePolyline_google = new ArrayList<Polyline>();
	private Polygon newFencePolygon_google;
	private ArrayList<com.google.android.gms.maps.model.Marker> newFenceOverMarkerslist_google = new ArrayList<com.google.android.gms.maps.model.Marker>();
	private ArrayList<com.google.android.gms.maps.model.LatLng> newFencePoints_google = new ArrayList<com.google.android.gms.maps.model.LatLng>();
	private ArrayList<com.mapbox.mapboxsdk.geometry.LatLng> newFencePoints_mapbox = new ArrayList<com.mapbox.mapboxsdk.geometry.LatLng>();
	private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> newFenceOverMarkerslist_mapbox = new ArrayList<com.mapbox.mapboxsdk.annotations.Marker>();
	private ArrayList<com.mapbox.mapboxsdk.annotations.Polygon> allFencePolygon_mapbox = new ArrayList<com.mapbox.mapboxsdk.annotations.Polygon>();
	private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> allFenceMarker_mapbox = new ArrayList<com.mapbox.mapboxsdk.annotations.Marker>();

	private ArrayList<com.mapbox.mapboxsdk.annotations.Polyline> allFencePolyline_mapbox = new ArrayList<com.mapbox.mapboxsdk.annotations.Polyline>();
	private com.mapbox.mapboxsdk.annotations.Polygon newFencePolygon_mapbox;

	private Map<Long, Long> lastUserPositionTime = new HashMap<Long, Long>();

	private TextView TextView_clearSOSMark;
	private LinearLayout LinearLayout_time;
	private TextView TextView_begin;
	private TextView TextView_end;
	private TextView TextView_getTrack;
	private String locationTime;
	private Spinner Spinner_mapMode;

	private Spinner Spinner_showType;
	private MyAdapterViewSelectedListener myAdapterViewSelectedListener;

	private ArrayList<GpsPatrolPoint> gpsPatrolPoints = new ArrayList<GpsPatrolPoint>();
	private ArrayList<Overlay> gpsPatrolLatLngs_baidu = new ArrayList<Overlay>();
	private ArrayList<com.google.android.gms.maps.model.Marker> gpsPatrolLatLngs_google = new ArrayList<com.google.android.gms.maps.model.Marker>();
	private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> gpsPatrolLatLngs_mapbox = new ArrayList<com.mapbox.mapboxsdk.annotations.Marker>();

	private long lastaddMarkerPointTime = 0;

	private long lastTrackTimeDiffer;

	private Spinner Spinner_user;

	/**
	 * Two patterns are in use: dashes here and slashes in trackDateFormat. Pick the one that
	 * matches the text being parsed or shown. SimpleDateFormat is not thread-safe, so these shared
	 * instances should only be used from one thread.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private ArrayList<User> CircleSelectList = new ArrayList<User>();
	private String lastUserSpinnerSelectedUserName;

	private ArrayList<Long> CallUserIdList = new ArrayList<Long>();

	private ArrayList<User> showMapUserList = new ArrayList<User>();
	private static final int Time_OperationInterval = 2000;
	private ArrayList<GpsPatrolPoint> lastGpsPatrolPoints = new ArrayList<GpsPatrolPoint>();
	private SimpleDateFormat trackDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	public HashMap<Long, DrivingRouteOverlay> drivingRouteOverlayMap;// 导航路径Map

	private Marker Marker_baidu_myPosition;// 自己位置的Marker
	private com.google.android.gms.maps.model.Marker Marker_google_myPosition;
	private com.mapbox.mapboxsdk.annotations.Marker Marker_mapbox_myPosition;

	/**
	 * initData must run before initView. It sets up the checked-change and spinner listeners, the
	 * database manager and, when available, the Google collections, all before any view setup code
	 * runs.
	 */
	public MapViewManager(MainView mainView) {
		this.mainView = mainView;
		initData();
		initView();
	}

	private void initData() {
		// Each new manager writes true here, so the persisted fence-loading flag starts set every
		// time this class is constructed, whatever value it held before.
		AndroidUtil.saveSharedPreferences(mainView, Constant.NeedLoadFenceOnMap, true);
		myCompondButtonCheckedChangeListener = mainView.getCompondButtonCheckedChangeListener();
		myAdapterViewSelectedListener = new MyAdapterViewSelectedListener();

		// Google map objects are only created when the Play Services classes are present
		if (DexUtil.isGooglePlayServiceDexExist()) {
			Marker_google_points = new ArrayList<com.google.android.gms.maps.model.Marker>();// 自定义Markers
			Marker_google_users = new HashMap<Long, com.google.android.gms.maps.model.Marker>();// 用户跟踪Marker
			sosMarkers_google = new ArrayList<com.google.android.gms.maps.model.Marker>();
			HashMap_google_bitmapDescriptor = new HashMap<String, com.google.android.gms.maps.model.BitmapDescriptor>();
		}

		// Obtained whether or not Play Services is present, so database access does not depend on
		// which map engine is available.
		dataBaseManager = DataBaseManager.getInstance(mainView);
	}

}
