package com.jaltatix.manager;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ArrayUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds map-related state shared by the Baidu, Google and Mapbox maps: user markers, cached marker
 * icons, zoom and scroll commands, and the start and end time of the track query range.
 */
public class MapViewManager {
    private static final String TAG = MapViewManager.class.getSimpleName();

    private LatLng LatLng_baidu;
    private com.google.android.gms.maps.model.LatLng LatLng_google;
    private com.mapbox.mapboxsdk.geometry.LatLng LatLng_mapbox;
    private Map<Long, com.google.android.gms.maps.model.Marker> Marker_google_users;
    private long Track_endTime;
    private long Track_startTime;
    private View View_sos;
    private BaiduMap baiduMap;
    private GoogleMap googleMap;
    private MapboxMap mapboxMap;
    private int usertype_drawable_height;
    private int usertype_drawable_width;
    private Map<Long, com.mapbox.mapboxsdk.annotations.Marker> Marker_mapbox_users = new HashMap<>();
    private MainView mainView;

    private long selectedUserId;

    /**
     * 0 selects the Google map and 1 the Mapbox map in the non-Baidu branches below; with -1
     * neither of those branches runs.
     */
    private int currentMap = -1;

    private Map<Long, Marker> Marker_baidu_users = new HashMap<>();

    /**
     * Icon caches keyed "item_userType" for plain icons and "item_userType_name" for named ones.
     * Entries are never removed, so each new name adds an entry.
     */
    private HashMap<String, BitmapDescriptor> HashMap_bitmapDescriptor_baidu = new HashMap<String, BitmapDescriptor>();
    private HashMap<String, com.google.android.gms.maps.model.BitmapDescriptor> HashMap_bitmapDescriptor_google = new HashMap<String, com.google.android.gms.maps.model.BitmapDescriptor>();

    /**
     * Every user passed to getBitmapDescriptor_baidu or getZIndex_baidu needs an entry here first.
     * Unboxing a missing value into a long throws NullPointerException.
     */
    private Map<Long, Long> lastUserPositionTime = new HashMap<>();



