package com.jaltatix.manager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.baidu.mapapi.map.Marker;
import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.DexUtil;
import com.jaltatix.util.Log;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Owns the map area and whichever one of three map providers (Baidu, Google, Mapbox) is attached
 * to it. Each provider has its own per-user marker map, and the speaker, SOS and selected users
 * get highlighted icons.
 */
public class MapViewManager {
    private static final String TAG = MapViewManager.class.getSimpleName();

    private MainView mainView;
    /**
     * One-shot request to center on the next speaker marker found. It is reset once used.
     */
    private boolean needFocusOnSpeaker=false;
    /**
     * One-shot request to center on the next SOS marker found. It is reset once used.
     */
    private boolean needFocusOnSOS =false;

    /********图标id*********/
    private int drawable_id_online;
    private int drawable_id_offline;
    private int drawable_id_selected;
    private int drawable_id_othergroup;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_patrolpoint;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_marker_1;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_marker_2;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_marker_3;

    /********地图相关*********/
    public View View_Map;
    private RelativeLayout RelativeLayout_mapContent;

    public View View_GoogleMap;
    private Map<Long, Marker> Marker_baidu_users = new HashMap<>();
    private ArrayList<Marker> Marker_baidu_points = new ArrayList<>();
    private TextView TextView_clearSOSMark;
    private Spinner Spinner_user;
    private ArrayList<Marker> sosMarkers_baidu = new ArrayList<>();
    /**
     * 0 or less means no user is selected.
     */
    private long selectedUserId;
    private Marker speakerMarker_baidu;
    private Marker selectedMarker_baidu;
    public  View View_BaiduMap;
    private Map<Long, com.google.android.gms.maps.model.Marker> Marker_google_users;
    private ArrayList<com.google.android.gms.maps.model.Marker> Marker_google_points;
    private com.google.android.gms.maps.model.Marker speakerMarker_google;
    private ArrayList<com.google.android.gms.maps.model.Marker> sosMarkers_google;
    private com.google.android.gms.maps.model.Marker selectedMarker_google;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_start;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_end;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_point;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_selected;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_fence;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_offLine;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_thisGroup;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_otherGroup;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_myPosition;

    public View View_Mapbox;
    private MapboxMap mapboxMap;
    private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> Marker_mapbox_points = new ArrayList<>();
    private Map<Long, com.mapbox.mapboxsdk.annotations.Marker> Marker_mapbox_users = new HashMap<>();
    private com.mapbox.mapboxsdk.annotations.Marker speakerMarker_mapbox;
    private com.mapbox.mapboxsdk.annotations.Marker selectedMarker_mapbox;
    private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> sosMarkers_mapbox= new ArrayList<>();
    /**
     * Online markers have their own size. Every other marker icon uses mark_drawable_width and
     * mark_drawable_height.
     */
    private int mark_drawable_online_width;
    private int mark_drawable_online_height;
    private int mark_drawable_width;
    private int mark_drawable_height;

    /**
     * -1 means no map is attached yet. Otherwise 0 is Google, 1 is Mapbox and 2 is Baidu, matching
     * the branches in setMap.
     */
    private int currentMap = -1;

