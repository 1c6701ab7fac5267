package com.jaltatix;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.entity.ListViewItem;
import com.jaltatix.listener.MyActivityLifecycleCallbacks;
import com.jaltatix.manager.AppListManager;
import com.jaltatix.manager.AppPasswordManager;
import com.jaltatix.manager.AudioSaveManager;
import com.jaltatix.manager.DetailMessageViewManager;
import com.jaltatix.manager.GroupViewManager;
import com.jaltatix.manager.LoginViewManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.MapViewManager;
import com.jaltatix.manager.MediaMuxerManager;
import com.jaltatix.manager.MyFileManager;
import com.jaltatix.manager.NtdzZfyManager;
import com.jaltatix.manager.Patrol2Manager;
import com.jaltatix.manager.SettingViewManager;
import com.jaltatix.manager.SimpleLoginViewManager;
import com.jaltatix.manager.SimpleSettingViewManager;
import com.jaltatix.manager.SortMessageViewManager;
import com.jaltatix.manager.TE390Manager;
import com.jaltatix.manager.VideoRecoderManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.manager.WatchPositionViewManager;
import com.jaltatix.manager.WelcomeViewManager;
import com.jaltatix.manager.zfyadapter.VersionZfyAdapterFactory;
import com.jaltatix.session.VideoSession;
import com.jaltatix.specialview.SpecialViewManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.Log;
import java.util.ArrayList;

public class MainView extends FragmentActivity {
	public PocService service;

	public View ContentView;
	private Handler handler = new Handler();

	private AppListManager appListManager;
	private AppPasswordManager appPasswordManager;
	private AudioSaveManager audioSaveManager;
	private DetailMessageViewManager detailMessageViewManager;
	private GroupViewManager groupViewManager;
	private LoginViewManager loginViewManager;
	private MainViewManager mainViewManager;
	private MapViewManager mapViewManager;
	private MediaMuxerManager mediaMuxerManager;
	private MyBluetoothBLEManager myBluetoothEngine;
	private MyFileManager myFileManager;
	private Patrol2Manager patrol2Manager;
	private AudioSaveManager patrolAudioSaveManager;
	private SettingViewManager settingViewManager;
	private SimpleLoginViewManager simpleLoginViewManager;
	private SimpleSettingViewManager simpleSettingViewManager;
	private SortMessageViewManager sortMessageViewManager;
	private SpecialViewManager specialViewManager;
	private VideoRecoderManager videoRecoderManager;
	private VideoSessionManager videoSessionManager;
	private WatchPositionViewManager watchPositionViewManager;
	private WelcomeViewManager welcomeViewManager;

	private int currentStatus = -1;

	private MyAdapterViewSelectedListener myAdapterViewSelectedListener = new MyAdapterViewSelectedListener();

	private boolean isShowWhenLocked = false;

	private boolean needInterceptUniproBackKey = false;

	private boolean hasUpDownKey = false;

	private static Point size = new Point();

	private boolean isPause = false;
	private boolean isStart = false;

	private MySeekBarChangeListener mySeekBarChangeListener = new MySeekBarChangeListener();
	private MyCompondButtonCheckedChangeListener myCompondButtonCheckedChangeListener = new MyCompondButtonCheckedChangeListener();

	public void doOnShowMessage() {
		sortMessageViewManager.updateListView();
		sortMessageViewManager.listViewRequestFocus();
		// The map is paused whenever another page takes over.
		mapViewManager.pauseMap();
		resetUnreadMessageCount();
	}

	public void doOnShowSetting() {
		mapViewManager.pauseMap();
		settingViewManager.doOnShowSetting();
	}

	public void updateSpecialViewContent(String text) {
		// Both branches can run when a device is both a TE390 and a special screen.
		if(Config.isTE390Device()) {
			TE390Manager.getInstance(service).updateContentView(text);
		}
		if(Config.isSpecialScreen()) {
			specialViewManager.updateContentView(text);
		}
	}

	public void updateSpecialViewStatusBar() {
		if(Config.isSpecialScreen()) {
			specialViewManager.updateStatusBarView();
		}
	}

	public void openAppList(View v) {
		appListManager.showView();

	}

