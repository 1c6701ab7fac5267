/*
 * Runs the map screen on one of three map engines, Baidu, Google or Mapbox, and draws users, the
 * own position, tracks, saved fences, mark points, patrol points, KML data and driving routes on
 * it. setMap picks the engine from the stored "Map" preference and currentUseBaiduMap, sets it up
 * once, and swaps its view into RelativeLayout_mapContent. Google and Mapbox maps arrive
 * asynchronously, so drawing methods first check that their map object is non-null. Position data
 * flows from getUsersPosition, which parses the server reply, updates lastUserPositionTime, raises
 * fence alarms and hands the filtered users to showUsersPosition_baidu, _google or _mapbox. Marker
 * icons follow one shared priority (speaker, SOS, selected, status, freshness), are cached per
 * engine, and are re-applied by updateSpeakerAndSOSMarker; map taps feed one of three drawing
 * tools whose points live in per-engine lists that the tools share.
 */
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.DimenUtil;
import com.jaltatix.view.MySpinner;
import com.jaltatix.PocService;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.util.CoordinateUtil;
import com.google.android.gms.maps.MapsInitializer;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.jaltatix.util.ArrayUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import java.util.GregorianCalendar;
import android.view.LayoutInflater;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin;
import com.mapbox.mapboxsdk.plugins.localization.MapLocale;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.jaltatix.entity.Placemark;
import com.jaltatix.entity.PlacemarkLineString;
import com.jaltatix.entity.PlacemarkPoint;
import com.jaltatix.entity.PlacemarkPolygon;
import com.jaltatix.util.ReadKml;
import java.io.File;
import android.os.Bundle;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.jaltatix.entity.FenceEvent;
import java.util.Date;
import java.util.Iterator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import com.baidu.mapapi.map.TextOptions;
import android.widget.ListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.jaltatix.view.MarqueeTextViewInterface;

//地图管理器
/**
 * Holds the map state for three engines side by side: Google, Mapbox and Baidu. Most concepts
 * (markers, icons, tracks, fences, SOS, speaker, selection) have one field per engine, so a change
 * to one engine's handling usually needs the same change in the other two.
 *
 * Inflates and configures the map screen and prepares the Baidu marker icons. mainView must be
 * non-null before initView or initBitmapDescriptor_baidu is called.
 *
 * Owns the map area and whichever one of three map providers (Baidu, Google, Mapbox) is attached
 * to it. Each provider has its own per-user marker map, and the speaker, SOS and selected users
 * get highlighted icons.
 *
 * Holds map-related state shared by the Baidu, Google and Mapbox maps: user markers, cached marker
 * icons, zoom and scroll commands, and the start and end time of the track query range.
 *
 * Drives the Baidu, Google and Mapbox map views. It keeps the last own position separately for
 * each provider, in that provider's coordinate system.
 *
 * Coordinates drawing of new area fences and marker points on whichever of the Baidu, Google or
 * Mapbox maps is in use. Only one drawing tool is active at a time, because turning one on makes
 * the other tool buttons unclickable.
 *
 * Draws patrol points and a tap-built selection polygon on whichever map SDK is active (Baidu,
 * Google or Mapbox). It then offers the users inside that polygon for a call. Each SDK has its own
 * LatLng, marker and polygon types, so every list below exists once per SDK.
 */
public class MapViewManager {
	private static final String TAG = MapViewManager.class.getSimpleName();
	/**
	 * Engine codes as stored in the "Map" preference. setMap compares the preference value against
	 * them, and currentUseBaiduMap treats a preference of 2 as a request for Baidu. The same
	 * numbers are passed as maptype to overDrawFence and as Map_mode to startSelectCallUser.
	 */
	private static final int Map_Google = 0;
	private static final int Map_Mapbox = 1;
	private static final int Map_Baidu = 2;
	/**
	 * Size in pixels of the user-type icons built by getBaiduBitmapDescriptor,
	 * getGoogleBitmapDescriptor and getMapboxIcon. initView sets both to 25dp and no version type
	 * changes them, unlike the mark sizes below.
	 */
	private int usertype_drawable_width;
	private int usertype_drawable_height;
	/**
	 * Size in pixels of the other-group, offline, selected, fence-point, patrol and mark-point
	 * icons. initView sets 25dp by default, 30dp for one group of version types, and 20 by 34 dp
	 * for another.
	 */
	private int mark_drawable_width;
	private int mark_drawable_height;
	/**
	 * Drawable resource ids for user markers. initView fills them with defaults and some version
	 * types replace them with drawables looked up by name at run time, so the icon builders must
	 * run after initView.
	 */
	private int drawable_id_offline;
	private int drawable_id_online;
	private int drawable_id_speaking;
	private int drawable_id_selected;
	private int drawable_id_othergroup;
	
	/**
	 * One-shot focus requests. updateSpeakerAndSOSMarker centers on the speaker, or on the first
	 * SOS marker it finds, while the matching flag is true and then sets it back to false, so each
	 * request moves the camera once.
	 */
	private boolean needFocusOnSpeaker = false;
	private boolean needFocusOnSOS = false;
	/**
	 * Stacking order of Baidu overlays, higher drawn on top. getZIndex_baidu returns the same
	 * numbers as literals, the own marker uses 0 and track and KML overlays use 4 directly, so a
	 * change here must be mirrored there.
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
	/**
	 * Id of the user picked in Spinner_user. updateSpeakerAndSOSMarker highlights it only while it
	 * is above 0, and the icon and z-index methods give that user the selected state unless the
	 * user is speaking or in SOS.
	 */
	private long selectedUserId;
	/**
	 * Time in ms of the last accepted zoom on the board where Google and Mapbox zooms are limited
	 * to one every 2 seconds.
	 */
	private long iLastZoomTime;
	/**
	 * Width in pixels for track and KML lines: 4dp, or 2dp on a big screen. Mapbox tracks use half
	 * of it.
	 */
	private int polylineWidth;
	/**
	 * Each engine is set up at most once; its init method returns at once while its flag is true,
	 * so views, listeners and icons are not created twice.
	 */
	private boolean hasInitBaiduMap = false;
	private boolean hasInitGoogleMap = false;
	private boolean hasInitMapboxMap = false;
	private HashMap<String, com.google.android.gms.maps.model.BitmapDescriptor> HashMap_google_bitmapDescriptor;
	/**
	 * Cache of Baidu user icons, keyed "item_userType" for plain icons or "item_userType_name" for
	 * icons carrying a name label. For example an online user of type 2 in this group maps to
	 * "1_2".
	 */
	private HashMap<String, BitmapDescriptor> HashMap_bitmapDescriptor_baidu = new HashMap<String, BitmapDescriptor>();
	private HashMap<String, com.google.android.gms.maps.model.BitmapDescriptor> HashMap_bitmapDescriptor_google = new HashMap<String, com.google.android.gms.maps.model.BitmapDescriptor>();
	
	private HashMap<String, Icon> HashMap_mapbox_icon = new HashMap<String, Icon>();

	/**
	 * Whether the first automatic centering has happened for each engine; see firstSetCenter_baidu
	 * for the rule the three share.
	 */
	private boolean HasSetCenter_google = false;
	private boolean HasSetCenter_baidu = false;
	private boolean HasSetCenter_mapbox = false;

	/**
     * -1 means no map is attached yet. Otherwise 0 is Google, 1 is Mapbox and 2 is Baidu, matching
     * the branches in setMap.
	 *
     * 0 selects the Google map and 1 the Mapbox map in the non-Baidu branches below; with -1
     * neither of those branches runs.
	 *
     * Only overFence reads this value: 0 for Google, 1 for Mapbox. The initial -1 matches neither.
	 *
	 * 0 selects Google Maps and 1 selects Mapbox. The initial -1 matches neither branch, so fence
	 * and patrol-point drawing does nothing until it is set.
	 *
     * 0 selects the Google branch and 1 the Mapbox branch in the code below; -1 matches neither,
     * so nothing is counted or drawn.
	 *
     * Holds 0 for Google or 1 for Mapbox when Baidu is not the active map. Starts at -1, which
     * matches neither.
	 */
	private int currentMap = -1;

	/**
	 * Root view of the map screen inflated from R.layout.map and returned by getView.
	 */
	public View View_Map;
	/**
	 * Per-engine map views; setMap places exactly one of them inside RelativeLayout_mapContent and
	 * removes the others.
	 */
	public View View_GoogleMap;
	public View View_BaiduMap;
	public View View_Mapbox;
	private HashMap<String, View> View_member;
	
	/**
	 * Engine objects stay null until their init method runs. googleMap and mapboxMap are set even
	 * later, inside the map-ready callbacks, which is why nearly every drawing method checks them
	 * for null first.
	 */
	private TextureMapView MapView_baidu;
	private BaiduMap baiduMap;
	private MapView MapView_mapbox;
	private MapboxMap mapboxMap;
	private MapFragment MapFragment_google;
	private GoogleMap googleMap;
	
	/**
	 * Baidu icons prepared once by initBitmapDescriptor_baidu. marker_1 to marker_3 are the three
	 * mark-point icons chosen by a mark fence's extra_data value 1, 2 or 3.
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

	/**
	 * Mapbox counterparts of the Baidu icons, built by initBitmapDescriptor_mapbox with the same
	 * drawables and sizes.
	 */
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
	/**
	 * Last own position in each engine's coordinates: Baidu from a wgs2bd conversion, Google from
	 * wgs2ggLatLng, Mapbox as raw WGS-84. onReceiveBaiduLocation fills all three,
	 * onReceiveLocation only the active one.
	 */
	private LatLng LatLng_baidu;
	private com.google.android.gms.maps.model.LatLng LatLng_google;
	private com.mapbox.mapboxsdk.geometry.LatLng LatLng_mapbox;
	/**
	 * Markers of the track currently shown, one per track point. clearTrack removes them from the
	 * map and updateClearMarkerVisibility counts them to decide whether the clear button shows.
	 */
	private ArrayList<Marker> Marker_baidu_points = new ArrayList<Marker>();// 自定义Markers
	/**
	 * Null when the Play Services classes are missing, because initData creates the Google lists
	 * and maps only when they exist; code that reads them outside the Google branch checks for
	 * null.
	 */
	private ArrayList<com.google.android.gms.maps.model.Marker> Marker_google_points;// 自定义Markers
	private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> Marker_mapbox_points = new ArrayList<com.mapbox.mapboxsdk.annotations.Marker>();// 自定义Markers
	/**
	 * User markers keyed by user id. On a refresh, markers of users no longer in the list are
	 * hidden for Baidu and Google, but removed for Mapbox.
	 */
	private Map<Long, Marker> Marker_baidu_users = new HashMap<Long, Marker>();// 用户跟踪Marker
	private Map<Long, com.google.android.gms.maps.model.Marker> Marker_google_users;// 用户跟踪Marker
	private Map<Long, com.mapbox.mapboxsdk.annotations.Marker> Marker_mapbox_users = new HashMap<Long, com.mapbox.mapboxsdk.annotations.Marker>();// 用户跟踪Marker
	/**
	 * KML overlays grouped by file name, created on the first showKml call.
	 */
	private Map<String, ArrayList<Overlay>> marker_baidu_kmls;
	private Overlay Track_baidu;// 百度地图用户轨迹线
	private Polyline Track_google;// Google地图轨迹线
	private com.mapbox.mapboxsdk.annotations.Polyline Track_mapbox;// Mapbox地图轨迹线
	/**
	 * Baidu marker whose info window is open, so a refresh can close the window when that marker
	 * is hidden.
	 */
	public Marker showInfoWindowMarker_baidu;
	private DataBaseManager dataBaseManager;
	/**
	 * False for 2 seconds after a track request, so ViewTrack refuses new requests in that window.
	 */
	private boolean CanGetTrack = true;
	/**
	 * Track query range in epoch ms, written by setTime and resetTrackTime and read by the three
	 * getTrack methods.
	 */
	private long Track_endTime;
	private long Track_startTime;
	/**
	 * Values of the type argument of showPickTimeDialog and setTime: 1 edits the start of the
	 * range, 2 the end.
	 */
	private static final int Type_Track_EndTime = 2, Type_Track_StartTime = 1;// 获取轨迹的类型
	/**
	 * Size of the this-group and speaking icons; equal to the mark size except for the version
	 * types that set them separately in initView.
	 */
	private int mark_drawable_online_width;
	private int mark_drawable_online_height;
	private int mark_drawable_speaking_width;
	private int mark_drawable_speaking_height;

	/**
	 * Markers now showing the SOS icon, kept so updateSpeakerAndSOSMarker can restore their normal
	 * icon before the next pass.
	 */
	private ArrayList<Marker> sosMarkers_baidu = new ArrayList<Marker>();
	private ArrayList<com.google.android.gms.maps.model.Marker> sosMarkers_google;
	private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> sosMarkers_mapbox = new ArrayList<com.mapbox.mapboxsdk.annotations.Marker>();

	/**
	 * One SOS marker layout shared by every SOS icon with a name; its name text is overwritten
	 * right before each bitmap is taken from it.
	 */
	private View View_sos;
	/**
	 * Marker now showing the speaking icon on each engine, or null when none does.
	 */
	private Marker speakerMarker_baidu;
	private com.google.android.gms.maps.model.Marker speakerMarker_google;
	private com.mapbox.mapboxsdk.annotations.Marker speakerMarker_mapbox;

	private CheckBox CheckBox_focusOnSpeaker;

	/**
	 * Listener supplied by MainView and attached to CheckBox_focusOnSpeaker in initView.
	 */
	private CompoundButton.OnCheckedChangeListener myCompondButtonCheckedChangeListener;

	/**
	 * Marker now showing the selected icon on each engine, or null.
	 */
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
	/**
	 * Info window views, inflated on first use and reused for every later marker on that engine.
	 */
	private TextView TextView_info_baidu;
	private TextView TextView_info_google;
	private TextView TextView_info_mapbox;
	/**
	 * When the Baidu info window was last opened; showUsersPosition_baidu closes it on refresh
	 * once it is more than 10 seconds old.
	 */
	private long lastBaiduMapShowInfoWindowTime;
	private ImageView ImageView_fence;

	/**
	 * Cache of Mapbox user icons, with the same key scheme as HashMap_bitmapDescriptor_baidu.
	 */
	private HashMap<String, Icon> HashMap_icon_Mapbox = new HashMap<String, Icon>();

	/**
	 * Points tapped so far while drawing a fence or a circle-select area on Baidu.
	 * newFenceOverlays_baidu holds their markers plus the current polygon, so clearing that list
	 * removes everything drawn.
	 */
	private ArrayList<LatLng> newFencePoints_baidu = new ArrayList<LatLng>();
	private ArrayList<Overlay> newFenceOverlays_baidu = new ArrayList<Overlay>();
	/**
	 * Polygon through the tapped points, created from the third point on and replaced on every new
	 * point.
	 */
	private Overlay newFencePolygon_baidu;
	/**
	 * Overlays of saved fences on Baidu: name text, polygon and mark-point markers, all removed
	 * together by clearFenceShow_baidu.
	 */
	private ArrayList<Overlay> allFenceOverlays_baidu = new ArrayList<Overlay>();

	/**
	 * Which tap tool is on. The map click listeners test the fence flag first, then the mark-point
	 * flag, then circle select, so only the first true one takes a tap.
	 */
	private boolean isStartFence = false;
	private ImageView ImageView_markerPoint;
	private boolean isStartMarkerPoint = false;
	private ImageView ImageView_circleSelect;
	private boolean isStartCircleSelect = false;
	/**
	 * Keyed by Fence objects, so lookups depend on Fence's equals and hashCode. A Fence that
	 * changes after it is inserted may no longer be found.
	 *
	 * Fence to ids of users currently alarmed as outside that fence.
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

	/**
	 * Google and Mapbox overlays of saved fences, removed by clearFenceShow_google and
	 * clearFenceShow_mapbox before each redraw.
	 */
	private ArrayList<Polygon> allFencePolygon_google = new ArrayList<Polygon>();
	private ArrayList<com.google.android.gms.maps.model.Marker> allFenceMarker_google = new ArrayList<com.google.android.gms.maps.model.Marker>();
	private ArrayList<Polyline> allFencePolyline_google = new ArrayList<Polyline>();
	/**
	 * Google fence being drawn: its polygon, tapped markers and points. The Mapbox fields below
	 * mirror them and are also shared with circle select.
	 */
	private Polygon newFencePolygon_google;
	private ArrayList<com.google.android.gms.maps.model.Marker> newFenceOverMarkerslist_google = new ArrayList<com.google.android.gms.maps.model.Marker>();
	private ArrayList<com.google.android.gms.maps.model.LatLng> newFencePoints_google = new ArrayList<com.google.android.gms.maps.model.LatLng>();
	private ArrayList<com.mapbox.mapboxsdk.geometry.LatLng> newFencePoints_mapbox = new ArrayList<com.mapbox.mapboxsdk.geometry.LatLng>();
	private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> newFenceOverMarkerslist_mapbox = new ArrayList<com.mapbox.mapboxsdk.annotations.Marker>();
	private ArrayList<com.mapbox.mapboxsdk.annotations.Polygon> allFencePolygon_mapbox = new ArrayList<com.mapbox.mapboxsdk.annotations.Polygon>();
	private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> allFenceMarker_mapbox = new ArrayList<com.mapbox.mapboxsdk.annotations.Marker>();

	private ArrayList<com.mapbox.mapboxsdk.annotations.Polyline> allFencePolyline_mapbox = new ArrayList<com.mapbox.mapboxsdk.annotations.Polyline>();
	private com.mapbox.mapboxsdk.annotations.Polygon newFencePolygon_mapbox;

	/**
     * Every user passed to getBitmapDescriptor_baidu or getZIndex_baidu needs an entry here first.
     * Unboxing a missing value into a long throws NullPointerException.
	 *
     * Last position time per user id. getIcon_mapbox reads it, and a user with no entry throws
     * NullPointerException when the value is unboxed to long.
	 *
	 * User id to the time of that user's last reported position, in epoch ms.
	 */
	private Map<Long, Long> lastUserPositionTime = new HashMap<Long, Long>();

	private TextView TextView_clearSOSMark;
	private LinearLayout LinearLayout_time;
	private TextView TextView_begin;
	private TextView TextView_end;
	private TextView TextView_getTrack;
	/**
	 * Formatted time of the last own fix, shown in the own-position marker text on every engine.
	 */
	private String locationTime;
	private Spinner Spinner_mapMode;

	private Spinner Spinner_showType;
	private MyAdapterViewSelectedListener myAdapterViewSelectedListener;

	/**
	 * Patrol points last received by setAllGpsPatrolPoint, in WGS-84; each per-engine list holds
	 * the markers drawn for them.
	 */
	private ArrayList<GpsPatrolPoint> gpsPatrolPoints = new ArrayList<GpsPatrolPoint>();
	private ArrayList<Overlay> gpsPatrolLatLngs_baidu = new ArrayList<Overlay>();
	private ArrayList<com.google.android.gms.maps.model.Marker> gpsPatrolLatLngs_google = new ArrayList<com.google.android.gms.maps.model.Marker>();
	private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> gpsPatrolLatLngs_mapbox = new ArrayList<com.mapbox.mapboxsdk.annotations.Marker>();

	/**
	 * Time of the last accepted mark-point tap; taps within 800 ms of it are ignored by the click
	 * listeners.
	 */
	private long lastaddMarkerPointTime = 0;

	/**
	 * Length in seconds of the track range, kept when an edit would make the range empty or longer
	 * than 12 hours. resetTrackTime sets it to 3600.
	 */
	private long lastTrackTimeDiffer;

	private Spinner Spinner_user;

	/**
	 * Two patterns are in use: dashes here and slashes in trackDateFormat. Pick the one that
	 * matches the text being parsed or shown. SimpleDateFormat is not thread-safe, so these shared
	 * instances should only be used from one thread.
	 *
     * Display format for track point times in info windows; requests to the server use
     * trackDateFormat instead.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Users found inside the circle-select polygon and listed in the selection dialog; cleared
	 * when that dialog is cancelled or dismissed.
	 */
	private ArrayList<User> CircleSelectList = new ArrayList<User>();
	private String lastUserSpinnerSelectedUserName;

	/**
	 * Ids that will be called from circle select. The first ten users start here, and row check
	 * boxes add and remove ids, limited to 10.
	 */
	private ArrayList<Long> CallUserIdList = new ArrayList<Long>();

	/**
	 * Users drawn by the last position refresh; circle select tests these against the tapped
	 * polygon.
	 */
	private ArrayList<User> showMapUserList = new ArrayList<User>();
	private static final int Time_OperationInterval = 2000;
	/**
	 * Copy of gpsPatrolPoints at the last draw. A redraw is skipped while the point list still
	 * equals this copy and markers exist.
	 */
	private ArrayList<GpsPatrolPoint> lastGpsPatrolPoints = new ArrayList<GpsPatrolPoint>();
	/**
	 * Format of the time range sent with track requests; point times in replies are shown with
	 * dateFormat instead.
	 */
	private SimpleDateFormat trackDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/**
	 * Driving route overlay per target user id, created on the first driving result and emptied by
	 * clearRouteOverlay.
	 */
	public HashMap<Long, DrivingRouteOverlay> drivingRouteOverlayMap;// 导航路径Map

	/**
	 * Own position markers, created on the first fix on each engine and moved afterwards.
	 */
	private Marker Marker_baidu_myPosition;// 自己位置的Marker
	private com.google.android.gms.maps.model.Marker Marker_google_myPosition;
	private com.mapbox.mapboxsdk.annotations.Marker Marker_mapbox_myPosition;

	/**
	 * initData must run before initView, because initView attaches the focus-on-speaker and
	 * spinner listeners that initData creates.
	 */
	public MapViewManager(MainView mainView) {
		this.mainView = mainView;
		initData();
		initView();
	}

	private void initData() {
		// Forces the next showFence call to draw saved fences, since showFence only draws while
		// this preference is true.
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

		dataBaseManager = DataBaseManager.getInstance(mainView);
	}


