package com.jaltatix.manager;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.GpsPatrolPoint;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CoordinateUtil;
import com.jaltatix.util.Log;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.util.ArrayList;

/**
 * Draws patrol points and a tap-built selection polygon on whichever map SDK is active (Baidu,
 * Google or Mapbox). It then offers the users inside that polygon for a call. Each SDK has its own
 * LatLng, marker and polygon types, so every list below exists once per SDK.
 */
public class MapViewManager {
	private static final String TAG = MapViewManager.class.getSimpleName();

    private MainView mainView;

    //电子围栏绘制坐标、显示遮加层
    private BitmapDescriptor BitmapDescriptor_baidu_fence, BitmapDescriptor_baidu_patrolpoint;
    private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_fence, BitmapDescriptor_google_patrolpoint;
    private Icon Icon_mapbox_fence, Icon_mapbox_patrolpoint;
    private Overlay newFencePolygon_baidu;
    private Polygon newFencePolygon_google;
    private com.mapbox.mapboxsdk.annotations.Polygon newFencePolygon_mapbox;
    private ArrayList<LatLng> newFencePoints_baidu = new ArrayList<>();
    private ArrayList<Overlay> newFenceOverlays_baidu = new ArrayList<>();
    private ArrayList<com.google.android.gms.maps.model.Marker> newFenceOverMarkerslist_google = new ArrayList<>();
    private ArrayList<com.google.android.gms.maps.model.LatLng> newFencePoints_google = new ArrayList<>();
    private ArrayList<com.mapbox.mapboxsdk.geometry.LatLng> newFencePoints_mapbox = new ArrayList<>();
    private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> newFenceOverMarkerslist_mapbox = new ArrayList<>();

    private GoogleMap googleMap;
    private MapboxMap mapboxMap;
    private BaiduMap baiduMap;
    /**
     * 0 selects the Google branch and 1 the Mapbox branch in the code below; -1 matches neither,
     * so nothing is counted or drawn.
     */
    private int currentMap = -1;
    private ImageView ImageView_fence;
    private ImageView ImageView_circleSelect;
    private ImageView ImageView_markerPoint;
    /**
     * Last list received from setAllGpsPatrolPoint; the show methods draw from it.
     */
    private ArrayList<GpsPatrolPoint> gpsPatrolPoints = new ArrayList<>();
    /**
     * Markers are kept so clearPatrolPoint_* can remove them from the map later.
     */
    private ArrayList<Overlay> gpsPatrolLatLngs_baidu = new ArrayList<>();
    private ArrayList<com.google.android.gms.maps.model.Marker> gpsPatrolLatLngs_google = new ArrayList<>();
    private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> gpsPatrolLatLngs_mapbox = new ArrayList<>();
    /**
     * Users found inside the polygon; it is emptied only by the dialog's cancel and dismiss
     * handlers.
     */
    private ArrayList<User> CircleSelectList = new ArrayList<>();
    /**
     * Ids passed to CircleSelectCallUser, capped at 10 by the preselection and by
     * CheckedChangeListener.
     */
    private ArrayList<Long> CallUserIdList = new ArrayList<>();
    private ArrayList<User> showMapUserList = new ArrayList<>();
    private boolean isStartCircleSelect = false;
    /**
     * Copy of the points drawn last; clearPatrolPointLatlng empties it.
     */
    private ArrayList<GpsPatrolPoint> lastGpsPatrolPoints = new ArrayList<>();

    public void showPatrolPoint_baidu() {
        Log.i(TAG, "lastGpsPatrolPoints:" + lastGpsPatrolPoints + ":" + gpsPatrolPoints);
        if (baiduMap != null) {
            if (lastGpsPatrolPoints != gpsPatrolPoints) {
                for (GpsPatrolPoint gpsPatrolPoint : gpsPatrolPoints) {
                    Log.i(TAG, "gpsPatrolPoint:" + gpsPatrolPoint.toString());
                    String snippet = mainView.getString(R.string.PatrolPointName) + ":" + gpsPatrolPoint.getName()
                            + "\n" + mainView.getString(R.string.Lng) + ":" + gpsPatrolPoint.getLng() + "\n"
                            + mainView.getString(R.string.Lat) + ":" + gpsPatrolPoint.getLat();
                    // Patrol points are converted with wgs2bd before going on the Baidu map.
                    // Google uses wgs2gcj and Mapbox takes the stored values unchanged.
                    double[] wgs2bd = CoordinateUtil.wgs2bd(gpsPatrolPoint.getLat(), gpsPatrolPoint.getLng());
                    LatLng latlng = new LatLng(wgs2bd[0], wgs2bd[1]);
                    OverlayOptions option = new MarkerOptions().position(latlng).title(snippet).icon(BitmapDescriptor_baidu_patrolpoint);
                    Overlay overlay = baiduMap.addOverlay(option);
                    gpsPatrolLatLngs_baidu.add(overlay);
                }
                // A clone, so later changes to gpsPatrolPoints do not alter the record of what was
                // drawn.
                lastGpsPatrolPoints = (ArrayList<GpsPatrolPoint>) gpsPatrolPoints.clone();
            }
        }
    }

