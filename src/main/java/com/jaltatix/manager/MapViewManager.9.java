package com.jaltatix.manager;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.Fence;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CoordinateUtil;
import com.jaltatix.util.Log;
import com.google.android.gms.maps.GoogleMap;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.util.ArrayList;

/**
 * Coordinates drawing of new area fences and marker points on whichever of the Baidu, Google or
 * Mapbox maps is in use. Only one drawing tool is active at a time, because turning one on makes
 * the other tool buttons unclickable.
 */
public class MapViewManager {
    private static final String TAG = MapViewManager.class.getSimpleName();

    private MainView mainView;

    //地图集合
    private BaiduMap baiduMap;
    private GoogleMap googleMap;
    private MapboxMap mapboxMap;
    /**
     * Only overFence reads this value: 0 for Google, 1 for Mapbox. The initial -1 matches neither.
     */
    private int currentMap = -1;


    private ImageView ImageView_fence;
    private ImageView ImageView_markerPoint;
    private ImageView ImageView_circleSelect;

    //百度地图对象
    private ArrayList<LatLng> newFencePoints_baidu = new ArrayList<>();//记录新建围栏的边界点
    private ArrayList<Overlay> newFenceOverlays_baidu = new ArrayList<>();

        private BitmapDescriptor BitmapDescriptor_baidu_fence;

    //是否允许绘制图形，每种图形绘制开关
    private boolean isStartFence = false;
    private boolean isStartMarkerPoint = false;
    //Google地图对象
    private ArrayList<com.google.android.gms.maps.model.Marker> newFenceOverMarkerslist_google = new ArrayList<>();
    private ArrayList<com.google.android.gms.maps.model.LatLng> newFencePoints_google = new ArrayList<>();
    private com.google.android.gms.maps.model.Polygon newFencePolygon_google;

        private com.google.android.gms.maps.model.BitmapDescriptor BitmapDescriptor_google_fence;

    //Mapbox地图对象
    private ArrayList<com.mapbox.mapboxsdk.geometry.LatLng> newFencePoints_mapbox = new ArrayList<>();
    private ArrayList<com.mapbox.mapboxsdk.annotations.Marker> newFenceOverMarkerslist_mapbox = new ArrayList<>();
    private com.mapbox.mapboxsdk.annotations.Polygon newFencePolygon_mapbox;

        private Icon Icon_mapbox_fence;