    /**
     * Does nothing when Google Play Services is unavailable, leaving every Google descriptor null.
     * The drawable ids and marker sizes must be set before this runs.
     */
    public void initBitmapDescriptor_google() {
        if(AndroidUtil.GooglePlayServicesAvailable(mainView, false)==false){
            return;
        }
        // Waypoint icon is 10x10 dp. The start, end and position icons below are 25x35, 25x35 and
        // 25x25 dp.
        BitmapDescriptor_google_point = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.startpoint), AndroidUtil.getDp(mainView, R.dimen.dp10), AndroidUtil.getDp(mainView, R.dimen.dp10)));
        BitmapDescriptor_google_start = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.start), AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp35)));
        BitmapDescriptor_google_end = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.end), AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp35)));
        BitmapDescriptor_google_myPosition = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(AndroidUtil.zoomBitmap(BitmapFactory.decodeResource(mainView.getResources(), R.drawable.position), AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp25)));

        // Only the online icon uses the online dimensions. The icons after it all share the common
        // marker size.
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
     * Baidu, when enabled and in use, overrides the stored "Map" preference. Each branch rebuilds
     * only when the requested map differs from currentMap, so repeated calls are cheap. A
     * preference other than 0 or 1 changes nothing.
     */
    public void setMap() {
        int map = AndroidUtil.loadSharedPreferences(mainView, "Map", Constant.getDefaultMap(mainView)).intValue();
        Log.i(TAG, "setMap:" + map);
        Log.i(TAG, "currentMap:" + currentMap);
        Log.i(TAG, "enableBaiduMap:" + Config.enableBaiduMap(mainView.getApplicationContext()) +"currentUseBaiduMap:"+ currentUseBaiduMap());
        Log.i(TAG, "isPresentMapbox:" + AndroidUtil.isPresentMapbox(mainView));

        try {
            if(Config.enableBaiduMap(mainView.getApplicationContext()) && currentUseBaiduMap()){
                if (currentMap != 2) {
                    initBaiduMap();
                    // Clear the container first so only one provider's view is ever attached.
                    RelativeLayout_mapContent.removeAllViews();
                    RelativeLayout_mapContent.addView(View_BaiduMap);
                    // This is set only after init and attach succeed. If either throws, currentMap
                    // keeps its old value and the next call retries.
                    currentMap = 2;
                    setMyLocationData_baidu();
                }
            }else{
                if (map == 0) {
                    // If the Google Play Services dex is absent, nothing is attached and
                    // currentMap keeps its old value.
                    if (currentMap != 0 && DexUtil.isGooglePlayServiceDexExist()) {
                        initGoogleMap();
                        RelativeLayout_mapContent.removeAllViews();
                        RelativeLayout_mapContent.addView(View_GoogleMap);
                        currentMap = 0;
                        setMyLocationData_google();
                    }
                } else if (map == 1) {
                    if (currentMap != 1 && AndroidUtil.isPresentMapbox(mainView)) {
                        initMapboxMap();
                        RelativeLayout_mapContent.removeAllViews();
                        RelativeLayout_mapContent.addView(View_Mapbox);
                        currentMap = 1;
                        setMyLocationData_mapbox();
                    }
                }
            }
        } catch (Exception e) {
            // All three branches log their failures under this single tag.
            Log.e("initGoogleMap", CommonUtil.getStackTrace(e));
        }
    }

    /**
     * The clear button shows if any provider has an SOS marker or a waypoint. The Google lists are
     * not created at declaration, hence the null checks.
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
     * First recompute and forget every marker highlighted last time, on all providers. Then
     * highlight the current ones. Skipping the first pass would leave stale speaker, SOS or
     * selected icons behind.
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

        if (currentUseBaiduMap()) {
            Log.i(TAG, "updateSpeakerAndSOSMarker:speakerId:" + speakerId);
            if (speakerId > 0) {
                Marker marker_speaker = Marker_baidu_users.get(speakerId);
                Log.i(TAG, "updateSpeakerAndSOSMarker:marker_speaker:" + marker_speaker);
                if (marker_speaker != null) {
                    updateBaiDuMarker(marker_speaker);
                    if (needFocusOnSpeaker == true) {
                        // This board gets zoom 18 and every other board gets 20.
                        if(Build.BOARD.equals("DJ016")){
                            setCenter_baidu(marker_speaker.getPosition(), 18.0F);
                        }else{
                            setCenter_baidu(marker_speaker.getPosition(), 20.0F);
                        }
                        // The focus request is one-shot and is cleared after the first centering.
                        needFocusOnSpeaker = false;
                    }
                    speakerMarker_baidu = marker_speaker;
                }
            }

            for (Long userID : mainView.getService().getSOSUserIds()) {
                // userID unboxes here, so this compares values, not references. The speaker is
                // skipped because the speaker highlight takes precedence over SOS.
                if (userID != speakerId) {
                    Marker marker_sos = Marker_baidu_users.get(userID);
                    Log.i(TAG, "updateSpeakerAndSOSMarker:marker_sos:" + marker_sos);
                    if (marker_sos != null) {
                        Log.i(TAG, "updateSpeakerAndSOSMarker:updateBaiDuMarker");
                        updateBaiDuMarker(marker_sos);
                        sosMarkers_baidu.add(marker_sos);
                        // Only the first SOS marker found is centered, because the flag is cleared
                        // right after.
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

            // A selected user who is also the speaker or in SOS keeps that icon and is not tracked
            // a second time as selected.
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
            if (currentMap == 0) {
                // Outside Baidu, only the provider currently attached is highlighted. With
                // currentMap at -1 nothing is highlighted, though the previous highlights were
                // still reset above.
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
            } else if (currentMap == 1) {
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

        // Highlighting changed the SOS lists, so the clear button's visibility is recomputed.
        updateClearMarkerVisibility();
    }

    /**
     * Recomputes a Baidu marker's icon and z-index from the user's current state. Before the icon
     * is chosen, the user type from PocService.UserMap is copied onto the active-group user. The
     * user id is read from the marker's extra info under "userId".
     */
    public void updateBaiDuMarker(Marker marker) {
        if (marker != null) {
            // Markers without a "userId" entry are left unchanged.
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
     * Google markers carry the user id as their title. A non-numeric title throws
     * NumberFormatException. Unlike Baidu, no z-index is set.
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
     * Mapbox markers also carry the user id as their title.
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
                    // The new icon is pushed to the map through mapboxMap, so mapboxMap must be
                    // set before this is called.
                    mapboxMap.updateMarker(marker);
                }
            }
        }
    }

    public View getView() {
        return View_Map;
    }

    /**
     * The spinner position indexes PocService.UserList directly, so spinner items must follow the
     * same order. A position of -1 (nothing selected) or one past the list end is ignored.
     */
    public void getTrack() {
        int selectedItemPosition = Spinner_user.getSelectedItemPosition();
        if(selectedItemPosition>=0&&selectedItemPosition<PocService.UserList.size()){
            ViewTrack(PocService.UserList.get(selectedItemPosition).getId());
        }
    }


}
