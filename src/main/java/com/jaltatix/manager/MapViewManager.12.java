package com.jaltatix.manager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextViewInterface;
import com.jaltatix.view.MySpinner;
import com.google.android.gms.maps.GoogleMap;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//地图管理器
public class MapViewManager {
    private static final String TAG = MapViewManager.class.getSimpleName();

    /**
     * Holds 0 for Google or 1 for Mapbox when Baidu is not the active map. Starts at -1, which
     * matches neither.
     */
    private int currentMap = -1;

    private MainView mainView;

    private GoogleMap googleMap;
    private BaiduMap baiduMap;
    private MapboxMap mapboxMap;

    private Map<Long, Marker> Marker_baidu_users = new HashMap<Long, Marker>();//用户位置
    /**
     * One driving route overlay per user id. Created lazily on the first driving result, so it may
     * be null until then.
     */
    public HashMap<Long, DrivingRouteOverlay> drivingRouteOverlayMap;
    private Marker Marker_baidu_myPosition;

    private TextView TextView_info_baidu;
    private TextView TextView_info_google;
    public Marker showInfoWindowMarker_baidu;
    private long lastBaiduMapShowInfoWindowTime;

    private long selectedUserId;

    private boolean isStartFence = false;
    private boolean isStartMarkerPoint = false;
    private boolean isStartCircleSelect = false;
    private ArrayList<User> CircleSelectList = new ArrayList<>();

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

    private class MapboxClickListener implements MapboxMap.OnMapClickListener {
        private long sum = System.currentTimeMillis() - lastaddMarkerPointTime;

        @Override
        public boolean onMapClick(com.mapbox.mapboxsdk.geometry.LatLng arg0) {
            sum = System.currentTimeMillis() - lastaddMarkerPointTime;
            if (isStartFence) {
                addFenceOverlay_mapbox(arg0);
            } else if (isStartMarkerPoint && sum > 800) {
                lastaddMarkerPointTime = System.currentTimeMillis();
                addMarkerPoint_mapbox(arg0);
            } else if (isStartCircleSelect) {
                addCircleSelect_mapbox(arg0);
            }
            // Returning true consumes the click, so Mapbox does not pass it on to listeners
            // registered after this one.
            return true;
        }
    }

    /**
     * Shared by the Baidu, Google and Mapbox click listeners, so the 800 ms gap holds across all
     * three maps. Starting at 0 lets the first marker-point click always pass.
     */
    private long lastaddMarkerPointTime = 0;

    class BaiduOnGetRoutePlanResultListener implements OnGetRoutePlanResultListener {

        public static final int TYPE_START = 1;
        public static final int TYPE_END = 2;
        private long userId;
        private int type;

