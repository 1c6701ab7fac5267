package com.jaltatix.manager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;

/**
 * Settings screen: offline and online state handling, the name and account
 * labels, the update notice, and the map-support check.
 */
public class SettingViewManager {

    private MainView mainView;
    private View View_Setting;

    private RelativeLayout RelativeLayout_addRemark,RelativeLayout_autoReceiveVoiceCall,RelativeLayout_VideoChatObject,RelativeLayout_uploadPhoto,RelativeLayout_checkIn,
            RelativeLayout_setVideoDispatcher,RelativeLayout_DoubleCodeStreams,RelativeLayout_resolution,RelativeLayout_VideoSegmentationStorage,RelativeLayout_map,
            RelativeLayout_AddWatermark,RelativeLayout_WatermarkLocation,RelativeLayout_VideoVolumeControl,RelativeLayout_KeepScreenOn,RelativeLayout_EnableH265Encoding,
            RelativeLayout_UVCCamera,RelativeLayout_UVCCameraFormat,RelativeLayout_VideoUploadResolution,RelativeLayout_AutoPatrol;
    private RelativeLayout RelativeLayout_patrolReminder,RelativeLayout_patrolRecord;
    private TextView TextView_name;
    private TextView TextView_account,TextView_versionUpdate;
    private View Setting_View6,Setting_View8;
    private int skinType;

    public void needUpdate(boolean isSilently,boolean needUpdate){
        if (needUpdate){
            TextView_versionUpdate.setText(mainView.getString(R.string.findNew));
        }else{
            TextView_versionUpdate.setText(mainView.getString(R.string.isNew));
            // Only the up-to-date case raises an alert, and only when not silent. A found update
            // just changes the label, whatever isSilently is.
            if(!isSilently)
                AndroidUtil.alert(mainView, null,mainView.getString(R.string.isNew), mainView.getResources().getColor(R.color.info), null, null);
        }
    }

    public void onOffline(){
        setVisibility(RelativeLayout_uploadPhoto, View.GONE);
        setVisibility(RelativeLayout_addRemark, View.GONE);
        setVisibility(RelativeLayout_DoubleCodeStreams, View.GONE);
        setVisibility(RelativeLayout_resolution, View.GONE);
        setVisibility(RelativeLayout_UVCCameraFormat,View.GONE);
        setVisibility(RelativeLayout_VideoVolumeControl,View.GONE);
        setVisibility(RelativeLayout_VideoUploadResolution,View.GONE);
        setVisibility(RelativeLayout_setVideoDispatcher, View.GONE);
        setVisibility(RelativeLayout_WatermarkLocation, View.GONE);
        setVisibility(RelativeLayout_VideoChatObject, View.GONE);
        setVisibility(RelativeLayout_autoReceiveVoiceCall, View.GONE);
        setVisibility(RelativeLayout_VideoSegmentationStorage, View.GONE);
        setVisibility(RelativeLayout_AddWatermark, View.GONE);
        setVisibility(RelativeLayout_KeepScreenOn, View.GONE);
        setVisibility(RelativeLayout_EnableH265Encoding, View.GONE);
        setVisibility(RelativeLayout_UVCCamera, View.GONE);
        Setting_View8.setVisibility(View.GONE);
        RelativeLayout_checkIn.setVisibility(View.GONE);
        RelativeLayout_patrolReminder.setVisibility(View.GONE);
        RelativeLayout_AutoPatrol.setVisibility(View.GONE);
        AndroidUtil.setViewVisibility(RelativeLayout_patrolRecord, View.GONE);
        Setting_View6.setVisibility(View.GONE);
        // Hides rows but leaves the name and account labels alone, so they keep the last values
        // set by onOnline or setNameTextView.
        setVisibility(RelativeLayout_map, View.GONE);
    }
    public void setNameTextView(String value){
        TextView_name.setText(value);
    }
    public void onOnline() {
        if(Config.VersionType != 179){
            // The map row is only ever made visible here. Nothing in this method hides it again,
            // so after onOffline it stays hidden until a later onOnline meets every condition.
            if (getSupportedMapCount() > 0  && mainView.needShowMap() && !mainView.isSmallScreen() && getMaps().length > 1) {
                RelativeLayout_map.setVisibility(View.VISIBLE);
            }
        }
        String name =mainView.getService().GetSelfName();
        String account=mainView.getService().GetAccount();
        TextView_name.setText(name);
        TextView_account.setText(account);
        // Skin type 1 uses white text. Any other value falls back to the default text colour.
        if(skinType==1){
            setNameTextViewTextColor(mainView.getResources().getColor(R.color.white));
        }else{
            setNameTextViewTextColor(mainView.getResources().getColor(R.color.default_text));
        }

    }
    /**
     * Adds one for each map source: Mapbox present, Google Play Services available, and the
     * package name being exactly "com.jaltatix". The result is 0 to 3, and the caller only tests
     * whether it is above zero.
     */
    private int getSupportedMapCount() {
        int count = 0;
        if (AndroidUtil.isPresentMapbox(mainView))
            count++;
        if (AndroidUtil.GooglePlayServicesAvailable(mainView,false))
            count++;
        if (mainView.getPackageName().equals("com.jaltatix"))
            count++;
        return count;
    }

    public View getView(){
        return View_Setting;
    }
}
