package com.jaltatix.manager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.engine.MyBluetoothSPPManager;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.StorageInfo;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fills and refreshes the setting screen's views: spinners restored from shared preferences,
 * storage, Bluetooth, GPS and expiry labels. Any view field may be null when the current layout
 * lacks that row.
 */
public class SettingViewManager {

    private static final String TAG = SettingViewManager.class.getSimpleName();

    private MainView mainView;

    private int skinType;

    private MainView.MySeekBarChangeListener mySeekBarChangeListener;
    private MainView.MyAdapterViewSelectedListener myAdapterViewSelectedListener;

    private RelativeLayout RelativeLayout_setVideoDispatcher;
    private Spinner Spinner_setVideoDispatcher;

    private RelativeLayout RelativeLayout_VideoChatObject;
    private Spinner Spinner_VideoChatObject;

    private RelativeLayout RelativeLayout_setPromptedUser;

    private Spinner Spinner_UVCCameraFormat;

    private Spinner Spinner_AutoExitPrivateCall;

    private Spinner Spinner_AutoReturnDefaultGroup;

    private SeekBar SeekBar_volumeControl;

    private TextView TextView_Lng;
    private TextView TextView_Lat;
    private TextView TextView_Time_LastLocation;

    private TextView TextView_bluetoothSPP;
    private RelativeLayout RelativeLayout_DefaultStorageLocation;
    private RelativeLayout RelativeLayout_ExternalStorage;
    private TextView TextView_ExternalStorage_Total;
    private TextView TextView_ExternalStorage_Available;
    private RelativeLayout RelativeLayout_InternalStorage;
    private TextView TextView_InternalStorage_Total;
    private TextView TextView_InternalStorage_Available;

    private Spinner Spinner_WatermarkLocation;
    private TextView TextView_expireDate;
    private TextView TextView_expireDate_head;
    private TextView TextView_bluetoothPTTKey;
    private TextView TextView_name;


    public void notifyBluetoothSppConnected(String blueToothDeviceName) {
        if (TextView_bluetoothSPP != null) {
            // The connected text and the device name are shown on two lines.
            TextView_bluetoothSPP.setText(mainView.getString(R.string.AlreadyConnected) + "\n" + "(" + blueToothDeviceName + ")");
        }
    }

    public void notifyBluetoothSppDisConnected() {
        if (TextView_bluetoothSPP != null) {
            TextView_bluetoothSPP.setText(mainView.getString(R.string.NotConnected));
        }
    }

    public void onBluetoothConnected(){
        updateSettingItems();
    }

    public void setVolumeControl() {
        try {
            if (SeekBar_volumeControl != null) {
                AudioManager audioManager = (AudioManager) mainView.getSystemService(Context.AUDIO_SERVICE);
                // The max is set before the progress so the current volume is not clamped to an
                // older, smaller max. Both values are read from the same stream type. Any
                // exception is only logged, and the seek bar keeps its previous state.
                SeekBar_volumeControl.setMax(audioManager.getStreamMaxVolume(Config.getDefaultStreamType()));
                SeekBar_volumeControl.setProgress(audioManager.getStreamVolume(Config.getDefaultStreamType()));
                SeekBar_volumeControl.setOnSeekBarChangeListener(mySeekBarChangeListener);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    public void updateVideoSpinner() {
        // Fetched once and shared by both user spinners, so their positions line up.
        String[] everyOneArray = mainView.getService().getAllUserNamesWithNotSet();
        if (Spinner_setVideoDispatcher != null) {
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), everyOneArray);
            adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_setVideoDispatcher.setAdapter(adapter1);
            AndroidUtil.setDropDownWidth(mainView, Spinner_setVideoDispatcher, everyOneArray);

            long id = AndroidUtil.loadSharedPreferences(mainView, "VideoDispatcher", 0L).longValue();
            Log.i("updateSpinnerVideoDispatcher", "id:" + id);
            int index = mainView.getService().getPositionFromAllUserItemList(id);
            if (index >= 0) {
                // The spinner list has one more entry in front than the user item list, so a list
                // position maps to spinner position plus one. When the stored id is not found
                // (index below zero, which includes the default 0), the selection is left at the
                // adapter's first entry.
                Spinner_setVideoDispatcher.setSelection(index + 1);
            }
        }

        if (Spinner_WatermarkLocation != null) {
            String[] obj_watermarkLocation = new String[]{mainView.getString(R.string.LatitudeAndLongitude), mainView.getString(R.string.GeographicLocation)};
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), obj_watermarkLocation);
            adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_WatermarkLocation.setAdapter(adapter1);
            AndroidUtil.setDropDownWidth(mainView, Spinner_WatermarkLocation, obj_watermarkLocation);

            int watermarkLocation = AndroidUtil.loadSharedPreferences(mainView, Constant.WatermarkLocation, Constant.getDefaultWatermarkLocation());
            // The stored value is used directly as a position: 0 is latitude/longitude and 1 is
            // geographic location. The array order must match.
            Spinner_WatermarkLocation.setSelection(watermarkLocation);
        }