        public BaiduOnGetRoutePlanResultListener(long userId, int type) {
            this.userId = userId;
            this.type = type;
        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            try {
                Log.i(TAG, "onGetWalkingRouteResult");
                if (baiduMap != null) {
                    WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
                    // Only the first route line is drawn. An empty result draws nothing, and
                    // walking overlays are not recorded in drivingRouteOverlayMap.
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
                        // Any earlier driving overlay for this user is removed first, so the map
                        // keeps at most one driving route per user id.
                        removeRouteOverlay(userId);
                        drivingRouteOverlayMap.put(userId, overlay);
                        Marker destMaker = Marker_baidu_users.get(userId);

                        // Zooms to fit both ends of the route: this device's position marker and
                        // the selected user's marker.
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

    public class MyAdapterViewSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            Log.i("onItemSelected", "id:" + adapterView.getId());
            switch (adapterView.getId()) {
                case R.id.Spinner_mapMode:
                    if (currentUseBaiduMap()) {
                        if (baiduMap != null) {
                            // Positions: 0 normal, 1 satellite (hybrid on Google, so labels stay),
                            // 2 normal with traffic.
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
                        // When Baidu is not in use, 0 selects Google and 1 selects Mapbox. Any
                        // other value, including the initial -1, changes nothing.
                        if (currentMap == 0) {
                            // Google calls are skipped when Play Services is unavailable, even if
                            // the map object exists.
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
                        } else if (currentMap == 1) {
                            if (mapboxMap != null) {
                                if (pos == 0) {
                                    // Mapbox has no traffic switch here. Each position loads a
                                    // whole style, replacing the current one.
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
                    // The choice is saved before anything else. Positions are refreshed only while
                    // the service task is running.
                    AndroidUtil.saveSharedPreferences(mainView, "ShowType", pos);
                    if (mainView.getService() != null && mainView.getService().isTaskRun()) {
                        mainView.checkShowUsersPosition();
                    }
                    break;
                case R.id.Spinner_user:
                    MySpinner spinner = (MySpinner) adapterView;
                    // Acts only when the drop-down was open, i.e. the user picked an entry.
                    // Selections made without the menu shown are ignored, and the flag is cleared
                    // so the next one is ignored too.
                    if (spinner.isDropDownMenuShown()) {
                        // pos indexes PocService.UserList directly, so the spinner's adapter must
                        // list users in that same order.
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

    private Spinner Spinner_showType;
    private Spinner Spinner_mapMode;
    private Spinner Spinner_user;

    private class FenceColorAdapter extends BaseAdapter {
        public int getCount() {
            return FenceManager.getInstance(mainView).getFenceColorList().size();
        }

        public Object getItem(int i) {
            return FenceManager.getInstance(mainView).getFenceColorList().get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int position, View view, ViewGroup parent) {
            if (view == null)
                view = mainView.getLayoutInflater().inflate(R.layout.spinner_item, null);
            TextView TextView_spinner_item = (TextView) view;
            // Blank text with the fence colour as background turns each row into a colour swatch.
            // The list entries are colour ints.
            TextView_spinner_item.setText("   ");
            TextView_spinner_item.setTextColor(android.graphics.Color.WHITE);
            TextView_spinner_item.setBackgroundColor(FenceManager.getInstance(mainView).getFenceColorList().get(position));
            return view;
        }
    }

    private class MarkerIconAdapter extends BaseAdapter {
        public int getCount() {
            // Fixed at three entries to match the three marker drawables in getView. getItem
            // therefore needs at least three entries in the fence mark list.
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

    class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {
            if (marker.isVisible() && marker.getTitle() != null) {
                // Inflated once and reused for every marker. Tapping the window hides it.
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
                // The negative icon height as the y offset lifts the window above the marker icon
                // instead of over it.
                InfoWindow infoWindow = new InfoWindow(TextView_info_baidu, latLng, -marker.getIcon().getBitmap().getHeight());
                baiduMap.showInfoWindow(infoWindow);
                // Time and marker are kept so other code can tell which marker's window is open
                // and when it was opened.
                lastBaiduMapShowInfoWindowTime = System.currentTimeMillis();
                showInfoWindowMarker_baidu = marker;
            }
            return false;
        }
    }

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

    class MyGoogleMapReadyCallback implements com.google.android.gms.maps.OnMapReadyCallback {

        @Override
        public void onMapReady(GoogleMap googleMap) {
            MapViewManager.this.googleMap = googleMap;
            MapViewManager.this.googleMap.getUiSettings().setZoomControlsEnabled(true);
            MapViewManager.this.googleMap.setMyLocationEnabled(false);
            MapViewManager.this.googleMap.getUiSettings().setMapToolbarEnabled(false);
            MapViewManager.this.googleMap.getUiSettings().setZoomControlsEnabled(false);

            MapViewManager.this.googleMap.setInfoWindowAdapter(new MyGoogleInfoWindowAdapter());
            MapViewManager.this.googleMap.setOnMapClickListener(new GoogleMapClickListener());
            MapViewManager.this.googleMap.setOnMarkerClickListener(new GoogleOnMarkerClickListener());

            // Fences and patrol points are drawn here because they need the Google map object,
            // which only exists once this callback runs.
            showFence();
            updateShowPatrolPoint();
        }

    }

    class BaiduPolylineClickListener implements BaiduMap.OnPolylineClickListener {
        @Override
        public boolean onPolylineClick(com.baidu.mapapi.map.Polyline polyline) {
            Log.i(TAG, "BaiduPolylineClickListener:onPolylineClick");
            return false;
        }
    }

    public class GoogleOnMarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
            Log.i(TAG, "marker.getTitle:" + marker.getTitle());
            // A non-empty title returns false, letting Google Maps do its default of showing the
            // info window and centering the marker. Untitled markers hide any window and consume
            // the click.
            if (marker.getTitle() != null && !marker.getTitle().equals("")) {
                return false;
            } else {
                marker.hideInfoWindow();
                return true;
            }
        }
    }

    public class MapboxOnMarkerClickListener implements MapboxMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(com.mapbox.mapboxsdk.annotations.Marker marker) {
            Log.i(TAG, "marker.getTitle:" + marker.getTitle());
            // Same rule as the Google listener: titled markers get default handling, untitled ones
            // consume the click.
            if (marker.getTitle() != null && !marker.getTitle().equals("")) {
                return false;
            } else {
                return true;
            }
        }
    }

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
            // The checkbox carries its row index and the row view carries the User, so the
            // listener can find which entry changed.
            CheckBox_fenceusercheck.setTag(i);
            // Only the first ten users start checked.
            if (i < 10) {
                CheckBox_fenceusercheck.setChecked(true);
            }
            // The listener is attached after setChecked, so the initial checking above does not
            // reach this new listener.
            CheckBox_fenceusercheck.setOnCheckedChangeListener(new CheckedChangeListener());
            view.setTag(CircleSelectList.get(i));
            return view;
        }
    }
}