    /**
     * Each row is a blank text whose background is the color itself. Every call reads the color
     * list from FenceManager again, so rows follow that list as it is at draw time.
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
                // A recycled row is reused as is. Only its background color is set per position.
                convertView = mainView.getLayoutInflater().inflate(R.layout.spinner_item, null);
            }
            TextView tv = (TextView) convertView;
            tv.setText("   ");
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(FenceManager.getInstance(mainView).getFenceColorList().get(position));
            return convertView;
        }
    }

    public void addFenceOverlay_google(com.google.android.gms.maps.model.LatLng p) {
        newFencePoints_google.add(p);
        com.google.android.gms.maps.model.Marker overlay = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                .position(p).icon(BitmapDescriptor_google_fence));
        newFenceOverMarkerslist_google.add(overlay);
        Log.i(TAG, "addFenceOverlay_google:newFencePoints_google:size" + newFencePoints_google.size());
        // A polygon needs three vertices, so the first one appears on the third tap. Each further
        // tap removes the old polygon and rebuilds it from the whole point list. The color
        // 0xAAFFFF00 is yellow with alpha 0xAA.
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

    public void addFenceOverlay_mapbox(com.mapbox.mapboxsdk.geometry.LatLng p) {
        newFencePoints_mapbox.add(p);
        com.mapbox.mapboxsdk.annotations.Marker overlay = mapboxMap.addMarker(new com.mapbox.mapboxsdk.annotations.MarkerOptions()
                .position(p).icon(Icon_mapbox_fence));
        newFenceOverMarkerslist_mapbox.add(overlay);
        // This follows the same rule as the Google version: no polygon below 3 points, and it is
        // rebuilt in full on each new point.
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

    public void addMarkerPoint_baidu(LatLng p) {
        Overlay overlay = baiduMap.addOverlay(new MarkerOptions().position(p).icon(BitmapDescriptor_baidu_fence));
        overAddMarkerPoint(new com.jaltatix.entity.LatLng(p.latitude, p.longitude));
        // overAddMarkerPoint returns as soon as the dialog is shown. The temporary marker is
        // therefore removed at once, not when the dialog closes. The saved mark is drawn later by
        // showFence.
        overlay.remove();
    }

    public void addMarkerPoint_google(com.google.android.gms.maps.model.LatLng p) {
        com.google.android.gms.maps.model.Marker overlay = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                .position(p).icon(BitmapDescriptor_google_fence));
        overAddMarkerPoint(new com.jaltatix.entity.LatLng(p.latitude, p.longitude));
        // As with Baidu, the temporary marker is removed right after the dialog is shown.
        overlay.remove();
    }

    public void addMarkerPoint_mapbox(com.mapbox.mapboxsdk.geometry.LatLng p) {
        com.mapbox.mapboxsdk.annotations.Marker overlay = mapboxMap.addMarker(new com.mapbox.mapboxsdk.annotations.MarkerOptions()
                .position(p).icon(Icon_mapbox_fence));
        overAddMarkerPoint(new com.jaltatix.entity.LatLng(p.getLatitude(), p.getLongitude()));
        // As with Baidu, the temporary marker is removed right after the dialog is shown.
        overlay.remove();
    }

    public void overAddMarkerPoint(final com.jaltatix.entity.LatLng point) {
        final MarkerIconAdapter adapter = new MarkerIconAdapter();
        AlertDialog.Builder createFenceDialog = new AlertDialog.Builder(mainView);
        createFenceDialog.setTitle(mainView.getString(R.string.AddMarkerPoint));
        View createFenceLayout = mainView.getLayoutInflater().inflate(R.layout.dialog_createfence, null);
        createFenceDialog.setView(createFenceLayout);
        createFenceDialog.setIcon(R.drawable.markerpoint_blue);
        // A null listener here gives the button without a click handler. The real handler is set
        // after show().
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
        // This puts the cursor after the suggested name so typing appends to it.
        EditText_fenceName.setSelection(FenceManager.getInstance(mainView).getIncreaseMarkName().length());
        Spinner_markerIconselect.setAdapter(adapter);
        // The default of 0 lets confirm work before any item is selected.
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

        for (int i = 0; i < FenceManager.getInstance(mainView).getFenceMarkList().size(); i++) {
            if (EditText_fenceName.getText().toString().equals(FenceManager.getInstance(mainView).getFenceMarkList().get(i).getName())) {
                TextView_fenceNameRepeat.setVisibility(View.VISIBLE);
            }
        }
        EditText_fenceName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The loop returns on the first matching name and hides the warning for each name
                // that does not match. When the mark list is empty, the warning keeps whatever
                // visibility it had.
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
        // This handler is attached after show(), because getButton returns the button only once
        // the dialog is shown. Replacing the click listener also stops the automatic dismissal, so
        // the early return below keeps the dialog open on a duplicate name.
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fence_name = EditText_fenceName.getText().toString();
                if (TextUtils.isEmpty(fence_name)) {
                    fence_name = mainView.getString(R.string.Unnamed);
                }
                // An empty name is replaced with the Unnamed string before this check. The
                // duplicate test itself relies only on the warning's visibility.
                if (TextView_fenceNameRepeat.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Whether the point is converted depends only on the country index, not on which
                // map produced the point.
                ArrayList<com.jaltatix.entity.LatLng> pathList = new ArrayList<>();
                if (CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView))) {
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
                // The spinner position is zero-based and extra_data is one-based. Picking the
                // first icon, or none, stores 1.
                fence.setExtra_data((int) Spinner_markerIconselect.getTag() + 1);
                fence.setInuse(true);
                // The fence is added to both the full list and the in-use list before saving, and
                // showFence then redraws from those lists.
                FenceManager.getInstance(mainView).getFenceMarkList().add(fence);
                FenceManager.getInstance(mainView).getInuseFenceMarkList().add(fence);
                FenceManager.getInstance(mainView).saveFence();
                AndroidUtil.dismissDialog(alertDialog);
                showFence();
            }
        });

        Log.i(TAG, "addFenceOverlaysize:" + newFenceOverlays_baidu.size());
    }

    public void switchFence() {
        // A null tag counts as off, so the first tap starts drawing. Turning the tool off runs
        // overFence, which either opens the save dialog or discards a fence with too few points.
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

    public void switchMarkerPoint() {
        // A null tag counts as off. This tool only flips isStartMarkerPoint and locks the other
        // two buttons.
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
     * isStartFence is cleared before dispatching. When Baidu is not in use and currentMap is
     * neither 0 nor 1, as with its initial -1, nothing else happens. The Google path also does
     * nothing when Play Services are unavailable.
     */
    public void overFence() {
        isStartFence = false;
        if (Config.enableBaiduMap(mainView.getApplicationContext())
                && currentUseBaiduMap()) {
            overFence_baidu();
        } else {
            //0: Google, 1: Mapbox
            if (currentMap == 0) {
                if (AndroidUtil.GooglePlayServicesAvailable(mainView, false)) {
                    overFence_google();
                }
            } else if (currentMap == 1) {
                overFence_mapbox();
            }
        }
    }

