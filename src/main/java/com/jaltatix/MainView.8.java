package com.jaltatix;

import android.content.pm.ActivityInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import com.bozhou.mode.config.GlobalConfig;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.device.handler.B04;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.User;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.manager.AudioSaveManager;
import com.jaltatix.manager.GroupViewManager;
import com.jaltatix.manager.LoginViewManager;
import com.jaltatix.manager.LogoLoginViewManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.MapViewManager;
import com.jaltatix.manager.MediaMuxerManager;
import com.jaltatix.manager.MyFileManager;
import com.jaltatix.manager.MySensorManager;
import com.jaltatix.manager.SettingViewManager;
import com.jaltatix.manager.SimpleLoginViewManager;
import com.jaltatix.manager.SimpleSettingViewManager;
import com.jaltatix.manager.SortMessageViewManager;
import com.jaltatix.manager.VideoRecoderManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.manager.WelcomeViewManager;
import com.jaltatix.manager.ZfyViewManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MediaFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MainView extends FragmentActivity {
    public static MainView Self = null;
    public PocService service;
    public View ContentView;
    /**
     * -1 until a status is assigned.
     */
    private int currentStatus = -1;
    private Handler handler = new Handler();

    private DataBaseManager dataBaseManager;
    private GroupViewManager groupViewManager;
    private SortMessageViewManager sortMessageViewManager;
    private MainViewManager mainViewManager;
    private MapViewManager mapViewManager;
    private ZfyViewManager zfyViewManager;
    private WelcomeViewManager welcomeViewManager;
    private LoginViewManager loginViewManager;
    private LogoLoginViewManager logoLoginViewManager;
    private SimpleLoginViewManager simpleLoginViewManager;
    private SettingViewManager settingViewManager;
    private SimpleSettingViewManager simpleSettingViewManager;
    private VideoSessionManager videoSessionManager;
    private VideoRecoderManager videoRecoderManager;
    private AudioSaveManager audioSaveManager;
    private AudioSaveManager patrolAudioSaveManager;
    private MediaMuxerManager mediaMuxerManager;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private long lastHasWindowFocusTime;
    /**
     * One-shot flag read and cleared by handleUniproBackKey.
     */
    private boolean needInterceptUniproBackKey = false;
    /**
     * Holders that currently need the screen kept on; the window flag stays set while any remain.
     */
    private ArrayList<String> screenOnFlagArrayList = new ArrayList<String>();
    private boolean firstEnter = true;
    private String lastTakePicturePath;
    private MyFileManager myFileManager;
    /**
     * Consecutive failed logins since the last hideErrorView.
     */
    private int loginFailCount;

    public void resetUnreadMessageCount() {
        mainViewManager.setMessageNumberImageViewVisibility(View.GONE);
        zfyViewManager.setMessageNumberImageViewVisibility(View.GONE);
        // The unread count is stored per account id. On MAX11 the audio count and the GlobalConfig
        // badge are cleared as well.
        AndroidUtil.saveSharedPreferences(this, "message_" + service.getId(), Integer.valueOf(0));
        settingViewManager.updateMessageNum();

        if (Build.MODEL.equals("MAX11")) {
            AndroidUtil.saveSharedPreferences(service, "message_audio_" + service.getId(), Integer.valueOf(0));
            GlobalConfig.setUnreadCount(MainView.this, 0);
        }
    }

    public void UpdatePrivilege() {
        settingViewManager.onUpdatePrivilege();
        groupViewManager.onUpdatePrivilege();
        mainViewManager.setPageViewList();
        simpleSettingViewManager.onUpdatePrivilege();
        mapViewManager.updateMapImageView();
    }

    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void OnBack(View view) {
        // Clicks rejected by checkClickTime are ignored.
        if (!checkClickTime()) {
            return;
        }
        removeTopContentView();
    }

    public Handler getHandler() {
        return handler;
    }

    public void playVoice(int id) {
        service.playVoice(id);
    }

    public void openFile(View v) {
        myFileManager.showView(true, 0, 15, true, true);
    }

    public void uploadFile(List<File> fileList, boolean online) {
        uploadFiles(fileList, online);
        if (!online) {
            // Offline uploads also open the upload conversation, id 1, so the queued items are
            // visible.
            showDetailMessageView(new MessageTag(1L, 0));
        }
    }

    public PocService getService() {
        return service;
    }

    public String getAccount() {
        return service.GetAccount();
    }

    public String getName() {
        return service.GetSelfName();// 获取自己的名字
    }

    /**
     * 显示系统设置
     *
     * @param v
     */
    public void toSystemSetting(View v) {
        // Unipro devices open their own settings screen, except model IP-3588S, which falls back
        // to the system settings.
        if (Config.isUniproDevice() && !Build.MODEL.equals("IP-3588S")) {
            AndroidUtil.openUniproSetting(this);
        } else {
            // 打开设置页面
            AndroidUtil.startActivity(getApplicationContext(), Settings.ACTION_SETTINGS);
        }
    }

    public void showErrorView() {
        // The error views appear only from the second consecutive failure onward, so a single
        // failed attempt stays silent; hideErrorView resets the count to 0.
        if (++loginFailCount >= 2) {
            zfyViewManager.showErrorView();
            mainViewManager.showErrorView();
        }
    }

    public void hideErrorView() {
        loginFailCount = 0;
        zfyViewManager.hideErrorView();
        mainViewManager.hideErrorView();
    }

    public void showSystemSetting(View v) {
        toSystemSetting(null);
    }

    public void handleUniproBackKey() {
        Log.i("MainView", "handleUniproBackKey:hasWindowFocus:" + hasWindowFocus());
        if (hasWindowFocus()) {
            Log.i("MainView", "handleUniproBackKey:needInterceptUniproBackKey:" + needInterceptUniproBackKey);
            // This flag swallows exactly one back key and then clears itself, so each setting of
            // it suppresses a single press.
            if (needInterceptUniproBackKey) {
                needInterceptUniproBackKey = false;
                return;
            }

            Log.i("MainView", "handleUniproBackKey:lastHasWindowFocusTime:" + (System.currentTimeMillis() - lastHasWindowFocusTime));
            // A back key arriving less than 100 ms after lastHasWindowFocusTime is dropped.
            if (System.currentTimeMillis() - lastHasWindowFocusTime < 100) {
                return;
            }

            Log.i("MainView", "handleUniproBackKey:isSoftShowing:" + isSoftShowing());
            // While the soft keyboard is showing, the back key is left to close it rather than to
            // navigate.
            if (isSoftShowing()) {
                return;
            }

            // The key is forwarded as a synthetic ACTION_UP, so handleBackKey sees it as a
            // completed press.
            handleBackKey(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    public void openSettings(View v) {
        setCurrentItem(MainViewManager.Page_Setting);
        groupViewManager.dismissPopupWindow();
    }

    public boolean currentIsOfflineView() {
        // A null content view counts as offline, as do the login, welcome, logo-login and
        // simple-login views.
        if (ContentView == null //当前页面为null
                || ContentView == loginViewManager.getView() //login_view
                || ContentView == welcomeViewManager.getView() //welcome_view
                || ContentView == logoLoginViewManager.getView() //LogoLoginView
                || ContentView == simpleLoginViewManager.getView() //SimpleLoginView
        ) {
            Log.e("ConstructLoginingView", "currentIsOfflineView:true");
            return true;
        }
        Log.e("ConstructLoginingView", "currentIsOfflineView:false");
        return false;
    }

    public void setOrientation(int orientation) {
        // On Zfy versions a request for UNSPECIFIED is ignored, so the current orientation stays
        // fixed.
        if (Config.IsZfyVersion() && orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return;
        }
        setRequestedOrientation(orientation);
        Log.i("setOrientation", "orientation:" + orientation);
    }

    public void videoBackhaul(View v) {
        if (null != v.getTag()) {
            // The view tag must hold a Long, otherwise this cast throws. The tagged id is added
            // once, then every checked id is invited.
            long groupId = (Long) v.getTag();
            if (!service.getCheckedUserIds().contains(groupId)) {
                service.getCheckedUserIds().add(groupId);
            }
            for (int i = 0; i < service.getCheckedUserIds().size(); i++) {
                long userId = service.getCheckedUserIds().get(i);
                String userName = service.getUserName(userId);
                // Only the last invite in the list is marked auto.
                boolean auto = (i == service.getCheckedUserIds().size() - 1);
                videoSessionManager.InviteVideo(userId, userName, 15, auto);
            }
            // The checked list is emptied afterwards, so each selection is used for one round of
            // invites only.
            service.getCheckedUserIds().clear();
        }
    }

    public void addUserListFilterCode(char c) {
        int type = Config.getFilterType(this);
        // Filter characters are accepted only when the filter type is 1.
        if (type != 1) {
            return;
        }

        if (service != null) {
            service.AddUserFilterCode("" + c);
            groupViewManager.UpdateUserListFilter();
        }
    }


    public boolean CutUserListFilter() {
        int type = Config.getFilterType(this);
        if (type != 1) {
            return false;
        }
        // Removing a filter character also requires ShowType 2 or 3, while adding one does not.
        if (PocService.ShowType != 3 && PocService.ShowType != 2) {
            return false;
        }

        if (service != null) {
            boolean ret = service.CutUserFilter();
            groupViewManager.UpdateUserListFilter();
            return ret;
        }
        return false;
    }

    public void checkShowUsersPosition() {
        mapViewManager.checkShowUsersPosition();
    }

    public void toMyPosition(View view) {
        if (!checkClickTime()) {
            return;
        }
        mapViewManager.toMyPosition();
    }

    public void mapZoomIn(View view) {
        if (!checkClickTime()) {
            return;
        }
        mapViewManager.mapZoomIn();
    }

    public void mapZoomOut(View view) {
        if (!checkClickTime()) {
            return;
        }
        mapViewManager.mapZoomOut();
    }

    public void showMessageView() {
        setContentView(sortMessageViewManager.getView());
        sortMessageViewManager.listViewRequestFocus();
    }

    /**
     * The photo is handled 500 ms later. If the file still does not exist by then, the picture is
     * dropped with no message row.
     */
    public void handleTakePicture(String pathname) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                File file = new File(pathname);
                if (!file.exists()) {
                    return;
                }
                AndroidUtil.RefreshSystemAlbumFile(MainView.this,pathname);
                lastTakePicturePath = pathname;
                videoSessionManager.handleTakePicture(pathname);
                Log.i("MainView", "getMode");
                // Sessions in mode 25 never create an upload message. Otherwise an upload needs
                // privilege 16384 and the UploadPhoto preference, which defaults to true.
                if (videoSessionManager.getSelectVideoSession() == null || videoSessionManager.getSelectVideoSession().getMode() != 25) {

                    if (!service.hasPrivilege(16384)) {
                        return;
                    }
                    if (!AndroidUtil.loadSharedPreferences(MainView.this, "UploadPhoto", true)) {
                        return;
                    }

                    MyMessage myMessage = new MyMessage();
                    myMessage.setMyId(service.getId());
                    myMessage.setTime(dateFormat.format(System.currentTimeMillis()));
                    myMessage.setType(1);
                    myMessage.setData(null);
                    myMessage.setOtherId((long) 1);//上传照片界面的id设置为1
                    myMessage.setOtherName(getString(R.string.MyUpload));
                    myMessage.setContentType(3);
                    myMessage.setUriString(pathname);
                    myMessage.setState(1);
                    myMessage.setSize(file.length());

                    // The row id returned here links the later send or remark to this stored
                    // message.
                    long sqlid = dataBaseManager.addMessage(myMessage);

                    MessageTag messageTag = new MessageTag(1L, 0);
                    updateMessageByMessageTag(messageTag, true);
                    getVideoSessionManager().setPhotoFileName(pathname);
                    getVideoSessionManager().setSqlid(sqlid);
                    if (Build.MODEL.equals("S3711")) {
                        getService().endTakePhoto();
                    }

                    // With AddRemark on, sending is left to the remark dialog. Otherwise the photo
                    // is sent at once with an empty remark.
                    if (AndroidUtil.loadSharedPreferences(Self, Constant.AddRemark, false)) {
                        getVideoSessionManager().showAddRemark();
                    } else {
                        getService().SendPhotoUser(1L, file, sqlid, "");
                    }

                }
            }
        }, 500);

    }

    public void openFullPhoto(View view) {
        videoSessionManager.openFullPhoto();
    }//end openFullPhoto

    public void uploadFiles(List<File> fileList, boolean online) {
        Log.i("MainView", "uploadFiles:files:" + fileList.size() + ",silent:" + online);
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            // Null or missing files are skipped without a message row or a send.
            if (file != null && file.exists()) {
                int type;
                // Checks run in order, so a path matching several types takes the first one: image
                // 3, audio 2, video 4, anything else 5.
                if (MediaFile.isImageFileType(file.getPath())) {
                    type = 3;
                } else if (MediaFile.isAudioFileType(file.getPath())) {
                    type = 2;
                } else if (MediaFile.isVideoFileType(file.getPath())) {
                    type = 4;
                } else {
                    type = 5;
                }
                MyMessage myMessage = new MyMessage();

                myMessage.setMyId(service.getId());
                myMessage.setTime(dateFormat.format(System.currentTimeMillis()));
                myMessage.setType(1);
                myMessage.setData(null);
                myMessage.setOtherId((long) 1);//上传照片界面的id设置为1
                myMessage.setOtherName(getString(R.string.MyUpload));
                myMessage.setContentType(type);
                myMessage.setUriString(file.getAbsolutePath());
                // Uploads queued here are stored with state 6, while a captured photo is stored
                // with state 1.
                myMessage.setState(6);
                myMessage.setSize(file.length());

                long sqlid = dataBaseManager.addMessage(myMessage);

                MessageTag messageTag = new MessageTag(1L, 0);
                updateMessageByMessageTag(messageTag, true);
                this.service.getMessageManager().sendFile(file, sqlid, online);
            }
        }//end for

        // Only offline uploads announce by voice and toast; online uploads proceed quietly.
        if (!online) {
            service.voice(getString(R.string.Start) + " " + getString(R.string.FileUpload), false);
            AndroidUtil.showToast(this, getString(R.string.AlreadyAddedToTheUploadQueue));
        }

    }//end uploadFiles

    public void showSimpleLoginView() {
        boolean screenOn = AndroidUtil.isScreenOn(this);
        boolean screenLoc = AndroidUtil.isScreenLocked(this);
        // The simple login view is shown only when the screen is on and unlocked; otherwise the
        // call does nothing.
        if (screenOn && !screenLoc) {
            setContentView(simpleLoginViewManager.getView());
            AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
        }
    }

    public void resetLastVoiceItemName() {
        groupViewManager.resetLastVoiceItemName();
    }

    public void enterSelectedGroup() {
        if (groupViewManager.getListView().getSelectedView() == null) {
            service.voiceNoSelect(true);
            return;
        }

        // The selected row's tag must be a Group here; a different tag type makes the cast throw.
        Group group = (Group) groupViewManager.getListView().getSelectedView().getTag();

        // Picking the group already active only announces it, without re-entering.
        if (group.getGroupId() == service.GetActiveGroupId()) {
            service.voiceAlreadyInTheGroup(true);
        } else {
            service.EnterGroup(group.getGroupId(), false);
        }
    }

    public void singleCall() {
        if (groupViewManager.getListView().getSelectedView() == null) {
            service.voiceNoSelect(true);
            return;
        }

        // The selected row's tag must be a User here.
        User tag = (User) groupViewManager.getListView().getSelectedView().getTag();
        service.setSelectedUserId(tag.getId());
        service.singleCallSelectedUser();
    }

    public void notifyUvcCameraConnect(boolean connect) {
        Log.e("MainView", "notifyUvcCameraConnect:" + connect);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The group video icon is refreshed only while currentStatus is 2.
                if (currentStatus == 2) {
                    groupViewManager.updateVideoImageViewVisibility();
                }
                settingViewManager.setVideoSize();
                UpdatePrivilege();
                // On T706 with a recording running, the recording is restarted on camera id 10.
                // The audio source is re-checked 5 s later, after the restart has settled.
                if (Config.isT706Device() && videoRecoderManager.isHasStartVideoRecord()) {
                    Log.e("MainView", "notifyCameraConnect restartVideo");
                    videoRecoderManager.setCurrentCameraId(10);
                    Log.i("MainView", "convertCamera:restartVideoRecord");
                    videoRecoderManager.restartVideoRecord();
                    getVideoSessionManager().updateVideoView();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AudioRecordManager.getInstance(service).checkAudioSource();
                        }
                    }, 5000);
                }
            }
        });
    }

    public void hideSoftInputFromWindow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.hideSoftInputFromWindow(MainView.this, getWindow().getDecorView().getWindowToken());
            }
        });
    }

    public void hideSoftInputFromWindow(final IBinder windowToken) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.hideSoftInputFromWindow(MainView.this, windowToken);
            }
        });
    }

    public void cancelKeepScreenOn(String flag) {
        // ArrayList.remove drops one matching occurrence. A flag added twice needs two cancels,
        // and removing an absent flag changes nothing.
        screenOnFlagArrayList.remove(flag);
        Log.el("cancelKeepScreenOn", screenOnFlagArrayList);
        // The window flag is cleared only when no holder is left.
        if (screenOnFlagArrayList.size() == 0) {
            Log.e("MainView", "cancelKeepScreenOn:clearFlags");
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void updateBillExpireTime(String text) {
        settingViewManager.updateBillExpireTime(text);
    }

    public void onLocaleChanged() {
        settingViewManager.updateTTSEngineVisibility();
    }

    public void OnSimpleSettingClick(View view) {
        AndroidUtil.performChildClick(view);
    }

    public void notifyBluetoothSppConnecting(final String deviceName) {
        settingViewManager.notifyBluetoothSppConnecting(deviceName);
    }

    public void notifyBluetoothSppConnected(final String deviceName) {
        settingViewManager.notifyBluetoothSppConnected(deviceName);
    }

    public void notifyBluetoothSppDisConnected() {
        settingViewManager.notifyBluetoothSppDisConnected();
    }

    public void onBluetoothConnected() {
        settingViewManager.onBluetoothConnected();
    }

    public boolean isShowingMap() {
        // The map counts as showing either as a standalone view or as the map page inside the main
        // pager.
        if (mapViewManager != null && ContentView == mapViewManager.getView()) {
            return true;
        }
        if (mainViewManager != null && ContentView == mainViewManager.getView()
                && mainViewManager.getCurrentItem() == MainViewManager.Page_Map) {
            return true;
        }
        return false;
    }

    public boolean isShowingSortMessageView() {
        // Messages count as showing either as the standalone view or as the message page of the
        // main pager.
        if (sortMessageViewManager != null && ContentView == sortMessageViewManager.getView()) {
            return true;
        }
        if (mainViewManager != null && ContentView == mainViewManager.getView()
                && mainViewManager.getCurrentItem() == MainViewManager.Page_Message) {
            return true;
        }
        return false;
    }



    public boolean isShowingMessageView() {
        return isShowingSortMessageView() || isShowingDetailMessageView();
    }

    public void notifyStopRecordVideo() {
        if (Build.MODEL.equals("N280")) {
            AndroidUtil.readFromDevice("/sys/kernel/spc/spc_r/open");
        }
        Log.i("MainView", "StopRecordVideo:enter");
        // The sensor listeners are unregistered under the same SensorFlag_Video used when they
        // were registered on start.
        MySensorManager.getInstance(service).unregisterLightSensorListener(Constant.SensorFlag_Video);
        MySensorManager.getInstance(service).unregisterAccSensorListener(Constant.SensorFlag_Video);
        if (service.getDeviceHandler() != null) {
            service.getDeviceHandler().stopInfraredLightTimer();
        }

        // The otg node gets 0 here and 1 in notifyStartRecordVideo. The two writes must stay
        // paired.
        if (Config.isT706Device()) {
            //关闭otg采集视音频
            AndroidUtil.writeToDevice(0, "/sys/devices/virtual/phone_miscdrv/phone_misc/otg");
        }

        videoSessionManager.notifyStopRecordVideo();
    }

    public void closePhoto(View view) {
        if (!checkClickTime()) {
            return;
        }
        videoSessionManager.closePhoto();
    }

    /**
     * Synchronized so that the two AAC savers and both muxer slots receive frames one call at a
     * time and in arrival order.
     */
    public synchronized void handleRecordData(MediaFormat format, byte[] data, boolean audio, boolean config, int bytes) {
        if (!audio) {
            if (audioSaveManager.isSaving()) {
                audioSaveManager.handleAACData(data);
            }
            if (patrolAudioSaveManager.isSaving()) {
                patrolAudioSaveManager.handleAACData(data);
            }
        }

        // Muxer slots 3L and 4L are checked and fed independently, so the same frame can go to
        // both when both are saving.
        if (mediaMuxerManager.isSaving(3L)) {
            mediaMuxerManager.handleRecordData(3L, format, data, audio, config, bytes);
        }

        if (mediaMuxerManager.isSaving(4L)) {
            mediaMuxerManager.handleRecordData(4L, format, data, audio, config, bytes);
        }
    }

    private void loadGlobalValue() {
        String account = AndroidUtil.loadSharedPreferences(this, "Account", null);
        String password = AndroidUtil.loadSharedPreferences(this, "Password", null);
        String dealerPassword = CommonUtil.readFileContent(Config.getLocalDealearPasswordFilePath(this));
        String global_account = AndroidUtil.getGlobalValue(this, "zzd_account");
        String global_password = AndroidUtil.getGlobalValue(this, "zzd_password");
        String global_dealerPassword = AndroidUtil.getGlobalValue(this, "zzd_dealerPassword");
        Log.i("MainView", "global_account:" + global_account);
        // Passwords are logged only as "***" or empty, never in clear.
        Log.i("MainView", "global_password:" + (TextUtils.isEmpty(global_password) ? "" : "***"));
        Log.i("MainView", "global_dealerPassword:" + (TextUtils.isEmpty(global_dealerPassword) ? "" : "***"));
        // With VersionType 84, the global account always overwrites the local one, even when it is
        // empty. The password is overwritten only when the global value is non-empty, and the
        // dealer password is not touched.
        if (Config.VersionType == 84) {
            AndroidUtil.saveSharedPreferences(this, "Account", global_account);
            if (!TextUtils.isEmpty(global_password)) {
                // A password that is already 40 characters long is stored unchanged. Any other
                // length is replaced by its SHA-1 value when encryption is enabled, so a stored
                // hash is never hashed twice.
                if (Config.EnableEncryptionPassword() && global_password.length() != 40) {
                    AndroidUtil.saveSharedPreferences(this, "Password", AndroidUtil.getSha1(global_password));
                } else {
                    AndroidUtil.saveSharedPreferences(this, "Password", global_password);
                }
            }
        } else {
            // On other versions, the global values only fill in missing credentials. If both the
            // local account and password are set, nothing is changed.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                if (!TextUtils.isEmpty(global_account)) {
                    AndroidUtil.saveSharedPreferences(this, "Account", global_account);
                }
                if (!TextUtils.isEmpty(global_password)) {
                    if (Config.EnableEncryptionPassword() && global_password.length() != 40) {
                        AndroidUtil.saveSharedPreferences(this, "Password", AndroidUtil.getSha1(global_password));
                    } else {
                        AndroidUtil.saveSharedPreferences(this, "Password", global_password);
                    }
                }
            }

            // The dealer password file is written only when it is empty and a global value exists,
            // so a local value always wins.
            if (TextUtils.isEmpty(dealerPassword) && !TextUtils.isEmpty(global_dealerPassword)) {
                CommonUtil.writeFileContent(Config.getLocalDealearPasswordFilePath(this), global_dealerPassword);
            }
        }
    }

    public void notifyStartRecordVideo() {
        if (Config.isSupportNightVision()) {
            if (Build.MODEL.equals("N280")) {
                AndroidUtil.readFromDevice("/sys/kernel/spc/spc_r/open");// 添加光感设置
            }
            MySensorManager.getInstance(service).registerLightSensorListener(Constant.SensorFlag_Video);
        }
        // Models T320 and PU1Z also need a serial-port command before the camera starts.
        if (Build.MODEL.equals("T320") || Build.MODEL.equals("PU1Z")) {

            B04.writeSerialPort("openCamera");// 启动摄像头
        }
        if (service.getDeviceHandler() != null) {
            service.getDeviceHandler().startInfraredLightTimer();
            service.getDeviceHandler().notifyStartRecordVideo();
        }

        if (Config.needRegisterAccSensorListener()) {
            MySensorManager.getInstance(service).registerAccSensorListener(Constant.SensorFlag_Video);
        }

        if (Config.isT706Device()) {
            //开启otg采集视音频
            AndroidUtil.writeToDevice(1, "/sys/devices/virtual/phone_miscdrv/phone_misc/otg");
        }

        videoSessionManager.notifyStartRecordVideo();
        AndroidUtil.ScreenOn(this);//点亮屏幕
    }

    public void doOnShowGroup() {
        groupViewManager.listViewRequestFocus();
        // The map is paused whenever the group list takes focus.
        mapViewManager.pauseMap();
    }

    public void doOnShowMap() {

        mapViewManager.setMap();
        mapViewManager.firstSetCenter();
        Log.i("MainView", "groupcount:" + firstEnter + ":" + service.getGroupUserCount(service.getActiveGroupIdx()));
        mapViewManager.showUsersPosition();

        mapViewManager.showFence();
        mapViewManager.updateShowPatrolPoint();
        // Resume is posted and re-checked, because the map may no longer be showing when the post
        // runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isShowingMap()) {
                    mapViewManager.resumeMap();
                }
            }
        });
    }

}