        if (Spinner_VideoChatObject != null) {
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), everyOneArray);
            adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_VideoChatObject.setAdapter(adapter1);
            AndroidUtil.setDropDownWidth(mainView, Spinner_VideoChatObject, everyOneArray);

            long id = AndroidUtil.loadSharedPreferences(mainView, "VideoChatObject", 0L).longValue();
            Log.i("updateSpinnerVideoChatObject", "id:" + id);
            int index = mainView.getService().getPositionFromAllUserItemList(id);
            if (index >= 0) {
                // The same one-entry shift as the video dispatcher spinner, because both spinners
                // use the same array.
                Spinner_VideoChatObject.setSelection(index + 1);
            }
        }

        if (Spinner_UVCCameraFormat != null) {
            String[] obj_UVCCameraFormat = new String[]{"YUYV", "MJPEG"};
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), obj_UVCCameraFormat);
            adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_UVCCameraFormat.setAdapter(adapter1);
            AndroidUtil.setDropDownWidth(mainView, Spinner_UVCCameraFormat, obj_UVCCameraFormat);

            int uvcFrameFormat = AndroidUtil.loadSharedPreferences(mainView, Constant.UvcFrameFormat, Constant.getDefaultUvcFrameFormat());
            // The stored value is used directly as a position: 0 is YUYV and 1 is MJPEG. The array
            // order must match.
            Spinner_UVCCameraFormat.setSelection(uvcFrameFormat);
        }
    }

    public void UpdatePttSpinner() {
        if (Spinner_AutoExitPrivateCall != null) {
            String[] obj_autoPrivate;
            if (Config.isToooairVersion()) {
                obj_autoPrivate = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "20"), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            } else {
                obj_autoPrivate = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            }
            int AutoExitPrivateCall = AndroidUtil.loadSharedPreferences(mainView, "AutoExitPrivateCall", Constant.getDefaultAutoExitPrivateCall());
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), obj_autoPrivate);
            adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_AutoExitPrivateCall.setAdapter(adapter1);
            Spinner_AutoExitPrivateCall.setOnItemSelectedListener(myAdapterViewSelectedListener);
            // The listener is attached before this call, so it also receives the restored
            // selection. The stored value is a position, not a duration. On the Toooair build
            // position 1 means 20 seconds, on other builds it means 30, because that list has the
            // extra 20-second entry.
            Spinner_AutoExitPrivateCall.setSelection(AutoExitPrivateCall, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_AutoExitPrivateCall, obj_autoPrivate);
        }

        if (Spinner_AutoReturnDefaultGroup != null) {
            String[] obj_AutoReturn;
            if (Config.isToooairVersion()) {
                obj_AutoReturn = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "20"), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            } else {
                obj_AutoReturn = new String[]{mainView.getString(R.string.NotLimited), String.format(mainView.getString(R.string.Second), "30"), String.format(mainView.getString(R.string.Second), "60"), String.format(mainView.getString(R.string.Second), "90"), String.format(mainView.getString(R.string.Second), "120")};
            }
            int AutoReturnDefaultGroup = AndroidUtil.loadSharedPreferences(mainView, Constant.AutoReturnDefaultGroup, Constant.getDefaultAutoReturnDefaultGroup());
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mainView, getSpinnerItemLayout(), obj_AutoReturn);
            adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_AutoReturnDefaultGroup.setAdapter(adapter1);
            Spinner_AutoReturnDefaultGroup.setOnItemSelectedListener(myAdapterViewSelectedListener);
            // Same rule as the private-call spinner: the stored value is a position whose meaning
            // depends on which of the two lists was built.
            Spinner_AutoReturnDefaultGroup.setSelection(AutoReturnDefaultGroup, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_AutoReturnDefaultGroup, obj_AutoReturn);
        }

    }

    /**
     * Skin type 1 uses the custom item layout. Every other value falls back to the black layout.
     */
    public int getSpinnerItemLayout() {
        if (skinType == 1) {
            return R.layout.simple_spinner_item_custom;
        } else {
            return R.layout.simple_spinner_item_black;
        }
    }

    /**
     * Does nothing for a null or empty date, so the expiry label keeps its previous state. Only
     * dates containing "/" are rewritten. Outside China the end of that day (23:59:59) is
     * converted using the stored server time zone index, and only the yyyy-MM-dd part is kept. The
     * shown day can therefore move by one.
     */
    public void updateBillExpireTime(String date) {
        if (!TextUtils.isEmpty(date)) {
            if (date.contains("/")) {
                date = date.replaceAll("/", "-");
                Log.i("HandleBillExpireTime", "date:" + date);
                if (!CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView))) {
                    date += " 23:59:59";
                    int loc_timezoneEnIndex = AndroidUtil.loadSharedPreferences(mainView, Constant.ServerTimeZoneEn, Constant.getDefaultServerTimeZoneEn());
                    Calendar bijingTime = CommonUtil.transTime(loc_timezoneEnIndex, date, 1);
                    SimpleDateFormat bijingSdf = new SimpleDateFormat("yyyy-MM-dd");
                    date = bijingSdf.format(bijingTime.getTime());
                }
            }

            if (TextView_expireDate != null) {
                TextView_expireDate.setVisibility(View.VISIBLE);
                TextView_expireDate.setText(date);
                setVisibility(TextView_expireDate_head,View.VISIBLE);
            }
        }
    }

    public void onLocaleChanged() {
        updateTTSEngineVisibility();
    }

    public void notifyBluetoothSppConnecting(String blueToothDeviceName) {
        // Shows "Connecting" only while no SPP device is connected, so an existing connection
        // label is not overwritten.
        if (MyBluetoothSPPManager.getInstance(mainView.getService()).getAlreadyConnectedNames().size() == 0) {
            if (TextView_bluetoothSPP != null) {
                TextView_bluetoothSPP.setText(mainView.getString(R.string.Connecting) + "\n" + "(" + blueToothDeviceName + ")");
            }
        }
    }

    public void updateStorageInfo() {
        StorageInfo storageInfo = AndroidUtil.getInternalStorage(mainView);
        if (storageInfo != null) {
            setVisibility(RelativeLayout_InternalStorage,View.VISIBLE);
            if (TextView_InternalStorage_Total != null) {
                TextView_InternalStorage_Total.setText(mainView.getString(R.string.Total) + ":" + storageInfo.totalSize);
            }

            if (TextView_InternalStorage_Available != null) {
                TextView_InternalStorage_Available.setText(mainView.getString(R.string.Available) + ":" + storageInfo.availableSize);
            }
        }else{
            setVisibility(RelativeLayout_InternalStorage,View.GONE);
        }

        storageInfo = AndroidUtil.getExternalStorage(mainView);
        if (storageInfo != null) {
            // The default storage location row is shown only when external storage exists and the
            // config allows changing location.
            if (Config.canChangeStorageLocation()) {
                setVisibility(RelativeLayout_DefaultStorageLocation,View.VISIBLE);
            }else{
                setVisibility(RelativeLayout_DefaultStorageLocation,View.GONE);
            }
            setVisibility(RelativeLayout_ExternalStorage,View.VISIBLE);

            if (TextView_ExternalStorage_Total != null) {
                TextView_ExternalStorage_Total.setText(mainView.getString(R.string.Total) + ":" + storageInfo.totalSize);
            }

            if (TextView_ExternalStorage_Available != null) {
                TextView_ExternalStorage_Available.setText(mainView.getString(R.string.Available) + ":" + storageInfo.availableSize);
            }
        }else{
            // Without external storage there is nothing to choose, so both rows are hidden.
            setVisibility(RelativeLayout_DefaultStorageLocation,View.GONE);
            setVisibility(RelativeLayout_ExternalStorage,View.GONE);
        }

        updateSettingItems();
    }

    public void doOnShowSetting() {
        if (mainView.getService() != null) {
            // The user list is refreshed at most once, and only if one of the three user-picking
            // rows is visible. The else-if chain stops after the first match.
            if (RelativeLayout_setVideoDispatcher != null && RelativeLayout_setVideoDispatcher.getVisibility() == View.VISIBLE) {
                mainView.getService().updateAllUserItemlList();
            } else if (RelativeLayout_VideoChatObject != null && RelativeLayout_VideoChatObject.getVisibility() == View.VISIBLE) {
                mainView.getService().updateAllUserItemlList();
            } else if (RelativeLayout_setPromptedUser != null && RelativeLayout_setPromptedUser.getVisibility() == View.VISIBLE) {
                mainView.getService().updateAllUserItemlList();
            }
        }
        // This runs whether or not the service exists. It also ends with updateSettingItems.
        updateStorageInfo();
    }

    public void setNameTextViewTextColor(int textColor) {
        // Version type 158 keeps the name's existing text colour.
        if(Config.VersionType == 158){
            return ;
        }
        TextView_name.setTextColor(textColor);
    }

    public void onBluetoothBatteryChange(int battery) {
        if (mainView.getBluetoothEngine() != null) {
            BluetoothDevice device = mainView.getBluetoothEngine().getBluetoothDevice();
            if (device != null) {
                String deviceName = MyBluetoothBLEManager.getBlueToothDeviceName(device);
                String newText = mainView.getString(R.string.bluetoothPTTButton) + "\n" + "(" + deviceName + "," + mainView.getString(R.string.battery) + ":" + battery + "%)";
                Spannable str = new SpannableStringBuilder(newText);
                // The span starts at the line break, so the parenthesised device name and battery
                // line is drawn at 80% size and the label above it at full size. The text always
                // contains "\n", so indexOf never returns -1 here.
                str.setSpan(new RelativeSizeSpan(0.8f), newText.indexOf("\n"), newText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView_bluetoothPTTKey.setText(str);
            }
        }
    }

    public void notifyRealSetGps(float lng,float lat) {

        // The views are updated in a Runnable posted to the main view's handler rather than in the
        // caller. lng and lat are captured when this method is called.
        mainView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextView_Time_LastLocation != null) {
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd HH:mm:ss");
                        if (Config.VersionType == 158) {
                            // Version type 158 shows the time with a leading colon. All other
                            // versions show the bare time.
                            TextView_Time_LastLocation.setText(":" + dateFormat1.format(new Date()));
                        } else {
                            TextView_Time_LastLocation.setText(dateFormat1.format(new Date()));
                        }
                    }

                    if (TextView_Lng != null) {
                        TextView_Lng.setText(mainView.getString(R.string.Lng) + ":" + lng);
                        TextView_Lat.setText(mainView.getString(R.string.Lat) + ":" + lat);
                    }
                } catch (Exception ex) {
                    Log.e("notifyRealSetGps", "Exception:" + ex.getMessage());
                }
            }
        });
    }

    /**
     * Views are looked up per layout and may be absent, so a null view is ignored.
     */
    public void setVisibility(View view,int visibility)
    {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public String[] getMaps() {
        ArrayList<String> mapsList = new ArrayList<>();
        // Google and Mapbox are offered outside China, or for version type 514. Baidu is offered
        // only for the package "com.jaltatix". The result can be an empty array.
        if (!CountryMap.getCountry().isChina(PocService.getCountryIndex(mainView)) || Config.IsVersionType(514)) {
            mapsList.add("Google");
           mapsList.add("Mapbox");
        }

        if (mainView.getPackageName().equals("com.jaltatix")) {
            mapsList.add("Baidu");
        }
        String[] maps = new String[mapsList.size()];
        return mapsList.toArray(maps);
    }

    /**
     * The position order is what getVideoRecordResolutionIndex returns. Every label must be digits
     * followed by "P", or Integer.valueOf throws.
     */
    private static String[] VideoCallResolution = new String[]{"320P", "480P", "720P", "1080P"};
    public String[] getVideoRecordResolution() {
        return VideoCallResolution;
    }

    /**
     * A new list is built on every call, so callers may modify it.
     */
    public ArrayList<String> getAlarmDelayTime() {
        ArrayList<String> alarm_delay_time_list = new ArrayList<>();
        alarm_delay_time_list.add("0");
        alarm_delay_time_list.add("15");
        alarm_delay_time_list.add("30");
        alarm_delay_time_list.add("60");
        alarm_delay_time_list.add("120");
        alarm_delay_time_list.add("240");
        return alarm_delay_time_list;
    }

    /**
     * A new list is built on every call, with ascending values from 15 to 60 in steps of 15.
     */
    public ArrayList<String> getFallTiltAngle() {
        ArrayList<String> alarm_delay_time_list = new ArrayList<>();
        alarm_delay_time_list.add("15");
        alarm_delay_time_list.add("30");
        alarm_delay_time_list.add("45");
        alarm_delay_time_list.add("60");
        return alarm_delay_time_list;
    }

    /**
     * Returns the position of the label whose number matches after the "P" is stripped, for
     * example 720 gives 2. It returns 0 (320P) when nothing matches.
     */
    public int getVideoRecordResolutionIndex(int finalRecordResolution) {
        int index = 0;
        String[] resolutionStringArray = getVideoRecordResolution();
        for (int i = 0; i < resolutionStringArray.length; i++) {
            String res = resolutionStringArray[i];
            res = res.replace("P", "");
            int recordResolution = Integer.valueOf(res);
            if (recordResolution == finalRecordResolution) {
                index = i;
                break;
            }
        }
        return index;
    }

}