    /**
     * Order matters here: icon ids and sizes are set first, initMapTextView then uses them for the
     * SOS view, then the layout is inflated and its views configured. resetTrackTime runs last
     * because setTime writes into TextView_begin and TextView_end.
     */
    public void initView() {

        drawable_id_online = R.drawable.insession;
        drawable_id_offline = R.drawable.offline;
        drawable_id_othergroup = R.drawable.online;
        drawable_id_speaking = R.drawable.insession_spk;
        drawable_id_selected = R.drawable.insession_selected;
        mark_drawable_width = AndroidUtil.getDp(mainView, R.dimen.dp25);
        mark_drawable_height = AndroidUtil.getDp(mainView, R.dimen.dp25);
        usertype_drawable_width = AndroidUtil.getDp(mainView, R.dimen.dp25);
        usertype_drawable_height = AndroidUtil.getDp(mainView, R.dimen.dp25);
        mark_drawable_online_width = AndroidUtil.getDp(mainView, R.dimen.dp25);
        mark_drawable_online_height = AndroidUtil.getDp(mainView, R.dimen.dp25);
        mark_drawable_speaking_width = AndroidUtil.getDp(mainView, R.dimen.dp25);
        mark_drawable_speaking_height = AndroidUtil.getDp(mainView, R.dimen.dp25);
        // Version-specific marker icons and sizes
        if (Config.VersionType == Config.VERSION_fl_spddt
                || Config.VersionType == Config.Version_fl_spddt_notautostart || Config.VersionType == Config.VERSION_TYT98_FL
                || Config.VersionType == Config.VERSION_zfy_fl || Config.VersionType == Config.VERSION_puxing_fl
                || Config.VersionType == Config.VERSION_zfy_klx_M9_fl) {
            // These version types use their own named icons for all user states and larger marker
            // sizes, 30dp instead of 25dp.
            drawable_id_online = AndroidUtil.getDrawableResourceId("jingcha_online");
            drawable_id_offline = AndroidUtil.getDrawableResourceId("jingcha_offline");
            drawable_id_othergroup = AndroidUtil.getDrawableResourceId("jingcha_online");
            drawable_id_speaking = AndroidUtil.getDrawableResourceId("jingcha_online");
            drawable_id_selected = AndroidUtil.getDrawableResourceId("jingcha_online");
            mark_drawable_width = AndroidUtil.getDp(mainView, R.dimen.dp30);
            mark_drawable_height = AndroidUtil.getDp(mainView, R.dimen.dp30);
            mark_drawable_online_width = AndroidUtil.getDp(mainView, R.dimen.dp30);
            mark_drawable_online_height = AndroidUtil.getDp(mainView, R.dimen.dp30);
            mark_drawable_speaking_width = AndroidUtil.getDp(mainView, R.dimen.dp30);
            mark_drawable_speaking_height = AndroidUtil.getDp(mainView, R.dimen.dp30);
        } else if (Config.VersionType == Config.Version_fl_spddt_bukongqiu) {
            drawable_id_online = AndroidUtil.getDrawableResourceId("wujing_online");
            drawable_id_offline = AndroidUtil.getDrawableResourceId("wujing_offline");
            drawable_id_othergroup = AndroidUtil.getDrawableResourceId("wujing_othergroup");
            drawable_id_speaking = AndroidUtil.getDrawableResourceId("wujing_speaking");
            drawable_id_selected = AndroidUtil.getDrawableResourceId("wujing_speaking");
            // For this version type general markers are 20 by 34 dp, while online and speaking
            // icons are 30 by 40 dp.
            mark_drawable_width = DimenUtil.dip2px(mainView, 20.0f);
            mark_drawable_height = DimenUtil.dip2px(mainView, 34.0f);
            mark_drawable_online_width = AndroidUtil.getDp(mainView, R.dimen.dp30);
            mark_drawable_online_height = AndroidUtil.getDp(mainView, R.dimen.dp40);
            mark_drawable_speaking_width = DimenUtil.dip2px(mainView, 30.0f);
            mark_drawable_speaking_height = DimenUtil.dip2px(mainView, 40.0f);
        }

        initMapTextView();

        View_Map = mainView.getLayoutInflater().inflate(R.layout.map, null);

        Spinner_showType = View_Map.findViewById(R.id.Spinner_showType);
        Spinner_user = View_Map.findViewById(R.id.Spinner_user);
        TextView_begin = View_Map.findViewById(R.id.TextView_begin);
        TextView_end = View_Map.findViewById(R.id.TextView_end);
        CheckBox_focusOnSpeaker = View_Map.findViewById(R.id.CheckBox_focusOnSpeaker);
        RelativeLayout_mapContent = View_Map.findViewById(R.id.RelativeLayout_mapContent);
        Spinner_mapMode = View_Map.findViewById(R.id.Spinner_mapMode);
        TextView_clearSOSMark = View_Map.findViewById(R.id.TextView_clearSOS);
        LinearLayout_time = View_Map.findViewById(R.id.LinearLayout_time);
        TextView_getTrack = View_Map.findViewById(R.id.TextView_getTrack);
        ImageView_up = View_Map.findViewById(R.id.ImageView_up);
        ImageView_down = View_Map.findViewById(R.id.ImageView_down);
        ImageView_left = View_Map.findViewById(R.id.ImageView_left);
        ImageView_right = View_Map.findViewById(R.id.ImageView_right);
        RelativeLayout_title = View_Map.findViewById(R.id.RelativeLayout_title);
        ImageView_mapBack = View_Map.findViewById(R.id.ImageView_mapBack);
        ImageView_fence = View_Map.findViewById(R.id.ImageView_fence);
        ImageView_markerPoint = View_Map.findViewById(R.id.ImageView_markerPoint);
        ImageView_zoomin = View_Map.findViewById(R.id.ImageView_zoomin);
        ImageView_zoomOut = View_Map.findViewById(R.id.ImageView_zoomOut);
        ImageView_myPos = View_Map.findViewById(R.id.ImageView_myPos);
        ImageView_circleSelect = View_Map.findViewById(R.id.ImageView_circleSelect);
        // The fence, mark-point and circle-select tools appear only when fences are enabled in
        // settings and the service grants privilege 4194304; updateMapImageView applies the same
        // rule later.
        if (AndroidUtil.loadSharedPreferences(mainView, Constant.EnableFence, Constant.getDefaultEnableFence(mainView))
                && mainView.getService().hasPrivilege(4194304)) {
            AndroidUtil.setViewVisibility(ImageView_fence, View.VISIBLE);
            AndroidUtil.setViewVisibility(ImageView_markerPoint, View.VISIBLE);
            AndroidUtil.setViewVisibility(ImageView_circleSelect, View.VISIBLE);
        }
        // Several boards, models and version types hide the track time range; each check below is
        // independent and any of them can hide it.
        if (Build.BOARD.equals("DJ016")) {
            LinearLayout_time.setVisibility(View.GONE);
        }
        if (Config.isBlackBG()) {
            RelativeLayout_title.setBackgroundColor(Color.BLACK);
        } else if (Config.isBlueBG()) {
            AndroidUtil.setViewBGColor(RelativeLayout_title, mainView.getColor(R.color.blue_bg));
        }
        if (Config.VersionType == Config.VERSION_kirisun_M50) {
            LinearLayout_time.setVisibility(View.GONE);
        }

        if (Config.VersionType == Config.VERSION_nanfeng) {
            LinearLayout_time.setVisibility(View.GONE);
        }

        if (Config.needShowMapDirectionButton()) {
            ImageView_up.setVisibility(View.VISIBLE);
            ImageView_down.setVisibility(View.VISIBLE);
            ImageView_left.setVisibility(View.VISIBLE);
            ImageView_right.setVisibility(View.VISIBLE);
        }

        if (Config.IsSimplePTTViewVersion()) {
            ImageView_mapBack.setVisibility(View.VISIBLE);
        }

        if (android.os.Build.MODEL.equals("T570")) {
            AndroidUtil.setViewVisibility(ImageView_myPos, View.GONE);
            AndroidUtil.setViewVisibility(ImageView_zoomin, View.GONE);
            AndroidUtil.setViewVisibility(ImageView_zoomOut, View.GONE);
        }

        // setCompoundDrawables uses the drawable's bounds as given, so they are set to 30dp first;
        // without bounds the icon would not show at the right size.
        Drawable drawable = mainView.getResources().getDrawable(R.drawable.status_speaking);
        drawable.setBounds(0, 0, AndroidUtil.getDp(mainView, R.dimen.dp30), AndroidUtil.getDp(mainView, R.dimen.dp30));
        CheckBox_focusOnSpeaker.setCompoundDrawables(null, null, drawable, null);

        // The listener is attached before setChecked, so restoring the saved FocusOnSpeaker value
        // also reaches it.
        CheckBox_focusOnSpeaker.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        boolean focusOnSpeaker = AndroidUtil.loadSharedPreferences(mainView, "FocusOnSpeaker", false);
        CheckBox_focusOnSpeaker.setChecked(focusOnSpeaker);

        Drawable drawable1 = mainView.getResources().getDrawable(R.drawable.clean);
        drawable1.setBounds(0, 0, AndroidUtil.getDp(mainView, R.dimen.dp30), AndroidUtil.getDp(mainView, R.dimen.dp30));
        TextView_clearSOSMark.setCompoundDrawables(null, drawable1, null, null);


        // Map mode positions: 0 normal, 1 satellite or hybrid, 2 traffic;
        // MyAdapterViewSelectedListener applies them to the active engine.
        ArrayAdapter arrayAdapter = new ArrayAdapter(mainView, R.layout.spinner_item_switch, mainView.getResources().getStringArray(R.array.mapMode));
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        Spinner_mapMode.setAdapter(arrayAdapter);
        Spinner_mapMode.setOnItemSelectedListener(myAdapterViewSelectedListener);

        ((MySpinner) Spinner_user).setRepeatMonitor(true);
        Spinner_user.setOnItemSelectedListener(myAdapterViewSelectedListener);

        String[] array = mainView.getResources().getStringArray(R.array.showType);
        arrayAdapter = new ArrayAdapter(mainView, R.layout.spinner_item_switch, array);
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        Spinner_showType.setAdapter(arrayAdapter);
        Spinner_showType.setOnItemSelectedListener(myAdapterViewSelectedListener);
        // A saved ShowType beyond the current array is clamped to the last entry and saved back;
        // for example 5 with four entries becomes 3.
        int selection = AndroidUtil.loadSharedPreferences(mainView, "ShowType", 0);
        if (selection >= array.length) {
            selection = array.length - 1;
            AndroidUtil.saveSharedPreferences(mainView, "ShowType", selection);
        }
        Spinner_showType.setSelection(selection, true);

        if (Constant.isSTDevice()) {
            LinearLayout_time.setVisibility(View.GONE);
            TextView_getTrack.setVisibility(View.GONE);
        }


        // These version types show the start and end fields side by side with green and red text,
        // a white border and no icons.
        if (Config.VersionType == Config.VERSION_iptalkie || Config.VersionType == Config.Version_SIYABUSA) {
            LinearLayout_time.setOrientation(LinearLayout.HORIZONTAL);
            TextView_begin.setWidth(AndroidUtil.getDp(mainView, R.dimen.dp70));
            TextView_end.setWidth(AndroidUtil.getDp(mainView, R.dimen.dp70));
            TextView_begin.setCompoundDrawables(null, null, null, null);
            TextView_end.setCompoundDrawables(null, null, null, null);
            TextView_begin.setBackgroundResource(R.drawable.selector_whiteborder);
            TextView_end.setBackgroundResource(R.drawable.selector_whiteborder);
            TextView_begin.setTextColor(Color.GREEN);
            TextView_end.setTextColor(Color.RED);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) TextView_begin.getLayoutParams();
            layoutParams.rightMargin = AndroidUtil.getDp(mainView, R.dimen.dp5);
            layoutParams.topMargin = AndroidUtil.getDp(mainView, R.dimen.dp5);
            layoutParams.bottomMargin = AndroidUtil.getDp(mainView, R.dimen.dp5);
            TextView_begin.setLayoutParams(layoutParams);
            layoutParams = (ViewGroup.MarginLayoutParams) TextView_end.getLayoutParams();
            layoutParams.leftMargin = AndroidUtil.getDp(mainView, R.dimen.dp5);
            layoutParams.topMargin = AndroidUtil.getDp(mainView, R.dimen.dp5);
            layoutParams.bottomMargin = AndroidUtil.getDp(mainView, R.dimen.dp5);
            TextView_end.setLayoutParams(layoutParams);
        }
        if (Config.hideMapTitle()) {
            RelativeLayout_title.setVisibility(View.GONE);
        }