    public void clearNewFence_baidu() {
        for (Overlay overlay : newFenceOverlays_baidu) {
            overlay.remove();
        }
        newFenceOverlays_baidu.clear();
        newFencePoints_baidu.clear();
    }

    public void clearNewFence_google() {
        for (com.google.android.gms.maps.model.Marker overlay : newFenceOverMarkerslist_google) {
            overlay.remove();
        }
        newFenceOverMarkerslist_google.clear();
        newFencePoints_google.clear();
        // The polygon is removed from the map, but the field keeps its reference.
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

    public void overFence_baidu() {
        if (baiduMap == null) {
            return;
        }

        // Fewer than three points cannot form an area, so the user is warned and the drawing is
        // discarded instead of opening the dialog.
        if (newFencePoints_baidu.size() < 3) {
            AndroidUtil.showToast(mainView, (mainView.getString(R.string.FenceWarning)));
            clearNewFence_baidu();
        } else {
            overDrawFence(2);
        }
    }

    public void overFence_google() {
        if (googleMap == null) {
            return;
        }

        // The same three-point minimum applies for Google.
        if (newFencePoints_google.size() < 3) {
            AndroidUtil.showToast(mainView, (mainView.getString(R.string.FenceWarning)));
            clearNewFence_google();
        } else {
            overDrawFence(0);
        }
    }

    public void overFence_mapbox() {
        if (mapboxMap == null) {
            return;
        }

        // The same three-point minimum applies for Mapbox.
        if (newFencePoints_mapbox.size() < 3) {
            AndroidUtil.showToast(mainView, (mainView.getString(R.string.FenceWarning)));
            clearNewFence_mapbox();
        } else {
            overDrawFence(1);
        }
    }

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
        // Every way this dialog closes runs clearNewFence, whether by saving, cancelling or back.
        // After a save, the in-progress markers and polygon are cleared once the fence is stored.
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

        // The color spinner, its tag and the default name are set up only in this branch. The
        // confirm handler reads the spinner tag as an int. The callers only reach this method with
        // at least 3 points.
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
        // This handler is attached after show() for the same reason as in overAddMarkerPoint. A
        // duplicate name returns early and leaves the dialog and the drawn points in place.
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
                if (maptype == 2) {
                    for (LatLng point : newFencePoints_baidu) {
                        if (CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView))) {
                            pathList.add(new com.jaltatix.entity.LatLng(point.latitude, point.longitude));
                        } else {
                            //非中国地区将百度坐标转换为WGS84
                            double[] latLng = CoordinateUtil.bd2wgs(point.latitude, point.longitude);
                            pathList.add(new com.jaltatix.entity.LatLng(latLng[0], latLng[1]));
                        }
                    }
                } else if (maptype == 0) {
                    for (com.google.android.gms.maps.model.LatLng point : newFencePoints_google) {
                        pathList.add(new com.jaltatix.entity.LatLng(point.latitude, point.longitude));
                    }
                } else if (maptype == 1) {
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
                // Only the low 24 bits of the chosen color are kept, so alpha is dropped and the
                // value is written as six hex digits. For example, 0xFFFF0000 is stored as
                // "#FF0000". The tag holds the spinner position and starts at 0, so confirming
                // without touching the spinner stores the first color.
                fence.setColor(String.format("#%06X", 0xFFFFFF & FenceManager.getInstance(mainView).getFenceColorList().get((int) Spinner_fenceColorselect.getTag())));
                // The fence is added to the area list and the in-use area list before saveFence,
                // and showFence then redraws.
                FenceManager.getInstance(mainView).getFenceAreaList().add(fence);
                FenceManager.getInstance(mainView).getInuseFenceAreaList().add(fence);
                FenceManager.getInstance(mainView).saveFence();
                AndroidUtil.dismissDialog(alertDialog);
                showFence();
            }
        });
    }
}
