package com.jaltatix.manager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.mapapi.map.TextureMapView;
import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ArrayUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.google.android.gms.maps.MapFragment;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin;
import com.mapbox.mapboxsdk.plugins.localization.MapLocale;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapViewManager {

    private static final String TAG = MapViewManager.class.getSimpleName();

    private MainView mainView;

    private TextureMapView MapView_baidu;
    private MapFragment MapFragment_google;
    private MapView MapView_mapbox;

    private int mark_drawable_width;

    // MapBox
    public View View_Mapbox;

    private com.mapbox.mapboxsdk.geometry.LatLng LatLng_mapbox;

    private com.mapbox.mapboxsdk.annotations.Marker Marker_mapbox_myPosition;

    private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> Marker_mapbox_points = new ArrayList<>();

    private Icon Icon_mapbox_point;
    private Icon Icon_mapbox_end;
    private Icon Icon_mapbox_start;
    private Icon Icon_mapbox_myPosition;
    private Icon Icon_mapbox_thisGroup;

    private Icon Icon_mapbox_otherGroup;

    private Icon Icon_mapbox_offline;
    private Icon Icon_mapbox_selected;

    private Icon Icon_mapbox_fence;

    private Icon Icon_mapbox_patrolpoint;

    private Icon Icon_mapbox_marker_1;
    private Icon Icon_mapbox_marker_2;
    private Icon Icon_mapbox_marker_3;

    private  long Track_startTime;
    private  long Track_endTime;

    private com.mapbox.mapboxsdk.annotations.Polyline Track_mapbox;

    private int polylineWidth;

    private int usertype_drawable_width;
    private int usertype_drawable_height;

    private MapboxMap mapboxMap;

    private boolean hasInitMapboxMap = false;

    private TextView TextView_info_mapbox;

    /**
     * Display format for track point times in info windows; requests to the server use
     * trackDateFormat instead.
     */
    private SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Format of the begin and end times sent with GetTrack, after conversion to the server time
     * zone.
     */
    private SimpleDateFormat trackDateFormat =  new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    private int drawable_id_online;

    private int drawable_id_offline;
    private int drawable_id_selected;

    private int mark_drawable_height;


    private int mark_drawable_online_height;
    private int mark_drawable_online_width;
    private int drawable_id_othergroup;

    /**
     * Icon cache. Keys are "status_userType" (e.g. "1_2") for plain icons and
     * "status_userType_name" for named icons. Nothing shown here removes entries.
     */
    private HashMap<String, Icon> HashMap_icon_Mapbox = new HashMap<>();

    private View View_sos;

    // 地图上选中的用户
    private long selectedUserId;

    private String locationTime;

    /**
     * Last position time per user id. getIcon_mapbox reads it, and a user with no entry throws
     * NullPointerException when the value is unboxed to long.
     */
    private Map<Long,Long> lastUserPositionTime = new HashMap<>();

    public class MapboxOnMarkerClickListener implements MapboxMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(com.mapbox.mapboxsdk.annotations.Marker marker) {
            // Markers in this class get the own service id as title, so they return false here and
            // open the info window.
            Log.i(TAG, "marker.getTitle:" + marker.getTitle());
            // markers without a title consume the click and show no info window
            return marker.getTitle() == null || marker.getTitle().equals("");
        }
    }

    private class MapboxClickListener implements MapboxMap.OnMapClickListener {
        /**
         * This initial value is overwritten on every click before it is read.
         */
        private long sum = System.currentTimeMillis() - lastaddMarkerPointTime;

        @Override
        public boolean onMapClick(com.mapbox.mapboxsdk.geometry.LatLng lng) {
            // time since the last marker point was added, used to ignore quick repeated taps
            sum = System.currentTimeMillis() - lastaddMarkerPointTime;
            // Modes are checked in order fence, marker point, circle select, so with fence mode on
            // no marker points or circle selections are added.
            if (isStartFence) {
                addFenceOverlay_mapbox(lng);
            } else if (isStartMarkerPoint && sum > 800) {
                // A marker point is added only if more than 800 ms have passed since the last one.
                // The timestamp is stamped before adding.
                lastaddMarkerPointTime = System.currentTimeMillis();
                addMarkerPoint_mapbox(lng);
            } else if (isStartCircleSelect) {
                addCircleSelect_mapbox(lng);
            }
            // Returning true consumes every map click, even when no mode is active.
            return true;
        }
    }

    /**
     * Reads the drawable ids and mark sizes from fields, so those must be set before this runs. It
     * runs from initMapboxMap before the map is ready.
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
     * Does nothing until onMapReady has stored mapboxMap.
     */
    public void getTrack_mapbox(long targetId) {
        if (mapboxMap == null) {
            return;
        }
        int ServerTimeZone = AndroidUtil.loadSharedPreferences(mainView, Constant.ServerTimeZoneEn, Constant.getDefaultServerTimeZoneEn());

        // Start and end times are converted with direction -1 into server time. Returned point
        // times are converted back with direction 1.
        Calendar calendar = CommonUtil.transTimeInMillis(ServerTimeZone, Track_startTime,-1);

        String beginTime = trackDateFormat.format(calendar.getTime());

        Calendar calendar2 = CommonUtil.transTimeInMillis(ServerTimeZone, Track_endTime,-1);

        String endTime = trackDateFormat.format(calendar2.getTime());

        AppAction.getInstance(mainView).GetTrack(targetId, beginTime, endTime, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String result) {
                // The previous track is cleared only when a response arrives, so a failed request
                // leaves it on the map.
                clearTrack();
                Log.i("getTrack_mapbox", result);
                // The response is records separated by ';', each "lat,lng,time". Without a ';' it
                // counts as no track.
                if (result.contains(";")) {
                    List<com.mapbox.mapboxsdk.geometry.LatLng> points = new ArrayList<com.mapbox.mapboxsdk.geometry.LatLng>();
                    String[] positions = result.split(";");
                    for (int i = 0; i < positions.length; i++) {
                        // Entries of 10 characters or fewer are skipped, but they still count in
                        // the index used for the start and end icons.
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
                            // Index 0 gets the end icon and the camera moves to it.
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
                    // A polyline needs at least two points. With fewer, the marker list is emptied
                    // and no line is drawn.
                    if (points.size() >= 2) {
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
     * Runs once. The flag is set as soon as getMapAsync is registered, so mapboxMap can still be
     * null afterwards until onMapReady.
     */
    public void initMapboxMap() throws Exception {
        if (!hasInitMapboxMap) {
            // Mapbox.getInstance must run before the layout holding the MapView is inflated.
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
                            // One info window view is inflated lazily and reused. Its text is
                            // replaced with the marker snippet on every call.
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
                    firstSetCenter_mapbox();
                    // The localization plugin needs the loaded Style, so language setup waits for
                    // this callback.
                    mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11",
                            new Style.OnStyleLoaded() {
                                @Override
                                public void onStyleLoaded(Style style) {
                                    LocalizationPlugin localizationPlugin = new LocalizationPlugin(MapView_mapbox, MapViewManager.this.mapboxMap,style);
                                    try {
                                        // Build 438 forces Portuguese labels; all others follow
                                        // the device locale.
                                        if (Config.VersionType  == 438){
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
                    // These run right after setStyle is requested, not after the style has loaded.
                    showFence();
                    updateShowPatrolPoint();
                }


            });
            hasInitMapboxMap = true;
        }
    }

    /**
     * Returns silently without a location fix, a ready map or a service.
     */
    public void setMyLocationData_mapbox() {
        if (LatLng_mapbox == null || mapboxMap == null || mainView.getService() == null) {
            return;
        }
        String dis_str = mainView.getString(R.string.name) + ":" + mainView.getService().GetSelfName() + "\n"
                + mainView.getString(R.string.Lng) + ":" + LatLng_mapbox.getLongitude() + "\n"
                + mainView.getString(R.string.Lat) + ":" + LatLng_mapbox.getLatitude() + "\n"
                + mainView.getString(R.string.Time) + ":" + locationTime;

        // The own-position marker is created once and then moved. Its snippet is rebuilt on every
        // call.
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

    public Icon getIcon_mapbox(User Marker_mapbox_user) {

        IconFactory.getInstance(mainView);
        Icon icon;

        int statusType = 2;
        String Icon_Name;
        String itemName = Marker_mapbox_user.getName();

        long userKey = Marker_mapbox_user.getId();
        // Precondition: lastUserPositionTime must already hold this user's id.
        long lastTime = lastUserPositionTime.get(userKey);

        int MapUserType = Marker_mapbox_user.getUserType();
        Log.i(TAG, "MapUserType:" + MapUserType + ":" + Marker_mapbox_user.getId());

        long speakerId = mainView.getService().getSpeakerId();

        // Checks run in priority order: speaking (4), then SOS (5), selected (3), status 3 (1),
        // status 2 or a recent position (2), else offline (0). A speaking SOS user gets the
        // speaking icon.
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
        // Icon_Name is only logged; the cache key is built in the helpers.
        Log.i(TAG, "saveName:" + Icon_Name);
        Boolean ShowOnMap = AndroidUtil.loadSharedPreferences(mainView, "ShowNameOnMap", Constant.getDefaultShowNameOnMap());

        Log.i(TAG, "item:" + statusType);

        // Speaking and SOS users always get a named icon. Other users get one only when
        // ShowNameOnMap is set.
        if (statusType != 5 && statusType != 4 && !ShowOnMap) {
            icon = getMapboxIcon(statusType, MapUserType);
        } else {
            icon = getMapboxIconWithName(Marker_mapbox_user, statusType);
        }
        return icon;
    }

    private Icon getMapboxIcon(int statusType, int MapUserType) {
        // Cached per status and user type, so all users sharing both get the same Icon object.
        Icon icon = HashMap_icon_Mapbox.get(statusType + "_" + MapUserType);
        if (icon == null) {
            Bitmap bitmap = AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), ArrayUtil.getMapUserTypeIcon(MapUserType, statusType)), usertype_drawable_width, usertype_drawable_height);
            icon = IconFactory.getInstance(mainView)
                    .fromBitmap(bitmap);
            HashMap_icon_Mapbox.put(statusType + "_" + MapUserType, icon);
        }
        return icon;
    }

    private Icon getMapboxIconWithName(User Marker_mapbox_user, int statusType) {
        // The name is part of the key, so a renamed user gets a new cache entry.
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
                // SOS icons all render from the shared View_sos, so its name text is overwritten
                // before every bitmap capture.
                userView = View_sos;
            }

            // Both the map_mark layout and View_sos must contain TextView_name.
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
     * A null zoom keeps the current zoom level. Camera errors are only logged.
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
     * Each map pauses in its own try block, so a failure in one still lets the others pause.
     * Exceptions are swallowed.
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
     * Only the Google fragment is guarded. An exception from the Baidu view stops the Mapbox view
     * from being destroyed.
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

    public void resumeMap() {
        Log.i(TAG, "resumeMap");
        // Baidu resumes only when it is the current map; otherwise both the Google fragment and
        // the Mapbox view resume.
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
}