    public void showPatrolPoint_google() {
        if (googleMap != null) {
            if (lastGpsPatrolPoints != gpsPatrolPoints) {
                for (GpsPatrolPoint gpsPatrolPoint : gpsPatrolPoints) {
                    Log.i(TAG, "gpsPatrolPoint:" + gpsPatrolPoint.toString());
                    String snippet = mainView.getString(R.string.PatrolPointName) + ":" + gpsPatrolPoint.getName()
                            + "\n" + mainView.getString(R.string.Lng) + ":" + gpsPatrolPoint.getLng() + "\n"
                            + mainView.getString(R.string.Lat) + ":" + gpsPatrolPoint.getLat();
                    // Despite its name, this holds the wgs2gcj result.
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
            if (lastGpsPatrolPoints != gpsPatrolPoints) {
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
     * Pass false to redraw later from the same data: markers are removed but gpsPatrolPoints is
     * kept.
     */
    public void clearPatrolPointLatlng(boolean clear_gpsPatrolPoints) {
        if (clear_gpsPatrolPoints) {
            gpsPatrolPoints.clear();
        }
        // Emptied here so the record of drawn points matches the now-empty map.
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
     * An empty array clears the data but leaves drawn markers in place; only a non-empty one
     * triggers a redraw.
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
     * Baidu wins whenever it is enabled and in use. Google counts only if Play services are
     * available, else the result is 0.
     */
    private int getNewFencePointSize() {
        if (Config.enableBaiduMap(mainView.getApplicationContext()) && currentUseBaiduMap()) {
            return newFencePoints_baidu.size();
        }
        // Local copy, read once so both comparisons see the same value.
        int currentMap = this.currentMap;
        if (currentMap == 0) {
            if (AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
                return newFencePoints_google.size();
            }
        } else if (currentMap == 1) {
            return newFencePoints_mapbox.size();
        }
        return 0;
    }

    /**
     * The button's tag holds the on/off state, and a null tag counts as off. While selection is
     * on, the fence and marker buttons are disabled. Turning it off ends the selection through
     * overCircleSelect.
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

    public void addCircleSelect_baidu(LatLng latLng) {
        // Each tap adds a vertex and a marker. A polygon needs at least three vertices, so one is
        // drawn only from the third tap on.
        newFencePoints_baidu.add(latLng);
        OverlayOptions oo = new MarkerOptions().position(latLng).icon(BitmapDescriptor_baidu_fence);
        Overlay fenceOverlay = baiduMap.addOverlay(oo);
        newFenceOverlays_baidu.add(fenceOverlay);
        if (newFencePoints_baidu.size() > 2) {
            // The polygon is rebuilt from all points on each tap. The old one is removed from the
            // map and from the overlay list so clearing does not touch a stale overlay.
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
        // Same rule as Baidu: the polygon appears from the third point and is replaced on every
        // later tap.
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
        // Same rule as Baidu: the polygon appears from the third point and is replaced on every
        // later tap.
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

    public void overCircleSelect() {
        if (Config.enableBaiduMap(mainView.getApplicationContext()) && currentUseBaiduMap()) {
            if (baiduMap == null) {
                return;
            }
            // Below three points there is no area. The partial drawing is cleared and the user
            // warned; Baidu uses an alert, the other maps a toast.
            if (newFencePoints_baidu.size() < 3) {
                clearNewFence_baidu();
                AndroidUtil.alert(mainView, mainView.getString(R.string.CircleRangeNotUser));
                return;
            }
            startSelectCallUser(2);
        } else {
            int currentMap = this.currentMap;
            if (currentMap == 0) {
                // Without Play services the Google branch does nothing: no check, no clearing, no
                // dialog.
                if (AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
                    if (googleMap == null) {
                        return;
                    }
                    if (newFencePoints_google.size() < 3) {
                        AndroidUtil.showToast(mainView, mainView.getString(R.string.CircleRangeNotUser));
                        clearNewFence_google();
                        return;
                    }
                    startSelectCallUser(0);
                }
            } else if (currentMap == 1) {
                if (mapboxMap == null) {
                    return;
                }
                if (newFencePoints_mapbox.size() < 3) {
                    AndroidUtil.showToast(mainView, mainView.getString(R.string.CircleRangeNotUser));
                    clearNewFence_mapbox();
                    return;
                }
                startSelectCallUser(1);
            }
        }
    }

    // Map_mode: 0 = Google, 1 = Mapbox, 2 = Baidu
    public void startSelectCallUser(int Map_mode) {
        ArrayList<LatLng> newFencePoly = new ArrayList<>();
        if (Map_mode == 2) {
            // Baidu points are used as they are, without a copy.
            newFencePoly = newFencePoints_baidu;
        } else if (Map_mode == 0) {
            // Only the type changes; SpatialRelationUtil takes Baidu LatLng, and the coordinate
            // values are copied unchanged.
            for (com.google.android.gms.maps.model.LatLng latLng : newFencePoints_google) {
                newFencePoly.add(new LatLng(latLng.latitude, latLng.longitude));
            }
        } else if (Map_mode == 1) {
            for (com.mapbox.mapboxsdk.geometry.LatLng latLng : newFencePoints_mapbox) {
                newFencePoly.add(new LatLng(latLng.getLatitude(), latLng.getLongitude()));
            }
        }
        for (User user : showMapUserList) {
            // User coordinates are strings; a value Double.valueOf cannot parse throws
            // NumberFormatException here.
            boolean isUserInsideFence = SpatialRelationUtil.isPolygonContainsPoint(newFencePoly,
                    new LatLng(Double.valueOf(user.getLatitude()), Double.valueOf(user.getLongitude())));
            // Users with status 1 are left out even when inside the polygon.
            if (isUserInsideFence && user.getStatus() != 1) {
                CircleSelectList.add(user);
            }
        }
        // Preselection starts from empty so ids from an earlier dialog do not carry over.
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
        // A null listener here; the real one is set after show(), when getButton no longer returns
        // null.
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
        // Dismissal on any path clears the polygon and CircleSelectList. CallUserIdList is not
        // touched, so the neutral button can still read it after dismissing.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                clearNewFence();
                CircleSelectList.clear();
            }
        });
        ListView ListView_content = (ListView) alertView.findViewById(R.id.ListView_content);
        ListView_content.setAdapter(new CircleSelectUserAdapter());
        ListView_content.setOnItemClickListener(new CircleSelectItemClickListener());
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.i(TAG, "CircleSelectCallUser:" + CallUserIdList);
                // Dismissing first clears the polygon. CallUserIdList keeps its ids and is what
                // gets sent.
                AndroidUtil.dismissDialog(alertDialog);
                mainView.getService().CircleSelectCallUser(CallUserIdList);
            }
        });
    }

    /**
     * Tapping a row toggles its checkbox, so the row acts like a tap on the box itself.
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
     * The checkbox tag is the row index into CircleSelectList.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int index = (int) buttonView.getTag();
            Log.i(TAG, "CircleSelectCallUser:" + CallUserIdList);
            // At the cap of 10, checking an eleventh box is undone by setChecked(false). That
            // re-enters this listener with isChecked false; the remove finds no such id, so the
            // list stays at 10.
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

    public void updateMapImageView() {
        // The three fence buttons show only if the fence preference is on and the service grants
        // privilege 4194304.
        if (AndroidUtil.loadSharedPreferences(mainView, Constant.EnableFence, Constant.getDefaultEnableFence(mainView)) && mainView.getService().hasPrivilege(4194304)) {
            AndroidUtil.setViewVisibility(ImageView_fence, View.VISIBLE);
            AndroidUtil.setViewVisibility(ImageView_markerPoint, View.VISIBLE);
            AndroidUtil.setViewVisibility(ImageView_circleSelect, View.VISIBLE);
        } else {
            AndroidUtil.setViewVisibility(ImageView_fence, View.GONE);
            AndroidUtil.setViewVisibility(ImageView_markerPoint, View.GONE);
            AndroidUtil.setViewVisibility(ImageView_circleSelect, View.GONE);
            // Hiding the buttons also clears any fence already drawn.
            clearFence();
        }
    }
}