        if (android.os.Build.MODEL.equals("PNC 370") || android.os.Build.MODEL.equals("PNC380")) {
            int w = AndroidUtil.getDp(mainView, R.dimen.dp25);
            AndroidUtil.updateViewSize(ImageView_up, w, w);
            AndroidUtil.updateViewSize(ImageView_down, w, w);
            AndroidUtil.updateViewSize(ImageView_left, w, w);
            AndroidUtil.updateViewSize(ImageView_right, w, w);
        }
        // Line width for tracks and KML lines: 4dp, halved to 2dp on a big screen.
        polylineWidth = DimenUtil.dip2px(mainView, 4.0f);
        if (AndroidUtil.isBigScreen(mainView)) {
            polylineWidth = DimenUtil.dip2px(mainView, 2.0f);
        }
        if (android.os.Build.MODEL.equals("SHX9400")) {
            if (!AndroidUtil.getSyatemTouchUI().equals("1")) {
                LinearLayout_time.setVisibility(View.GONE);
            }
        }
        if (Config.VersionType == Config.VERSION_Ctyon_GT) {
            LinearLayout_time.setVisibility(View.GONE);
        }
        resetTrackTime();
    }

    /**
     * Builds the shared SOS marker view once. Its SOS image is sized to 1.5 times the online icon
     * width, for example 60 px becomes 90 px, using the ids and sizes initView has just set.
     */
    public void initMapTextView() {
        View_sos = (LinearLayout) mainView.getLayoutInflater().inflate(R.layout.map_mark_sos, null);
        ImageView ImageView_icon = View_sos.findViewById(R.id.ImageView_icon);
        ImageView ImageView_sos = View_sos.findViewById(R.id.ImageView_sos);
        ImageView_icon.setImageResource(drawable_id_online);
        int w = mark_drawable_online_width * 3 / 2;
        AndroidUtil.updateViewSize(ImageView_sos, w, w);
    }

    /**
     * Decodes each drawable, scales it to its target size and wraps it as a Baidu descriptor. It
     * must run after initView so the ids and sizes are final; initBaiduMap calls it once before
     * the map is used.
     */
    public void initBitmapDescriptor_baidu() {
        Bitmap bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.startpoint);
        bitmap = AndroidUtil.zoomBitmap(bitmap, AndroidUtil.getDp(mainView, R.dimen.dp10), AndroidUtil.getDp(mainView, R.dimen.dp10));
        BitmapDescriptor_baidu_point = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.start);
        bitmap = AndroidUtil.zoomBitmap(bitmap, AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp35));
        BitmapDescriptor_baidu_start = BitmapDescriptorFactory.fromBitmap(bitmap);

        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.end);
        bitmap = AndroidUtil.zoomBitmap(bitmap, AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp35));
        BitmapDescriptor_baidu_end = BitmapDescriptorFactory.fromBitmap(bitmap);

        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.position);
        bitmap = AndroidUtil.zoomBitmap(bitmap, AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp25));
        BitmapDescriptor_baidu_myPosition = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.normal_online);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_online_width, mark_drawable_online_height);
        BitmapDescriptor_baidu_thisGroup = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), drawable_id_othergroup);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_otherGroup = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), drawable_id_offline);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_offLine = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), drawable_id_selected);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_selected = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.fence_point);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_fence = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.patrol_blue);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_patrolpoint = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.marker_1);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_marker_1 = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.marker_2);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_marker_2 = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.marker_3);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_marker_3 = BitmapDescriptorFactory.fromBitmap(bitmap);

    }

    /**
     * Builds the Google descriptors the same way. It returns at once when Play Services are
     * unavailable, which leaves every Google icon field null.
     */
    public void initBitmapDescriptor_google() {
        if(AndroidUtil.GooglePlayServicesAvailable(mainView, false)==false){
            return;
        }
        BitmapDescriptor_google_point = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.startpoint), AndroidUtil.getDp(mainView, R.dimen.dp10), AndroidUtil.getDp(mainView, R.dimen.dp10)));
        BitmapDescriptor_google_start = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.start), AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp35)));
        BitmapDescriptor_google_end = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.end), AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp35)));
        BitmapDescriptor_google_myPosition = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.position), AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp25)));

        BitmapDescriptor_google_thisGroup = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), drawable_id_online), mark_drawable_online_width, mark_drawable_online_height));
        BitmapDescriptor_google_otherGroup = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), drawable_id_othergroup), mark_drawable_width, mark_drawable_height));
        BitmapDescriptor_google_offLine = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), drawable_id_offline), mark_drawable_width, mark_drawable_height));
        BitmapDescriptor_google_selected = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), drawable_id_selected), mark_drawable_width, mark_drawable_height));
        BitmapDescriptor_google_fence = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.fence_point), mark_drawable_width, mark_drawable_height));
        BitmapDescriptor_google_patrolpoint = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.patrol_blue), mark_drawable_width, mark_drawable_height));
        BitmapDescriptor_google_marker_1 = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.marker_1), mark_drawable_width, mark_drawable_height));
        BitmapDescriptor_google_marker_2 = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.marker_2), mark_drawable_width, mark_drawable_height));
        BitmapDescriptor_google_marker_3 = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.marker_3), mark_drawable_width, mark_drawable_height));
    }

    /**
     * Switches the map area to the engine chosen by settings. The Baidu path wins whenever Baidu
     * is enabled and currentUseBaiduMap is true; otherwise the "Map" preference picks Google (0)
     * or Mapbox (1), each only when its library is present. The currentMap check makes a repeat
     * call for the same engine do nothing, and any exception is logged with currentMap left
     * unchanged.
     */
    public void setMap() {
        int map = AndroidUtil.loadSharedPreferences(mainView, "Map", Constant.getDefaultMap(mainView)).intValue();
        Log.i(TAG, "setMap:" + map);
        Log.i(TAG, "currentMap:" + currentMap);
        Log.i(TAG, "enableBaiduMap:" + Config.enableBaiduMap(mainView.getApplicationContext()) +"currentUseBaiduMap:"+ currentUseBaiduMap());
        Log.i(TAG, "isPresentMapbox:" + AndroidUtil.isPresentMapbox(mainView));

        try {
            if(Config.enableBaiduMap(mainView.getApplicationContext()) && currentUseBaiduMap()){
                if (currentMap != Map_Baidu) {
                    initBaiduMap();
                    // The old engine's view is detached before the new one is added, so the layout
                    // holds only one map at a time.
                    RelativeLayout_mapContent.removeAllViews();
                    RelativeLayout_mapContent.addView(View_BaiduMap);
                    currentMap = Map_Baidu;
                    // Draws the own marker at once if a fix arrived before this switch.
                    setMyLocationData_baidu();
                }
            }else{
                if (map == Map_Google) {
                    if (currentMap != Map_Google && DexUtil.isGooglePlayServiceDexExist()) {
                        initGoogleMap();
                        RelativeLayout_mapContent.removeAllViews();
                        RelativeLayout_mapContent.addView(View_GoogleMap);
                        currentMap = Map_Google;
                        setMyLocationData_google();
                    }
                } else if (map == Map_Mapbox) {
                    if (currentMap != Map_Mapbox && AndroidUtil.isPresentMapbox(mainView)) {
                        initMapboxMap();
                        RelativeLayout_mapContent.removeAllViews();
                        RelativeLayout_mapContent.addView(View_Mapbox);
                        currentMap = Map_Mapbox;
                        setMyLocationData_mapbox();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("initGoogleMap", CommonUtil.getStackTrace(e));
        }
    }

    /**
     * The clear button shows while any engine has SOS highlights or track point markers, and hides
     * otherwise.
     */
    public void updateClearMarkerVisibility() {
        boolean hasSosMarker = false;
        if (sosMarkers_baidu.size() > 0) {
            hasSosMarker = true;
        } else if (sosMarkers_google != null && sosMarkers_google.size() > 0) {
            hasSosMarker = true;
        } else if (sosMarkers_mapbox.size() > 0) {
            hasSosMarker = true;
        }
        boolean hasWaypoint = false;
        if (Marker_baidu_points.size() > 0) {
            hasWaypoint = true;
        } else if (Marker_google_points != null && Marker_google_points.size() > 0) {
            hasWaypoint = true;
        } else if (Marker_mapbox_points.size() > 0) {
            hasWaypoint = true;
        }
        if (hasWaypoint || hasSosMarker) {
            TextView_clearSOSMark.setVisibility(View.VISIBLE);
        } else {
            TextView_clearSOSMark.setVisibility(View.GONE);
        }
    }

    /**
     * Works in two passes. First every marker that carried the speaker, SOS or selected icon is
     * recomputed from the current state, which drops highlights that no longer apply, and the
     * tracking fields are emptied. Then the current speaker, the SOS users other than the speaker
     * and the selected user are looked up on the active engine, recomputed and remembered, so each
     * marker shows its highest state. The clear button is refreshed last.
     */
    public void updateSpeakerAndSOSMarker() {
        Log.i(TAG, "updateSpeakerAndSOSMarker");

        //restore drawable to previous bitmap ex.sos
        Log.i(TAG, "updateSpeakerAndSOSMarker:speakerMarker_baidu:" + speakerMarker_baidu);
        if (speakerMarker_baidu != null) {
            updateBaiDuMarker(speakerMarker_baidu);
            speakerMarker_baidu = null;
        }

        if (speakerMarker_google != null) {
            updateGoogleMarker(speakerMarker_google);
            speakerMarker_google = null;
        }

        if (speakerMarker_mapbox != null) {
            updateMapBoxMarker(speakerMarker_mapbox);
            speakerMarker_mapbox = null;
        }

        if (sosMarkers_baidu != null) {
            for (Marker marker : sosMarkers_baidu) {
                updateBaiDuMarker(marker);
            }
            sosMarkers_baidu.clear();
        }

        if (sosMarkers_google != null) {
            for (com.google.android.gms.maps.model.Marker marker : sosMarkers_google) {
                updateGoogleMarker(marker);
            }
            sosMarkers_google.clear();
        }

        if (sosMarkers_mapbox != null) {
            for (com.mapbox.mapboxsdk.annotations.Marker marker : sosMarkers_mapbox) {
                updateMapBoxMarker(marker);
            }
            sosMarkers_mapbox.clear();
        }

        if (selectedMarker_baidu != null) {
            updateBaiDuMarker(selectedMarker_baidu);
            selectedMarker_baidu = null;
        }

        if (selectedMarker_google != null) {
            updateGoogleMarker(selectedMarker_google);
            selectedMarker_google = null;
        }

        if (selectedMarker_mapbox != null) {
            updateMapBoxMarker(selectedMarker_mapbox);
            selectedMarker_mapbox = null;
        }

        //new icon
        long speakerId = mainView.getService().getSpeakerId();

        // A speaker id of 0 or less means nobody is speaking, so no speaking highlight is applied.
        if (currentUseBaiduMap()) {
            Log.i(TAG, "updateSpeakerAndSOSMarker:speakerId:" + speakerId);
            if (speakerId > 0) {
                Marker marker_speaker = Marker_baidu_users.get(speakerId);
                Log.i(TAG, "updateSpeakerAndSOSMarker:marker_speaker:" + marker_speaker);
                if (marker_speaker != null) {
                    updateBaiDuMarker(marker_speaker);
                    // Centering happens once per request, at zoom 18 on one board and 20
                    // elsewhere, and then the flag is cleared.
                    if (needFocusOnSpeaker == true) {
                        if(Build.BOARD.equals("DJ016")){
                            setCenter_baidu(marker_speaker.getPosition(), 18.0F);
                        }else{
                            setCenter_baidu(marker_speaker.getPosition(), 20.0F);
                        }
                        needFocusOnSpeaker = false;
                    }
                    speakerMarker_baidu = marker_speaker;
                }
            }

            for (Long userID : mainView.getService().getSOSUserIds()) {
                // The speaker keeps the speaking icon even when also in SOS, so the SOS loop skips
                // that id.
                if (userID != speakerId) {
                    Marker marker_sos = Marker_baidu_users.get(userID);
                    Log.i(TAG, "updateSpeakerAndSOSMarker:marker_sos:" + marker_sos);
                    if (marker_sos != null) {
                        Log.i(TAG, "updateSpeakerAndSOSMarker:updateBaiDuMarker");
                        updateBaiDuMarker(marker_sos);
                        sosMarkers_baidu.add(marker_sos);
                        // Only the first SOS marker found is centered, because the flag is cleared
                        // right after it.
                        if (needFocusOnSOS == true) {
                            if(Build.BOARD.equals("DJ016")){
                                setCenter_baidu(marker_sos.getPosition(), 18.0F);
                            }else{
                                setCenter_baidu(marker_sos.getPosition(), 20.0F);
                            }
                            needFocusOnSOS = false;
                        }
                    }
                }
            }

            // The selected icon is skipped for a speaker or SOS user, who already shows a higher
            // state.
            if (selectedUserId > 0 && selectedUserId != speakerId && mainView.getService().getSOSUserIds().contains(selectedUserId) == false) {
                Marker marker_selected = Marker_baidu_users.get(selectedUserId);
                Log.i(TAG, "updateSpeakerAndSOSMarker:marker_selected:" + marker_selected);
                if (marker_selected != null) {
                    updateBaiDuMarker(marker_selected);
                    selectedMarker_baidu = marker_selected;
                }
            }
        } else {
            //google
            if (currentMap == Map_Google) {
                // Google branch; Marker_google_users exists here because the Google map can only
                // be attached when the Play Services classes are present.
                if (mainView.getService().getSpeakerId() > 0) {
                    com.google.android.gms.maps.model.Marker marker_speaker = Marker_google_users.get(speakerId);
                    if (marker_speaker != null) {
                        updateGoogleMarker(marker_speaker);
                        if (needFocusOnSpeaker == true) {
                            if(Build.BOARD.equals("DJ016")){
                                setCenter_google(marker_speaker.getPosition(), 18.0F);
                            }else{
                                setCenter_google(marker_speaker.getPosition(), 20.0F);
                            }
                            needFocusOnSpeaker = false;
                        }
                        speakerMarker_google = marker_speaker;
                    }
                }

                for (Long userID : mainView.getService().getSOSUserIds()) {
                    if (userID != speakerId) {
                        com.google.android.gms.maps.model.Marker marker_sos = Marker_google_users.get(userID);
                        if (marker_sos != null) {
                            updateGoogleMarker(marker_sos);
                            sosMarkers_google.add(marker_sos);
                            if (needFocusOnSOS == true) {
                                if(Build.BOARD.equals("DJ016")){
                                    setCenter_google(marker_sos.getPosition(), 18.0F);
                                }else{
                                    setCenter_google(marker_sos.getPosition(), 20.0F);
                                }
                                needFocusOnSOS = false;
                            }
                        }
                    }
                }

                if (selectedUserId > 0 && selectedUserId != speakerId && mainView.getService().getSOSUserIds().contains(selectedUserId) == false) {
                    com.google.android.gms.maps.model.Marker marker_selected = Marker_google_users.get(selectedUserId);
                    if (marker_selected != null) {
                        updateGoogleMarker(marker_selected);
                        selectedMarker_google = marker_selected;
                    }
                }
            } else if (currentMap == Map_Mapbox) {
                //mapbox
                if(AndroidUtil.isPresentMapbox(mainView)) {
                    if (mainView.getService().getSpeakerId() > 0) {
                        com.mapbox.mapboxsdk.annotations.Marker marker_speaker = Marker_mapbox_users.get(speakerId);
                        if (marker_speaker != null) {
                            updateMapBoxMarker(marker_speaker);

                            if (needFocusOnSpeaker == true) {
                                if(Build.BOARD.equals("DJ016")){
                                    setCenter_mapbox(marker_speaker.getPosition(), 18.0F);
                                }else{
                                    setCenter_mapbox(marker_speaker.getPosition(), 20.0F);
                                }
                                needFocusOnSpeaker = false;
                            }
                            speakerMarker_mapbox = marker_speaker;
                        }
                    }

                    for (Long userID : mainView.getService().getSOSUserIds()) {
                        if (userID != speakerId) {
                            com.mapbox.mapboxsdk.annotations.Marker marker_sos = Marker_mapbox_users.get(userID);
                            if (marker_sos != null) {
                                updateMapBoxMarker(marker_sos);
                                sosMarkers_mapbox.add(marker_sos);

                                if (needFocusOnSOS == true) {
                                    if(Build.BOARD.equals("DJ016")){
                                        setCenter_mapbox(marker_sos.getPosition(), 18.0F);
                                    }else{
                                        setCenter_mapbox(marker_sos.getPosition(), 20.0F);
                                    }
                                    needFocusOnSOS = false;
                                }
                            }
                        }
                    }

                    if (selectedUserId > 0 && selectedUserId != speakerId && mainView.getService().getSOSUserIds().contains(selectedUserId) == false) {
                        com.mapbox.mapboxsdk.annotations.Marker marker_selected = Marker_mapbox_users.get(selectedUserId);
                        if (marker_selected != null) {
                            updateMapBoxMarker(marker_selected);
                            selectedMarker_mapbox = marker_selected;
                        }
                    }
                }
            }
        }

        updateClearMarkerVisibility();
    }

    /**
     * Reads the user id from the marker's extra Bundle, which showUsersPosition_baidu sets, so
     * only user markers are passed here. It copies the type from PocService.UserMap onto the
     * active group user, then applies the icon and z-index for the user's current state.
     */
    public void updateBaiDuMarker(Marker marker) {
        if (marker != null) {
            Long userId = (Long) marker.getExtraInfo().get("userId");
            if (userId != null) {
                User user = mainView.getService().getActiveGroupUser(userId);
                int userType = PocService.UserMap.get(userId).getUserType();
                if (user != null) {
                    user.setUserType(userType);
                    Log.i(TAG, "updateBaiDuMarker:"+user.getName());
                    marker.setIcon(getBitmapDescriptor_baidu(user));
                    marker.setZIndex(getZIndex_baidu(user));
                }
            }
        }
    }

    /**
     * The Google marker title holds the user id as a decimal string, written by
     * showUsersPosition_google; Long.valueOf parses it back. Only user markers are passed here,
     * and Google markers keep their z-index.
     */
    public void updateGoogleMarker(com.google.android.gms.maps.model.Marker marker) {
        if (marker != null) {
            Long userId = Long.valueOf(marker.getTitle());
            if (userId != null) {
                User user = mainView.getService().getActiveGroupUser(userId);
                int userType = PocService.UserMap.get(userId).getUserType();
                if (user != null) {
                    user.setUserType(userType);
                    marker.setIcon(getBitmapDescriptor_google(user));
                }
            }
        }
    }

    /**
     * Mapbox counterpart of updateGoogleMarker; updateMarker pushes the changed icon to the map.
     */
    public void updateMapBoxMarker(com.mapbox.mapboxsdk.annotations.Marker marker) {
        if (marker != null) {
            Long userId = Long.valueOf(marker.getTitle());
            if (userId != null) {
                User user = mainView.getService().getActiveGroupUser(userId);
                int userType = PocService.UserMap.get(userId).getUserType();
                if (user != null) {
                    user.setUserType(userType);
                    marker.setIcon(getIcon_mapbox(user));
                    mapboxMap.updateMarker(marker);
                }
            }
        }
    }

    public View getView() {
        return View_Map;
    }

    /**
     * The spinner position indexes PocService.UserList directly, so the spinner entries must
     * follow that list's order. Out-of-range positions, including -1 when nothing is selected, do
     * nothing.
     */
    public void getTrack() {
        int selectedItemPosition = Spinner_user.getSelectedItemPosition();
        if(selectedItemPosition>=0&&selectedItemPosition<PocService.UserList.size()){
            ViewTrack(PocService.UserList.get(selectedItemPosition).getId());
        }
    }

	/**
	 * Runs once. A MapsInitializer failure is only logged and setup goes on, while an inflate
	 * failure is rethrown to setMap, which logs it and leaves currentMap unchanged. The
	 * MapFragment is found through the activity's fragment manager after inflating the googlemap
	 * layout, and googleMap stays null until MyGoogleMapReadyCallback runs.
	 */
	@SuppressWarnings("deprecation")
	public void initGoogleMap() throws Exception {
		if (!hasInitGoogleMap) {
			try {
				MapsInitializer.initialize(mainView.getApplicationContext());
			} catch (Exception e) {
				Log.e(TAG, "initGoogleMap:" + e.getMessage());
			}
			// For one version type the default locale becomes Portuguese before the map is
			// created.
			if (Config.VersionType == Config.VERSION_Lidercom_pt) {
				Locale.setDefault(new Locale("pt"));
			}
			initBitmapDescriptor_google();
			try {
				View_GoogleMap = (RelativeLayout) mainView.getLayoutInflater().inflate(R.layout.googlemap, null);
			} catch (Exception e) {
				throw e;
			}
			MapFragment_google = (MapFragment) mainView.getFragmentManager().findFragmentById(R.id.gmapView);
			MapFragment_google.getMapAsync(new MyGoogleMapReadyCallback());
		    hasInitGoogleMap = true;
		}
	}

	/**
	 * Rebuilds the user spinner from the service's display names and restores the last focused
	 * user by name. The listener is detached during the rebuild so the programmatic selection is
	 * not handled as a pick, and reattached through a handler post so it returns only after the
	 * current call finishes.
	 */
	public void updateSpinnerUser() {

		Spinner_user.setOnItemSelectedListener(null);

		String[] showUserNames = mainView.getService().getShowUserNames();

		ArrayAdapter adapter = new ArrayAdapter(mainView, R.layout.simple_spinner_item_custom, showUserNames);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		Spinner_user.setAdapter(adapter);

		AndroidUtil.setDropDownWidth(mainView, Spinner_user, showUserNames);

		// If the remembered name is not in the new list, the adapter's default selection stays.
		if (lastUserSpinnerSelectedUserName != null) {
			for (int i = 0; i < showUserNames.length; i++) {
				if (lastUserSpinnerSelectedUserName.equals(showUserNames[i])) {
					Log.i("updateSpinnerUser", "setSelection:" + lastUserSpinnerSelectedUserName);
					Spinner_user.setSelection(i, true);
					break;
				}
			}
		}

		mainView.getHandler().post(new Runnable() {
			@Override
			public void run() {
				Spinner_user.setOnItemSelectedListener(myAdapterViewSelectedListener);
			}
		});
	}

	/**
	 * SDKInitializer must run before the TextureMapView is inflated, and the icons are built
	 * before any marker uses them. The built-in zoom controls are hidden because the screen has
	 * its own zoom buttons.
	 */
	public void initBaiduMap() {
		if (!hasInitBaiduMap) {
			SDKInitializer.initialize(mainView.getApplicationContext());
			initBitmapDescriptor_baidu();
			View_BaiduMap = mainView.getLayoutInflater().inflate(R.layout.baidumap, null);
			MapView_baidu = (TextureMapView) View_BaiduMap.findViewById(R.id.bmapView);
			baiduMap = MapView_baidu.getMap();
			MapView_baidu.showZoomControls(false);
			baiduMap.setMyLocationEnabled(true);
			baiduMap.setOnMarkerClickListener(new MyOnMarkerClickListener());
			baiduMap.setOnPolylineClickListener(new BaiduPolylineClickListener());
			hasInitBaiduMap = true;
			baiduMap.setOnMapClickListener(new BaiduMapClickListener());
		}
	}

	/**
	 * Creates the own marker on the first call with Baidu coordinates and later moves it and
	 * rewrites its title. The text goes into the title because MyOnMarkerClickListener shows a
	 * marker's title in the info window; z-index 0 keeps it below user markers.
	 */
	public void setMyLocationData_baidu() {
		if (LatLng_baidu != null && baiduMap != null) {
			String title = mainView.getString(R.string.name) + ":" + mainView.getService().GetSelfName() + "\n" +
					mainView.getString(R.string.Lng) + ":" + LatLng_baidu.longitude + "\n" +
					mainView.getString(R.string.Lat) + ":" + LatLng_baidu.latitude + "\n" +
					mainView.getString(R.string.Time) + ":" + locationTime;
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

	/**
	 * Google version: the title holds the own user id, so GoogleOnMarkerClickListener lets the
	 * click through, and the snippet holds the text shown by MyGoogleInfoWindowAdapter.
	 */
	public void setMyLocationData_google() {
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

	/**
	 * Entry point for showing a user's track. It checks privilege 4096, refuses while CanGetTrack
	 * is false, then dispatches to the active engine and blocks new requests for 2 seconds. A
	 * userId of 0 or less does nothing; the block is set even when the engine method returns early
	 * because its map is null.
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
			if (Build.BOARD.equals("DJ016")) {// 这里将查看时间段限定在12小时内
				Track_startTime = Track_endTime - 12 * 60 * 60 * 1000;
			}
			if (currentUseBaiduMap()) {
				getTrack_baidu(userId);
			} else {
				if (currentMap == Map_Google) {
					if (AndroidUtil.GooglePlayServicesAvailable(mainView, true)) {
						getTrack_google(userId);
					}
				} else if (currentMap == Map_Mapbox) {
					getTrack_mapbox(userId);
				}
			}
			CanGetTrack = false;
			mainView.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					CanGetTrack = true;
				}
			}, 2000);
		}
	}

	/**
	 * Formats the range with trackDateFormat. Inside China the local times are sent unchanged;
	 * outside China both ends are first shifted by transTimeInMillis with the stored
	 * ServerTimeZoneEn. The reply is parsed in onSuccess below.
	 */
	public void getTrack_baidu(long userId) {
		if (baiduMap == null) {
			return;
		}
		String startTimeStr = trackDateFormat.format(Track_startTime);
		String endTimeStr = trackDateFormat.format(Track_endTime);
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

			// The reply holds entries "lat,lng,time" separated by ';', and a reply without ';'
			// means no track. The previous track is cleared on every successful reply, even one
			// with no points.
			public void onSuccess(String response) {
				clearTrack();
				Log.i("getTrack_baidu", response);
				if (response.contains(";")) {
					List<LatLng> points = new ArrayList<LatLng>();
					String[] a = response.split(";");
					for (int i = 0; i < a.length; i++) {
						// Entries of 10 characters or fewer, such as empty pieces, are skipped.
						if (a[i].length() > 10) {
							String[] b = a[i].split(",");
							double lat = Double.valueOf(b[0]);
							double lng = Double.valueOf(b[1]);
							String time = b[2];
							// Outside China the point time is turned back into local time with the
							// server zone and the point converted from WGS-84; inside China
							// coordinates and time are used as received.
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
							// Entry 0 gets the end icon and centers the map; the entry at index
							// a.length - 2 gets the start icon, and the i > 0 test keeps it from
							// overriding entry 0. For a reply split into four items, item 0 is
							// marked as end and item 2 as start.
							if (i == 0) {
								c = BitmapDescriptor_baidu_end;
								setCenter_baidu(point, null);
							} else if (i == a.length - 2) {
								if (i > 0) {
									c = BitmapDescriptor_baidu_start;
								}
							}
							// Baidu keeps the point text in the title, which
							// MyOnMarkerClickListener shows in the info window.
							String title = mainView.getString(R.string.Lng) + ":" + lng + "\n" +
									mainView.getString(R.string.Lat) + ":" + lat + "\n" +
									mainView.getString(R.string.Time) + ":" + time;
							MarkerOptions markerOptions = new MarkerOptions().position(point).title(title).rotate(0).icon(c).zIndex(4);
							Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
							Marker_baidu_points.add(marker);
						}
					}
					// A polyline needs at least two points; with fewer, no line is drawn and the
					// points list is emptied.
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

			// The error text from AppAction is shown to the user unchanged.
			public void onFailure(String errorEvent) {
				AndroidUtil.showToast(mainView, errorEvent);
			}
		});
	}

	/**
	 * Google version. The range is always shifted with ServerTimeZoneEn, whatever the country, and
	 * coordinates are drawn without conversion; the callback captures ServerTimeZoneEn to turn
	 * each point time back into local time.
	 */
	public void getTrack_google(long userId) {
		if (googleMap == null) {
			return;
		}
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
							// Each point marker takes the own user id as its title, so tapping it
							// opens the info window with its snippet.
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
	
	/**
	 * Removes track markers and lines from all three engines, whichever one is active, then
	 * refreshes the clear button. Mapbox point markers have their info window closed and icon
	 * dropped before removal.
	 */
	public void clearTrack() {
		for (Marker marker : Marker_baidu_points) {
			marker.remove();
		}
		Marker_baidu_points.clear();
		if (Track_baidu != null) {
			Track_baidu.remove();
		}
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
	 * A position counts as online when its time is at most 5 minutes (300000 ms) old; for example
	 * 299 s old is online and 301 s is not. A time in the future also counts, since the difference
	 * is negative.
	 */
	protected boolean isOnlinePosition(long userLastPositionTime) {
		return System.currentTimeMillis() - userLastPositionTime <= 300000L;
	}

	/**
	 * Also forgets the marker, so showUsersPosition_baidu no longer treats any marker as having an
	 * open window.
	 */
	public void hideBaiduInfoWindow() {
		if (baiduMap != null) {
			Log.i(TAG, "hideBaiduInfoWindow");
			baiduMap.hideInfoWindow();
			showInfoWindowMarker_baidu = null;
		}
	}

	/**
	 * Picks one state per user by priority: speaking (4), SOS (5), selected (3), status 3 (1),
	 * status 2 or a position under 5 minutes old (2), else offline (0). SOS and speaking icons
	 * always carry the name label, others only when ShowNameOnMap is on; the state and user type
	 * then select a cached descriptor.
	 */
	public com.google.android.gms.maps.model.BitmapDescriptor getBitmapDescriptor_google(User user) {
		String userName = user.getName();
		long userLastPositionTime = lastUserPositionTime.get(user.getId());
		int userType = user.getUserType();
		Log.i(TAG, "MapUserType:" + userType + ":" + user.getId());
		long speakerId = mainView.getService().getSpeakerId();
		int item = 0;
		String saveName;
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
		if (item != 5 && item != 4 && !ShowNameOnMap) {
			bitmapDescriptor = getGoogleBitmapDescriptor(item, userType);
		} else {
			bitmapDescriptor = getGoogleBitmapDescriptorWithName(user, item);
		}

		return bitmapDescriptor;
	}

	/**
	 * Runs when the Google map is ready: it stores the map, turns off the built-in zoom controls,
	 * toolbar and my-location layer, and installs the info window adapter and the click listeners.
	 * Fences and patrol points are drawn here because earlier calls found googleMap null and drew
	 * nothing.
	 */
	class MyGoogleMapReadyCallback implements com.google.android.gms.maps.OnMapReadyCallback {
		@Override
		public void onMapReady(GoogleMap googleMapNew) {

			googleMap = googleMapNew;
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.setMyLocationEnabled(false);
			googleMap.getUiSettings().setMapToolbarEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
		    googleMap.setInfoWindowAdapter(new MyGoogleInfoWindowAdapter());
            googleMap.setOnMapClickListener(new GoogleMapClickListener());
            googleMap.setOnMarkerClickListener(new GoogleOnMarkerClickListener());

			showFence();
			updateShowPatrolPoint();
		}
	}

	/**
	 * Logs polyline taps; returning false leaves the event to the map.
	 */
	class BaiduPolylineClickListener implements BaiduMap.OnPolylineClickListener {
		@Override
		public boolean onPolylineClick(com.baidu.mapapi.map.Polyline polyline) {
			Log.i(TAG, "BaiduPolylineClickListener:onPolylineClick");
			return false;
		}
		
	}



    /**
     * Same state priority as getBitmapDescriptor_google. item starts at 2 so the status-2 or
     * fresh-position branch needs no assignment, and the offline branch sets 0.
     */
    public BitmapDescriptor getBitmapDescriptor_baidu(User user) {
        String saveName = null;
        String name = user.getName();
        long time = lastUserPositionTime.get(user.getId());
        int userType = user.getUserType();
        int item = 2;
        Log.i(TAG, "MapUserType:" + userType + ":" + user.getId());

        if (mainView.getService().getSpeakerId() > 0 && user.getId() == mainView.getService().getSpeakerId()) {//说话
            saveName = name + "_speaking";
            item = 4;
        } else if (mainView.getService().getSOSUserIds().contains(user.getId())) {//SOS
            saveName = name + "_sos";
            item = 5;
        } else if (user.getId() == selectedUserId) {//选中
            saveName = name + "_selected";
            item = 3;
        } else if (user.getStatus() == 3) {//在本组
            saveName = name + "_thisGroup";
            item = 1;
        } else if (user.getStatus() == 2 || isOnlinePosition(time)) {//在其他组
            saveName = name + "_otherGroup";
        } else {//不在线
            saveName = name + "_offLine";
            item = 0;
        }

        Log.i(TAG, "saveName:" + saveName);

        Boolean showName = AndroidUtil.loadSharedPreferences(mainView, "ShowNameOnMap", Constant.getDefaultShowNameOnMap());
        Log.i(TAG, "item:" + item);

        // SOS and speaking users always get the named icon; for example a this-group user with
        // names off uses the cached key "1_type" instead.
        return item == 5 || item == 4 || showName ? getBaiduBitmapDescriptorWithName(user, item) : getBaiduBitmapDescriptor(item, userType);
    }

    /**
     * Icon without a name, cached per state and user type, so every user sharing both shares one
     * descriptor. For example state 1 and type 2 use key "1_2", and ArrayUtil.getMapUserTypeIcon
     * picks the drawable.
     */
    private BitmapDescriptor getBaiduBitmapDescriptor(int item, int userType) {
        BitmapDescriptor bitmapDescriptor = HashMap_bitmapDescriptor_baidu.get(item + "_" + userType);
        if (bitmapDescriptor == null) {
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(
                    BitmapFactory.decodeResource(mainView.getResources(), ArrayUtil.getMapUserTypeIcon(userType, item)),
                    usertype_drawable_width, usertype_drawable_height));
            HashMap_bitmapDescriptor_baidu.put(item + "_" + userType, bitmapDescriptor);
        }
        return bitmapDescriptor;
    }

    /**
     * Icon with the user's name under it, cached per state, type and name, for example "4_2_u1".
     * It renders an inflated map_mark layout, or the shared View_sos for SOS, to a bitmap, so a
     * user who changes name gets a new cache entry.
     */
    private BitmapDescriptor getBaiduBitmapDescriptorWithName(User user, int item) {
        BitmapDescriptor bitmapDescriptor = HashMap_bitmapDescriptor_baidu.get(item + "_" + user.getUserType() + "_" + user.getName());
        Log.i(TAG, "bitmapDescriptor" + bitmapDescriptor);
        if (bitmapDescriptor == null) {

            View layout;
            if (item != 5) {
                layout = (LinearLayout) mainView.getLayoutInflater().inflate(R.layout.map_mark, null);
                ImageView ImageView_icon = (ImageView) layout.findViewById(R.id.ImageView_icon);
                ImageView_icon.setImageResource(ArrayUtil.getMapUserTypeIcon(user.getUserType(), item));
            } else {
                // View_sos is shared, so its name text is set right before the bitmap is taken.
                layout = View_sos;
            }

            TextView TextView_name = (TextView) layout.findViewById(R.id.TextView_name);
            TextView_name.setText(user.getName());

            Bitmap bitmap = AndroidUtil.convertViewToBitmap(layout);
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            HashMap_bitmapDescriptor_baidu.put(item + "_" + user.getUserType() + "_" + user.getName(), bitmapDescriptor);
        }
        return bitmapDescriptor;
    }

    /**
     * Google counterpart of getBaiduBitmapDescriptor, with its own cache and the same key scheme.
     */
    private com.google.android.gms.maps.model.BitmapDescriptor getGoogleBitmapDescriptor(int item, int userType) {
        com.google.android.gms.maps.model.BitmapDescriptor bitmapDescriptor = HashMap_bitmapDescriptor_google.get(item + "_" + userType);
        if (bitmapDescriptor == null) {
            bitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(
                    BitmapFactory.decodeResource(mainView.getResources(), ArrayUtil.getMapUserTypeIcon(userType, item)),
                    usertype_drawable_width, usertype_drawable_height));
            HashMap_bitmapDescriptor_google.put(item + "_" + userType, bitmapDescriptor);
        }
        return bitmapDescriptor;
    }

    /**
     * Google counterpart of getBaiduBitmapDescriptorWithName; the SOS view is shared with the
     * Baidu and Mapbox builders.
     */
    private com.google.android.gms.maps.model.BitmapDescriptor getGoogleBitmapDescriptorWithName(User user, int item) {
        com.google.android.gms.maps.model.BitmapDescriptor bitmapDescriptor = HashMap_bitmapDescriptor_google.get(item + "_" + user.getUserType() + "_" + user.getName());
        Log.i(TAG, "bitmapDescriptor" + bitmapDescriptor);
        if (bitmapDescriptor == null) {

            View layout;
            if (item != 5) {
                layout = (LinearLayout) mainView.getLayoutInflater().inflate(R.layout.map_mark, null);
                ImageView ImageView_icon = (ImageView) layout.findViewById(R.id.ImageView_icon);
                ImageView_icon.setImageResource(ArrayUtil.getMapUserTypeIcon(user.getUserType(), item));
            } else {
                layout = View_sos;
            }

            TextView TextView_name = (TextView) layout.findViewById(R.id.TextView_name);
            TextView_name.setText(user.getName());

            Bitmap bitmap = AndroidUtil.convertViewToBitmap(layout);
            bitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);
            HashMap_bitmapDescriptor_google.put(item + "_" + user.getUserType() + "_" + user.getName(), bitmapDescriptor);
        }
        return bitmapDescriptor;
    }


    /**
     * Returns the stacking order for the same priority as the icons: speaker 7, SOS 6, selected 5,
     * status 3 gives 3, offline 1, anything else 2. These match the zIndex_ constants, so a
     * highlighted user is drawn above others.
     */
    public int getZIndex_baidu(User user) {
        long time = lastUserPositionTime.get(user.getId());
        int item = 2;
        if (mainView.getService().getSpeakerId() > 0 && user.getId() == mainView.getService().getSpeakerId()) {
            item = 7;
        } else if (mainView.getService().getSOSUserIds().contains(user.getId())) {
            item = 6;
        } else if (user.getId() == selectedUserId) {
            item = 5;
        } else if (user.getStatus() == 3) {
            item = 3;
        } else if (user.getStatus() != 2 && !isOnlinePosition(time)) {
            item = 1;
        }
        return item;
    }

    /**
     * Opens the picker for the start of the track range (type 1); selectEnd uses type 2.
     */
    public void selectBegin() {
        showPickTimeDialog(1);
    }

    public void selectEnd() {
        showPickTimeDialog(2);
    }

    /**
     * Shows a date picker and a 24-hour time picker preset from the current start or end, and
     * hands the choice to setTime on OK. Some device types lay the pickers side by side and shrink
     * them. After showing, the number pickers and both buttons are chained for left and right
     * focus and given a border background.
     */
    public void showPickTimeDialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
        Calendar calendar = new GregorianCalendar();
        if (type == 1) {
            calendar.setTimeInMillis(Track_startTime);
            builder.setTitle(mainView.getString(R.string.pickStartTime));
        } else {
            calendar.setTimeInMillis(Track_endTime);
            builder.setTitle(mainView.getString(R.string.pickEndTime));
        }
        builder.setIcon(R.drawable.time);
        View dialogView = mainView.getLayoutInflater().inflate(R.layout.dialog_picktime, null);
        final DatePicker DatePicker_selecttime = (DatePicker) dialogView.findViewById(R.id.DatePicker_selecttime);
        final TimePicker TimePicker_selecttime = (TimePicker) dialogView.findViewById(R.id.TimePicker_selecttime);
        TimePicker_selecttime.setIs24HourView(true);
        if (Config.isCtyonDevice()) {
            ((LinearLayout) dialogView).setOrientation(LinearLayout.HORIZONTAL);
            AndroidUtil.resizePikcer(mainView, DatePicker_selecttime, 0);
            AndroidUtil.resizePikcer(mainView, TimePicker_selecttime, 0);
        }
        if (Config.VersionType == Config.VERSION_anxun_home || Config.VersionType == Config.VERSION_anxun) {
            ((LinearLayout) dialogView).setOrientation(LinearLayout.HORIZONTAL);
            AndroidUtil.resizePikcer(mainView, DatePicker_selecttime, 5);
            AndroidUtil.resizePikcer(mainView, TimePicker_selecttime, 5);
        }
        AndroidUtil.setPikcerMargin(DatePicker_selecttime, 0, 0, 0, 0);
        AndroidUtil.setPikcerMargin(TimePicker_selecttime, 0, 0, 0, 0);
        DatePicker_selecttime.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        TimePicker_selecttime.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        TimePicker_selecttime.setCurrentMinute(calendar.get(Calendar.MINUTE));
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setTime(type, DatePicker_selecttime.getYear(), DatePicker_selecttime.getMonth(), DatePicker_selecttime.getDayOfMonth(), TimePicker_selecttime.getCurrentHour(), TimePicker_selecttime.getCurrentMinute());
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = builder.create();
        AndroidUtil.setAlertDialogWindow(dialog);
        dialog.show();
        AndroidUtil.setAlertDialogButton(dialog, false);
        ArrayList<View> allchildren = AndroidUtil.findNumberPicker((ViewGroup) dialogView);
        allchildren.add(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        allchildren.add(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AndroidUtil.refreshNextFocusLeftRightId(allchildren);
        for (View view : allchildren) {
            view.setBackgroundResource(R.drawable.selector_border);
        }
    }

    /**
     * Sets one end of the range to the picked minute and moves the other end to keep a valid
     * length. The length is end minus start in seconds; if it is 0 or less, or over 12 hours, the
     * stored length is used instead. Example: start 10:00, end 11:30, stored length 5400 s; moving
     * the start to 12:00 gives -1800 s, which is rejected, so the end becomes 13:30.
     */
    public void setTime(int type, int year, int month, int day, int hour, int minute) {
        Calendar calendar = CommonUtil.getCalendar(year, month, day, hour, minute, 0);
        String time = CommonUtil.getTimeString("MM/dd HH:mm", calendar);
        if (type == 1) {
            TextView_begin.setText(time);
            Track_startTime = calendar.getTimeInMillis();
            try {
                long timeDiffer = Track_endTime / 1000 - Track_startTime / 1000;
                if (timeDiffer > 12 * 3600) {
                    timeDiffer = lastTrackTimeDiffer;
                } else if (timeDiffer <= 0) {
                    timeDiffer = lastTrackTimeDiffer;
                }

                lastTrackTimeDiffer = timeDiffer;

                // The end moves forward from the new start by the kept length.
                calendar.add(Calendar.SECOND, (int) timeDiffer);
                time = CommonUtil.getTimeString("MM/dd HH:mm", calendar);
                TextView_end.setText(time);
                Track_endTime = calendar.getTimeInMillis();
            } catch (Exception e) {
            }
        } else {
            TextView_end.setText(time);
            Track_endTime = calendar.getTimeInMillis();
            try {
                long timeDiffer = Track_endTime / 1000 - Track_startTime / 1000;
                if (timeDiffer > 12 * 3600) {
                    timeDiffer = lastTrackTimeDiffer;
                } else if (timeDiffer <= 0) {
                    timeDiffer = lastTrackTimeDiffer;
                }

                lastTrackTimeDiffer = timeDiffer;

                // For an end edit, the start moves back from the new end by the kept length.
                calendar.add(Calendar.SECOND, -(int) timeDiffer);
                time = CommonUtil.getTimeString("MM/dd HH:mm", calendar);
                TextView_begin.setText(time);
                Track_startTime = calendar.getTimeInMillis();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Animates to latLng and changes the zoom only when zoomLevel is given; does nothing without a
     * map or point, and only logs an animation failure.
     */
    public void setCenter_baidu(LatLng latLng, Float zoomLevel) {
        if (latLng != null && baiduMap != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng);
            if (zoomLevel != null) {
                builder.zoom(zoomLevel);
            }
            try {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            } catch (Exception e) {
                Log.e("toPosition_baidu", e.getMessage());
            }
        }
    }

    /**
     * Google counterpart; newLatLng keeps the current zoom while newLatLngZoom also sets it.
     */
    public void setCenter_google(com.google.android.gms.maps.model.LatLng latLng, Float zoomLevel) {
        if (latLng != null && googleMap != null) {
            try {
                CameraUpdate update = null;
                if (zoomLevel == null) {
                    update = CameraUpdateFactory.newLatLng(latLng);
                } else {
                    update = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
                }
                googleMap.animateCamera(update);
            } catch (Exception e) {
                Log.e("toPosition_google", e.getMessage());
            }
        }
    }

    /**
     * Scrolls the active map by dx and dy pixels; engines that are not active or not ready are
     * left alone.
     */
    public void mapScrollBy(int dx, int dy) {
        if (currentUseBaiduMap()) {
            if (baiduMap != null) {
                try {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.scrollBy(dx, dy));
                } catch (Exception e) {
                    Log.e("toPosition_baidu", e.getMessage());
                }
            }
        } else {
            if (currentMap == Map_Google && googleMap != null) {
                try {
                    CameraUpdate update = CameraUpdateFactory.scrollBy(dx, dy);
                    googleMap.animateCamera(update);
                } catch (Exception e) {
                    Log.e("toPosition_google", e.getMessage());
                }
            }
            if (currentMap == Map_Mapbox && mapboxMap != null) {
                try {
                    mapboxMap.scrollBy(dx, dy);
                } catch (Exception e) {
                    Log.e("toPosition_mapbox", e.getMessage());
                }
            }
        }
    }

    /**
     * Zooms the active map in one step. On one board, Google and Mapbox zooms are limited to one
     * every 2 seconds and a faster request only shows a toast; Baidu zooms are never limited.
     */
    public void mapZoomIn() {
        if (currentUseBaiduMap()) {
            if (baiduMap != null) {
                try {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                } catch (Exception e) {
                    Log.e("toPosition_baidu", e.getMessage());
                }
            }
        } else {
            if (Build.BOARD.equals("DJ016")) {
                if (System.currentTimeMillis() - iLastZoomTime > 2000) {
                    iLastZoomTime = System.currentTimeMillis();
                } else {
                    AndroidUtil.showToast(mainView, mainView.getString(R.string.tooFrequentOperation));
                    return;
                }
            }
            if (currentMap == Map_Google && googleMap != null) {
                try {
                    CameraUpdate update = CameraUpdateFactory.zoomIn();
                    googleMap.animateCamera(update);
                } catch (Exception e) {
                    Log.e("toPosition_google", e.getMessage());
                }
            }
            if (currentMap == Map_Mapbox && mapboxMap != null) {
                try {
                    com.mapbox.mapboxsdk.camera.CameraUpdate update = com.mapbox.mapboxsdk.camera.CameraUpdateFactory.zoomIn();
                    mapboxMap.animateCamera(update);
                } catch (Exception e) {
                    Log.e("toPosition_mapbox", e.getMessage());
                }
            }
        }
    }

    /**
     * Mirror of mapZoomIn for zooming out, with the same board limit;
     * baiduMapZoomToSpanPaddingBounds also calls it.
     */
    public void mapZoomOut() {
        if (currentUseBaiduMap()) {
            if (baiduMap != null) {
                try {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                } catch (Exception e) {
                    Log.e("toPosition_baidu", e.getMessage());
                }
            }
        } else {
            if (Build.BOARD.equals("DJ016")) {
                if (System.currentTimeMillis() - iLastZoomTime > 2000) {
                    iLastZoomTime = System.currentTimeMillis();
                } else {
                    AndroidUtil.showToast(mainView, mainView.getString(R.string.tooFrequentOperation));
                    return;
                }
            }
            if (currentMap == Map_Google && googleMap != null) {
                try {
                    CameraUpdate update = CameraUpdateFactory.zoomOut();
                    googleMap.animateCamera(update);
                } catch (Exception e) {
                    Log.e("toPosition_google", e.getMessage());
                }
            }
            if (currentMap == Map_Mapbox && mapboxMap != null) {
                try {
                    com.mapbox.mapboxsdk.camera.CameraUpdate update = com.mapbox.mapboxsdk.camera.CameraUpdateFactory.zoomOut();
                    mapboxMap.animateCamera(update);
                } catch (Exception e) {
                    Log.e("toPosition_mapbox", e.getMessage());
                }
            }
        }
    }

    /**
     * Centers the active map on the own position in its coordinates; a null position leaves the
     * map where it is.
     */
    public void toMyPosition() {
        if (currentUseBaiduMap()) {
            setCenter_baidu(LatLng_baidu, null);
        } else if (currentMap == Map_Google) {
            setCenter_google(LatLng_google, null);
        } else if (currentMap == Map_Mapbox && AndroidUtil.isPresentMapbox(mainView)) {
            setCenter_mapbox(LatLng_mapbox, null);
        }
    }

    /**
     * Centers on the user's marker when the active engine has one, and always remembers the name
     * so updateSpinnerUser can reselect it after a rebuild.
     */
    public void focusOnUser(User user) {
        if (currentUseBaiduMap()) {
            Marker marker = Marker_baidu_users.get(user.getId());
            if (marker != null) {
                setCenter_baidu(marker.getPosition(), null);
            }
        } else if (currentMap == Map_Google) {
            com.google.android.gms.maps.model.Marker marker = Marker_google_users.get(user.getId());
            if (marker != null) {
                setCenter_google(marker.getPosition(), null);
            }
        } else if (currentMap == Map_Mapbox && AndroidUtil.isPresentMapbox(mainView)) {
            com.mapbox.mapboxsdk.annotations.Marker marker = Marker_mapbox_users.get(user.getId());
            if (marker != null) {
                setCenter_mapbox(marker.getPosition(), null);
            }
        }
        lastUserSpinnerSelectedUserName = user.getName();
    }

    /**
     * On OK it clears the service's SOS id set, then the track, then recomputes highlights;
     * clearing the set first makes updateSpeakerAndSOSMarker restore normal icons on the former
     * SOS markers.
     */
    public void showCancelSOSMarkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
        builder.setTitle(mainView.getString(R.string.prompt));
        builder.setMessage(mainView.getString(R.string.cancelSOSMark));
        builder.setIcon(R.drawable.question);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mainView.getService().getSOSUserIds().clear();
                mainView.getMapManager().clearTrack();
                updateSpeakerAndSOSMarker();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        AndroidUtil.setAlertDialogWindow(dialog);
        dialog.show();
        AndroidUtil.setAlertDialogButton(dialog);
        AndroidUtil.setAlertDialogTextSize(dialog);
    }

    /**
     * Sets the range to the hour ending now. The end is set first with a stored length of 3600 s;
     * at startup Track_startTime is still 0, so the length is too large and 3600 s is used. The
     * start call then sets now minus one hour, the length is exactly 3600 s, and the end stays
     * now.
     */
    public void resetTrackTime() {
        lastTrackTimeDiffer = 30 * 60 * 2;

        Calendar calendar = new GregorianCalendar();

        setTime(2, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        calendar.add(Calendar.HOUR_OF_DAY, -1);

        setTime(1, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Applies to every Mapbox marker: user, track, own-position, patrol and mark markers carry a
     * title, while fence name and in-progress fence markers do not.
     */
    public class MapboxOnMarkerClickListener implements MapboxMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(com.mapbox.mapboxsdk.annotations.Marker marker) {
            Log.i(TAG, "marker.getTitle:" + marker.getTitle());
            // markers without a title consume the click and show no info window
            return marker.getTitle() == null || marker.getTitle().equals("");
        }
    }

    /**
     * Routes Mapbox taps to the active drawing tool, with the 800 ms guard only for mark points,
     * and always returns true so the tap counts as handled.
     */
    private class MapboxClickListener implements MapboxMap.OnMapClickListener {
        private long sum = System.currentTimeMillis() - lastaddMarkerPointTime;

        @Override
        public boolean onMapClick(com.mapbox.mapboxsdk.geometry.LatLng lng) {
            // time since the last marker point was added, used to ignore quick repeated taps
            sum = System.currentTimeMillis() - lastaddMarkerPointTime;
            if (isStartFence) {
                addFenceOverlay_mapbox(lng);
            } else if (isStartMarkerPoint && sum > 800) {
                lastaddMarkerPointTime = System.currentTimeMillis();
                addMarkerPoint_mapbox(lng);
            } else if (isStartCircleSelect) {
                addCircleSelect_mapbox(lng);
            }
            return true;
        }
    }

    /**
     * Builds the Mapbox icons from the same drawables and sizes as the Baidu and Google sets;
     * initMapboxMap calls it once before the map is used.
     */
    public void initBitmapDescriptor_mapbox() {
        IconFactory IconFactory_mapbox = IconFactory.getInstance(mainView);

        Icon_mapbox_point = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                mainView.getResources(), R.drawable.startpoint), AndroidUtil.getDp(mainView, R.dimen.dp10),AndroidUtil.getDp(mainView, R.dimen.dp10)));

        Icon_mapbox_start = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                        mainView.getResources(), R.drawable.start), AndroidUtil.getDp(mainView, R.dimen.dp25),AndroidUtil.getDp(mainView, R.dimen.dp35)));

        Icon_mapbox_end = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                mainView.getResources(), R.drawable.end), AndroidUtil.getDp(mainView, R.dimen.dp25),AndroidUtil.getDp(mainView, R.dimen.dp35)));

        Icon_mapbox_myPosition = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                mainView.getResources(), R.drawable.position), AndroidUtil.getDp(mainView, R.dimen.dp25),AndroidUtil.getDp(mainView, R.dimen.dp25)));

        Icon_mapbox_thisGroup = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                mainView.getResources(), drawable_id_online), mark_drawable_online_width,mark_drawable_online_height));

        Icon_mapbox_otherGroup = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                mainView.getResources(), drawable_id_othergroup), mark_drawable_width,mark_drawable_height));

        Icon_mapbox_offline = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                mainView.getResources(), drawable_id_offline), mark_drawable_width,mark_drawable_height));

        Icon_mapbox_selected = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                mainView.getResources(), drawable_id_selected), mark_drawable_width,mark_drawable_height));
        Icon_mapbox_fence = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                mainView.getResources(), R.drawable.fence_point), mark_drawable_width,mark_drawable_height));
        Icon_mapbox_patrolpoint = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                mainView.getResources(), R.drawable.patrol_blue), mark_drawable_width,mark_drawable_height));
        Icon_mapbox_marker_1 = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                mainView.getResources(), R.drawable.marker_1), mark_drawable_width,mark_drawable_height));
        Icon_mapbox_marker_2 = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                mainView.getResources(), R.drawable.marker_2), mark_drawable_width,mark_drawable_height));
        Icon_mapbox_marker_3 = IconFactory_mapbox.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(
                mainView.getResources(), R.drawable.marker_3), mark_drawable_width,mark_drawable_height));
    }


    /**
     * Mapbox track request. Like getTrack_google, the range is shifted with ServerTimeZoneEn and
     * coordinates are drawn as received, with the same start and end icon rules.
     */
    public void getTrack_mapbox(long targetId) {
        if (mapboxMap == null) {
            return;
        }
        int ServerTimeZone = AndroidUtil.loadSharedPreferences(mainView, Constant.ServerTimeZoneEn, Constant.getDefaultServerTimeZoneEn());

        Calendar calendar = CommonUtil.transTimeInMillis(ServerTimeZone, Track_startTime,-1);

        String beginTime = trackDateFormat.format(calendar.getTime());

        Calendar calendar2 = CommonUtil.transTimeInMillis(ServerTimeZone, Track_endTime,-1);

        String endTime = trackDateFormat.format(calendar2.getTime());

        AppAction.getInstance(mainView).GetTrack(targetId, beginTime, endTime, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String result) {
                clearTrack();
                Log.i("getTrack_mapbox", result);
                if (result.contains(";")) {
                    List<com.mapbox.mapboxsdk.geometry.LatLng> points = new ArrayList<com.mapbox.mapboxsdk.geometry.LatLng>();
                    String[] positions = result.split(";");
                    for (int i = 0; i < positions.length; i++) {
                        if (positions[i].length() > 10) {

                            String str = positions[i];
                            String[] tmpArrays = str.split(",");
                            double Lat = Double.parseDouble(tmpArrays[0]);
                            double Lng = Double.parseDouble(tmpArrays[1]);
                            String time = tmpArrays[2];

                            Calendar calendar = CommonUtil.transTime(ServerTimeZone, time, 1);
                            time = dateFormat.format(calendar.getTime());

                            com.mapbox.mapboxsdk.geometry.LatLng p = new com.mapbox.mapboxsdk.geometry.LatLng(Lat, Lng);
                            points.add(p);
                            Icon icon = Icon_mapbox_point;
                            if (i == 0)
                            {
                                icon =  Icon_mapbox_end;
                                setCenter_mapbox(p,null);
                            }
                            else if (i == (positions.length - 2) && i >0)
                            {
                                icon = Icon_mapbox_start;
                            }

                            String Sip_str = mainView.getString(R.string.Lng) + ":" + Lng + "\n"
                                    + mainView.getString(R.string.Lat) + ":" + Lat + "\n"
                                    + mainView.getString(R.string.Time) + ":" + time;

                            com.mapbox.mapboxsdk.annotations.MarkerOptions options = new com.mapbox.mapboxsdk.annotations.MarkerOptions()
                                    .position(p)
                                    .title("" + mainView.getService().getId())
                                    .snippet(Sip_str)
                                    .icon(icon);
                            com.mapbox.mapboxsdk.annotations.Marker marker = mapboxMap.addMarker(options);
                            Marker_mapbox_points.add(marker);
                        }
                    }
                    if (points.size() >= 2) {
                        // Mapbox gets half the shared line width, for example 8 px becomes 4 px.
                        com.mapbox.mapboxsdk.annotations.PolylineOptions polylineOptions = new com.mapbox.mapboxsdk.annotations.PolylineOptions()
                                .width(polylineWidth / 2)
                                .color(mainView.getResources().getColor(R.color.primary))
                                .addAll(points);
                        Track_mapbox = mapboxMap.addPolyline(polylineOptions);
                    } else {
                        Marker_mapbox_points.clear();
                    }
                    updateClearMarkerVisibility();
                }
                else {
                    AndroidUtil.showToast(mainView, mainView.getString(R.string.noTrack));
                }
            }

            @Override
            public void onFailure(String errorCode) {
                AndroidUtil.showToast(mainView, errorCode);
            }

        });
    }


    /**
     * Runs once. Mapbox.getInstance must be called before the MapView is inflated. mapboxMap is
     * set only in the ready callback, which installs the info window adapter, click listeners and
     * the streets style and then draws fences and patrol points.
     */
    public void initMapboxMap() throws Exception {
        if (!hasInitMapboxMap) {
            Mapbox.getInstance(mainView.getApplicationContext(), "YOUR_MAPBOX_ACCESS_TOKEN");

            initBitmapDescriptor_mapbox();

            LayoutInflater inflater = mainView.getLayoutInflater();
            View_Mapbox = inflater.inflate(R.layout.mapbox, null);
            MapView_mapbox = (MapView) View_Mapbox.findViewById(R.id.mapboxView);
            MapView_mapbox.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {
                    MapViewManager.this.mapboxMap=mapboxMap;


                    mapboxMap.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(com.mapbox.mapboxsdk.annotations.Marker marker) {
                            if (TextView_info_mapbox == null) {
                                TextView_info_mapbox = (TextView) mainView.getLayoutInflater().inflate(R.layout.position_user, null);
                            }
                            String name = marker.getSnippet();
                            TextView_info_mapbox.setText(name);
                            return  TextView_info_mapbox;
                        }
                    });
                    mapboxMap.getUiSettings().setRotateGesturesEnabled(false);

                    mapboxMap.addOnMapClickListener(new MapboxClickListener());
                    mapboxMap.setOnMarkerClickListener(new MapboxOnMarkerClickListener());
                    // Centers at once if a fix arrived before the map was ready.
                    firstSetCenter_mapbox();
                    mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11",
                            new Style.OnStyleLoaded() {
                                @Override
                                public void onStyleLoaded(Style style) {
                                    // Localization needs the loaded style; a localization failure
                                    // is only logged and the map stays usable.
                                    LocalizationPlugin localizationPlugin = new LocalizationPlugin(MapView_mapbox, MapViewManager.this.mapboxMap,style);
                                    try {
                                        if (Config.VersionType  == Config.VERSION_Lidercom_pt){
                                            localizationPlugin.setMapLanguage(MapLocale.PORTUGAL);
                                        }
                                        else {
                                            localizationPlugin.matchMapLanguageWithDeviceDefault();
                                        }
                                    } catch (RuntimeException exception) {
                                        Log.d(TAG, exception.toString());
                                    }
                                }
                            });
                    // Fences and patrol points are added right after the style request, without
                    // waiting for onStyleLoaded.
                    showFence();
                    updateShowPatrolPoint();
                }


            });
            hasInitMapboxMap = true;
        }
    }

    /**
     * Mapbox own marker, following the same pattern as setMyLocationData_google; the position is
     * raw WGS-84.
     */
    public void setMyLocationData_mapbox() {
        if (LatLng_mapbox == null || mapboxMap == null || mainView.getService() == null) {
            return;
        }
        String dis_str = mainView.getString(R.string.name) + ":" + mainView.getService().GetSelfName() + "\n"
                + mainView.getString(R.string.Lng) + ":" + LatLng_mapbox.getLongitude() + "\n"
                + mainView.getString(R.string.Lat) + ":" + LatLng_mapbox.getLatitude() + "\n"
                + mainView.getString(R.string.Time) + ":" + locationTime;

        if (Marker_mapbox_myPosition == null) {
            com.mapbox.mapboxsdk.annotations.MarkerOptions options = new com.mapbox.mapboxsdk.annotations.MarkerOptions()
                    .position(LatLng_mapbox)
                    .title("" + mainView.getService().getId())
                    .snippet(dis_str)
                    .icon(Icon_mapbox_myPosition);
            Marker_mapbox_myPosition = mapboxMap.addMarker(options);
        } else {
            Marker_mapbox_myPosition.setPosition(LatLng_mapbox);
            Marker_mapbox_myPosition.setSnippet(dis_str);
        }
    }

    /**
     * Same state priority as getBitmapDescriptor_google, returning Mapbox icons. The first
     * IconFactory call only fetches the shared factory; the icon builders below fetch it again
     * themselves.
     */
    public Icon getIcon_mapbox(User Marker_mapbox_user) {

        IconFactory.getInstance(mainView);
        Icon icon;

        int statusType = 2;
        String Icon_Name;
        String itemName = Marker_mapbox_user.getName();

        long userKey = Marker_mapbox_user.getId();
        long lastTime = lastUserPositionTime.get(userKey);

        int MapUserType = Marker_mapbox_user.getUserType();
        Log.i(TAG, "MapUserType:" + MapUserType + ":" + Marker_mapbox_user.getId());

        long speakerId = mainView.getService().getSpeakerId();

        if (speakerId > 0 && Marker_mapbox_user.getId() == mainView.getService().getSpeakerId()) // 用于显示正在说话的用户
        {
            statusType = 4;
            Icon_Name = itemName + "_speaking";
        }
        else if (mainView.getService().getSOSUserIds().contains(Marker_mapbox_user.getId())) {
            statusType = 5;
            Icon_Name = itemName + "_sos";
        } else if (Marker_mapbox_user.getId() == selectedUserId) {
            statusType = 3;
            Icon_Name = itemName + "_selected";
        }
        else if (Marker_mapbox_user.getStatus() == 3) {
            statusType = 1;
            Icon_Name = itemName + "_thisGroup";
        }
        else if (Marker_mapbox_user.getStatus() == 2 || isOnlinePosition(lastTime))
        {
            Icon_Name = itemName + "_otherGroup";
        }
        else {
            statusType = 0;
            Icon_Name = itemName + "_offLine";
        }
        Log.i(TAG, "saveName:" + Icon_Name);
        Boolean ShowOnMap = AndroidUtil.loadSharedPreferences(mainView, "ShowNameOnMap", Constant.getDefaultShowNameOnMap());

        Log.i(TAG, "item:" + statusType);

        if (statusType != 5 && statusType != 4 && !ShowOnMap) {
            icon = getMapboxIcon(statusType, MapUserType);
        } else {
            icon = getMapboxIconWithName(Marker_mapbox_user, statusType);
        }
        return icon;
    }

    /**
     * Mapbox counterpart of getBaiduBitmapDescriptor, cached in HashMap_icon_Mapbox.
     */
    private Icon getMapboxIcon(int statusType, int MapUserType) {
        Icon icon = HashMap_icon_Mapbox.get(statusType + "_" + MapUserType);
        if (icon == null) {
            Bitmap bitmap = AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), ArrayUtil.getMapUserTypeIcon(MapUserType, statusType)), usertype_drawable_width, usertype_drawable_height);
            icon = IconFactory.getInstance(mainView)
                    .fromBitmap(bitmap);
            HashMap_icon_Mapbox.put(statusType + "_" + MapUserType, icon);
        }
        return icon;
    }

    /**
     * Mapbox counterpart of getBaiduBitmapDescriptorWithName, sharing View_sos for SOS users.
     */
    private Icon getMapboxIconWithName(User Marker_mapbox_user, int statusType) {
        Icon icon = HashMap_icon_Mapbox.get(statusType + "_" + Marker_mapbox_user.getUserType() + "_" + Marker_mapbox_user.getName());
        Log.i(TAG, "getMapboxIconWithName" + icon);
        if (icon == null) {
            View userView;
            if (statusType != 5) {
                LinearLayout linearLayout = (LinearLayout) mainView.getLayoutInflater().inflate(
                        R.layout.map_mark, null);
                ImageView imageView = (ImageView) linearLayout.findViewById(R.id.ImageView_icon);
                imageView.setImageResource(ArrayUtil.getMapUserTypeIcon(Marker_mapbox_user.getUserType(), statusType));
                userView = linearLayout;
            } else {
                userView = View_sos;
            }

            TextView text = (TextView) userView.findViewById(R.id.TextView_name);
            text.setText(Marker_mapbox_user.getName());
            Bitmap bitmap = AndroidUtil.convertViewToBitmap(userView);
            icon = IconFactory.getInstance(mainView)
                    .fromBitmap(bitmap);
            HashMap_icon_Mapbox.put(statusType + "_" + Marker_mapbox_user.getUserType() + "_" + Marker_mapbox_user.getName(), icon);
        }
        return icon;
    }

    /**
     * Mapbox camera move; a null zoom keeps the current zoom, and a failure is only logged.
     */
    public void setCenter_mapbox(com.mapbox.mapboxsdk.geometry.LatLng p,Float zoom) {
        if (p != null && mapboxMap != null) {
            try {
                com.mapbox.mapboxsdk.camera.CameraUpdate CameraUpdate_mapbox;
                if (zoom == null) {
                    CameraUpdate_mapbox = com.mapbox.mapboxsdk.camera.CameraUpdateFactory
                            .newLatLng(p);
                } else {
                    CameraUpdate_mapbox = com.mapbox.mapboxsdk.camera.CameraUpdateFactory
                            .newLatLngZoom(p,zoom.floatValue());
                }
                mapboxMap.animateCamera(CameraUpdate_mapbox);
            } catch (Exception e) {
                Log.e("toPosition_mapbox", e.getMessage());
            }
        }
    }

    /**
     * Pauses every created map view, whichever is active; each call is wrapped on its own so one
     * failure does not skip the others.
     */
    public void pauseMap() {
        Log.i(TAG, "pauseMap");
        try {
            if (MapView_baidu != null) MapView_baidu.onPause();
        } catch (Exception e) {
        }
        try {
            if (MapFragment_google != null) MapFragment_google.onPause();
        } catch (Exception e) {
        }
        try {
            if (MapView_mapbox != null) MapView_mapbox.onPause();
        } catch (Exception e) {
        }
    }


    /**
     * Destroys every created map view; only the Google fragment call is guarded against
     * exceptions.
     */
    public void destroyMap() {
        Log.i(TAG, "destroyMap");
        if (MapView_baidu != null) {
            MapView_baidu.onDestroy();
        }
        if (MapFragment_google != null) {
            try {
                MapFragment_google.onDestroy();
            } catch (Exception e) {
                Log.e("mapFragment_google.onDestroy", e.getMessage());
            }
        }
        if (MapView_mapbox != null) {
            MapView_mapbox.onDestroy();
        }
    }

    /**
     * Resumes only the family in use: the Baidu view when Baidu is active, otherwise both the
     * Google fragment and the Mapbox view.
     */
    public void resumeMap() {
        Log.i(TAG, "resumeMap");
        if (currentUseBaiduMap()) {
            try {
                if (MapView_baidu != null) MapView_baidu.onResume();
            } catch (Exception e) {
            }
        }
        else {
            try {
                if (MapFragment_google != null) MapFragment_google.onResume();
            } catch (Exception e) {
            }
            try {
                if (MapView_mapbox != null) MapView_mapbox.onResume();
            } catch (Exception e) {
            }
        }
    }

	/**
	 * Handles a WGS-84 fix. Only the active engine's position is converted and stored, then its
	 * own marker is updated and the map centered the first time; positions kept for other engines
	 * stay unchanged until a fix arrives while they are active.
	 */
	public void onReceiveLocation(float latitude, float longitude) {
		Log.i(TAG, "onReceiveLocation:" + latitude + ",lng:" + longitude);

		locationTime = dateFormat.format(System.currentTimeMillis());
		if (currentUseBaiduMap()) {
			LatLng_baidu = CoordinateUtil.wgs2bdLatLng(latitude, longitude);
			Log.i(TAG, "onReceiveLocation:Baidu:lat:" + LatLng_baidu.latitude + ",lng:" + LatLng_baidu.longitude);
			setMyLocationData_baidu();
			firstSetCenter_baidu();
		} else if (currentMap == Map_Google) {
			LatLng_google = CoordinateUtil.wgs2ggLatLng(latitude, longitude);
			setMyLocationData_google();
			firstSetCenter_google();
		} else if (currentMap == Map_Mapbox && AndroidUtil.isPresentMapbox(mainView)) {
			LatLng_mapbox = new com.mapbox.mapboxsdk.geometry.LatLng(latitude, longitude);
			setMyLocationData_mapbox();
			firstSetCenter_mapbox();
		}
	}

	/**
	 * Handles a Baidu location fix and refreshes all three stored positions at once, each in its
	 * engine's coordinates. When getLocationWhere returns 0 the fix is treated as WGS-84 and
	 * converted for Baidu; otherwise it is treated as Baidu coordinates and converted back to
	 * WGS-84 for the others. Google and Mapbox positions are set only when their libraries are
	 * present.
	 */
	public void onReceiveBaiduLocation(BDLocation location) {
		if (location.getLocationWhere() == 0) {
			double baiduLatLng[] = CoordinateUtil.wgs2bd(location.getLatitude(), location.getLongitude());
			LatLng_baidu = new LatLng(baiduLatLng[0], baiduLatLng[1]);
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
		} else if (currentMap == Map_Google) {
			setMyLocationData_google();
			firstSetCenter_google();
		} else if (currentMap == Map_Mapbox) {
			setMyLocationData_mapbox();
			firstSetCenter_mapbox();
		}
	}

	/**
	 * Centers only once per map, at zoom 7. The flag is set only once the map exists and there is
	 * a fix, so a fix that arrives before or after the map is ready still centers it.
	 */
	public void firstSetCenter_baidu() {
		if (!HasSetCenter_baidu && baiduMap != null && LatLng_baidu != null) {
			setCenter_baidu(LatLng_baidu, 7.0f);
			HasSetCenter_baidu = true;
		}
	}

	public void firstSetCenter_google() {
		if (!HasSetCenter_google && googleMap != null && LatLng_google != null) {
			setCenter_google(LatLng_google, 7.0f);
			HasSetCenter_google = true;
		}
	}

	/**
	 * Dispatches to the first-centering method of the active engine.
	 */
	public void firstSetCenter() {
		if (currentUseBaiduMap())
			this.firstSetCenter_baidu();
		else if (currentMap == Map_Google) {
			this.firstSetCenter_google();
		} else if (currentMap == Map_Mapbox) {
			this.firstSetCenter_mapbox();
		}
	}

	/**
	 * True when the country is China and the version is not Version_SwitchMap, or when the "Map"
	 * preference is 2; && binds before ||. For example outside China with preference 0 this is
	 * false, and inside China on a non-switch version it is true whatever the preference. The
	 * local currentMap is the preference, not the field.
	 */
	private boolean currentUseBaiduMap() {
		int currentMap = AndroidUtil.loadSharedPreferences(mainView, "Map", Constant.getDefaultMap(mainView)).intValue();
		return (CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView)) && !Config.IsVersionType(Config.Version_SwitchMap) || currentMap == Map_Baidu);
	}

	public void firstSetCenter_mapbox() {
		if (!HasSetCenter_mapbox && mapboxMap != null && LatLng_mapbox != null) {
			setCenter_mapbox(LatLng_mapbox, 7.0f);
			HasSetCenter_mapbox = true;
		}
	}

	/**
	 * Selects the user in the spinner by the service's display index, then requests the track. The
	 * selection does not focus the user, because the spinner listener acts only on picks from the
	 * open drop-down.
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

	/**
	 * Starts a Baidu driving search from latLng1 to latLng2; the result reaches
	 * BaiduOnGetRoutePlanResultListener with talkerId, which draws and stores it. Errors are only
	 * logged.
	 */
	public void drivingSearch(long talkerId, LatLng latLng1, LatLng latLng2) {
		try {
			Log.i(TAG, "routePlanSearch");
			RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
			routePlanSearch.setOnGetRoutePlanResultListener(new BaiduOnGetRoutePlanResultListener(talkerId, 0));
			PlanNode stNode = PlanNode.withLocation(latLng1);
			PlanNode enNode = PlanNode.withLocation(latLng2);
			routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
			routePlanSearch.destroy();

		} catch (Exception ex) {
			Log.i(TAG, "routePlanSearch:" + ex.getMessage());
		}
	}

	/**
	 * Walking search with the same flow; routePlanResultType is handed to the listener as its
	 * type.
	 */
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

	/**
	 * Plans a driving route from the own marker to the talker's marker, only on Baidu and only
	 * when both markers exist.
	 */
	public void routePlanSearch(long talkerId) {
		try {
			if (this.currentUseBaiduMap()) {
				Log.i(TAG, "routePlanSearch:" + talkerId);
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

	/**
	 * Removes and forgets the stored route of one user; a missing entry is simply removed from the
	 * map of routes.
	 */
	private void removeRouteOverlay(long talkerId) {
		try {
			if (drivingRouteOverlayMap != null) {
				DrivingRouteOverlay drivingRouteOverlay = drivingRouteOverlayMap.get(talkerId);
				if (drivingRouteOverlay != null)
				{
					Log.i(TAG, "removeFromMap:" + talkerId);
					drivingRouteOverlay.removeFromMap();
				}
				drivingRouteOverlayMap.remove(talkerId);
				Log.i(TAG, "removeRouteOverlay");
			}
		} catch (Exception ex) {
			Log.i(TAG, "removeRouteOverlay:" + ex.getMessage());
		}
	}

	/**
	 * Removes every stored route from the map and empties drivingRouteOverlayMap; does nothing
	 * before the first driving result.
	 */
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
	 * Fits the Baidu camera to the Marker entries of the list using the map view's size, then
	 * zooms out one step so the markers are not at the edge. Non-marker overlays and null entries
	 * fail the instanceof test and are skipped; an empty list does nothing.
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
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), MapView_baidu.getWidth(), MapView_baidu.getHeight()));
				Log.i(TAG, "baiduMapZoomToSpanPaddingBounds");
				this.mapZoomOut();
			}
		} catch (Exception ex) {
			Log.i(TAG, "baiduMapZoomToSpanPaddingBounds:" + ex.getMessage());
		}
	}

	/**
	 * Parses a KML file and draws its points, polygons and lines on the Baidu map, converting
	 * every coordinate from WGS-84 to Baidu, and keeps the overlays under the file name. A missing
	 * file does nothing.
	 */
	public void showKml(String filePath) {
		Log.i(TAG, "showKml:" + filePath);
		File file = new File(filePath);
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
					// title is set twice and the second call wins: the point's name, or the
					// placemark's name when that is null.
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
						LatLngs.add(CoordinateUtil.wgs2bdLatLng(latlng.getLat(), latlng.getLng()));
					}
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
			marker_baidu_kmls.put(file.getName(), markers);
		}
	}

	/**
	 * Requests positions only when the main view status is 2 and the privilege is held; the
	 * request time is recorded before the call is made.
	 */
	public void showUsersPosition() {
		// 2: main view is showing; 4096: map privilege
		if (mainView.getCurrentStatus() == 2) {
			if (!mainView.getService().hasPrivilege(4096))
				return;

			mainView.getService().setLastGetUserLocationTime();
			this.getUsersPosition();
		}
	}
	/**
	 * Asks the server for all user positions and handles the reply on success; failures are
	 * ignored.
	 */
	private void getUsersPosition() {
            AppAction
					.getInstance(mainView)
					.getUsersPosition(
							mainView.getService().getId(),
							"0",
							new ActionCallbackListener<String>() {

								@Override
								public void onSuccess(String data) {
									// The reply has one line per user. Each line updates
									// lastUserPositionTime and the user's position, then passes
									// the ShowType filter and, for fresh positions, the fence
									// check. After all lines the kept users are drawn and one
									// alert lists every fence exit found. An empty reply does
									// nothing.
									Log.i(TAG, "getUsersPosition:" + data);
									if (data.length() == 0) {
										return;
									}
									try {
										String[] positions = data.split("\n");
										Log.i(TAG, "getUsersPosition:size:" + positions.length);
										Map<Fence, ArrayList<String>> alarmMap = new HashMap<Fence, ArrayList<String>>();
										int showType = (int) AndroidUtil.loadSharedPreferences(mainView, "ShowType", 0);
										ArrayList<User> onlineUsers = new ArrayList<User>();
										for (int i = 0; i < positions.length; i++) {
											// userId:latitude,longitude,time
											String[] uuidpositiontime = positions[i].split(":", 2);
											if (uuidpositiontime.length < 2) {
												return;
											}
											String userId = uuidpositiontime[0];
											String positiontime = uuidpositiontime[1];
											String[] position = positiontime.split(",");
											if (position.length < 3) {
												return;
											}
											String latitude = position[0];
											String longitude = position[1];
											String time = position[2];
											int serverTimeZone;
											// The server time zone setting depends on the country:
											// ServerTimeZoneCn inside China, ServerTimeZoneEn
											// elsewhere.
											if (CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView))) {
												serverTimeZone = (int) AndroidUtil.loadSharedPreferences(mainView,
                                                        Constant.ServerTimeZoneCn, Constant.getDefaultServerTimeZoneCn());
											} else {
												serverTimeZone = (int) AndroidUtil.loadSharedPreferences(mainView,
                                                        Constant.ServerTimeZoneEn, Constant.getDefaultServerTimeZoneEn());
											}
											Log.i(TAG, "serverTimeZone:" + serverTimeZone + "time:" + time);
											Calendar calendar = CommonUtil.transTime(serverTimeZone, time, 1);
											String c = dateFormat.format(calendar.getTime());
											// Stored for every line, including users not in the
											// active group, so the icon code finds an entry for
											// them later.
											lastUserPositionTime.put(Long.valueOf(userId),calendar.getTimeInMillis());

											User userItem = mainView.getService().getActiveGroupUser(
													Long.valueOf(userId.trim()));
											Log.i(TAG, "getUsersPosition:" + userId + ":" + userItem);
											if (userItem != null) {
												userItem.setLatitude(latitude);
												userItem.setLongitude(longitude);
												userItem.setTime(c);
												// The user type comes from PocService.UserMap, keyed
												// by the trimmed id.
												int userType = PocService.UserMap.get(Long.valueOf(userId.trim()))
														.getUserType();
												userItem.setUserType(userType);
												Log.i(TAG, "showUsersPosition:userItem:" + userItem.getStatus() + ":"
														+ userItem.getName() + ":" + userType);
												boolean showMarker = true;
												// ShowType filter: 3 hides positions older than 15
												// minutes; 2 hides status-1 users whose position is
												// over 5 minutes old; 1 shows only those users;
												// other values show everyone. For example under type
												// 1 a status-1 user last seen 10 minutes ago is
												// shown and a status-2 user is not.
												if (showType == 3) {
													// positions older than 15 minutes are out of time
													boolean outOfTime = System.currentTimeMillis()
                                                            - calendar.getTimeInMillis() > 900000L ? true : false;
													Log.i(TAG, "showUsersPosition:outOfTime:" + c + ":" + outOfTime);
													if (outOfTime) {
														showMarker = false;
													}
												} else if (showType == 2) {
													if (userItem.getStatus() == 1 && (!isOnlinePosition(calendar.getTimeInMillis()))) {
														showMarker = false;
													}
												} else if (showType == 1) {
													if (userItem.getStatus() == 1 && (!isOnlinePosition(calendar.getTimeInMillis()))) {
														showMarker = true;
													} else {
														showMarker = false;
													}
												}
												Log.i(TAG, "showUsersPosition:needShow:" + showMarker);
												if (showMarker) {
													onlineUsers.add(userItem);
												}
												// Fence checks run only for positions at most 5
												// minutes old, whatever the ShowType filter decided.
												if(isOnlinePosition(calendar.getTimeInMillis())){
													Log.i(TAG, "showUsersPosition:checkFence begin");
													List<Fence> inFencesList = FenceManager.getInstance(mainView)
															.getUserFence(userId);
													for (Fence fence : inFencesList) {
														// The user's coordinates and the fence path are both
														// wrapped as Baidu LatLng values only for the
														// containment test, without any conversion.
														LatLng markerLatLng = new LatLng(
																Double.valueOf(userItem.getLatitude()),
																Double.valueOf(userItem.getLongitude()));
														List<LatLng> pointsList = new ArrayList<LatLng>();
														for (com.jaltatix.entity.LatLng point : fence.getPath()) {
															pointsList.add(new LatLng(point.getLat(), point.getLng()));
														}
														// A user already alarmed for this fence who is
														// inside again gets a cancel event (0) and leaves
														// the alarm list, so a later exit alarms again.
														if (alreadyFenceAlarmUserMap.get(fence) != null
																&& alreadyFenceAlarmUserMap.get(fence)
																		.contains(userItem.getId())) {
															// alarm cancel:in fence
															if (SpatialRelationUtil.isPolygonContainsPoint(
                                                                    pointsList, markerLatLng)) {
																FenceEvent fenceEvent = new FenceEvent();
																fenceEvent.setEvent(0);
																fenceEvent.setFenceUserId(mainView.getService().getId());
																fenceEvent.setFenceName(fence.getName());
																fenceEvent.setWarnUserName(userItem.getName());
																fenceEvent.setPositionTime(dateFormat.format(new Date()));
                                                                dataBaseManager.addFenceEvent(fenceEvent);
																alreadyFenceAlarmUserMap.get(fence)
																		.remove(userItem.getId());
															}
														} else if ((alreadyFenceAlarmUserMap.get(fence) == null
																|| !alreadyFenceAlarmUserMap.get(fence)
                                                                .contains(userItem.getId()))
																&& !SpatialRelationUtil.isPolygonContainsPoint(
																		pointsList, markerLatLng)) {
															// alarm:out fence
															if (alreadyFenceAlarmUserMap.get(fence) == null) {
																// First exit from this fence: the list is created if
																// needed, the user joins it, the name is queued for
																// the alert and an event 1 is stored. While the user
																// stays outside, later refreshes do not take this
																// branch again.
																alreadyFenceAlarmUserMap.put(fence, new ArrayList<Long>());
															}
															alreadyFenceAlarmUserMap.get(fence).add(userItem.getId());
															if (alarmMap.containsKey(fence)) {
															} else {
																alarmMap.put(fence, new ArrayList<String>());
															}
															alarmMap.get(fence).add(userItem.getName());
															// fence alarm
															// record
															FenceEvent fenceEvent = new FenceEvent();
															fenceEvent.setEvent(1);
															fenceEvent.setFenceUserId(mainView.getService().getId());
															fenceEvent.setFenceName(fence.getName());
															fenceEvent.setWarnUserName(userItem.getName());
															fenceEvent.setPositionTime(dateFormat.format(new Date()));
                                                            dataBaseManager.addFenceEvent(fenceEvent);
														}
													}
												Log.i(TAG, "showUsersPosition:checkFence end");
												}
											}
											Log.i(TAG, "currentUseBaiduMap" + currentUseBaiduMap());
											// Forgets alarm state for fences no longer in the area
											// list; this pass runs once per reply line.
											Iterator<Map.Entry<Fence, ArrayList<Long>>> iterator = alreadyFenceAlarmUserMap
													.entrySet().iterator();
											while (iterator.hasNext()) {
												Map.Entry<Fence, ArrayList<Long>> entry = iterator.next();
												if (FenceManager.getInstance(mainView).getFenceAreaList()
														.contains(entry.getKey())) {
													Log.i(TAG,
															"showUsersPosition:alreadyFenceAlarmUserMap:"
																	+ entry.getKey().getName() + ":" + entry.getValue());
												} else {
													iterator.remove();
												}
											}
										}
										// The kept users are drawn only while the map is visible;
										// circle select also reads this list.
										showMapUserList = onlineUsers;
										if (mainView.isShowingMap()) {
											if (currentUseBaiduMap()) {
												showUsersPosition_baidu(onlineUsers);
											} else {
												Log.i(TAG, "currentMap" + currentMap);
												if (currentMap == Map_Google) {
													if (AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
														showUsersPosition_google(onlineUsers);
													}
												} else if (currentMap == Map_Mapbox) {
													showUsersPosition_mapbox(onlineUsers);
												}
											}
										}
										// Builds one text for all fences exited in this reply,
										// such as "Fence:F1\nBeyond:[a, b]\n" with localized
										// labels, adding an extra newline between fences.
										String alarmString = "";
										Iterator<Map.Entry<Fence, ArrayList<String>>> alarmIt = alarmMap
												.entrySet().iterator();
										while (alarmIt.hasNext()) {
											Map.Entry<Fence, ArrayList<String>> entry = alarmIt.next();
											if (alarmString != "") {
												alarmString += "\n";
											}
											alarmString = alarmString + mainView.getString(R.string.Fence) + ":"
													+ entry.getKey().getName() + "\n";
											alarmString = alarmString + mainView.getString(R.string.BeyondFence)
													+ ":" + entry.getValue().toString() + "\n";
										}
										Log.i(TAG, "showUsersPosition:alarmString:" + alarmString);
										// Any exit plays the alarm sound and shows one alert for
										// all fences.
										if (alarmString != "") {
											mainView.getService().getSoundPlayManager().play(SoundPlayManager.Voice_Alarm, 4);
											AndroidUtil.alert(mainView, mainView.getString(R.string.FenceAlerts),
													alarmString, R.string.ok, null, 0, null, 0, null, null);
										}
									} catch (Exception e) {
										Log.i(TAG, "showUsersPosition:Exception:" + CommonUtil.getStackTrace(e));
									}
								}

								@Override
								public void onFailure(String errorEvent) {
								}
							});
	}

	/**
	 * Moves existing Google markers or adds new ones; markers of users not in the list are hidden,
	 * not removed. Exceptions are dropped without logging.
	 */
	public void showUsersPosition_google(ArrayList<User> users) {
		if (googleMap == null) {
			return;
		}
		try {
			// Starts with every known marker; each updated user is taken out, so what remains
			// belongs to users missing from this refresh and is hidden.
			Map<Long, com.google.android.gms.maps.model.Marker> newHideMarkers = new HashMap<Long, com.google.android.gms.maps.model.Marker>();
			newHideMarkers.putAll(Marker_google_users);
			for (User user : users) {
				com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(
						Double.valueOf(user.getLatitude()), Double.valueOf(user.getLongitude()));
				com.google.android.gms.maps.model.BitmapDescriptor icon = getBitmapDescriptor_google(user);
				String snippet = "";
				snippet += mainView.getString(R.string.name) + ":" + user.getName() + "\n";
				snippet += mainView.getString(R.string.Lng) + ":" + user.getLongitude() + "\n";
				snippet += mainView.getString(R.string.Lat) + ":" + user.getLatitude() + "\n";
				snippet += mainView.getString(R.string.Status) + ":" + user.getStatusName(mainView) + "\n";
				snippet += mainView.getString(R.string.Time) + ":" + user.getTime();
				com.google.android.gms.maps.model.Marker marker = Marker_google_users.get(user.getId());
				if (marker != null) {
					marker.setIcon(icon);
					marker.setPosition(latLng);
					marker.setTitle(user.getId() + "");
					marker.setSnippet(snippet);
					marker.setVisible(true);
					Log.i("showUsersPosition_google", "setVisible:" + user.getId());
					newHideMarkers.remove(user.getId());
				} else {
					com.google.android.gms.maps.model.MarkerOptions markerOption = new com.google.android.gms.maps.model.MarkerOptions()
							.position(latLng).title(user.getId() + "").snippet(snippet).icon(icon);
					Marker_google_users.put(user.getId(), googleMap.addMarker(markerOption));
					Log.i("showUsersPosition_google", "addMarker:" + user.getId());
				}
			}
			Log.i("showUsersPosition_google", "hideMarkers:" + newHideMarkers.size());
			for (com.google.android.gms.maps.model.Marker marker : newHideMarkers.values()) {
				marker.setVisible(false);
			}
			Log.i("showUsersPosition_google", Marker_google_users.size() + "");
		} catch (Exception e) {
		}
	}

	/**
	 * Baidu version of the same refresh. It closes an info window opened more than 10 seconds ago
	 * and also closes the window of any marker that becomes hidden.
	 */
	public void showUsersPosition_baidu(ArrayList<User> users) {
		if (baiduMap == null) {
			return;
		}
		try {
			if (System.currentTimeMillis() - lastBaiduMapShowInfoWindowTime > 10 * 1000) {
				hideBaiduInfoWindow();
			}
			Map<Long, Marker> newHideMarkers = new HashMap<Long, Marker>();
			newHideMarkers.putAll(Marker_baidu_users);
			Log.i(TAG, "zoom:" + baiduMap.getMapStatus().zoom + "");
			for (User user : users) {
				// Outside China the User fields are rewritten in place with Baidu coordinates, so
				// the shared User objects, including those in showMapUserList, hold Baidu
				// coordinates afterwards.
				if (!CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView))) {
					double[] gps = CoordinateUtil.wgs2bd(Double.valueOf(user.getLatitude()),
							Double.valueOf(user.getLongitude()));
					user.setLatitude(gps[0] + "");
					user.setLongitude(gps[1] + "");
				}

				LatLng latLng = new LatLng(Double.valueOf(user.getLatitude()), Double.valueOf(user.getLongitude()));
				BitmapDescriptor icon = getBitmapDescriptor_baidu(user);
				int zIndex = getZIndex_baidu(user);
				// The user id travels in the extra Bundle, which updateBaiDuMarker reads back.
				Bundle bundle = new Bundle();
				bundle.putLong("userId", user.getId());
				String info = "";
				info += mainView.getString(R.string.name) + ":" + user.getName() + "\n";
				info += mainView.getString(R.string.Lng) + ":" + user.getLongitude() + "\n";
				info += mainView.getString(R.string.Lat) + ":" + user.getLatitude() + "\n";
				info += mainView.getString(R.string.Status) + ":" + user.getStatusName(mainView) + "\n";
				info += mainView.getString(R.string.Time) + ":" + user.getTime();
				Marker marker = Marker_baidu_users.get(user.getId());
				if (marker != null) {
					marker.setIcon(icon);
					marker.setPosition(latLng);
					marker.setTitle(info);
					marker.setExtraInfo(bundle);
					marker.setZIndex(zIndex);
					marker.setVisible(true);
					newHideMarkers.remove(user.getId());
					Log.i(TAG, "showUsersPosition_baidu:updateMarker:" + user.getId());
				} else {
					OverlayOptions markerOption = new MarkerOptions().position(latLng).title(info).extraInfo(bundle)
							.icon(icon).zIndex(zIndex);
					Marker_baidu_users.put(user.getId(), (Marker) (baiduMap.addOverlay(markerOption)));
					Log.i(TAG, "showUsersPosition_baidu:addOverlay:" + user.getId());
				}
			}

			Log.i("showUsersPosition", "hideMarkers:" + newHideMarkers.keySet());
			for (Marker marker : newHideMarkers.values()) {
				marker.setVisible(false);
				if (marker == showInfoWindowMarker_baidu) {
					hideBaiduInfoWindow();
				}
			}
			Log.i(TAG, "showUsersPosition_baidu:Marker_baidu_users:" + Marker_baidu_users.size());
		} catch (Exception e) {
			Log.i(TAG, "showUsersPosition_baidu:Exception:" + e.getMessage());
		}
	}

	/**
	 * Mapbox version; markers of users missing from the list are removed from the map and from
	 * Marker_mapbox_users rather than hidden.
	 */
	public void showUsersPosition_mapbox(ArrayList<User> users) {
		if (mapboxMap == null) {
			return;
		}
		try {
			Map<Long, com.mapbox.mapboxsdk.annotations.Marker> newHideMarkers = new HashMap<Long, com.mapbox.mapboxsdk.annotations.Marker>();
			newHideMarkers.putAll(Marker_mapbox_users);
			for (User user : users) {
				com.mapbox.mapboxsdk.geometry.LatLng latLng = new com.mapbox.mapboxsdk.geometry.LatLng(
						Double.valueOf(user.getLatitude()), Double.valueOf(user.getLongitude()));
				Icon icon = getIcon_mapbox(user);
				String snippet = "";
				snippet += mainView.getString(R.string.name) + ":" + user.getName() + "\n";
				snippet += mainView.getString(R.string.Lng) + ":" + user.getLongitude() + "\n";
				snippet += mainView.getString(R.string.Lat) + ":" + user.getLatitude() + "\n";
				snippet += mainView.getString(R.string.Status) + ":" + user.getStatusName(mainView) + "\n";
				snippet += mainView.getString(R.string.Time) + ":" + user.getTime();
				com.mapbox.mapboxsdk.annotations.Marker marker = Marker_mapbox_users.get(user.getId());
				if (marker != null) {
					marker.setPosition(latLng);
					marker.setTitle(user.getId() + "");
					marker.setSnippet(snippet);
					marker.setIcon(icon);
					mapboxMap.updateMarker(marker);
					newHideMarkers.remove(user.getId());
					Log.i("showUsersPosition_mapbox", "updateMarker:" + user.getId());
				} else {
					com.mapbox.mapboxsdk.annotations.MarkerOptions markerOption = new com.mapbox.mapboxsdk.annotations.MarkerOptions()
							.position(latLng).title(user.getId() + "").snippet(snippet).icon(icon);
					com.mapbox.mapboxsdk.annotations.Marker mapboxMarker = mapboxMap.addMarker(markerOption);
					Marker_mapbox_users.put(user.getId(), mapboxMarker);
					Log.i("showUsersPosition_mapbox", "addMarker:" + user.getId());
				}
			}
			Log.i("showUsersPosition_mapbox", "hideMarkers:" + newHideMarkers.size());
			Iterator<Map.Entry<Long, com.mapbox.mapboxsdk.annotations.Marker>> iterator = newHideMarkers.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<Long, com.mapbox.mapboxsdk.annotations.Marker> entry = iterator.next();
				Marker_mapbox_users.remove(entry.getKey());
				mapboxMap.removeMarker(entry.getValue());
				entry.getValue().hideInfoWindow();
				entry.getValue().setIcon(null);
				entry.getValue().remove();
				iterator.remove();
			}
		} catch (Exception e) {
			Log.i("showUsersPosition_mapbox", "Exception:" + e.getMessage());
		}
	}

	/**
	 * Adds a tapped point to the fence being drawn. From the third point on, the old polygon is
	 * removed and a new one drawn through all points: taps 1 and 2 only add markers, tap 3 adds a
	 * triangle, and tap 4 replaces it with a four-sided polygon.
	 */
	public void addFenceOverlay_baidu(LatLng latLng) {
		newFencePoints_baidu.add(latLng);
		OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptor_baidu_fence);
		Overlay newFenceOverlay_baidu = baiduMap.addOverlay(overlayOptions);
		newFenceOverlays_baidu.add(newFenceOverlay_baidu);
		if (newFencePoints_baidu.size() > 2) {
			if (newFencePolygon_baidu != null) {
				newFencePolygon_baidu.remove();
				newFenceOverlays_baidu.remove(newFencePolygon_baidu);
				newFencePolygon_baidu = null;
			}
			int fillColor = 0xAAFFFF00;
			overlayOptions = new PolygonOptions().points(newFencePoints_baidu)
					.fillColor(fillColor).stroke(new Stroke(2, fillColor));
			newFencePolygon_baidu = baiduMap.addOverlay(overlayOptions);
			newFenceOverlays_baidu.add(newFencePolygon_baidu);
		}
		Log.i(TAG, "addFenceOverlaysize:" + newFenceOverlays_baidu.size());
	}


    /**
     * Spinner rows for fence colors; each row shows a color from FenceManager's list as its
     * background, with blank text.
     */
    private class FenceColorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return FenceManager.getInstance(mainView).getFenceColorList().size();
        }

        @Override
        public Object getItem(int position) {
            return FenceManager.getInstance(mainView).getFenceColorList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mainView.getLayoutInflater().inflate(R.layout.spinner_item, null);
            }
            TextView tv = (TextView) convertView;
            tv.setText("   ");
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(FenceManager.getInstance(mainView).getFenceColorList().get(position));
            return convertView;
        }
    }

    /**
     * Google version of addFenceOverlay_baidu; the polygon lives in its own field rather than in
     * the marker list.
     */
    public void addFenceOverlay_google(com.google.android.gms.maps.model.LatLng p) {
        newFencePoints_google.add(p);
        com.google.android.gms.maps.model.Marker overlay = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                .position(p).icon(BitmapDescriptor_google_fence));
        newFenceOverMarkerslist_google.add(overlay);
        Log.i(TAG, "addFenceOverlay_google:newFencePoints_google:size" + newFencePoints_google.size());
        if (newFencePoints_google.size() > 2) {
            if (null != newFencePolygon_google) {
                newFencePolygon_google.remove();
                newFencePolygon_google = null;
            }
            com.google.android.gms.maps.model.PolygonOptions newFencePolygon_google_options = new com.google.android.gms.maps.model.PolygonOptions().addAll(newFencePoints_google)
                    .fillColor(0xAAFFFF00).strokeColor(0xAAFFFF00)
                    .strokeWidth(2);
            newFencePolygon_google = googleMap.addPolygon(newFencePolygon_google_options);
        }
        Log.i(TAG, "addFenceOverlay:success");
    }

    /**
     * Mapbox version of addFenceOverlay_baidu, with the polygon kept in newFencePolygon_mapbox.
     */
    public void addFenceOverlay_mapbox(com.mapbox.mapboxsdk.geometry.LatLng p) {
        newFencePoints_mapbox.add(p);
        com.mapbox.mapboxsdk.annotations.Marker overlay = mapboxMap.addMarker(new com.mapbox.mapboxsdk.annotations.MarkerOptions()
                .position(p).icon(Icon_mapbox_fence));
        newFenceOverMarkerslist_mapbox.add(overlay);
        if (newFencePoints_mapbox.size() > 2) {
            if (null != newFencePolygon_mapbox) {
                newFencePolygon_mapbox.remove();
                newFencePolygon_mapbox = null;
            }
            com.mapbox.mapboxsdk.annotations.PolygonOptions polygonOptions = new com.mapbox.mapboxsdk.annotations.PolygonOptions()
                    .addAll(newFencePoints_mapbox).fillColor(0xAAFFFF00).strokeColor(0xAAFFFF00);
            newFencePolygon_mapbox = mapboxMap.addPolygon(polygonOptions);
        }
        Log.i(TAG, "addFenceOverlay:success");
    }

    /**
     * Shows a temporary marker at the tap and opens the mark-point dialog; the dialog call returns
     * once shown, so the marker is removed right after it opens.
     */
    public void addMarkerPoint_baidu(LatLng p) {
        Overlay overlay = baiduMap.addOverlay(new MarkerOptions().position(p).icon(BitmapDescriptor_baidu_fence));
        overAddMarkerPoint(new com.jaltatix.entity.LatLng(p.latitude, p.longitude));
        overlay.remove();
    }

    public void addMarkerPoint_google(com.google.android.gms.maps.model.LatLng p) {
        com.google.android.gms.maps.model.Marker overlay = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                .position(p).icon(BitmapDescriptor_google_fence));
        overAddMarkerPoint(new com.jaltatix.entity.LatLng(p.latitude, p.longitude));
        overlay.remove();
    }

    public void addMarkerPoint_mapbox(com.mapbox.mapboxsdk.geometry.LatLng p) {
        com.mapbox.mapboxsdk.annotations.Marker overlay = mapboxMap.addMarker(new com.mapbox.mapboxsdk.annotations.MarkerOptions()
                .position(p).icon(Icon_mapbox_fence));
        overAddMarkerPoint(new com.jaltatix.entity.LatLng(p.getLatitude(), p.getLongitude()));
        overlay.remove();
    }

    /**
     * Dialog for naming a mark point and choosing one of three icons. The OK button's listener is
     * set after show, replacing the default, so a duplicate name leaves the dialog open. On OK the
     * point becomes a Fence of type Mark whose extra_data is the icon position plus one, which is
     * saved and then drawn.
     */
    public void overAddMarkerPoint(final com.jaltatix.entity.LatLng point) {
        final MarkerIconAdapter adapter = new MarkerIconAdapter();
        AlertDialog.Builder createFenceDialog = new AlertDialog.Builder(mainView);
        createFenceDialog.setTitle(mainView.getString(R.string.AddMarkerPoint));
        View createFenceLayout = mainView.getLayoutInflater().inflate(R.layout.dialog_createfence, null);
        createFenceDialog.setView(createFenceLayout);
        createFenceDialog.setIcon(R.drawable.markerpoint_blue);
        createFenceDialog.setNeutralButton(R.string.ok, null);
        createFenceDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog alertDialog = createFenceDialog.create();
        AndroidUtil.setAlertDialogWindow(alertDialog);
        alertDialog.show();
        AndroidUtil.setAlertDialogButton(alertDialog, false);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        final EditText EditText_fenceName = (EditText) createFenceLayout.findViewById(R.id.EditText_fenceName);
        final TextView TextView_fenceNameRepeat = (TextView) createFenceLayout.findViewById(R.id.TextView_fenceNameRepeat);
        final Spinner Spinner_markerIconselect = (Spinner) createFenceLayout.findViewById(R.id.Spinner_markerIconselect);
        final LinearLayout LinearLayout_markerIcon = (LinearLayout) createFenceLayout.findViewById(R.id.LinearLayout_markerIcon);
        mainView.getSettingManager().setVisibility(LinearLayout_markerIcon, View.VISIBLE);

        EditText_fenceName.setText(FenceManager.getInstance(mainView).getIncreaseMarkName());
        EditText_fenceName.setSelection(FenceManager.getInstance(mainView).getIncreaseMarkName().length());
        Spinner_markerIconselect.setAdapter(adapter);
        Spinner_markerIconselect.setTag(0);
        Spinner_markerIconselect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Spinner_markerIconselect.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Flags the suggested name at once if a saved mark already uses it.
        for (int i = 0; i < FenceManager.getInstance(mainView).getFenceMarkList().size(); i++) {
            if (EditText_fenceName.getText().toString().equals(FenceManager.getInstance(mainView).getFenceMarkList().get(i).getName())) {
                TextView_fenceNameRepeat.setVisibility(View.VISIBLE);
            }
        }
        EditText_fenceName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Hides the warning on each non-match and returns on the first match, so it ends
                // visible only when a saved mark has exactly this name.
                for (int i = 0; i < FenceManager.getInstance(mainView).getFenceMarkList().size(); i++) {
                    if (EditText_fenceName.getText().toString().equals(FenceManager.getInstance(mainView).getFenceMarkList().get(i).getName())) {
                        TextView_fenceNameRepeat.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        TextView_fenceNameRepeat.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fence_name = EditText_fenceName.getText().toString();
                if (TextUtils.isEmpty(fence_name)) {
                    // An empty name is replaced by the Unnamed string before the duplicate check.
                    fence_name = mainView.getString(R.string.Unnamed);
                }
                if (TextView_fenceNameRepeat.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Only a point of the Baidu map outside China is converted; Google and Mapbox points
                // are WGS84 already, as in overDrawFence.
                ArrayList<com.jaltatix.entity.LatLng> pathList = new ArrayList<>();
                if (currentMap != Map_Baidu || CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView))) {
                    pathList.add(point);
                } else {
                    //非中国地区将百度坐标转换为WGS84
                    double[] latLng = CoordinateUtil.bd2wgs(point.getLat(),point.getLng());
                    pathList.add(new com.jaltatix.entity.LatLng(latLng[0],latLng[1]));
                }

                Fence fence = new Fence();
                fence.setName(fence_name);
                fence.setPath(pathList);
                fence.setType("Mark");
                fence.setAll_alert(true);
                // The spinner tag is the chosen row, 0 to 2, so extra_data is 1 to 3, matching the
                // icons in showFence.
                fence.setExtra_data((int) Spinner_markerIconselect.getTag() + 1);
                fence.setInuse(true);
                FenceManager.getInstance(mainView).getFenceMarkList().add(fence);
                FenceManager.getInstance(mainView).getInuseFenceMarkList().add(fence);
                FenceManager.getInstance(mainView).saveFence();
                AndroidUtil.dismissDialog(alertDialog);
                showFence();
            }
        });

        Log.i(TAG, "addFenceOverlaysize:" + newFenceOverlays_baidu.size());
    }

    /**
     * Toggles fence drawing through the button tag. Turning it on disables the other two tools and
     * starts taking points; turning it off re-enables them and finishes the fence.
     */
    public void switchFence() {
        if (ImageView_fence.getTag() != null && (boolean) ImageView_fence.getTag()) {
            ImageView_fence.setTag(false);
            ImageView_fence.setImageResource(R.drawable.fence);
            ImageView_markerPoint.setClickable(true);
            ImageView_circleSelect.setClickable(true);
            overFence();
        } else {
            AndroidUtil.showToast(mainView, (mainView.getString(R.string.StartDrawFence)));
            ImageView_fence.setTag(true);
            ImageView_fence.setImageResource(R.drawable.fence_blue);
            ImageView_markerPoint.setClickable(false);
            ImageView_circleSelect.setClickable(false);
            startFence();
        }
    }

    /**
     * Toggles mark-point mode the same way, without a finishing step; each tap opens its own
     * dialog.
     */
    public void switchMarkerPoint() {
        if (ImageView_markerPoint.getTag() != null && (boolean) ImageView_markerPoint.getTag()) {
            ImageView_markerPoint.setTag(false);
            ImageView_markerPoint.setImageResource(R.drawable.markerpoint);
            ImageView_fence.setClickable(true);
            ImageView_circleSelect.setClickable(true);
            isStartMarkerPoint = false;
        } else {
            ImageView_markerPoint.setTag(true);
            ImageView_markerPoint.setImageResource(R.drawable.markerpoint_blue);
            ImageView_fence.setClickable(false);
            ImageView_circleSelect.setClickable(false);
            isStartMarkerPoint = true;
        }
    }


    private void startFence() {
        isStartFence = true;
    }

    /**
     * Stops taking fence points and finishes the fence on the active engine.
     */
    public void overFence() {
        isStartFence = false;
        if (Config.enableBaiduMap(mainView.getApplicationContext())
                && currentUseBaiduMap()) {
            overFence_baidu();
        } else {
            //0: Google, 1: Mapbox
            if (currentMap == Map_Google) {
                if (AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
                    overFence_google();
                }
            } else if (currentMap == Map_Mapbox) {
                overFence_mapbox();
            }
        }
    }

    /**
     * Removes the in-progress Baidu markers and polygon and forgets the tapped points.
     */
    public void clearNewFence_baidu() {
        for (Overlay overlay : newFenceOverlays_baidu) {
            overlay.remove();
        }
        newFenceOverlays_baidu.clear();
        newFencePoints_baidu.clear();
    }

    /**
     * Google version; the polygon is removed together with the markers.
     */
    public void clearNewFence_google() {
        for (com.google.android.gms.maps.model.Marker overlay : newFenceOverMarkerslist_google) {
            overlay.remove();
        }
        newFenceOverMarkerslist_google.clear();
        newFencePoints_google.clear();
        if (null != newFencePolygon_google) {
            newFencePolygon_google.remove();
        }
    }

    public void clearNewFence_mapbox() {
        for (com.mapbox.mapboxsdk.annotations.Marker overlay : newFenceOverMarkerslist_mapbox) {
            overlay.remove();
        }
        newFenceOverMarkerslist_mapbox.clear();
        newFencePoints_mapbox.clear();
        if (null != newFencePolygon_mapbox) {
            newFencePolygon_mapbox.remove();
        }
    }

    /**
     * Fewer than three points cannot form a fence, so a warning is shown and the drawing
     * discarded; otherwise the naming dialog opens.
     */
    public void overFence_baidu() {
        if (baiduMap == null) {
            return;
        }

        if (newFencePoints_baidu.size() < 3) {
            AndroidUtil.showToast(mainView, (mainView.getString(R.string.FenceWarning)));
            clearNewFence_baidu();
        } else {
            overDrawFence(Map_Baidu);
        }
    }

    public void overFence_google() {
        if (googleMap == null) {
            return;
        }

        if (newFencePoints_google.size() < 3) {
            AndroidUtil.showToast(mainView, (mainView.getString(R.string.FenceWarning)));
            clearNewFence_google();
        } else {
            overDrawFence(Map_Google);
        }
    }

    public void overFence_mapbox() {
        if (mapboxMap == null) {
            return;
        }

        if (newFencePoints_mapbox.size() < 3) {
            AndroidUtil.showToast(mainView, (mainView.getString(R.string.FenceWarning)));
            clearNewFence_mapbox();
        } else {
            overDrawFence(Map_Mapbox);
        }
    }

    /**
     * Naming dialog for a new area fence. Cancel and dismissal both clear the drawing. OK converts
     * the points of maptype to WGS-84, stores a Fence of type Area with the chosen color and
     * redraws. The path is built before the dialog is dismissed, because onDismiss clears the
     * point lists.
     */
    public void overDrawFence(final int maptype) {
        final FenceColorAdapter adapter = new FenceColorAdapter();
        AlertDialog.Builder createFenceDialog = new AlertDialog.Builder(mainView);
        createFenceDialog.setTitle(mainView.getString(R.string.CreateFence));
        View createFenceLayout = mainView.getLayoutInflater().inflate(R.layout.dialog_createfence, null);
        createFenceDialog.setView(createFenceLayout);
        createFenceDialog.setIcon(R.drawable.fence_blue);
        createFenceDialog.setNeutralButton(R.string.ok, null);
        createFenceDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearNewFence();
            }
        });
        final AlertDialog alertDialog = createFenceDialog.create();
        AndroidUtil.setAlertDialogWindow(alertDialog);
        alertDialog.show();
        AndroidUtil.setAlertDialogButton(alertDialog, false);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearNewFence();
            }
        });

        final EditText EditText_fenceName = (EditText) createFenceLayout.findViewById(R.id.EditText_fenceName);
        final TextView TextView_fenceNameRepeat = (TextView) createFenceLayout.findViewById(R.id.TextView_fenceNameRepeat);
        final Spinner Spinner_fenceColorselect = (Spinner) createFenceLayout.findViewById(R.id.Spinner_fenceColorselect);
        final LinearLayout LinearLayout_fenceColor = (LinearLayout) createFenceLayout.findViewById(R.id.LinearLayout_fenceColor);

        // The color row and the suggested name are set up only when three or more points exist.
        if (getNewFencePointSize() >= 3) {
            mainView.getSettingManager().setVisibility(LinearLayout_fenceColor, View.VISIBLE);
            Spinner_fenceColorselect.setAdapter(adapter);
            Spinner_fenceColorselect.setTag(0);
            Spinner_fenceColorselect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    Spinner_fenceColorselect.setTag(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            EditText_fenceName.setText(FenceManager.getInstance(mainView).getIncreaseFenceName());
            EditText_fenceName.setSelection(FenceManager.getInstance(mainView).getIncreaseFenceName().length());
            for (int i = 0; i < FenceManager.getInstance(mainView).getFenceAreaList().size(); i++) {
                if (EditText_fenceName.getText().toString().equals(FenceManager.getInstance(mainView).getFenceAreaList().get(i).getName())) {
                    TextView_fenceNameRepeat.setVisibility(View.VISIBLE);
                }
            }
        }
        EditText_fenceName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                for (int i = 0; i < FenceManager.getInstance(mainView).getFenceAreaList().size(); i++) {
                    if (EditText_fenceName.getText().toString().equals(FenceManager.getInstance(mainView).getFenceAreaList().get(i).getName())) {
                        TextView_fenceNameRepeat.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        TextView_fenceNameRepeat.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fence_name = EditText_fenceName.getText().toString();
                if (TextUtils.isEmpty(fence_name)) {
                    fence_name = mainView.getString(R.string.Unnamed);
                }
                if (TextView_fenceNameRepeat.getVisibility() == View.VISIBLE) {
                    return;
                }
                ArrayList<com.jaltatix.entity.LatLng> pathList = new ArrayList<>();
                //2: 百度, 0: Google, 1: Mapbox
                if (maptype == Map_Baidu) {
                    for (LatLng point : newFencePoints_baidu) {
                        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView))) {
                            pathList.add(new com.jaltatix.entity.LatLng(point.latitude, point.longitude));
                        } else {
                            //非中国地区将百度坐标转换为WGS84
                            double[] latLng = CoordinateUtil.bd2wgs(point.latitude, point.longitude);
                            pathList.add(new com.jaltatix.entity.LatLng(latLng[0], latLng[1]));
                        }
                    }
                } else if (maptype == Map_Google) {
                    for (com.google.android.gms.maps.model.LatLng point : newFencePoints_google) {
                        pathList.add(new com.jaltatix.entity.LatLng(point.latitude, point.longitude));
                    }
                } else if (maptype == Map_Mapbox) {
                    for (com.mapbox.mapboxsdk.geometry.LatLng point : newFencePoints_mapbox) {
                        pathList.add(new com.jaltatix.entity.LatLng(point.getLatitude(), point.getLongitude()));
                    }
                }

                Fence fence = new Fence();
                fence.setName(fence_name);
                fence.setPath(pathList);
                fence.setType("Area");
                fence.setAll_alert(true);
                fence.setExtra_data(null);
                fence.setInuse(true);
                // Stores the color as #RRGGBB without alpha; for example 0xFF00FF00 becomes
                // "#00FF00".
                fence.setColor(String.format("#%06X", 0xFFFFFF & FenceManager.getInstance(mainView).getFenceColorList().get((int) Spinner_fenceColorselect.getTag())));
                FenceManager.getInstance(mainView).getFenceAreaList().add(fence);
                FenceManager.getInstance(mainView).getInuseFenceAreaList().add(fence);
                FenceManager.getInstance(mainView).saveFence();
                AndroidUtil.dismissDialog(alertDialog);
                showFence();
            }
        });
    }
	/**
	 * Positions are fetched while the map is visible or while any fence is in use, since fence
	 * alarms need them even with the map hidden.
	 */
	public void checkShowUsersPosition() {
		if(mainView.isShowingMap() || FenceManager.getInstance(mainView).getInuseFenceAreaList().size() > 0) {
			Log.e(TAG, "checkShowUsersPosition");
			showUsersPosition();
		}
	}
	/**
	 * Clears the drawing in progress on all engines and resets the fence and mark-point buttons to
	 * their off state.
	 */
	public void clearNewFence() {
		clearNewFence_baidu();
		clearNewFence_google();
		clearNewFence_mapbox();

		ImageView_fence.setTag(false);
		ImageView_fence.setImageResource(R.drawable.fence);
		
		ImageView_markerPoint.setTag(false);
		ImageView_markerPoint.setImageResource(R.drawable.markerpoint);
	}
	/**
	 * Draws saved fences only while the NeedLoadFenceOnMap preference is true and privilege
	 * 4194304 is held, and sets it to false after a successful draw; initData and clearFenceShow
	 * set it back to true. A missing map returns false, leaving the preference true for the next
	 * call.
	 */
	public void showFence() {
		boolean needLoadFenceOnMap = AndroidUtil.loadSharedPreferences(mainView, Constant.NeedLoadFenceOnMap, true);
		Log.i(TAG, "needLoadFenceOnMap:"+needLoadFenceOnMap);
		if(needLoadFenceOnMap && mainView.getService().hasPrivilege(4194304)) {
			boolean suc = false;
			if(Config.enableBaiduMap(mainView.getApplicationContext()) && currentUseBaiduMap()) {
				Log.i(TAG, "showFence:baidumap");
				suc = showFence_baidu();
			}
			else if(currentMap == Map_Google) {
				if(AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
					Log.i(TAG, "showFence:googlemap");
					suc = showFence_google();
				}
			}
			else if(currentMap == Map_Mapbox) {
				Log.i(TAG, "showFence:mapboxmap");
				suc = showFence_mapbox();
			}
			if(suc) {
				AndroidUtil.saveSharedPreferences(mainView, Constant.NeedLoadFenceOnMap, false);
			}
		}
	}
	/**
	 * Redraws all in-use area fences as polygons with a name marker at their center of gravity,
	 * and all in-use marks as markers whose icon follows extra_data. Old overlays are cleared
	 * first, even when the map is null.
	 */
	private boolean showFence_mapbox() {
		clearFenceShow_mapbox();
		if(mapboxMap == null) 
			return false;

		//polygon show
		Log.i(TAG, "showFence_mapbox:getInuseFenceAreaList:"+FenceManager.getInstance(mainView).getInuseFenceAreaList().size());
		for(int i=0;i<FenceManager.getInstance(mainView).getInuseFenceAreaList().size();i++) {
			List<com.jaltatix.entity.LatLng> path = FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getPath();
			List<com.mapbox.mapboxsdk.geometry.LatLng> aLatLngList = new ArrayList<>();
			for (com.jaltatix.entity.LatLng index:path) {
				com.mapbox.mapboxsdk.geometry.LatLng a = new com.mapbox.mapboxsdk.geometry.LatLng(index.getLat(), index.getLng());
				aLatLngList.add(a);
			}
			Log.i(TAG, "showFence_mapbox:aLatLngList:"+aLatLngList.size());
			String fence_color = FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getColor();
			if(fence_color == null)
				fence_color = AndroidUtil.loadSharedPreferences(mainView, Constant.FenceColor, Constant.getDefaultFenceColor());
			if(aLatLngList.size() > 0) {
				// Alpha is inserted after '#': "#FF0000" becomes "#8CFF0000" for the fill and
				// "#B3FF0000" for the stroke, so the border is more opaque than the inside.
				com.mapbox.mapboxsdk.annotations.PolygonOptions polygonOptions = new com.mapbox.mapboxsdk.annotations.PolygonOptions()
						.addAll(aLatLngList)
						.fillColor(Color.parseColor((new StringBuffer(fence_color)).insert(1, "8C").toString()))
						.strokeColor(Color.parseColor((new StringBuffer(fence_color)).insert(1, "B3").toString()));
				com.mapbox.mapboxsdk.annotations.Polygon mPolygon = mapboxMap.addPolygon(polygonOptions);
				allFencePolygon_mapbox.add(mPolygon);
				//set name
				com.jaltatix.entity.LatLng centerOfGravity = FenceManager.getInstance(mainView).getCenterOfGravityPoint(path);
				com.mapbox.mapboxsdk.geometry.LatLng centerLheart = new com.mapbox.mapboxsdk.geometry.LatLng(centerOfGravity.getLat(), centerOfGravity.getLng());
				IconFactory iconFactory = IconFactory.getInstance(mainView);
				android.view.View map_fencename = ((LinearLayout) mainView.getLayoutInflater().inflate(R.layout.map_fencename, null));
				((TextView)map_fencename.findViewById(R.id.TextView_fencename)).setText(FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getName());
				Icon icon = iconFactory.fromBitmap(AndroidUtil.convertViewToBitmap(map_fencename));
				com.mapbox.mapboxsdk.annotations.MarkerOptions markerOptions = new com.mapbox.mapboxsdk.annotations.MarkerOptions()
						.position(centerLheart)
						.icon(icon);
				com.mapbox.mapboxsdk.annotations.Marker nameMarker = mapboxMap.addMarker(markerOptions);
				allFenceMarker_mapbox.add(nameMarker);
			}
		}
		//marker show
		for(int i=0;i<FenceManager.getInstance(mainView).getInuseFenceMarkList().size();i++) {
			List<com.jaltatix.entity.LatLng> path = FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getPath();
			Integer extra_data = FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getExtra_data();
			Icon iconT;
			// extra_data 1 to 3 picks the mark icon; null or any other value is reset to 1 on the
			// fence object and drawn with icon 1.
			if(extra_data == null) {
				FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).setExtra_data(1);
				iconT = Icon_mapbox_marker_1;
			}
			else if(extra_data == 1)
				iconT = Icon_mapbox_marker_1;
			else
				if(extra_data == 2)
					iconT = Icon_mapbox_marker_2;
				else
					if(extra_data == 3)
						iconT = Icon_mapbox_marker_3;
					else {
						FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).setExtra_data(1);
						iconT = Icon_mapbox_marker_1;							
					}
			if(path.size() > 0) {
				com.mapbox.mapboxsdk.geometry.LatLng latlng = new com.mapbox.mapboxsdk.geometry.LatLng(path.get(0).getLat(), path.get(0).getLng());
				com.mapbox.mapboxsdk.annotations.MarkerOptions markerOptions = new com.mapbox.mapboxsdk.annotations.MarkerOptions()
						.position(latlng)
						.title(FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getName())
						.snippet(mainView.getString(R.string.name)+":"+FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getName()+"\n"
								+mainView.getString(R.string.Lng)+":"+latlng.getLongitude()+"\n"
								+mainView.getString(R.string.Lat)+":"+latlng.getLatitude())
						.icon(iconT);
				com.mapbox.mapboxsdk.annotations.Marker m = mapboxMap.addMarker(markerOptions);
				allFenceMarker_mapbox.add(m);
			}
		}
		return true;
	}		
	/**
	 * Google version; name markers have no title, so GoogleOnMarkerClickListener consumes taps on
	 * them.
	 */
	private boolean showFence_google() {

		clearFenceShow_google();
		if(googleMap == null) 
			return false;
		
		//polygon show
		for(int i=0;i<FenceManager.getInstance(mainView).getInuseFenceAreaList().size();i++) {
			List<com.jaltatix.entity.LatLng> path = FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getPath();
			List<com.google.android.gms.maps.model.LatLng> aLatLngList = new ArrayList<>();
			for (com.jaltatix.entity.LatLng index:path) {
				com.google.android.gms.maps.model.LatLng a = new com.google.android.gms.maps.model.LatLng(index.getLat(), index.getLng());
				aLatLngList.add(a);
			}
			String fence_color = FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getColor();
			if(fence_color == null)
				fence_color = AndroidUtil.loadSharedPreferences(mainView, Constant.FenceColor, Constant.getDefaultFenceColor());

			Log.i(TAG, "showFence_google:aLatLngList:"+aLatLngList.size());
			if(aLatLngList.size() > 0) {
				// Same alpha insertion as the Mapbox polygons, with a stroke width of 4.
				com.google.android.gms.maps.model.PolygonOptions polygonOptions = new com.google.android.gms.maps.model.PolygonOptions()
						.addAll(aLatLngList)
						.fillColor(Color.parseColor((new StringBuffer(fence_color)).insert(1, "8C").toString()))
						.strokeColor(Color.parseColor((new StringBuffer(fence_color)).insert(1, "B3").toString()))
						.strokeWidth(4);
				Polygon mPolygon = googleMap.addPolygon(polygonOptions);
				allFencePolygon_google.add(mPolygon);
				//set name
				com.jaltatix.entity.LatLng centerOfGravity = FenceManager.getInstance(mainView).getCenterOfGravityPoint(path);
				com.google.android.gms.maps.model.LatLng centerLheart = new com.google.android.gms.maps.model.LatLng(centerOfGravity.getLat(), centerOfGravity.getLng());
				android.view.View map_fencename = ((LinearLayout) mainView.getLayoutInflater().inflate(R.layout.map_fencename, null));
				((TextView)map_fencename.findViewById(R.id.TextView_fencename)).setText(FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getName());
				com.google.android.gms.maps.model.BitmapDescriptor bdA = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.convertViewToBitmap(map_fencename));
				com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions()
						.position(centerLheart)
						.icon(bdA);
				com.google.android.gms.maps.model.Marker nameMarker = googleMap.addMarker(markerOptions);
				allFenceMarker_google.add(nameMarker);
			}
		}
		//marker show
		for(int i=0;i<FenceManager.getInstance(mainView).getInuseFenceMarkList().size();i++) {
			List<com.jaltatix.entity.LatLng> path = FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getPath();
			Integer extra_data = FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getExtra_data();
			com.google.android.gms.maps.model.BitmapDescriptor bitmapDescriptor;
			if(extra_data == null) {
				FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).setExtra_data(1);
				bitmapDescriptor = BitmapDescriptor_google_marker_1;
			}
			else if(extra_data == 1)
				bitmapDescriptor = BitmapDescriptor_google_marker_1;
			else
				if(extra_data == 2)
					bitmapDescriptor = BitmapDescriptor_google_marker_2;
				else
					if(extra_data == 3)
						bitmapDescriptor = BitmapDescriptor_google_marker_3;
					else {
						FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).setExtra_data(1);
						bitmapDescriptor = BitmapDescriptor_google_marker_1;							
					}				
			if(path.size() > 0) {
				com.google.android.gms.maps.model.LatLng latlng = new com.google.android.gms.maps.model.LatLng(path.get(0).getLat(), path.get(0).getLng());
				com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions()
						.position(latlng)
						.title(FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getName())
						.snippet(mainView.getString(R.string.name)+":"+FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getName()+"\n"
								+mainView.getString(R.string.Lng)+":"+latlng.longitude+"\n"
								+mainView.getString(R.string.Lat)+":"+latlng.latitude)
						.icon(bitmapDescriptor);
				com.google.android.gms.maps.model.Marker m = googleMap.addMarker(markerOptions);
				allFenceMarker_google.add(m);
			}			
		}
		return true;
	}		
	/**
	 * Baidu version; names are text overlays instead of markers, and the mark text goes in the
	 * title for the info window.
	 */
	public boolean showFence_baidu() {
		clearFenceShow_baidu();		
		if(baiduMap == null)
			return false;
		
		
		//polygon show
		for(int i=0;i<FenceManager.getInstance(mainView).getInuseFenceAreaList().size();i++) {
			List<com.jaltatix.entity.LatLng> path = FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getPath();
			List<com.baidu.mapapi.model.LatLng> aLatLngList = new ArrayList<>();
			for (com.jaltatix.entity.LatLng index:path) {
				com.baidu.mapapi.model.LatLng a = new com.baidu.mapapi.model.LatLng(index.getLat(), index.getLng());
				aLatLngList.add(a);
			}
			String fence_color = FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getColor();
			if(fence_color == null)
				fence_color = AndroidUtil.loadSharedPreferences(mainView, Constant.FenceColor, Constant.getDefaultFenceColor());
			Log.i(TAG, "showFence_baidu:aLatLngList:"+aLatLngList.size());
			if(aLatLngList.size() > 0) {
				// Same alpha insertion, applied through a Stroke of width 4.
				PolygonOptions polygonOptions = new PolygonOptions()
						.points(aLatLngList)
						.fillColor(Color.parseColor((new StringBuffer(fence_color)).insert(1, "8C").toString()))
						.stroke(new Stroke(4, Color.parseColor((new StringBuffer(fence_color)).insert(1, "B3").toString())));
				Overlay mPolygon = baiduMap.addOverlay(polygonOptions);
				com.jaltatix.entity.LatLng centerOfGravity = FenceManager.getInstance(mainView).getCenterOfGravityPoint(path);
				com.baidu.mapapi.model.LatLng tmpLatLng = new com.baidu.mapapi.model.LatLng(centerOfGravity.getLat(), centerOfGravity.getLng());
				TextOptions mTextOptions = new TextOptions()
						.text(FenceManager.getInstance(mainView).getInuseFenceAreaList().get(i).getName())
						.fontSize(24)
						.fontColor(mainView.getColor(R.color.black))
						.position(tmpLatLng);
				Overlay text = baiduMap.addOverlay(mTextOptions);
				allFenceOverlays_baidu.add(text);
				allFenceOverlays_baidu.add(mPolygon);
				
			}
		}
		//marker show
		for(int i=0;i<FenceManager.getInstance(mainView).getInuseFenceMarkList().size();i++) {
			List<com.jaltatix.entity.LatLng> path = FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getPath();
			Integer extra_data = FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getExtra_data();
			BitmapDescriptor bitmapDescriptor;
			if(extra_data == null) {
				FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).setExtra_data(1);
				bitmapDescriptor = BitmapDescriptor_baidu_marker_1;
			}
			else if(extra_data == 1)
				bitmapDescriptor = BitmapDescriptor_baidu_marker_1;
			else
				if(extra_data == 2)
					bitmapDescriptor = BitmapDescriptor_baidu_marker_2;
				else
					if(extra_data == 3)
						bitmapDescriptor = BitmapDescriptor_baidu_marker_3;
					else {
						FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).setExtra_data(1);
						bitmapDescriptor = BitmapDescriptor_baidu_marker_1;							
					}				
			if(path.size() > 0) {
				com.baidu.mapapi.model.LatLng latlng = new com.baidu.mapapi.model.LatLng(path.get(0).getLat(), path.get(0).getLng());
				MarkerOptions markerOptions = new MarkerOptions()
						.position(latlng)
						.title(mainView.getString(R.string.name)+":"+FenceManager.getInstance(mainView).getInuseFenceMarkList().get(i).getName()+"\n"
								+mainView.getString(R.string.Lng)+":"+latlng.longitude+"\n"
								+mainView.getString(R.string.Lat)+":"+latlng.latitude)
						.icon(bitmapDescriptor);
				Overlay m = baiduMap.addOverlay(markerOptions);
				allFenceOverlays_baidu.add(m);
			}			
		}
		return true;
	}	
	public void clearFenceShow_baidu() {
		if(allFenceOverlays_baidu.size() > 0) {
			for(Overlay j:allFenceOverlays_baidu) {
				j.remove();
			}
			allFenceOverlays_baidu.clear();
		}		
	}	
	/**
	 * Removes the drawn saved-fence overlays; the size checks only skip empty loops.
	 */
	public void clearFenceShow_google() {
		if(allFencePolygon_google.size() > 0) {
			for(Polygon j:allFencePolygon_google) {
				j.remove();
			}
			allFencePolygon_google.clear();
		}
		for(Polyline j:allFencePolyline_google) {
			j.remove();
		}
		allFencePolyline_google.clear();
		for(com.google.android.gms.maps.model.Marker j:allFenceMarker_google) {
			j.remove();
		}
		allFenceMarker_google.clear();
	}
	public void clearFenceShow_mapbox() {
		if(allFencePolygon_mapbox.size() > 0) {
			for(com.mapbox.mapboxsdk.annotations.Polygon j:allFencePolygon_mapbox) {
				j.remove();
			}
			allFencePolygon_mapbox.clear();
		}		
		for(com.mapbox.mapboxsdk.annotations.Polyline j:allFencePolyline_mapbox) {
			j.remove();
		}
		allFencePolyline_mapbox.clear();
		for(com.mapbox.mapboxsdk.annotations.Marker j:allFenceMarker_mapbox) {
			j.remove();
		}
		allFenceMarker_mapbox.clear();
	}		
	/**
	 * Removes both the drawing in progress and the shown saved fences; clearFenceShow sets
	 * NeedLoadFenceOnMap so the next showFence redraws.
	 */
	public void clearFence() {
		clearNewFence();
		clearFenceShow();
	}
	private void clearFenceShow() {
		clearFenceShow_baidu();
		clearFenceShow_google();
		clearFenceShow_mapbox();
		AndroidUtil.saveSharedPreferences(mainView, Constant.NeedLoadFenceOnMap, true);
	}	
	
	//标注圈：
	//标注圈显示(在地图上标注圆点)
	public void updateShowPatrolPoint() {
		// Patrol points show when the ShowPatrolPoint setting is on and privilege 32 is held;
		// otherwise their markers are removed but the point data is kept.
		boolean showPatrolPoint = AndroidUtil.loadSharedPreferences(mainView, Constant.ShowPatrolPoint, Constant.getDefaultShowPatrolPoint());
		Log.i(TAG, "ShowPatrolPoint:"+showPatrolPoint);
		if(showPatrolPoint && mainView.getService().hasPrivilege(32))
			showPatrolPoint();
		else {
			Log.i(TAG, "updateShowPatrolPoint:clearPatrolPointLatlng");
			clearPatrolPointLatlng(false);
		}
	}
	public void showPatrolPoint() {
		if(Config.enableBaiduMap(mainView.getApplicationContext()) && currentUseBaiduMap()) {
			Log.i(TAG, "showPatrolPointMarking:baidumap");
			showPatrolPoint_baidu();
		}
		else if(currentMap == Map_Google) {
			if(AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
				Log.i(TAG, "showPatrolPointMarking:googlemap");
				showPatrolPoint_google();
			}
		}
		else if(currentMap == Map_Mapbox) {
			Log.i(TAG, "showPatrolPointMarking:mapboxmap");
			showPatrolPoint_mapbox();
		}
	}

    /**
     * Redraws only when the point list differs from the last drawn copy or nothing is drawn. The
     * copy is a shallow clone compared with ArrayList.equals, which uses the elements' own equals.
     */
    public void showPatrolPoint_baidu() {
        Log.i(TAG, "lastGpsPatrolPoints:" + lastGpsPatrolPoints + ":" + gpsPatrolPoints);
        if (baiduMap != null) {
            if (!gpsPatrolPoints.equals(lastGpsPatrolPoints) || gpsPatrolLatLngs_baidu.isEmpty()) {
                clearPatrolPoint_baidu();
                for (GpsPatrolPoint gpsPatrolPoint : gpsPatrolPoints) {
                    Log.i(TAG, "gpsPatrolPoint:" + gpsPatrolPoint.toString());
                    String snippet = mainView.getString(R.string.PatrolPointName) + ":" + gpsPatrolPoint.getName()
                            + "\n" + mainView.getString(R.string.Lng) + ":" + gpsPatrolPoint.getLng() + "\n"
                            + mainView.getString(R.string.Lat) + ":" + gpsPatrolPoint.getLat();
                    // Patrol points arrive in WGS-84 and are converted for Baidu; Google uses
                    // wgs2gcj and Mapbox the raw values.
                    double[] wgs2bd = CoordinateUtil.wgs2bd(gpsPatrolPoint.getLat(), gpsPatrolPoint.getLng());
                    LatLng latlng = new LatLng(wgs2bd[0], wgs2bd[1]);
                    OverlayOptions option = new MarkerOptions().position(latlng).title(snippet).icon(BitmapDescriptor_baidu_patrolpoint);
                    Overlay overlay = baiduMap.addOverlay(option);
                    gpsPatrolLatLngs_baidu.add(overlay);
                }
                lastGpsPatrolPoints = (ArrayList<GpsPatrolPoint>) gpsPatrolPoints.clone();
            }
        }
    }

    public void showPatrolPoint_google() {
        if (googleMap != null) {
            if (!gpsPatrolPoints.equals(lastGpsPatrolPoints) || gpsPatrolLatLngs_google.isEmpty()) {
                clearPatrolPoint_google();
                for (GpsPatrolPoint gpsPatrolPoint : gpsPatrolPoints) {
                    Log.i(TAG, "gpsPatrolPoint:" + gpsPatrolPoint.toString());
                    String snippet = mainView.getString(R.string.PatrolPointName) + ":" + gpsPatrolPoint.getName()
                            + "\n" + mainView.getString(R.string.Lng) + ":" + gpsPatrolPoint.getLng() + "\n"
                            + mainView.getString(R.string.Lat) + ":" + gpsPatrolPoint.getLat();
                    double[] wgs2bd = CoordinateUtil.wgs2gcj(gpsPatrolPoint.getLat(), gpsPatrolPoint.getLng());
                    com.google.android.gms.maps.model.LatLng latlng = new com.google.android.gms.maps.model.LatLng(wgs2bd[0], wgs2bd[1]);
                    com.google.android.gms.maps.model.MarkerOptions option = new com.google.android.gms.maps.model.MarkerOptions().position(latlng).title(snippet).snippet(snippet).icon(BitmapDescriptor_google_patrolpoint);
                    com.google.android.gms.maps.model.Marker marker = googleMap.addMarker(option);
                    gpsPatrolLatLngs_google.add(marker);
                }
                lastGpsPatrolPoints = (ArrayList<GpsPatrolPoint>) gpsPatrolPoints.clone();
            }
        }
    }

    public void showPatrolPoint_mapbox() {
        if (mapboxMap != null) {
            if (!gpsPatrolPoints.equals(lastGpsPatrolPoints) || gpsPatrolLatLngs_mapbox.isEmpty()) {
                clearPatrolPoint_mapbox();
                for (GpsPatrolPoint gpsPatrolPoint : gpsPatrolPoints) {
                    Log.i(TAG, "gpsPatrolPoint:" + gpsPatrolPoint.toString());
                    String snippet = mainView.getString(R.string.PatrolPointName) + ":" + gpsPatrolPoint.getName()
                            + "\n" + mainView.getString(R.string.Lng) + ":" + gpsPatrolPoint.getLng() + "\n"
                            + mainView.getString(R.string.Lat) + ":" + gpsPatrolPoint.getLat();
                    com.mapbox.mapboxsdk.geometry.LatLng latlng = new com.mapbox.mapboxsdk.geometry.LatLng(gpsPatrolPoint.getLat(), gpsPatrolPoint.getLng());
                    com.mapbox.mapboxsdk.annotations.MarkerOptions option = new com.mapbox.mapboxsdk.annotations.MarkerOptions().position(latlng).title(snippet).snippet(snippet).icon(Icon_mapbox_patrolpoint);
                    com.mapbox.mapboxsdk.annotations.Marker marker = mapboxMap.addMarker(option);
                    gpsPatrolLatLngs_mapbox.add(marker);
                }
                lastGpsPatrolPoints = (ArrayList<GpsPatrolPoint>) gpsPatrolPoints.clone();
            }
        }

    }

    /**
     * Removes patrol markers on all engines and resets the last drawn copy so the next show
     * redraws; true also drops the point data.
     */
    public void clearPatrolPointLatlng(boolean clear_gpsPatrolPoints) {
        if (clear_gpsPatrolPoints) {
            gpsPatrolPoints.clear();
        }
        lastGpsPatrolPoints.clear();
        clearPatrolPoint_baidu();
        clearPatrolPoint_google();
        clearPatrolPoint_mapbox();
    }

    private void clearPatrolPoint_mapbox() {
        if (gpsPatrolLatLngs_mapbox.size() > 0) {
            for (com.mapbox.mapboxsdk.annotations.Marker marker : gpsPatrolLatLngs_mapbox) {
                marker.remove();
            }
            gpsPatrolLatLngs_mapbox.clear();
        }
    }

    private void clearPatrolPoint_google() {
        if (gpsPatrolLatLngs_google.size() > 0) {
            for (com.google.android.gms.maps.model.Marker marker : gpsPatrolLatLngs_google) {
                marker.remove();
            }
            gpsPatrolLatLngs_google.clear();
        }
    }

    private void clearPatrolPoint_baidu() {
        Log.i(TAG, "clearPatrolPoint_baidu:" + gpsPatrolLatLngs_baidu.size());
        if (gpsPatrolLatLngs_baidu.size() > 0) {
            for (Overlay patrolpointOverlay : gpsPatrolLatLngs_baidu) {
                patrolpointOverlay.remove();
            }
            gpsPatrolLatLngs_baidu.clear();
        }
    }

    /**
     * Replaces the patrol data from a JSON array and redraws. An empty array only empties the
     * data; drawn markers stay until the next update or clear.
     */
    public void setAllGpsPatrolPoint(String json) {
        ArrayList<GpsPatrolPoint> patrolPoints = new Gson().fromJson(json, new TypeToken<ArrayList<GpsPatrolPoint>>() {
        }.getType());
        if (patrolPoints.size() == 0) {
            gpsPatrolPoints.clear();
        } else {
            gpsPatrolPoints = (ArrayList<GpsPatrolPoint>) patrolPoints.clone();
            updateShowPatrolPoint();
        }
    }

    /**
     * Point count of the shape being drawn on the active engine, or 0 when no engine applies.
     */
    private int getNewFencePointSize() {
        if (Config.enableBaiduMap(mainView.getApplicationContext()) && currentUseBaiduMap()) {
            return newFencePoints_baidu.size();
        }
        int currentMap = this.currentMap;
        if (currentMap == Map_Google) {
            if (AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
                return newFencePoints_google.size();
            }
        } else if (currentMap == Map_Mapbox) {
            return newFencePoints_mapbox.size();
        }
        return 0;
    }

    /**
     * Toggles circle select; turning it off tests the tapped polygon against the users on the map.
     */
    public void switchCircleSelect() {
        if (ImageView_circleSelect.getTag() != null && (boolean) ImageView_circleSelect.getTag()) {
            ImageView_circleSelect.setTag(false);
            ImageView_circleSelect.setImageResource(R.drawable.circleselect);
            ImageView_fence.setClickable(true);
            ImageView_markerPoint.setClickable(true);
            isStartCircleSelect = false;
            overCircleSelect();
        } else {
            ImageView_circleSelect.setTag(true);
            ImageView_circleSelect.setImageResource(R.drawable.circleselect_blue);
            ImageView_fence.setClickable(false);
            ImageView_markerPoint.setClickable(false);
            isStartCircleSelect = true;
        }
    }

    /**
     * Same as addFenceOverlay_baidu but with a dark fill. It shares the fence point and overlay
     * lists, which is why only one tool may be on at a time.
     */
    public void addCircleSelect_baidu(LatLng latLng) {
        newFencePoints_baidu.add(latLng);
        OverlayOptions oo = new MarkerOptions().position(latLng).icon(BitmapDescriptor_baidu_fence);
        Overlay fenceOverlay = baiduMap.addOverlay(oo);
        newFenceOverlays_baidu.add(fenceOverlay);
        if (newFencePoints_baidu.size() > 2) {
            if (newFencePolygon_baidu != null) {
                newFencePolygon_baidu.remove();
                newFenceOverlays_baidu.remove(newFencePolygon_baidu);
                newFencePolygon_baidu = null;
            }
            OverlayOptions oop = new PolygonOptions()
                    .points(newFencePoints_baidu)
                    .fillColor(0xAB000000)
                    .stroke(new Stroke(2, 0xAB000000));
            newFencePolygon_baidu = baiduMap.addOverlay(oop);
            newFenceOverlays_baidu.add(newFencePolygon_baidu);
        }
        Log.i(TAG, "addFenceOverlaysize:" + newFenceOverlays_baidu.size());
    }

    public void addCircleSelect_google(com.google.android.gms.maps.model.LatLng latLng) {
        newFencePoints_google.add(latLng);
        com.google.android.gms.maps.model.MarkerOptions oo = new com.google.android.gms.maps.model.MarkerOptions().position(latLng).icon(BitmapDescriptor_google_fence);
        com.google.android.gms.maps.model.Marker fenceOverlay = googleMap.addMarker(oo);
        newFenceOverMarkerslist_google.add(fenceOverlay);
        Log.i(TAG, "addFenceOverlay_google:newFencePoints_google:size" + newFencePoints_google.size());
        if (newFencePoints_google.size() > 2) {
            if (newFencePolygon_google != null) {
                newFencePolygon_google.remove();
                newFencePolygon_google = null;
            }
            com.google.android.gms.maps.model.PolygonOptions oop = new com.google.android.gms.maps.model.PolygonOptions()
                    .addAll(newFencePoints_google)
                    .fillColor(0xAB000000)
                    .strokeColor(0xAB000000)
                    .strokeWidth(2);
            newFencePolygon_google = googleMap.addPolygon(oop);
        }
        Log.i(TAG, "addFenceOverlaysize:" + newFenceOverlays_baidu.size());
    }

    public void addCircleSelect_mapbox(com.mapbox.mapboxsdk.geometry.LatLng latlng) {
        newFencePoints_mapbox.add(latlng);
        com.mapbox.mapboxsdk.annotations.MarkerOptions oo = new com.mapbox.mapboxsdk.annotations.MarkerOptions().position(latlng).icon(Icon_mapbox_fence);
        com.mapbox.mapboxsdk.annotations.Marker fenceOverlay = mapboxMap.addMarker(oo);
        newFenceOverMarkerslist_mapbox.add(fenceOverlay);
        if (newFencePoints_mapbox.size() > 2) {
            if (newFencePolygon_mapbox != null) {
                newFencePolygon_mapbox.remove();
                newFencePolygon_mapbox = null;
            }
            com.mapbox.mapboxsdk.annotations.PolygonOptions oop = new com.mapbox.mapboxsdk.annotations.PolygonOptions()
                    .addAll(newFencePoints_mapbox)
                    .fillColor(0xAB000000)
                    .strokeColor(0xAB000000);
            newFencePolygon_mapbox = mapboxMap.addPolygon(oop);
        }
        Log.i(TAG, "addFenceOverlay:success");
    }

    /**
     * With fewer than three points the drawing is cleared and a no-users message shown, as an
     * alert on Baidu and a toast elsewhere.
     */
    public void overCircleSelect() {
        if (Config.enableBaiduMap(mainView.getApplicationContext()) && currentUseBaiduMap()) {
            if (baiduMap == null) {
                return;
            }
            if (newFencePoints_baidu.size() < 3) {
                clearNewFence_baidu();
                AndroidUtil.alert(mainView, mainView.getString(R.string.CircleRangeNotUser));
                return;
            }
            startSelectCallUser(Map_Baidu);
        } else {
            int currentMap = this.currentMap;
            if (currentMap == Map_Google) {
                if (AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
                    if (googleMap == null) {
                        return;
                    }
                    if (newFencePoints_google.size() < 3) {
                        AndroidUtil.showToast(mainView, mainView.getString(R.string.CircleRangeNotUser));
                        clearNewFence_google();
                        return;
                    }
                    startSelectCallUser(Map_Google);
                }
            } else if (currentMap == Map_Mapbox) {
                if (mapboxMap == null) {
                    return;
                }
                if (newFencePoints_mapbox.size() < 3) {
                    AndroidUtil.showToast(mainView, mainView.getString(R.string.CircleRangeNotUser));
                    clearNewFence_mapbox();
                    return;
                }
                startSelectCallUser(Map_Mapbox);
            }
        }
    }

    // Map_mode: 0 = Google, 1 = Mapbox, 2 = Baidu
    public void startSelectCallUser(int Map_mode) {
        // Builds a Baidu LatLng polygon for SpatialRelationUtil: the Baidu point list is used
        // directly, and Google and Mapbox points are copied over unconverted.
        ArrayList<LatLng> newFencePoly = new ArrayList<>();
        if (Map_mode == Map_Baidu) {
            newFencePoly = newFencePoints_baidu;
        } else if (Map_mode == Map_Google) {
            for (com.google.android.gms.maps.model.LatLng latLng : newFencePoints_google) {
                newFencePoly.add(new LatLng(latLng.latitude, latLng.longitude));
            }
        } else if (Map_mode == Map_Mapbox) {
            for (com.mapbox.mapboxsdk.geometry.LatLng latLng : newFencePoints_mapbox) {
                newFencePoly.add(new LatLng(latLng.getLatitude(), latLng.getLongitude()));
            }
        }
        // Users of status 1 are not offered even inside the polygon; the candidates come from the
        // last refresh in showMapUserList.
        for (User user : showMapUserList) {
            boolean isUserInsideFence = SpatialRelationUtil.isPolygonContainsPoint(newFencePoly,
                    new LatLng(Double.valueOf(user.getLatitude()), Double.valueOf(user.getLongitude())));
            if (isUserInsideFence && user.getStatus() != 1) {
                CircleSelectList.add(user);
            }
        }
        // When nobody is inside, the drawing is cleared and an alert shown.
        CallUserIdList.clear();
        if (CircleSelectList.size() == 0) {
            clearNewFence();
            AndroidUtil.alert(mainView, mainView.getString(R.string.CircleRangeNotUser));
            return;
        }
        // preselect at most the first 10 users
        for (int i = 0; i < CircleSelectList.size(); i++) {
            if (i < 10) {
                CallUserIdList.add(Long.valueOf(CircleSelectList.get(i).getId()));
            }
        }
        Log.i(TAG, "CircleSelectCallUser:" + CallUserIdList);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
        builder.setTitle(mainView.getString(R.string.CircleSelectSingleCall));
        View alertView = mainView.getLayoutInflater().inflate(R.layout.dialog_listview, null);
        AndroidUtil.setViewMargin(alertView, AndroidUtil.getDp(mainView, R.dimen.dp10), 0, AndroidUtil.getDp(mainView, R.dimen.dp10), 0);
        builder.setView(alertView);
        builder.setIcon(R.drawable.circleselect_blue);
        builder.setNeutralButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clearNewFence();
                CircleSelectList.clear();
            }
        });
        AlertDialog alertDialog = builder.create();
        AndroidUtil.setAlertDialogWindow(alertDialog);
        alertDialog.show();
        AndroidUtil.setAlertDialogButton(alertDialog, false);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                clearNewFence();
                CircleSelectList.clear();
            }
        });
        ListView ListView_content = (ListView) alertView.findViewById(R.id.ListView_content);
        ListView_content.setAdapter(new CircleSelectUserAdapter());
        ListView_content.setOnItemClickListener(new CircleSelectItemClickListener());
        // Dismissing first runs onDismiss, which clears CircleSelectList and the drawing, but
        // CallUserIdList survives and is passed to the service.
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.i(TAG, "CircleSelectCallUser:" + CallUserIdList);
                AndroidUtil.dismissDialog(alertDialog);
                mainView.getService().CircleSelectCallUser(CallUserIdList);
            }
        });
    }

    /**
     * Tapping a row flips its check box, which then runs CheckedChangeListener.
     */
    private class CircleSelectItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.CheckBox_fenceusercheck);
            if (cb.isChecked()) {
                cb.setChecked(false);
            } else {
                cb.setChecked(true);
            }
        }
    }

    /**
     * The tag is the row index into CircleSelectList. Below ten ids a check adds and an uncheck
     * removes the id. At ten or more, an uncheck removes the id, and the box is set unchecked with
     * the limit toast.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int index = (int) buttonView.getTag();
            Log.i(TAG, "CircleSelectCallUser:" + CallUserIdList);
            if (CallUserIdList.size() >= 10) {
                if (!isChecked) {
                    CallUserIdList.remove(Long.valueOf(CircleSelectList.get(index).getId()));
                }
                buttonView.setChecked(false);
                AndroidUtil.showToast(mainView, mainView.getString(R.string.SingleCallSelectNoMornThan));
            } else {
                if (isChecked) {
                    CallUserIdList.add(Long.valueOf(CircleSelectList.get(index).getId()));
                } else {
                    CallUserIdList.remove(Long.valueOf(CircleSelectList.get(index).getId()));
                }
            }
        }
    }

    /**
     * Shows the three tool buttons when fences are enabled and privilege 4194304 is held;
     * otherwise hides them and clears all fence drawing.
     */
    public void updateMapImageView() {
        if (AndroidUtil.loadSharedPreferences(mainView, Constant.EnableFence, Constant.getDefaultEnableFence(mainView)) && mainView.getService().hasPrivilege(4194304)) {
            AndroidUtil.setViewVisibility(ImageView_fence, View.VISIBLE);
            AndroidUtil.setViewVisibility(ImageView_markerPoint, View.VISIBLE);
            AndroidUtil.setViewVisibility(ImageView_circleSelect, View.VISIBLE);
        } else {
            AndroidUtil.setViewVisibility(ImageView_fence, View.GONE);
            AndroidUtil.setViewVisibility(ImageView_markerPoint, View.GONE);
            AndroidUtil.setViewVisibility(ImageView_circleSelect, View.GONE);
            clearFence();
        }
    }

    /**
     * Baidu taps go to the active tool: fence first, then mark point with the 800 ms repeat guard,
     * then circle select. POI taps use the POI's position the same way.
     */
    private class BaiduMapClickListener implements BaiduMap.OnMapClickListener {
        // time since the last marker point, used to ignore repeated clicks
        private long sum = System.currentTimeMillis() - lastaddMarkerPointTime;

        public void onMapClick(LatLng arg0) {
            sum = System.currentTimeMillis() - lastaddMarkerPointTime;
            if (isStartFence) {
                addFenceOverlay_baidu(arg0);
            } else if (isStartMarkerPoint && sum > 800) {
                lastaddMarkerPointTime = System.currentTimeMillis();
                addMarkerPoint_baidu(arg0);
            } else if (isStartCircleSelect) {
                addCircleSelect_baidu(arg0);
            }

        }

        @Override
        public void onMapPoiClick(MapPoi arg0) {
            sum = System.currentTimeMillis() - lastaddMarkerPointTime;
            if (isStartFence) {
                addFenceOverlay_baidu(arg0.getPosition());
            } else if (isStartMarkerPoint && sum > 800) {
                lastaddMarkerPointTime = System.currentTimeMillis();
                addMarkerPoint_baidu(arg0.getPosition());
            } else if (isStartCircleSelect) {
                addCircleSelect_baidu(arg0.getPosition());
            }
        }
    }

    /**
     * Google version of BaiduMapClickListener.
     */
    private class GoogleMapClickListener implements GoogleMap.OnMapClickListener {
        private long sum = System.currentTimeMillis() - lastaddMarkerPointTime;

        @Override
        public void onMapClick(com.google.android.gms.maps.model.LatLng arg0) {
            sum = System.currentTimeMillis() - lastaddMarkerPointTime;
            Log.i(TAG, "isStartFence:" + isStartFence);
            if (isStartFence) {
                addFenceOverlay_google(arg0);
            } else if (isStartMarkerPoint && sum > 800) {
                lastaddMarkerPointTime = System.currentTimeMillis();
                addMarkerPoint_google(arg0);
            } else if (isStartCircleSelect) {
                addCircleSelect_google(arg0);
            }

        }
    }

    /**
     * Receives Baidu route results for one user; only walking and driving results are drawn.
     */
    class BaiduOnGetRoutePlanResultListener implements OnGetRoutePlanResultListener {

        public static final int TYPE_START = 1;
        public static final int TYPE_END = 2;
        private long userId;
        private int type;

        public BaiduOnGetRoutePlanResultListener(long userId, int type) {
            this.userId = userId;
            this.type = type;
        }

        /**
         * Draws the first walking route line; unlike driving routes it is not kept in
         * drivingRouteOverlayMap.
         */
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            try {
                Log.i(TAG, "onGetWalkingRouteResult");
                if (baiduMap != null) {
                    WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
                    if (walkingRouteResult.getRouteLines().size() > 0) {
                        overlay.setData(walkingRouteResult.getRouteLines()
                                .get(0));
                        overlay.addToMap();
                    }
                }
            } catch (Exception e) {
                Log.i(TAG, "onGetWalkingRouteResult:" + e.getMessage());
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
        }

        /**
         * Draws the first driving route, replaces any stored route for this user, then fits the
         * camera to the own marker and the user's marker.
         */
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            try {
                Log.i(TAG, "onGetDrivingRouteResult");
                if (baiduMap != null) {
                    DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                    if (drivingRouteResult.getRouteLines().size() > 0) {
                        overlay.setData(drivingRouteResult.getRouteLines()
                                .get(0));
                        overlay.addToMap();
                        if (drivingRouteOverlayMap == null) {
                            drivingRouteOverlayMap = new HashMap<>();
                        }
                        removeRouteOverlay(userId);
                        drivingRouteOverlayMap.put(userId, overlay);
                        Marker destMaker = Marker_baidu_users.get(userId);

                        ArrayList<com.baidu.mapapi.map.Overlay> overlays = new ArrayList<Overlay>();
                        overlays.add(Marker_baidu_myPosition);
                        overlays.add(destMaker);
                        baiduMapZoomToSpanPaddingBounds(overlays);
                    }
                }
            } catch (Exception e) {
                Log.i(TAG, "onGetDrivingRouteResult:" + e.getMessage());
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        }
    }

    /**
     * Handles all three spinners by view id. Map mode sets the active engine's type or Mapbox
     * style, show type saves the choice and refreshes positions while the service task runs, and
     * user picks focus and select that user.
     */
    public class MyAdapterViewSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            Log.i("onItemSelected", "id:" + adapterView.getId());
            switch (adapterView.getId()) {
                case R.id.Spinner_mapMode:
                    if (currentUseBaiduMap()) {
                        if (baiduMap != null) {
                            if (pos == 0) {
                                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                                baiduMap.setTrafficEnabled(false);
                            } else if (pos == 1) {
                                baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                                baiduMap.setTrafficEnabled(false);
                            } else if (pos == 2) {
                                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                                baiduMap.setTrafficEnabled(true);
                            }
                        }
                    } else {
                        if (currentMap == Map_Google) {
                            if (googleMap != null && AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
                                if (pos == 0) {
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                    googleMap.setTrafficEnabled(false);
                                } else if (pos == 1) {
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                    googleMap.setTrafficEnabled(false);
                                } else if (pos == 2) {
                                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                    googleMap.setTrafficEnabled(true);
                                }
                            }
                        } else if (currentMap == Map_Mapbox) {
                            if (mapboxMap != null) {
                                if (pos == 0) {
                                    mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11");
                                } else if (pos == 1) {
                                    mapboxMap.setStyle("mapbox://styles/mapbox/satellite-v9");
                                } else if (pos == 2) {
                                    mapboxMap.setStyle("mapbox://styles/mapbox/traffic-day-v2");
                                }
                            }
                        }
                    }
                    break;
                case R.id.Spinner_showType:
                    AndroidUtil.saveSharedPreferences(mainView, "ShowType", pos);
                    if (mainView.getService() != null && mainView.getService().isTaskRun()) {
                        mainView.checkShowUsersPosition();
                    }
                    break;
                case R.id.Spinner_user:
                    // Acts only when isDropDownMenuShown is true and then resets it; the position
                    // indexes PocService.UserList.
                    MySpinner spinner = (MySpinner) adapterView;
                    if (spinner.isDropDownMenuShown()) {
                        User user = PocService.UserList.get(pos);
                        if (user != null) {
                            focusOnUser(user);
                            selectedUserId = user.getId();
                            Log.i(TAG, "onItemSelected:focusOnUser:" + user.getName());
                            updateSpeakerAndSOSMarker();
                        }
                        spinner.setDropDownMenuShown(false);
                    }
                    break;
            }
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Fixed three rows showing the three mark icons; the chosen row plus one becomes extra_data.
     */
    private class MarkerIconAdapter extends BaseAdapter {
        public int getCount() {
            return 3;
        }

        public Object getItem(int i) {
            return FenceManager.getInstance(mainView).getFenceMarkList().get(i).getExtra_data();
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int position, View view, ViewGroup parent) {
            if (view == null)
                view = mainView.getLayoutInflater().inflate(R.layout.spinner_img_item, null);
            ImageView ImageView_spinner_img = (ImageView) view;
            if (position == 0) {
                ImageView_spinner_img.setBackground(mainView.getDrawable(R.drawable.marker_1));
            } else if (position == 1) {
                ImageView_spinner_img.setBackground(mainView.getDrawable(R.drawable.marker_2));
            } else if (position == 2) {
                ImageView_spinner_img.setBackground(mainView.getDrawable(R.drawable.marker_3));
            }
            return view;
        }
    }

    /**
     * Shows a visible titled marker's title in a reused info window, lifted by the icon's height
     * so it sits above the icon; tapping the window closes it. Returns false so the map still
     * handles the tap.
     */
    class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {
            if (marker.isVisible() && marker.getTitle() != null) {
                if (TextView_info_baidu == null) {
                    TextView_info_baidu = (TextView) mainView.getLayoutInflater().inflate(R.layout.position_user, null);
                    TextView_info_baidu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideBaiduInfoWindow();
                        }
                    });
                }

                String showString = marker.getTitle();
                LatLng latLng = marker.getPosition();
                TextView_info_baidu.setText(showString);
                InfoWindow infoWindow = new InfoWindow(TextView_info_baidu, latLng, -marker.getIcon().getBitmap().getHeight());
                baiduMap.showInfoWindow(infoWindow);
                lastBaiduMapShowInfoWindowTime = System.currentTimeMillis();
                showInfoWindowMarker_baidu = marker;
            }
            return false;
        }
    }

    /**
     * Google info windows show the marker snippet in a reused view; returning it from
     * getInfoWindow replaces the whole default frame.
     */
    class MyGoogleInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
            if (TextView_info_google == null) {
                TextView_info_google = (TextView) mainView.getLayoutInflater().inflate(R.layout.position_user, null);
            }
            String showString = marker.getSnippet();
            TextView_info_google.setText(showString);
            return TextView_info_google;
        }

        @Override
        public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
            return null;
        }
    }

    /**
     * Titled markers return false so Google opens their info window; untitled ones, such as fence
     * name markers, are consumed with the window kept closed.
     */
    public class GoogleOnMarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
            Log.i(TAG, "marker.getTitle:" + marker.getTitle());
            if (marker.getTitle() != null && !marker.getTitle().equals("")) {
                return false;
            } else {
                marker.hideInfoWindow();
                return true;
            }
        }
    }

    /**
     * Rows of users inside the circle-select polygon, each with a check box.
     */
    private class CircleSelectUserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return CircleSelectList.size();
        }

        @Override
        public Object getItem(int i) {
            return CircleSelectList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (null == view) {
                view = mainView.getLayoutInflater().inflate(R.layout.fence_user_item, null);
            }
            ImageView ImageView_fenceuser = view.findViewById(R.id.ImageView_fenceuser);
            MarqueeTextViewInterface TextView_onefenceuser = view.findViewById(R.id.TextView_onefenceuser);
            CheckBox CheckBox_fenceusercheck = view.findViewById(R.id.CheckBox_fenceusercheck);

            AndroidUtil.setViewMargin(ImageView_fenceuser, AndroidUtil.getDp(mainView, R.dimen.dp20), 0, 0, 0);

            TextView_onefenceuser.setText(CircleSelectList.get(i).getName());
            CheckBox_fenceusercheck.setVisibility(View.VISIBLE);
            CheckBox_fenceusercheck.setTag(i);
            // A row is checked when its user is in CallUserIdList; the first ten start there.
            CheckBox_fenceusercheck.setOnCheckedChangeListener(null);
            CheckBox_fenceusercheck.setChecked(CallUserIdList.contains(Long.valueOf(CircleSelectList.get(i).getId())));
            CheckBox_fenceusercheck.setOnCheckedChangeListener(new CheckedChangeListener());
            view.setTag(CircleSelectList.get(i));
            return view;
        }
    }
}