	public void setPromptedUser(View v) {
		service.updateAllUserItemlList();
		int size = PocService.AllUserList.size();
		String[] names = new String[size];
		final long[] ids = new long[size];
		final boolean[] selects = new boolean[size];

		// Stored as comma-separated ids, e.g. "12,40". Entries that don't parse as a long are
		// skipped by the empty catch below.
		final String selectedIds = AndroidUtil.loadSharedPreferences(MainView.this, "PromptedUser", "");
		final String[] ss = selectedIds.split(",");
		Log.e("setPromptedUser", "selectedIds:" + selectedIds);

		// Preselects each user whose id appears in the stored list. Stored ids no longer in
		// AllUserList are dropped on the next save.
		for (int i = 0; i < size; i++) {
			names[i] = PocService.AllUserList.get(i).getName();
			ids[i] = PocService.AllUserList.get(i).getId();

			for (int j = 0; j < ss.length; j++) {
				try {
					if (Long.parseLong(ss[j]) == PocService.AllUserList.get(i).getId()) {
						selects[i] = true;
					}
				} catch (Exception e) {

				}
			}
		}
		AlertDialog.Builder shenheLeibieBuilder = new AlertDialog.Builder(this);
		shenheLeibieBuilder.setTitle(getString(R.string.PleaseSelectUser));
		// The dialog writes into the same selects array, so the OK handler sees the user's
		// toggles.
		shenheLeibieBuilder.setMultiChoiceItems(names, selects, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt, boolean paramAnonymousBoolean) {
				selects[paramAnonymousInt] = paramAnonymousBoolean;
			}
		});
		shenheLeibieBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
				// Rebuilds the list from scratch with commas only between entries, e.g. ids 12 and
				// 40 checked give "12,40". With nothing checked, an empty string is saved.
				StringBuilder builder = new StringBuilder();
				int count = 0;
				for (int i = 0; i < names.length; i++) {
					if (selects[i]) {
						if (count > 0) {
							builder.append(",");
						}
						builder.append(ids[i]);
						count++;
					}
				}
				AndroidUtil.saveSharedPreferences(MainView.this, "PromptedUser", builder.toString());
				Log.e("setPromptedUser", builder.toString());

			}
		});
		// Cancel leaves the stored preference untouched.
		shenheLeibieBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {

			}
		});
		shenheLeibieBuilder.create().show();
	}

	public void showFloatView() {
		if (service != null) {
			// Status 2 is the one openMap treats as logged in; the per-call views are only shown
			// then.
			if (currentStatus == 2) {
				// The microphone view appears only when the app is not in the foreground, except
				// for VersionType 104, which always shows it.
				if (!MyActivityLifecycleCallbacks.getInstance().isForground() || Config.VersionType == 104) {
					service.showMicrophone();
				}
				service.getFloatWindowManager().showSOSView();
				service.getFloatWindowManager().showEnterSpeakerGroupView();
				service.getFloatWindowManager().showHangUpGroupViewView();
				if(Config.VersionType == 262){
					service.showJTKDAlamrView();
				}
			}
			// These two views are shown whenever the service exists, even when logged out.
			service.showSoundModeView();
			service.showNetworkSpeedView();
		}
	}


	public void clickDetailTextMessage(View view) {
		ListViewItem item = (ListViewItem) view.getTag();
		detailMessageViewManager.clickDetailTextMessage(item);
	}

	public void onBluetoothBatteryChange(int battery) {
		settingViewManager.onBluetoothBatteryChange(battery);
	}

	public void notifyRealSetGps(final float iLastLng, final float iLastLat) {
		// Posted through the handler so GPS updates from any thread reach the setting views on the
		// thread that created this activity.
		handler.post(new Runnable() {
			@Override
			public void run() {
				settingViewManager.notifyRealSetGps(iLastLng, iLastLat);
				if (Config.VersionType == 437) {
					watchPositionViewManager.notifyRealSetGps(iLastLng, iLastLat);
				}
			}
		});
	}

	public void editDealearPassword(View view) {
		// Returns early when checkClickTime rejects the click.
		if (!checkClickTime()) return;
		loginViewManager.editDealearPassword();
	}

	//添加用户到置顶
	public void stickyUserOnTop(View view) {
		long userId = (Long) view.getTag();
		Log.e("stickyUserOnTop", "userId:" + userId);
		// The max counter only grows, and removal never decrements it, so the most recently pinned
		// user always gets the highest index. For example, a max of 3 stores 4 for this user and 4
		// as the new max.
		int max_user_top_index = AndroidUtil.loadSharedPreferences(this, Constant.MaxUserTopIndex, 0);
		max_user_top_index += 1;
		Log.e("stickyOnTop", "MaxUserTopIndex:" + max_user_top_index);
		AndroidUtil.saveSharedPreferences(this, Constant.MaxUserTopIndex, max_user_top_index);
		AndroidUtil.saveSharedPreferences(this, Constant.UserTopIndex + "-" + userId, max_user_top_index);
		// The index is saved before the refresh so the rebuilt lists already see the new order.
		service.realUpdateUserList();
		service.updateGroupAndUserList();
		groupViewManager.dismissPopupWindow();
	}

	public void removeUserFromTop(View view) {
		long userId = (Long) view.getTag();
		Log.e("removeFromTop", "userId:" + userId);
		// Writing 0 unpins the user. Other users' indexes and the max counter stay as they are.
		AndroidUtil.saveSharedPreferences(this, Constant.UserTopIndex + "-" + userId, 0);
		service.realUpdateUserList();
		service.updateGroupAndUserList();
		groupViewManager.dismissPopupWindow();
	}

	//添加到置顶
	public void stickyOnTop(View view) {
		long groupId = (Long) view.getTag();
		Log.e("stickyOnTop", "groupId:" + groupId);
		// Same scheme as user pinning, but groups use their own counter and key prefix.
		int max_index = AndroidUtil.loadSharedPreferences(this, "MaxGroupTopIndex", 0);
		max_index += 1;
		Log.e("stickyOnTop", "MaxGroupTopIndex:" + max_index);
		AndroidUtil.saveSharedPreferences(this, "MaxGroupTopIndex", max_index);
		AndroidUtil.saveSharedPreferences(this, "GroupTopIndex-" + groupId, max_index);
		service.updateGroupList();
		service.updateGroupAndUserList();
		groupViewManager.dismissPopupWindow();
	}

	public void removeFromTop(View view) {
		long groupId = (Long) view.getTag();
		Log.e("removeFromTop", "groupId:" + groupId);
		AndroidUtil.saveSharedPreferences(this, "GroupTopIndex-" + groupId, 0);
		service.updateGroupList();
		service.updateGroupAndUserList();
		groupViewManager.dismissPopupWindow();
	}

	public void openMap(View view) {
		// The map is only opened while logged in; otherwise the user gets both a toast and a
		// spoken notice.
		if (currentStatus != 2) {
			AndroidUtil.showToast(this, getString(R.string.nowIsNotLogged));
			voiceBroadcast(getString(R.string.nowIsNotLogged), true);
			return;
		}
		setContentView(mapViewManager.getView());
	}

	public void openFileUpload(View view) {
		myFileManager.showView(true, 0, 15, true, true);
	}

	public void endAllOnlineVideoSession() {
		videoSessionManager.endAllOnlineVideoSession();
	}

	public void acceptVideoSession(View view) {
		videoSessionManager.acceptVideoSession();
	}

	public void endVideoSession(View view) {
		Log.e("MainView", "endVideoSession,view:" + view);
		videoSessionManager.endVideoSession();
	}

	public void videoCall(View view) {
		if (view.getTag() != null) {
			long userId = (Long) view.getTag();
			// The tapped user joins any users already checked, without being added twice.
			if (!service.getCheckedUserIds().contains(userId)) {
				service.getCheckedUserIds().add(userId);
			}
			for (int i = 0; i < service.getCheckedUserIds().size(); i++) {
				userId = (Long) service.getCheckedUserIds().get(i);
				String userName = service.getUserName(userId);
				// Only the last invite is started automatically; earlier ones are queued without
				// autoStart.
				boolean autoStart = (i == (service.getCheckedUserIds().size() - 1));
				videoSessionManager.InviteVideo(userId, userName, 13, autoStart);
			}
			// The checked list is emptied after inviting, so the next call starts a fresh
			// selection.
			service.getCheckedUserIds().clear();
		}
	}

	/**
	 * Same flow as videoCall; only the video type passed to InviteVideo differs.
	 */
	public void videoMonitor(View view) {
		if (view.getTag() != null) {
			long userId = (Long) view.getTag();
			if (!service.getCheckedUserIds().contains(userId)) {
				service.getCheckedUserIds().add(userId);
			}
			for (int i = 0; i < service.getCheckedUserIds().size(); i++) {
				userId = (Long) service.getCheckedUserIds().get(i);
				String userName = service.getUserName(userId);
				boolean autoStart = (i == (service.getCheckedUserIds().size() - 1));
				videoSessionManager.InviteVideo(userId, userName, 12, autoStart);
			}
			service.getCheckedUserIds().clear();
		}

	}

	public void setShowWhenLocked() {
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// The flag is added only when the keyguard is currently up. isShowWhenLocked records that
		// it was set.
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			isShowWhenLocked = true;
		}
	}

	private ArrayList<String> screenOnFlagArrayList = new ArrayList<String>();

	public void keepScreenOn(String screenOnFlag) {
		// Each caller registers its own flag once, with duplicates ignored, but the window flag
		// and screen-on call happen on every call.
		if (!screenOnFlagArrayList.contains(screenOnFlag)) {
			screenOnFlagArrayList.add(screenOnFlag);
			Log.el("keepScreenOn", screenOnFlagArrayList);
		}
		AndroidUtil.ScreenOn(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.e("MainView", "keepScreenOn:addFlags");
	}

	public void NotifyReceiveFecVideoData(long elementId, byte[] data, char needBroadCast) {
		videoSessionManager.NotifyReceiveFecVideoData(elementId, data, needBroadCast);
	}

	public void HandleInviteVideo(long elementId, final int videoType, int lineServerSupported) {
		videoSessionManager.HandleInviteVideo(elementId, videoType, lineServerSupported);
	}

	public void NotifyReceiveVideoData(long userId, byte[] data) {
		videoSessionManager.NotifyReceiveVideoData(userId, data);
	}

	public void NotifyVideoDataTimeOut(long userId) {
		videoSessionManager.NotifyVideoDataTimeOut(userId);
	}

	public void HandleReplyVideo(long userId, char action, int reason) {
		videoSessionManager.HandleReplyVideo(userId, action, reason);
	}

	public void HandleSendVideoControl(long groupOnlineId, int controlCommand, int controlReason) {
		videoSessionManager.HandleSendVideoControl(groupOnlineId, controlCommand, controlReason);
	}

	public void HandleEndVideo(long groupOnlineId, int UserId) {
		videoSessionManager.HandleEndVideo(groupOnlineId, UserId);
	}

	public void NotifyVideoControl(long groupOnlineId, byte[] data) {
		videoSessionManager.NotifyVideoControl(groupOnlineId, data);
	}

	public void NotifyVideoControlAck(long groupOnlineId, byte[] data) {
		videoSessionManager.NotifyVideoControlAck(groupOnlineId, data);
	}

	public void recordVideo() {
		// Recording needs a video path. When it is null, the user is asked by alert and voice to
		// insert a storage card.
		if (Config.getVideoPath(this) != null) {
			videoSessionManager.recordVideo(false,true);
		} else {
			Log.i("MainView", "请插入存储卡");
			service.alert("请插入存储卡");
			service.voice("请插入存储卡");
		}
	}

	public void recordAudio() {
		videoSessionManager.recordAudio();
	}

	public void switchRecordAudio() {
		videoSessionManager.switchRecordAudio();
	}

	public void switchNightVision(View v) {
		int type = AndroidUtil.loadSharedPreferences(this, "NightVision", Constant.getDefaultNightVision());
		Log.i("MainView", "NightVision:" + type);
		// The stored value picks the action: 0 opens night vision, and 1 switches to state 2 only
		// on devices with a sensor light. Any other value, including 1 without sensor support,
		// closes night vision.
		if (type == 0) {
			service.openNightVision(true);
		} else if (type == 1 && Config.isSupportSensorLight( this)) {
			AndroidUtil.saveSharedPreferences(this, "NightVision", 2);
			notifyNightVisionStatusChange();
			// VersionType 363 also hands light handling to its zfy adapter, which is cast directly
			// to NtdzZfyManager.
			if(Config.VersionType == 363){
				NtdzZfyManager ntdzZfyManager = (NtdzZfyManager) VersionZfyAdapterFactory.getInstance(service).getZfyAdapter();
				ntdzZfyManager.removeLightCallBack();
				ntdzZfyManager.dealNight();
			}
		} else {
			service.closeNightVision(true);
		}
	}

	public void takePhoto() {
		videoSessionManager.takePhoto();
	}

	public void takePhoto(View view) {
		videoSessionManager.takePhoto();
	}

	public void getPhoto(int index) {
		videoSessionManager.getPhoto(index);
	}

	public void pauseVideoSession(View view) {
		videoSessionManager.pauseVideoSession();
	}

	public void markImportantVideo() {
		videoSessionManager.markImportantVideo();
	}

	public void convertCamera(View view) {
		if (!checkClickTime()) return;
		videoSessionManager.convertCamera();

	}

	public void switchVideoSessionMute(View v) {
		videoSessionManager.switchVideoSessionMute();
	}

	public void minimizeVideo(View v) {
		videoSessionManager.minimizeVideo();
	}

	public void cancelMinimizeVideo(View v) {
		videoSessionManager.cancelMinimizeVideo(true);

	}

	public void switchFlash(View v) {
		service.switchFlash();
	}

	public boolean isRecordingVideo() {
		// Video counts as recording exactly when the preview surface must be shown.
		if(videoSessionManager.needShowPreviewSurfaceView()) {
			return true;
		}else{
			return false;
		}
	}

	public boolean isRecordingAudio() {
		// Audio recording is detected by the presence of a session in mode 29.
		if (videoSessionManager.getVideoSessionByMode(29) != null) {
			return true;
		}
		return false;
	}

	public void switchUploadVideo() {
		videoSessionManager.switchUploadVideo();
	}


	public VideoRecoderManager getVideoRecoderManager() {
		return videoRecoderManager;
	}


	public VideoSessionManager getVideoSessionManager() {
		return videoSessionManager;
	}

	public void handlePushCard(String cardRecord, int status) {
		patrol2Manager.handlePushCard(cardRecord, status);
	}

	public MediaMuxerManager getMediaMuxerManager() {
		return mediaMuxerManager;
	}

	public AudioSaveManager getAudioSaveManager() {
		return audioSaveManager;
	}

	public AudioSaveManager getPatrolAudioSaveManager() {
		return patrolAudioSaveManager;
	}

	public void handlePCMData(byte[] data) {
		// The same PCM buffer feeds both savers independently, so the two recordings can run at
		// the same time.
		if (audioSaveManager.isSaving()) {
			audioSaveManager.handlePCMData(data);
		}
		if (patrolAudioSaveManager.isSaving()) {
			patrolAudioSaveManager.handlePCMData(data);
		}
	}

	public void notifyFlashStatusChange() {
		videoSessionManager.notifyFlashStatusChange();
	}

	public void notifyCameraOpen(int cameraId) {
		// Night vision is reapplied on camera open only when the stored preference is 1 and both
		// the camera and the device support it.
		if (CameraUtil.isSupportNightVision(cameraId) && Config.isSupportNightVision()) {
			int nightVision = AndroidUtil.loadSharedPreferences( this, "NightVision", Constant.getDefaultNightVision());
			if (nightVision == 1) {
				service.openNightVision(true);
			}
		}
		videoSessionManager.notifyCameraOpen(cameraId);
	}

	public void endTakePhoto() {
		videoSessionManager.endTakePhoto();
	}

	public void switchRecordVideo() {
		videoSessionManager.switchRecordVideo();
	}

	public void notifyNightVisionStatusChange() {
		videoSessionManager.updateNightVisionImageView();
	}

	public void notifyCameraRelease(int cameraId) {
		// Flash and night vision are switched off before the session manager learns of the
		// release, so its UI update reflects the closed state.
		if (CameraUtil.isSupportFlash(cameraId)) {
			service.getDeviceManager().closeFlash();
			notifyFlashStatusChange();
		}
		if (CameraUtil.isSupportNightVision(cameraId)) {
			service.closeNightVision(false);
		}
		videoSessionManager.notifyCameraRelease(cameraId);
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	public void setSelectVideoSession(View view) {
		VideoSession videoSession = (VideoSession) view.getTag();
		videoSessionManager.setSelectVideoSession(videoSession);
	}

	public void clickVideoSessionSurfaceView(View view) {
		VideoSession videoSession = (VideoSession) view.getTag();
		videoSessionManager.setSelectVideoSession(videoSession);
	}

	public void NotifyPointInfo(String point) {
		patrol2Manager.NotifyPointInfo(point);
	}


	public void pushCard(String cardRecord, int status) {
		// Card pushes are dropped when the patrol manager refuses the status; handlePushCard has
		// no such check.
		if(!patrol2Manager.canPushCard(status)) {
			return;
		}
		patrol2Manager.pushCard(cardRecord, status);
	}

	public void notifyMediaMuxerStop() {
		videoSessionManager.notifyMediaMuxerStop();
		service.updateLed();
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public void clickPreviewSurfaceView(View v) {
		videoSessionManager.clickPreviewSurfaceView();
	}

	public void switchVideoSessionSize(View v) {
		videoSessionManager.switchVideoSessionSize();
	}

	public void dismissFullScreenPicture(View view) {
		detailMessageViewManager.dismissFullScreenPicture();
	}


	//设置区域代码
	public void setArea(int position) {
		loginViewManager.setArea(position);
	}

	public void setIP(String pickValueString) {
		loginViewManager.setIP(pickValueString);
	}

	public int getCurrentStatus() {
		return currentStatus;
	}

	public View getContentView() {
		return ContentView;
	}

	public int getCurrentPage() {
		return mainViewManager.getCurrentItem();
	}

	public View getMainViewPager() {
		return mainViewManager.getViewPager();
	}

	public void setNeedInterceptUniproBackKey(
			boolean needInterceptUniproBackKey) {
		this.needInterceptUniproBackKey = needInterceptUniproBackKey;
	}

	public boolean hasUpDownKey() {
		return hasUpDownKey;
	}

	public GroupViewManager getGroupViewManager() {
		return groupViewManager;
	}

	public SimpleSettingViewManager getSimpleSettingViewManager() {
		return simpleSettingViewManager;
	}

	public MyBluetoothBLEManager getBluetoothEngine() {
		return myBluetoothEngine;
	}

	public AppPasswordManager getAppPasswordManager() {
		return appPasswordManager;
	}

	public void updateSettingChecked() {
		settingViewManager.updateSettingChecked();
		simpleSettingViewManager.updateSettingChecked();
	}

	public MySeekBarChangeListener getSeekBarChangeListener() {
		return mySeekBarChangeListener;

	}

	public void updateAutomaticRotation(boolean save){
		int requestedOrientation = getRequestedOrientation();
		Log.i("MainView","requestedOrientation:"+requestedOrientation);
		// -1 and 5 are the platform's unspecified and nosensor orientations; either one is reset
		// before the rotation setting is applied.
		if(requestedOrientation == 5 || requestedOrientation == -1) {
			resetOrientation();
		}
		// Putting the system setting can throw, for example without settings-write permission;
		// failures are only logged.
		if (AndroidUtil.loadSharedPreferences(this, Constant.AutomaticRotation, Constant.getDefaultAutomaticRotation())) {
			try {
				Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
			}catch(Exception e){
				Log.i("MainView","Exception:"+requestedOrientation);
			}
		}else {
			// Auto-rotation is switched off system-wide only when the caller asks to save, while
			// switching it on happens on every call.
			if(save) {
				try {
					Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
				} catch (Exception e) {
					Log.i("MainView","Exception:"+requestedOrientation);
				}
			}
		}
	}

	public MyCompondButtonCheckedChangeListener getCompondButtonCheckedChangeListener() {
		return myCompondButtonCheckedChangeListener;
	}

	public MyAdapterViewSelectedListener getAdapterViewSelectedListener() {
		return myAdapterViewSelectedListener;
	}

	public DetailMessageViewManager getDetailMessageManager() {
		return detailMessageViewManager;
	}

	public SortMessageViewManager getSortMessageManager() {
		return sortMessageViewManager;
	}

	public AppListManager getAppListManager() {
		return appListManager;
	}

	public MapViewManager getMapManager() {
		return mapViewManager;
	}

	public SettingViewManager getSettingManager() {
		return settingViewManager;
	}

	public MyFileManager getFileManager() {
		return myFileManager;
	}

	public SimpleLoginViewManager getSimpleLoignViewManager() {
		return simpleLoginViewManager;
	}

	public MainViewManager getMainViewManager() {
		return mainViewManager;
	}

	public WelcomeViewManager getWelcomeViewManager() {
		return welcomeViewManager;
	}
}