    /**
     * Picks the Baidu marker icon from the first matching state: speaking, SOS, selected, status
     * 3, status 2 or a recent position, else offline. getZIndex_baidu uses the same order, so
     * change both together.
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

        // Speaking and SOS markers always carry the name. The preference only affects the other
        // states.
        Boolean showName = AndroidUtil.loadSharedPreferences(mainView, "ShowNameOnMap", Constant.getDefaultShowNameOnMap());
        Log.i(TAG, "item:" + item);

        return item == 5 || item == 4 || showName ? getBaiduBitmapDescriptorWithName(user, item) : getBaiduBitmapDescriptor(item, userType);
    }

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
     * The cache key includes the name, so a renamed user gets a new bitmap rather than a stale
     * label.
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
     * Same as the Baidu variant, but the Google map needs its own descriptor type and cache.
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
     * Draw order follows the icon precedence: speaker 7, SOS 6, selected 5, status 3 gives 3,
     * other group or recent position 2, offline 1. Higher values draw on top.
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

    public void selectBegin() {
        showPickTimeDialog(1);
    }

    public void selectEnd() {
        showPickTimeDialog(2);
    }

    /**
     * type 1 edits the track start time; any other value edits the end time. The pickers open at
     * the currently stored value.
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
        if (Config.VersionType == 263 || Config.VersionType == 248) {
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
                // DatePicker months are 0-based, the same as Calendar.MONTH, so they are passed
                // through without adjustment.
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
        // Chains left and right focus through the number pickers and then Cancel and OK for key
        // navigation. This must come after show(), because AlertDialog creates its buttons only
        // then.
        ArrayList<View> allchildren = AndroidUtil.findNumberPicker((ViewGroup) dialogView);
        allchildren.add(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        allchildren.add(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AndroidUtil.refreshNextFocusLeftRightId(allchildren);
        for (View view : allchildren) {
            view.setBackgroundResource(R.drawable.selector_border);
        }
    }

    private TextView TextView_begin;
    private TextView TextView_end;
    private long lastTrackTimeDiffer;

    /**
     * Changing one end moves the other so the span stays between 1 second and 12 hours. A span
     * outside that range is replaced by the previous valid span.
     */
    public void setTime(int type, int year, int month, int day, int hour, int minute) {
        Calendar calendar = CommonUtil.getCalendar(year, month, day, hour, minute, 0);
        String time = CommonUtil.getTimeString("MM/dd HH:mm", calendar);
        if (type == 1) {
            TextView_begin.setText(time);
            Track_startTime = calendar.getTimeInMillis();
            try {
                // Example: start 09:00 and end 10:00 store a span of 3600. Picking start 10:30
                // gives -1800, so 3600 is used and the end becomes 11:30. A valid span simply
                // keeps the old end time.
                long dienerTime = Track_endTime / 1000 - Track_startTime / 1000;
                if (dienerTime > 12 * 3600) {
                    dienerTime = lastTrackTimeDiffer;
                } else if (dienerTime <= 0) {
                    dienerTime = lastTrackTimeDiffer;
                }

                lastTrackTimeDiffer = dienerTime;

                calendar.add(Calendar.SECOND, (int) dienerTime);
                time = CommonUtil.getTimeString("MM/dd HH:mm", calendar);
                TextView_end.setText(time);
                Track_endTime = calendar.getTimeInMillis();
            } catch (Exception e) {
            }
        } else {
            TextView_end.setText(time);
            Track_endTime = calendar.getTimeInMillis();
            try {
                // Mirror of the start case: the start moves back by the span. An end 13 hours
                // after the start exceeds 43200 seconds, so the last span is kept and the start
                // follows the end.
                long dienerTime = Track_endTime / 1000 - Track_startTime / 1000;
                if (dienerTime > 12 * 3600) {
                    dienerTime = lastTrackTimeDiffer;
                } else if (dienerTime <= 0) {
                    dienerTime = lastTrackTimeDiffer;
                }

                lastTrackTimeDiffer = dienerTime;

                calendar.add(Calendar.SECOND, -(int) dienerTime);
                time = CommonUtil.getTimeString("MM/dd HH:mm", calendar);
                TextView_begin.setText(time);
                Track_startTime = calendar.getTimeInMillis();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null zoom keeps the current zoom level and only moves the centre.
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
     * Map SDK failures are logged rather than thrown, so a map that is not ready just ignores the
     * scroll.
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
            if (currentMap == 0 && googleMap != null) {
                try {
                    CameraUpdate update = CameraUpdateFactory.scrollBy(dx, dy);
                    googleMap.animateCamera(update);
                } catch (Exception e) {
                    Log.e("toPosition_google", e.getMessage());
                }
            }
            if (currentMap == 1 && mapboxMap != null) {
                try {
                    mapboxMap.scrollBy(dx, dy);
                } catch (Exception e) {
                    Log.e("toPosition_mapbox", e.getMessage());
                }
            }
        }
    }

    private long iLastZoomTime;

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
            // On this board, Google and Mapbox zooms are limited to one every 2 seconds. The
            // timestamp is shared with mapZoomOut, and a rejected call does not restart the wait.
            // Baidu zooms are not limited.
            if (Build.BOARD.equals("DJ016")) {
                if (System.currentTimeMillis() - iLastZoomTime > 2000) {
                    iLastZoomTime = System.currentTimeMillis();
                } else {
                    AndroidUtil.showToast(mainView, mainView.getString(R.string.tooFrequentOperation));
                    return;
                }
            }
            if (currentMap == 0 && googleMap != null) {
                try {
                    CameraUpdate update = CameraUpdateFactory.zoomIn();
                    googleMap.animateCamera(update);
                } catch (Exception e) {
                    Log.e("toPosition_google", e.getMessage());
                }
            }
            if (currentMap == 1 && mapboxMap != null) {
                try {
                    com.mapbox.mapboxsdk.camera.CameraUpdate update = com.mapbox.mapboxsdk.camera.CameraUpdateFactory.zoomIn();
                    mapboxMap.animateCamera(update);
                } catch (Exception e) {
                    Log.e("toPosition_mapbox", e.getMessage());
                }
            }
        }
    }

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
            // Shares the 2-second limit and timestamp with mapZoomIn.
            if (Build.BOARD.equals("DJ016")) {
                if (System.currentTimeMillis() - iLastZoomTime > 2000) {
                    iLastZoomTime = System.currentTimeMillis();
                } else {
                    AndroidUtil.showToast(mainView, mainView.getString(R.string.tooFrequentOperation));
                    return;
                }
            }
            if (currentMap == 0 && googleMap != null) {
                try {
                    CameraUpdate update = CameraUpdateFactory.zoomOut();
                    googleMap.animateCamera(update);
                } catch (Exception e) {
                    Log.e("toPosition_google", e.getMessage());
                }
            }
            if (currentMap == 1 && mapboxMap != null) {
                try {
                    com.mapbox.mapboxsdk.camera.CameraUpdate update = com.mapbox.mapboxsdk.camera.CameraUpdateFactory.zoomOut();
                    mapboxMap.animateCamera(update);
                } catch (Exception e) {
                    Log.e("toPosition_mapbox", e.getMessage());
                }
            }
        }
    }

    public void toMyPosition() {
        if (currentUseBaiduMap()) {
            setCenter_baidu(LatLng_baidu, null);
        } else if (currentMap == 0) {
            setCenter_google(LatLng_google, null);
        } else if (currentMap == 1 && AndroidUtil.isPresentMapbox(mainView)) {
            setCenter_mapbox(LatLng_mapbox, null);
        }
    }

    /**
     * Users without a marker on the current map are not centred, but their name is still recorded.
     */
    public void focusOnUser(User user) {
        if (currentUseBaiduMap()) {
            Marker marker = Marker_baidu_users.get(user.getId());
            if (marker != null) {
                setCenter_baidu(marker.getPosition(), null);
            }
        } else if (currentMap == 0) {
            com.google.android.gms.maps.model.Marker marker = Marker_google_users.get(user.getId());
            if (marker != null) {
                setCenter_google(marker.getPosition(), null);
            }
        } else if (currentMap == 1 && AndroidUtil.isPresentMapbox(mainView)) {
            com.mapbox.mapboxsdk.annotations.Marker marker = Marker_mapbox_users.get(user.getId());
            if (marker != null) {
                setCenter_mapbox(marker.getPosition(), null);
            }
        }
        lastUserSpinnerSelectedUserName = user.getName();
    }

    public void showCancelSOSMarkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
        builder.setTitle(mainView.getString(R.string.prompt));
        builder.setMessage(mainView.getString(R.string.cancelSOSMark));
        builder.setIcon(R.drawable.question);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The SOS ids are cleared before the markers are redrawn, so the redraw no longer
                // finds anyone in SOS and drops the SOS icons.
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

    private String lastUserSpinnerSelectedUserName;

    /**
     * Resets the range to the last hour. 30 * 60 * 2 = 3600 seconds is the fallback span used by
     * setTime.
     */
    public void resetTrackTime() {
        lastTrackTimeDiffer = 30 * 60 * 2;

        Calendar calendar = new GregorianCalendar();

        // The end is set first. Against an old or zero start time the span exceeds 12 hours, so
        // the 3600 fallback gives a start of now minus 1 hour.
        setTime(2, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        calendar.add(Calendar.HOUR_OF_DAY, -1);

        // The start is set to one hour before now. The span is then exactly 3600, so the end stays
        // at the current minute.
        setTime(1, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }


}
