package com.jaltatix.manager;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.ExpandLayout;
import com.jaltatix.view.MyExpandView;
import java.util.ArrayList;
import java.util.List;

public class SettingViewManager {
    private static final String TAG = SettingViewManager.class.getSimpleName();
    private MainView mainView;
    private TextView TextView_name;
    private TextView TextView_messageNum;
    private CompoundButton Switch_UDiskMode;
    private TextView TextView_MqttUrl;
    private TextView TextView_BaseHeight;
    private TextView TextView_ClimbingHeight;
    private TextView TextView_CurrentHeight;
    private TextView TextView_CurrentHeartRate;
    private RelativeLayout RelativeLayout_displayMicrophone;
    private RadioButton RadioButton_PTT;
    private RadioButton RadioButton_SOS;
    private Spinner Spinner_saveAudio;
    private static String[] VideoCallResolution = new String[]{"320P", "480P", "720P", "1080P"};
    private static String[] VideoUploadResolution = new String[]{"320P", "480P", "720P", "1080P"};
    private ArrayList<String> settingGroupNames = new ArrayList<>();
    private TextView TextView_UVCCamera_Status;

    public void setMqttUrl() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
        builder.setTitle(mainView.getString(R.string.MqttUrl));
        final View dialog_updatemqtturl = mainView.getLayoutInflater().inflate(R.layout.dialog_updatemqtturl, null);
        builder.setView(dialog_updatemqtturl);
        builder.setIcon(R.drawable.alert);
        builder.setNeutralButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        final AlertDialog alertDialog = builder.create();
        AndroidUtil.setAlertDialogWindow(alertDialog);
        alertDialog.show();
        AndroidUtil.setAlertDialogButton(alertDialog, false);
        EditText EditText_mqtturl = (EditText) dialog_updatemqtturl.findViewById(R.id.EditText_mqtturl);
        String mqttUrl = AndroidUtil.loadSharedPreferences(mainView, Constant.MqttUrl, Constant.getDefaultMqttUrl());
        EditText_mqtturl.setText(mqttUrl);
        // The listener is attached only after show(), replacing the null one given to the builder,
        // so an empty or badly formatted address keeps the dialog open. getButton only returns the
        // button once the dialog has been shown.
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mqttUrl = ((EditText) dialog_updatemqtturl.findViewById(R.id.EditText_mqtturl)).getText().toString();
                if (TextUtils.isEmpty(mqttUrl)) {
                    AndroidUtil.showToast(mainView, mainView.getString(R.string.PleaseInputAddress));
                } else {
                    boolean isUrl = mqttUrl.matches("[a-zA-z]+://[^\\s]*");
                    if (!isUrl) {
                        AndroidUtil.showToast(mainView, mainView.getString(R.string.IncorrectFormat));
                    } else {
                        // The address is saved and displayed before reConnectMqtt is called, and
                        // the dialog is dismissed only on this path.
                        AndroidUtil.saveSharedPreferences(mainView, Constant.MqttUrl, mqttUrl);
                        TextView_MqttUrl.setText(mqttUrl);
                        AndroidUtil.dismissDialog(alertDialog);
                        mainView.getService().reConnectMqtt();
                    }
                }
            }
        });
    }

    public void setVideoSize() {
        Log.e(TAG, "setVideoSize");
        if (CameraUtil.getNumberOfCameras() <= 0 || Config.VersionType == 459) {
            // With no service or no UVC camera, the lists keep whatever values they held before,
            // which are the defaults on first use.
            if (mainView.getService() != null && mainView.getService().hasUVCCamera()) {
                List<Size> videoSizes = mainView.getService().getSupportedPreviewSizes();
                if (videoSizes != null) {
                    ArrayList<String> data = new ArrayList<>();
                    if (AndroidUtil.isUVCCameraSupportedPreviewSize(videoSizes, 320)) {
                        data.add("320P");
                    }
                    if (AndroidUtil.isUVCCameraSupportedPreviewSize(videoSizes, 480)) {
                        data.add("480P");
                    }
                    if (AndroidUtil.isUVCCameraSupportedPreviewSize(videoSizes, 720)) {
                        data.add("720P");
                    }
                    if (AndroidUtil.isUVCCameraSupportedPreviewSize(videoSizes, 1080)) {
                        data.add("1080P");
                    }
                    data.trimToSize();
                    String[] obj = new String[data.size()];
                    data.toArray(obj);
                    // Both fields point to the same array object, so changing an element through
                    // one also changes the other. If no size matches, both end up empty.
                    VideoCallResolution = obj;
                    VideoUploadResolution = obj;
                }
            }
        } else if (Config.VersionType == 357) {
            ArrayList<String> data = new ArrayList<>();
            data.add("320P");
            data.add("480P");
            data.add("720P");
            data.add("1080P");
            data.trimToSize();
            String[] obj = new String[data.size()];
            data.toArray(obj);
            VideoCallResolution = obj;
            VideoUploadResolution = obj;
        } else {
            List videoSizes = AndroidUtil.getSupportedVideoSizes(mainView);
            if (videoSizes != null) {
                Log.e(TAG, "setVideoSize:getSupportedVideoSizes:" + videoSizes.size());
                ArrayList<String> data = new ArrayList<>();
                if (AndroidUtil.isSupportedPreviewSize(videoSizes, 320)) {
                    data.add("320P");
                }
                if (AndroidUtil.isSupportedPreviewSize(videoSizes, 480)) {
                    data.add("480P");
                }
                if (AndroidUtil.isSupportedPreviewSize(videoSizes, 720)) {
                    data.add("720P");
                }
                if (AndroidUtil.isSupportedPreviewSize(videoSizes, 1080)) {
                    data.add("1080P");
                }
                data.trimToSize();
                String[] obj = new String[data.size()];
                data.toArray(obj);
                VideoCallResolution = obj;
                VideoUploadResolution = obj;
            }
        }

        // These device overrides run after detection, so they replace whatever the camera
        // reported.
        if (Config.isT706Device() || Config.VersionType == 309) {
            VideoCallResolution = new String[]{"120P", "144P", "240P", "320P", "480P", "720P"};
            VideoUploadResolution = new String[]{"120P", "144P", "240P", "320P", "480P", "720P"};
        }

        // This narrows only the call list; the upload list stays as set above.
        if (Config.VersionType == 359) {
            VideoCallResolution = new String[]{"240P", "320P", "480P"};
        }
        // The spinner adapters are rebuilt only after both arrays reach their final values.
        setVideoResolutionAdapter();
    }

    public String[] getVideoUploadResolution() {
        return VideoUploadResolution;
    }

    /**
     * Matches the number before "P". With the default list, 720 returns index 2. When nothing
     * matches, the result is 0, which looks the same as a match on the first entry.
     */
    public int getVideoUploadResolutionIndex(int value) {
        String[] data = getVideoUploadResolution();
        for (int i = 0; i < data.length; i++) {
            String videoSizeIndex = data[i].replace("P", "");
            if (Integer.valueOf(videoSizeIndex) == value) {
                return i;
            }
        }
        return 0;
    }

    public void updateMessageNum() {
        if (TextView_messageNum != null) {
            // The count is stored per account id; for id 5 the key is "message_5". This needs a
            // non-null service. A count of zero or below hides the badge.
            int messageNum = AndroidUtil.loadSharedPreferences(mainView, "message_" + mainView.getService().getId(), 0);
            if (messageNum > 0) {
                TextView_messageNum.setVisibility(View.VISIBLE);
                TextView_messageNum.setText(messageNum + "");
            } else {
                TextView_messageNum.setVisibility(View.GONE);
            }
        }
    }

    public void showCheckIn() {
        updateSettingItems();
    }

    public void setSaveAudioSpinnerSelection(int pos) {
        Spinner_saveAudio.setSelection(pos, true);
    }

    public void updateUVCCameraStatus() {
        Log.e(TAG, "updateUVCCameraStatus");
        if (TextView_UVCCamera_Status != null) {
            // Any status other than 0, 1 or 2 leaves the previous text unchanged.
            if (mainView.getService().getUVCCameraManager().getStatus() == 0) {
                TextView_UVCCamera_Status.setText(mainView.getString(R.string.NotConnected));
            } else if (mainView.getService().getUVCCameraManager().getStatus() == 1) {
                TextView_UVCCamera_Status.setText(mainView.getString(R.string.AlreadyConnected));
            } else if (mainView.getService().getUVCCameraManager().getStatus() == 2) {
                TextView_UVCCamera_Status.setText(mainView.getString(R.string.PermissionDenied));
            }
        }
    }

    public void onFloatPermissionResult() {
        // Nothing happens if permission was refused. The microphone row appears only once
        // permission is granted.
        if (AndroidUtil.hasFloatPermission(mainView)) {
            AndroidUtil.setViewVisibility(RelativeLayout_displayMicrophone, View.VISIBLE);
            updateSettingItems();
        }
    }

    public void updateHeight(double height) {
        // Both thresholds are read again on every update, so changed preferences show up at the
        // next height reading.
        float BaseHeight = AndroidUtil.loadSharedPreferences(mainView, Constant.BaseHeight, Constant.getDefaultBaseHeight());
        TextView_BaseHeight.setText("基准高度：" + BaseHeight);
        int ClimbingHeight = AndroidUtil.loadSharedPreferences(mainView, Constant.ClimbingHeight, Constant.getDefaultClimbingHeight());
        TextView_ClimbingHeight.setText("高度阈值：" + ClimbingHeight);
        TextView_CurrentHeight.setText("当前高度：" + height);
    }

    public void updateCurrentHeartRate(float heartRate) {
        TextView_CurrentHeartRate.setText("当前心率：" + heartRate);
    }

    public void setUDiskMode(boolean UDiskMode) {
        if (Switch_UDiskMode != null) {
            Switch_UDiskMode.setChecked(UDiskMode);
        }
    }

    class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The choice is stored as 0 for PTT and 1 for SOS. Any other id writes nothing.
            if (checkedId == R.id.RadioButton_PTT) {
                AndroidUtil.saveSharedPreferences(mainView, "BlueToothFunction", 0);
            } else if (checkedId == R.id.RadioButton_SOS) {
                AndroidUtil.saveSharedPreferences(mainView, "BlueToothFunction", 1);
            }
        }
    }

    class BluetoothStateClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            mainView.getService().bluetoothStateClick();
        }
    }

    class BluetoothStateLongClickEvent implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            mainView.getService().bluetoothStateLongClick();
            // Returning false leaves the long press unconsumed, so the view's normal click
            // handling still runs when the finger is released.
            return false;
        }
    }

    class SettingExpandViewAdapter implements MyExpandView.MyExpandViewAdapter {

        @Override
        public View getGroupView(int groupPosition) {
            View item = null;
            // Skin type 1 selects the dark layouts; any other value uses the default group layout.
            int SkinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
            if (SkinType == 1) {
                if (Config.isQiXiangDevice()) {
                    item = LayoutInflater.from(mainView).inflate(R.layout.item_exlist_group_qixiang, null, false);
                } else {
                    item = LayoutInflater.from(mainView).inflate(R.layout.item_exlist_group_black, null, false);
                }
            } else {
                item = LayoutInflater.from(mainView).inflate(R.layout.item_exlist_group, null, false);
            }
            TextView TextView_name = (TextView) item.findViewById(R.id.TextView_name);
            ImageView ImageView_icon = (ImageView) item.findViewById(R.id.ImageView_icon);
            // groupPosition must be a valid index into settingGroupNames, or get throws.
            TextView_name.setText(settingGroupNames.get(groupPosition));
            ImageView_icon.setImageResource(R.drawable.arrow_down);
            return item;
        }

        @Override
        public ExpandLayout getChildView(int groupPosition) {
            // A new, collapsed layout is built on every call, so content is never shared between
            // groups.
            ExpandLayout expandLayout = new ExpandLayout(mainView);
            expandLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            expandLayout.init(false);
            return expandLayout;
        }

        @Override
        public View getDividerView(int groupPosition) {
            View divider = new View(mainView);
            // The divider is one pixel high at full width.
            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(mainView.getResources().getColor(R.color.gray));
            return divider;
        }
    }
}
