package com.jaltatix;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.manager.CCTManager;
import com.jaltatix.manager.FanManager;
import com.jaltatix.manager.GroupViewManager;
import com.jaltatix.manager.MapViewManager;
import com.jaltatix.manager.SettingViewManager;
import com.jaltatix.manager.SimpleSettingViewManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.NetworkSpeedHandler;

public class MainView extends FragmentActivity {

    public PocService service;
    public static MainView Self;

    private MapViewManager mapViewManager;
    private SettingViewManager settingViewManager;
	private SimpleSettingViewManager simpleSettingViewManager;
    private VideoSessionManager videoSessionManager;
    private GroupViewManager groupViewManager;
 
    class MyOnSharedPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener{
    	@Override
    	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    		Log.i("MainView","onSharedPreferenceChanged, key="+key);
    		// Both setting managers get every key, so both fields must be set before any
    		// preference changes.
    		settingViewManager.onSharedPreferenceChanged(key);
			simpleSettingViewManager.onSharedPreferenceChanged(key);
    	}
    }
    
	class MyCalculateSpeedCallBack implements NetworkSpeedHandler.NetworkSpeedCallBack {
		@Override
		public void OnSpeed(float uploadSpeed, float downloadSpeed) {
			// Speed samples are dropped while no service is bound.
			if (service != null) {
				service.updateNetworkSpeed(uploadSpeed,downloadSpeed);
			}
		}
	}

    /**
     * Dispatches on spinner id. Most branches store the raw position, so reordering a spinner's
     * entries changes the meaning of the values already saved.
     */
    public class MyAdapterViewSelectedListener implements AdapterView.OnItemSelectedListener {
    	
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
			Log.i("onItemSelected","id:"+parent.getId());
			// Country change is ignored until the service task runs, and for user-defined entries.
			// The position must stay within the array returned by getCountryUrls.
			if(parent.getId() == R.id.Spinner_country_logo){
				if (service == null || !service.isTaskRun()) {
					return;
				}else if(CountryMap.getCountry().isUserDefined(position)){
					return;
				}
				// Preferences are written before SetUrl, so anything the URL change triggers
				// already sees the manual country choice.
				AndroidUtil.saveSharedPreferences(MainView.this, "LoginMode", 1);
				AndroidUtil.saveSharedPreferences(MainView.this, "CountryIndex", position);
				AndroidUtil.saveSharedPreferences(MainView.this, "HasManualSetCountry", true);
            	CCTManager.LocationToLauncherBrocast(MainView.this,position+"");
				service.SetUrl(PocService.getCountryUrls(MainView.this)[position]);
			}else if(parent.getId() == R.id.Spinner_country_simple){
				if (service == null || !service.isTaskRun()) {
					return;
				}else if(CountryMap.getCountry().isUserDefined(position)){
					return;
				}
				AndroidUtil.saveSharedPreferences(MainView.this, "LoginMode", 1);
				AndroidUtil.saveSharedPreferences(MainView.this, "CountryIndex", position);
				AndroidUtil.saveSharedPreferences(MainView.this, "HasManualSetCountry", true);
            	CCTManager.LocationToLauncherBrocast(MainView.this,position+"");
				service.SetUrl(PocService.getCountryUrls(MainView.this)[position]);
				// Only the simple country spinner follows the URL change with a login check; the
				// logo spinner does not.
				service.checkLogin();
			}else if(parent.getId() == R.id.Spinner_prompt){
				AndroidUtil.saveSharedPreferences(MainView.this, "SoundEffect", position);
			}else if(parent.getId() == R.id.Spinner_StartSendPrompt){
				AndroidUtil.saveSharedPreferences(MainView.this, "StartSendPrompt", position);
			}else if(parent.getId() == R.id.Spinner_EndSendPrompt){
				AndroidUtil.saveSharedPreferences(MainView.this, "EndSendPrompt", position);
			}else if(parent.getId() == R.id.Spinner_StartReceivePrompt){
				AndroidUtil.saveSharedPreferences(MainView.this, "StartReceivePrompt", position);
			}else if(parent.getId() == R.id.Spinner_EndReceivePrompt){
				AndroidUtil.saveSharedPreferences(MainView.this, "EndReceivePrompt", position);
			}else if(parent.getId() == R.id.Spinner_AudioSource){
				AndroidUtil.saveSharedPreferences(MainView.this, "AudioSource", position);
			}else if(parent.getId() == R.id.Spinner_map){
				AndroidUtil.saveSharedPreferences(MainView.this, "Map", position);
				// Switching maps flags the fence to be reloaded and drops the drawn track.
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.NeedLoadFenceOnMap, true);
				if(mapViewManager != null){
					mapViewManager.clearTrack();
				}
			}else if(parent.getId() == R.id.Spinner_TTSEngine){
				AndroidUtil.saveSharedPreferences(MainView.this, "TTSEngine", position);
			}else if(parent.getId() == R.id.Spinner_VideoUploadResolution){
                String[] videoUploadResolution = settingViewManager.getVideoUploadResolution();
                // Entries look like "720P": dropping the "P" gives 720. An entry that is not
                // digits plus "P" throws NumberFormatException.
                int num = Integer.valueOf(videoUploadResolution[position].replace("P", ""));
				AndroidUtil.saveSharedPreferences(MainView.this, "VideoUploadResolution", num);
			}else if(parent.getId() == R.id.Spinner_resolution){
                String[] videoRecordResolution = settingViewManager.getVideoRecordResolution();
                int num = Integer.valueOf(videoRecordResolution[position].replace("P", ""));
				AndroidUtil.saveSharedPreferences(MainView.this, "VideoRecordResolution", num);
			}else if(parent.getId() == R.id.Spinner_language_simple){
				if (service == null || !service.isTaskRun()) {
					return;
				}
				String language = null;
				// Only positions 0 and 1 map to a language; any other position passes null.
				if(position == 0) {
					language = "zh";
				}else if(position == 1) {
					language = "en";
				}
				service.getUniproDeviceManager().setUniproLanguage(language);
			}else if(parent.getId() == R.id.Spinner_style){
				Log.i("Spinner_style","position:"+position);
				// Restarts only when the chosen skin differs from the stored one. Without this
				// check, a selection event that reports the current skin would restart the app
				// again.
				int skinId = AndroidUtil.loadSharedPreferences(MainView.this, "SkinType", Integer.valueOf(Constant.getDefaultSkinType())).intValue();
				if (skinId != position) {
					AndroidUtil.saveSharedPreferences(MainView.this, "SkinType", position);
					Log.i("Spinner_style","restartApp");
					AndroidUtil.restartApp(getApplicationContext());
				} 
			}else if(parent.getId() == R.id.Spinner_style_simple){
				int skinId = AndroidUtil.loadSharedPreferences(MainView.this, "SkinType", Integer.valueOf(Constant.getDefaultSkinType())).intValue();
				if (skinId != position) {
					AndroidUtil.saveSharedPreferences(MainView.this, "SkinType", position);
					Log.i("Spinner_style","restartApp");
					AndroidUtil.restartApp(getApplicationContext());
				} 
			}else if(parent.getId() == R.id.Spinner_fanFunction){
				Log.i("Spinner_fanFunction","position:"+position);
				AndroidUtil.saveSharedPreferences(MainView.this, "FanFunction", position);
				// Positions 2 and above hand the fan to the timer.
				if(position != 0 && position != 1){
					FanManager.getInstance(MainView.this).startFanTimer();
				}else{
					// Positions 0 and 1 drive the fan GPIO directly
					AndroidUtil.writeToDevice(position, "/sys/class/oem_gpio_ctrl/oem_gpio_ctrl");
					FanManager.getInstance(MainView.this).stopFanTimer();
				}
			}else if(parent.getId() == R.id.Spinner_savePowerControl){
				AndroidUtil.saveSharedPreferences(MainView.this, "SavePowerLevel", position);
				// Any nonzero level turns power saving on. Only level 0 turns it off.
				if(position == 0){
					AndroidUtil.saveSharedPreferences(MainView.this, "SavePower", false);
				}else{
					AndroidUtil.saveSharedPreferences(MainView.this, "SavePower", true);
				}
				// The heartbeat is recomputed only while the task runs; otherwise the new level is
				// just stored.
				if (service != null && service.isTaskRun()) {
					service.SetHeartTime();
				}
			}else if(parent.getId() == R.id.Spinner_setVideoDispatcher){
				if (service == null || !service.isTaskRun()) {
					return;
				}
				// Position 0 means no user; the rest map onto the user list shifted by one
				if(position == 0) {
					AndroidUtil.saveSharedPreferences(MainView.this, "VideoDispatcher", 0L);
				}else {
					// The list is shifted by one. For example, position 3 reads the user at index
					// 2.
					long id = service.getUserIdFromAllUserItemList(position-1);
					Log.i("setVideoDispatcher","id:"+id);
					AndroidUtil.saveSharedPreferences(MainView.this, "VideoDispatcher", id);
					service.updateVideoDispatcherName();
				}
			}else if(parent.getId() == R.id.Spinner_WatermarkLocation){
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.WatermarkLocation, position);
			}else if(parent.getId() == R.id.Spinner_VideoChatObject){
				if (service == null || !service.isTaskRun()) {
					return;
				}
				// Same mapping as the video dispatcher: 0 stores 0L, and other positions are
				// shifted by one into the user list.
				if(position == 0) {
					AndroidUtil.saveSharedPreferences(MainView.this, "VideoChatObject", 0L);
				}else {
					long id = service.getUserIdFromAllUserItemList(position-1);
					Log.i("setVideoChatObject","id:"+id);
					AndroidUtil.saveSharedPreferences(MainView.this, "VideoChatObject", id);
				}
				// Reached only while the task runs, after the new object is stored, so the
				// visibility reflects it.
				groupViewManager.updateVideoImageViewVisibility();
			}else if(parent.getId() == R.id.Spinner_VideoSegmentationStorage){
				AndroidUtil.saveSharedPreferences(MainView.this, "VideoSegmentationStorage", position);
			}else if(parent.getId() == R.id.Spinner_DefaultStorageLocation){
				AndroidUtil.saveSharedPreferences(MainView.this, "DefaultStorageLocation", position);
			}else if(parent.getId() == R.id.Spinner_AutoExitPrivateCall){
				AndroidUtil.saveSharedPreferences(MainView.this, "AutoExitPrivateCall", position);
			}else if(parent.getId() == R.id.Spinner_AutoReturnDefaultGroup){
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.AutoReturnDefaultGroup, position);
				service.getEnterFirstGroupManager().postDelayEnterFirstGroup();
			}else if(parent.getId() == R.id.Spinner_PTTLimitTime){
				AndroidUtil.saveSharedPreferences(MainView.this, "PTTLimitTime", position);
				// The new limit is stored regardless, but it is pushed to the service only while
				// the task runs.
				if(service != null && service.isTaskRun()){
					service.updatePttTimeLimit();
				}
			}else if (parent.getId() == R.id.Spinner_switchResolution) {
				if (videoSessionManager != null) {
					videoSessionManager.setResolution(position);
				}
			}else if(parent.getId() == R.id.Spinner_saveAudio){
				// 0 means no recording. 1 means record without a local copy. 2 means record and
				// keep a local copy. Any other position saves nothing.
				if(position == 0){
					AndroidUtil.saveSharedPreferences(MainView.this, "RecordAudio", false);
					AndroidUtil.saveSharedPreferences(MainView.this, "SaveAudioLocal", false);
				}else if (position == 1) {
                    AndroidUtil.saveSharedPreferences(MainView.this, "RecordAudio", true);
                    AndroidUtil.saveSharedPreferences(MainView.this, "SaveAudioLocal", false);
                }else if (position == 2) {
					AndroidUtil.saveSharedPreferences(MainView.this, "RecordAudio", true);
					AndroidUtil.saveSharedPreferences(MainView.this, "SaveAudioLocal", true);
				}
			}else if(parent.getId() == R.id.Spinner_DefaultMenu){
				AndroidUtil.saveSharedPreferences(MainView.this, "DefaultMenu", position);
			}else if(parent.getId() == R.id.Spinner_KnobFunction){
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.KnobFunction, position);
			}else if(parent.getId() == R.id.Spinner_UVCCameraFormat) {
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.UvcFrameFormat, position);
			}else if(parent.getId() == R.id.Spinner_language) {
				// Same rule as the skin spinners: restart only when the language actually changes.
				int languageId = AndroidUtil.loadSharedPreferences(Self, Constant.AppLanguage, Integer.valueOf(0)).intValue();
				if (languageId != position) {
					AndroidUtil.saveSharedPreferences(MainView.this, Constant.AppLanguage, position);
					AndroidUtil.restartApp(MainView.this);
				}
			}else if(parent.getId() == R.id.Spinner_FallTiltAngle) {
				// The entry string is stored as a number, e.g. "60" becomes 60. A non-numeric
				// entry throws NumberFormatException.
				int tempAngle = Integer.parseInt((String) settingViewManager.getFallTiltAngle().get(position));
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.FallDetectionAngle, tempAngle);
			}else if(parent.getId() == R.id.Spinner_AlarmDelayTime) {
				int tempTime = Integer.parseInt((String) settingViewManager.getAlarmDelayTime().get(position));
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.FallDetectionTime, tempTime);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
    	
    }
}
